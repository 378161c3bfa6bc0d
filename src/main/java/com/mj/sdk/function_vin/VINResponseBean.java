/*
 * Carries the result of a VIN lookup as a Parcelable: maker, brand code, brand name and a list of
 * VINOptionBean configurations. writeToParcel and the protected Parcel constructor handle the four
 * fields in the same order. The option list travels through each VINOptionBean's own parcel code.
 */
package com.mj.sdk.function_vin;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VINResponseBean implements Parcelable {
    //车辆制造商
    private String maker;
    //车型配置列表
    private List<VINOptionBean>optionList;
    //车辆品牌编码
    private String brandCode;
    //车辆品牌名称
    private String brand;

    /**
     * Stores the list reference as given, without copying.
     */
    public VINResponseBean(String maker, List<VINOptionBean> optionList, String brandCode, String brand) {
        this.maker = maker;
        this.optionList = optionList;
        this.brandCode = brandCode;
        this.brand = brand;
    }

    public static final Creator<VINResponseBean> CREATOR = new Creator<VINResponseBean>() {
        @Override
        public VINResponseBean createFromParcel(Parcel in) {
            return createResponseBean(in);
        }

        @Override
        public VINResponseBean[] newArray(int size) {
            return newResponseBeanArray(size);
        }

        public VINResponseBean createResponseBean(Parcel in) {
            return new VINResponseBean(in);
        }

        public VINResponseBean[] newResponseBeanArray(int size) {
            return new VINResponseBean[size];
        }
    };

    public String getBrand() {
        return brand;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public String getMaker() {
        return maker;
    }

    public List<VINOptionBean> getOptionList() {
        return optionList;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public void setOptionList(List<VINOptionBean> optionList) {
        this.optionList = optionList;
    }

    @Override
    public String toString() {
        return "VINInfo{" +
                ", maker='" + maker + '\'' +
                ", optionList=" + optionList +
                ", brandCode='" + brandCode + '\'' +
                ", brand='" + brand + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(maker);
        // writeTypedList writes the list length and then each option through its writeToParcel. A
        // null list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(optionList);
        dest.writeString(brandCode);
        dest.writeString(brand);
    }

    protected VINResponseBean(Parcel in) {
        maker = in.readString();
        // VINOptionBean.CREATOR rebuilds each option, and this read must stay between maker and
        // brandCode to match the write order.
        optionList = in.createTypedArrayList(VINOptionBean.CREATOR);
        brandCode = in.readString();
        brand = in.readString();
    }
}
