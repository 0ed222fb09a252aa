/*
 * Holds one banner entry with image, action and parameter strings and integer active and priority
 * values, mapped by Gson from JSON keys and Parcelable for passing between components. It has a
 * public no-argument constructor and setters, so it can also be built and filled in code. Integer
 * and string fields alternate in the parcel, and the Parcel constructor reads them back in the
 * same sequence.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Banner implements Parcelable {

    @SerializedName(value = "id")
    private int id;
    @SerializedName(value = "parameter")
    private String parameter;
    @SerializedName(value = "active")
    private int active;
    @SerializedName(value = "priority")
    private int priority;
    @SerializedName(value = "bannerAction")
    private String bannerAction;
    @SerializedName(value = "bannerImage")
    private String bannerImage;

    /**
     * Allows new Banner() followed by the setters; otherwise only the protected Parcel constructor
     * would exist.
     */
    public Banner() {}

    public int getActive() {
        return active;
    }

    public String getBannerAction() {
        return bannerAction;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public int getId() {
        return id;
    }

    public String getParameter() {
        return parameter;
    }

    public int getPriority() {
        return priority;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setBannerAction(String bannerAction) {
        this.bannerAction = bannerAction;
    }

    public void setBannerImage(String bannerImage) {
        this.bannerImage = bannerImage;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(parameter);
        parcel.writeInt(active);
        parcel.writeInt(priority);
        parcel.writeString(bannerAction);
        parcel.writeString(bannerImage);
    }

    /**
     * Mirrors writeToParcel as int, string, int, int, string, string. Reading an int where a
     * string was written would misalign every later field.
     */
    protected Banner(Parcel in) {
        id = in.readInt();
        parameter = in.readString();
        active = in.readInt();
        priority = in.readInt();
        bannerAction = in.readString();
        bannerImage = in.readString();
    }

    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
