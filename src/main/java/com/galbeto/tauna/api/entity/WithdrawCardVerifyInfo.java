/*
 * Holds one bank card's withdrawal-verification record as an observable bean for Android data
 * binding: card and bank details, identity-document and photo URLs, flags, status text and flow
 * ids. Every getter is marked @Bindable so a bound layout can read it. Every setter stores the new
 * value and then calls notifyPropertyChanged with a fixed integer, which tells the listeners
 * registered on BaseObservable to re-read that one property. Being Serializable, the record can be
 * written and read back as a whole.
 */
package com.galbeto.tauna.api.entity;

import android.databinding.BaseObservable;
import android.databinding.Bindable;

import java.io.Serializable;

/**
 * BaseObservable supplies the listener list and notifyPropertyChanged. No field is initialized, so
 * every property is null until a setter or deserialization fills it.
 */
public class WithdrawCardVerifyInfo extends BaseObservable implements  Serializable{

    private String bankCardFrontUrl;

    private String bankCity;

    private String bankName;

    private String bankProvince;

    private String bindMobile;

    /**
     * Id-like values are boxed Long and may be null, so unboxing one without a check throws
     * NullPointerException.
     */
    private Long cardId;

    private String cardNo;

    private String failReason;

    private Long flowInstanceId;

    private Long id;

    private String idCard;

    private String idCardBackUrl;

    private String idCardFrontUrl;

    /**
     * Flag-named fields are plain strings; nothing here parses them or limits their values, so
     * callers compare the text themselves.
     */
    private String isWithdrawDefault;

    private String isWithdrawVerified;

    private String name;

    private String personPhotoUrl;

    /**
     * status, failReason and verifyFlowStatus are free text as well, and no set of allowed values
     * is enforced here.
     */
    private String status;

    private String verifyCode;

    private Long verifyFlowInstanceId;

    private String verifyFlowStatus;

    @Bindable
    public String getBankCardFrontUrl() {
        return bankCardFrontUrl;
    }

    @Bindable
    public String getBankCity() {
        return bankCity;
    }

    @Bindable
    public String getBankName() {
        return bankName;
    }

    @Bindable
    public String getBankProvince() {
        return bankProvince;
    }

    @Bindable
    public String getBindMobile() {
        return bindMobile;
    }

    @Bindable
    public Long getCardId() {
        return cardId;
    }

    @Bindable
    public String getCardNo() {
        return cardNo;
    }

    @Bindable
    public String getFailReason() {
        return failReason;
    }

    @Bindable
    public Long getFlowInstanceId() {
        return flowInstanceId;
    }

    @Bindable
    public Long getId() {
        return id;
    }

    @Bindable
    public String getIdCard() {
        return idCard;
    }

    @Bindable
    public String getIdCardBackUrl() {
        return idCardBackUrl;
    }

    @Bindable
    public String getIdCardFrontUrl() {
        return idCardFrontUrl;
    }

    @Bindable
    public String getIsWithdrawDefault() {
        return isWithdrawDefault;
    }

    @Bindable
    public String getIsWithdrawVerified() {
        return isWithdrawVerified;
    }

    @Bindable
    public String getName() {
        return name;
    }

    @Bindable
    public String getPersonPhotoUrl() {
        return personPhotoUrl;
    }

    @Bindable
    public String getStatus() {
        return status;
    }

    @Bindable
    public String getVerifyCode() {
        return verifyCode;
    }

    @Bindable
    public Long getVerifyFlowInstanceId() {
        return verifyFlowInstanceId;
    }

    @Bindable
    public String getVerifyFlowStatus() {
        return verifyFlowStatus;
    }

    /**
     * Setters notify on every call, even when the new value equals the old one, so a bound view
     * re-reads the property each time. The integer is hard-coded per property, and if it stops
     * matching the id the binding layer uses for this getter, the wrong property is reported as
     * changed.
     */
    public void setBankCardFrontUrl(String bankCardFrontUrl) {
        this.bankCardFrontUrl = bankCardFrontUrl;
        notifyPropertyChanged(20);
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
        notifyPropertyChanged(17);
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
        notifyPropertyChanged(6);
    }

    public void setBankProvince(String bankProvince) {
        this.bankProvince = bankProvince;
        notifyPropertyChanged(11);
    }

    public void setBindMobile(String bindMobile) {
        this.bindMobile = bindMobile;
        notifyPropertyChanged(18);
    }

    /**
     * Null is accepted and stored as is, and the notification fires either way.
     */
    public void setCardId(Long cardId) {
        this.cardId = cardId;
        notifyPropertyChanged(22);
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
        notifyPropertyChanged(7);
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
        notifyPropertyChanged(9);
    }

    public void setFlowInstanceId(Long flowInstanceId) {
        this.flowInstanceId = flowInstanceId;
        notifyPropertyChanged(8);
    }

    public void setId(Long id) {
        this.id = id;
        notifyPropertyChanged(10);
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
        notifyPropertyChanged(2);
    }

    public void setIdCardBackUrl(String idCardBackUrl) {
        this.idCardBackUrl = idCardBackUrl;
        notifyPropertyChanged(25);
    }

    public void setIdCardFrontUrl(String idCardFrontUrl) {
        this.idCardFrontUrl = idCardFrontUrl;
        notifyPropertyChanged(19);
    }

    public void setIsWithdrawDefault(String isWithdrawDefault) {
        this.isWithdrawDefault = isWithdrawDefault;
        notifyPropertyChanged(26);
    }

    public void setIsWithdrawVerified(String isWithdrawVerified) {
        this.isWithdrawVerified = isWithdrawVerified;
        notifyPropertyChanged(21);
    }

    public void setName(String name) {
        this.name = name;
        notifyPropertyChanged(23);
    }

    public void setPersonPhotoUrl(String personPhotoUrl) {
        this.personPhotoUrl = personPhotoUrl;
        notifyPropertyChanged(14);
    }

    public void setStatus(String status) {
        this.status = status;
        notifyPropertyChanged(27);
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
        notifyPropertyChanged(12);
    }

    public void setVerifyFlowInstanceId(Long verifyFlowInstanceId) {
        this.verifyFlowInstanceId = verifyFlowInstanceId;
        notifyPropertyChanged(16);
    }

    public void setVerifyFlowStatus(String verifyFlowStatus) {
        this.verifyFlowStatus = verifyFlowStatus;
        notifyPropertyChanged(13);
    }
}
