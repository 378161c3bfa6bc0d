/*
 * Carries one part's data and passes it between Android components as a Parcelable: an original
 * part with name, code, image, reference image and unit price, plus a substitute and its price.
 * The string getters turn null into an empty string, while partprice has no such guard and starts
 * at -1. writeToParcel and the Parcel constructor must handle the same eight fields in the same
 * order, or the values shift into the wrong fields.
 */
package com.mj.sdk.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

/**
 * 配件信息：替代件、配件名称、配件图片、参考图、配件代码、配件价格
 */
public class PartBean implements Parcelable, Cloneable {
    // 替代件
    private String substitute;
    // 替代件 单价
    private String substitutePrice;
    // 原厂件配件名
    private String part_name;
    // 原厂件配件图片
    private String image;
    // 原厂件配件图片对应参考图
    private String partRefOnImage;
    // 原厂件配件的配件代码
    private String partNo;
    // 原厂件配件的配件单价
    private BigDecimal partprice = new BigDecimal(-1);

    /**
     * Parcelled with the other fields but left out of toString.
     */
    private String ImagePrePath;

    public String getImage() {
        return image == null ? "" : image;
    }

    public String getImagePrePath() {
        return ImagePrePath == null ? "" : ImagePrePath;
    }

    public String getPartNo() {
        return partNo == null ? "" : partNo;
    }

    public String getPartRefOnImage() {
        return partRefOnImage == null ? "" : partRefOnImage;
    }

    public String getPart_name() {
        return part_name == null ? "" : part_name;
    }

    /**
     * Returns -1 when no price was set, and null only if setPartprice was given null.
     */
    public BigDecimal getPartprice() {
        return partprice;
    }

    public String getSubstitute() {
        return substitute == null ? "" : substitute;
    }

    public String getSubstitutePrice() {
        return substitutePrice == null ? "" : substitutePrice;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImagePrePath(String imagePrePath) {
        ImagePrePath = imagePrePath;
    }

    public void setPartNo(String partNo) {
        this.partNo = partNo;
    }

    public void setPartRefOnImage(String partRefOnImage) {
        this.partRefOnImage = partRefOnImage;
    }

    public void setPart_name(String part_name) {
        this.part_name = part_name;
    }

    public void setPartprice(BigDecimal partprice) {
        this.partprice = partprice;
    }

    public void setSubstitute(String substitute) {
        this.substitute = substitute;
    }

    public void setSubstitutePrice(String substitutePrice) {
        this.substitutePrice = substitutePrice;
    }

    @Override
    public String toString() {
        return "PartBean{" +
                "substitute='" + substitute + '\'' +
                ", substitutePrice='" + substitutePrice + '\'' +
                ", part_name='" + part_name + '\'' +
                ", image='" + image + '\'' +
                ", partRefOnImage='" + partRefOnImage + '\'' +
                ", partNo='" + partNo + '\'' +
                ", partprice=" + partprice +
                '}';
    }

    //region ===============================序列化===============================

    @Override
    public Object clone() {
        // Shallow copy: the new bean shares the same String and BigDecimal references. The catch
        // branch, which would return null, cannot run because the class implements Cloneable.
        PartBean o = null;
        try {
            o = (PartBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(substitute);
        parcel.writeString(substitutePrice);
        parcel.writeString(part_name);
        parcel.writeString(image);
        parcel.writeString(ImagePrePath);
        parcel.writeString(partRefOnImage);
        parcel.writeString(partNo);
        // BigDecimal has no dedicated Parcel method, so it goes through Java serialization and the
        // Parcel constructor casts it back.
        parcel.writeSerializable(partprice);

    }

    /**
     * Used by the Android framework to rebuild beans, and arrays of them, from a Parcel.
     */
    public static final Creator<PartBean> CREATOR = new Creator<PartBean>() {
        @Override
        public PartBean createFromParcel(Parcel parcel) {
            return new PartBean(parcel);
        }

        @Override
        public PartBean[] newArray(int size) {
            return new PartBean[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, with ImagePrePath fifth and
     * partprice last.
     */
    protected PartBean(Parcel in) {
        substitute = in.readString();
        substitutePrice = in.readString();
        part_name = in.readString();
        image = in.readString();
        ImagePrePath = in.readString();
        partRefOnImage = in.readString();
        partNo = in.readString();
        partprice = (BigDecimal) in.readSerializable();
    }

    /**
     * Leaves every string null, which the getters report as an empty string, and leaves the price
     * at -1.
     */
    public PartBean() {
    }
    //endregion

}
