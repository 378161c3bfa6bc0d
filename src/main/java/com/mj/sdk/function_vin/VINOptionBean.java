/*
 * Holds one vehicle configuration from a VIN lookup as string fields plus an array of standard
 * part names, and moves it between Android components as a Parcelable. writeToParcel writes the
 * sixteen strings and then the array, and the protected Parcel constructor reads them back in
 * exactly that order, so the two must change together. CREATOR rebuilds single instances and
 * arrays for the framework, and VINResponseBean uses it to restore its option list. The getters
 * return fields as stored, except getModelNameEng, which turns null into an empty string.
 */
package com.mj.sdk.function_vin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * VIN 解析结果中的单个车型配置
 */
public class VINOptionBean implements Parcelable{
    //车辆车身型式编号
    private String body;
    //车辆制造商编号
    private String maker;
    //车辆陀螺仪类型
    private String gyroBrand;
    //车辆uOptCode选装代码
    private String optionCode;
    //生产日期年份
    private String produceYear;
    //车辆发动机代码
    private String motor;
    //车辆变速箱代码
    private String transMission;
    //车辆配置描述
    private String optionInfo;
    //车辆型号
    private String modelName;
    //车辆型号 英文名
    private String modelNameEng;
    //车辆品牌类型
    private String brandClass;
    //车辆系列名称
    private String carSerial;
    //车辆价格下限
    private String minPrice;
    //车辆价格上限
    private String maxPrice;
    //车辆生产国
    private String carCountry;
    //车辆类型
    private String carType;
    //车辆配件信息
    private String[]standardPartNamesList;

    /**
     * Parcel finds this by the exact name CREATOR on a public static field; its two overrides only
     * delegate to the helper methods below.
     */
    public static final Creator<VINOptionBean> CREATOR = new Creator<VINOptionBean>() {
        @Override
        public VINOptionBean createFromParcel(Parcel in) {
            // Rebuilds the bean through the protected Parcel constructor, which reads fields in
            // writeToParcel order.
            return createOptionBean(in);
        }

        @Override
        public VINOptionBean[] newArray(int size) {
            // Returns an array of nulls of the given size for the framework to fill.
            return newOptionBeanArray(size);
        }

        public VINOptionBean createOptionBean(Parcel in) {
            return new VINOptionBean(in);
        }

        public VINOptionBean[] newOptionBeanArray(int size) {
            return new VINOptionBean[size];
        }
    };

    public String getBody() {
        return body;
    }

    public String getBrandClass() {
        return brandClass;
    }

    public String getCarCountry() {
        return carCountry;
    }

    public String getCarSerial() {
        return carSerial;
    }

    public String getCarType() {
        return carType;
    }

    public String getGyroBrand() {
        return gyroBrand;
    }

    public String getMaker() {
        return maker;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public String getModelName() {
        return modelName;
    }

    public String getModelNameEng() {
        // Only this getter replaces null: a missing English name reads as "", while the other
        // getters can return null.
        return modelNameEng==null?"":modelNameEng;
    }

    public String getMotor() {
        return motor;
    }

    public String getOptionCode() {
        return optionCode;
    }

    public String getOptionInfo() {
        return optionInfo;
    }

    public String getProduceYear() {
        return produceYear;
    }

    /**
     * Returns the stored array itself, which may be null; changes made through it alter this bean.
     */
    public String[] getStandardPartNamesList() {
        return standardPartNamesList;
    }

    public String getTransMission() {
        return transMission;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setBrandClass(String brandClass) {
        this.brandClass = brandClass;
    }

    public void setCarCountry(String carCountry) {
        this.carCountry = carCountry;
    }

    public void setCarSerial(String carSerial) {
        this.carSerial = carSerial;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setGyroBrand(String gyroBrand) {
        this.gyroBrand = gyroBrand;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setModelNameEng(String modelNameEng) {
        this.modelNameEng = modelNameEng;
    }

    public void setMotor(String motor) {
        this.motor = motor;
    }

    public void setOptionCode(String optionCode) {
        this.optionCode = optionCode;
    }

    public void setOptionInfo(String optionInfo) {
        this.optionInfo = optionInfo;
    }

    public void setProduceYear(String produceYear) {
        this.produceYear = produceYear;
    }

    public void setStandardPartNamesList(String[] standardPartNamesList) {
        // Keeps the array reference passed in, without copying.
        this.standardPartNamesList = standardPartNamesList;
    }

    public void setTransMission(String transMission) {
        this.transMission = transMission;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for a missing array rather than throwing, so this works on a
        // bean built with the no-argument constructor.
        return "VINOptionBean{" +
                "body='" + body + '\'' +
                ", maker='" + maker + '\'' +
                ", gyroBrand='" + gyroBrand + '\'' +
                ", optionCode='" + optionCode + '\'' +
                ", produceYear='" + produceYear + '\'' +
                ", motor='" + motor + '\'' +
                ", transMission='" + transMission + '\'' +
                ", optionInfo='" + optionInfo + '\'' +
                ", modelName='" + modelName + '\'' +
                ", modelNameEng='" + modelNameEng + '\'' +
                ", brandClass='" + brandClass + '\'' +
                ", carSerial='" + carSerial + '\'' +
                ", minPrice='" + minPrice + '\'' +
                ", maxPrice='" + maxPrice + '\'' +
                ", carCountry='" + carCountry + '\'' +
                ", carType='" + carType + '\'' +
                ", standardPartNamesList=" + Arrays.toString(standardPartNamesList) +
                '}';
    }

    /**
     * All fields start null until the setters fill them.
     */
    public VINOptionBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the parcel layout. Dropping the gyroBrand write would load the
        // optionCode value into gyroBrand when read back, and shift every later field by one.
        dest.writeString(body);
        dest.writeString(maker);
        dest.writeString(gyroBrand);
        dest.writeString(optionCode);
        dest.writeString(produceYear);
        dest.writeString(motor);
        dest.writeString(transMission);
        dest.writeString(optionInfo);
        dest.writeString(modelName);
        dest.writeString(modelNameEng);
        dest.writeString(brandClass);
        dest.writeString(carSerial);
        dest.writeString(minPrice);
        dest.writeString(maxPrice);
        dest.writeString(carCountry);
        dest.writeString(carType);
        // writeStringArray also records a null array, which createStringArray reads back as null.
        dest.writeStringArray(standardPartNamesList);
    }

    /**
     * Mirrors writeToParcel, so any field added there needs a read at the same position here.
     */
    protected VINOptionBean(Parcel in) {
        body = in.readString();
        maker = in.readString();
        gyroBrand = in.readString();
        optionCode = in.readString();
        produceYear = in.readString();
        motor = in.readString();
        transMission = in.readString();
        optionInfo = in.readString();
        modelName = in.readString();
        modelNameEng = in.readString();
        brandClass = in.readString();
        carSerial = in.readString();
        minPrice = in.readString();
        maxPrice = in.readString();
        carCountry = in.readString();
        carType = in.readString();
        standardPartNamesList = in.createStringArray();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
