/*
 * Banner2 holds one banner entry read from JSON through Gson, where each field is filled from the
 * key named in its SerializedName annotation, and it can travel between Android components as a
 * Parcelable. The fields are written to a Parcel by writeToParcel and read back by the Parcel
 * constructor, which CREATOR calls. Both methods must handle the twelve fields in the same order,
 * because a Parcel stores values by position and not by name. Instances are otherwise read-only,
 * since the class has getters and no setters.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class Banner2 implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("action")
    private String action;
    @SerializedName("label")
    private String label;
    @SerializedName("label_color")
    private String labelColor;
    @SerializedName("description")
    private String description;
    @SerializedName("desc_color")
    private String descColor;
    @SerializedName("parameter")
    private String parameter;
    @SerializedName("defaultPopup")
    private int defaultPopup;
    @SerializedName("priority")
    private int priority;
    @SerializedName("startDate")
    private long startDate;
    @SerializedName("endDate")
    private long endDate;

    /**
     * The parameter order here matches the Parcel order used by writeToParcel, so the two lists
     * can be checked against each other side by side.
     */
    public Banner2(int id, String imgUrl, String action, String label, String labelColor, String description, String descColor, String parameter, int defaultPopup, int priority, long startDate, long endDate) {
        this.id = id;
        this.imgUrl = imgUrl;
        this.action = action;
        this.label = label;
        this.labelColor = labelColor;
        this.description = description;
        this.descColor = descColor;
        this.parameter = parameter;
        this.defaultPopup = defaultPopup;
        this.priority = priority;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getAction() {
        return action;
    }

    public int getDefaultPopup() {
        return defaultPopup;
    }

    public String getDescColor() {
        return descColor;
    }

    public String getDescription() {
        return description;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getLabelColor() {
        return labelColor;
    }

    public String getParameter() {
        return parameter;
    }

    public int getPriority() {
        return priority;
    }

    public long getStartDate() {
        return startDate;
    }

    /**
     * Returning 0 is the Parcelable bitmask for content with no special objects such as file
     * descriptors, which holds because every field is a primitive or a String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values are written by position: an int, seven Strings, two ints, then two longs. Swapping
     * two writes of the same type, for example priority and defaultPopup, would raise no error and
     * would exchange their values on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.imgUrl);
        dest.writeString(this.action);
        dest.writeString(this.label);
        dest.writeString(this.labelColor);
        dest.writeString(this.description);
        dest.writeString(this.descColor);
        dest.writeString(this.parameter);
        dest.writeInt(this.defaultPopup);
        dest.writeInt(this.priority);
        dest.writeLong(this.startDate);
        dest.writeLong(this.endDate);
    }

    /**
     * Android finds this static field by its exact name to rebuild Banner2 objects, and newArray
     * lets it create typed arrays such as Banner2[] when a list of banners is unparceled.
     */
    public static final Creator<Banner2> CREATOR = new Creator<Banner2>() {
        @Override
        public Banner2 createFromParcel(Parcel source) {
            return new Banner2(source);
        }

        @Override
        public Banner2[] newArray(int size) {
            return new Banner2[size];
        }
    };

    /**
     * Reads must follow the exact sequence of writeToParcel. Parcel's readString returns null for
     * a String that was written as null, so null labels or colors survive the round trip
     * unchanged.
     */
    protected Banner2(Parcel in) {
        this.id = in.readInt();
        this.imgUrl = in.readString();
        this.action = in.readString();
        this.label = in.readString();
        this.labelColor = in.readString();
        this.description = in.readString();
        this.descColor = in.readString();
        this.parameter = in.readString();
        this.defaultPopup = in.readInt();
        this.priority = in.readInt();
        this.startDate = in.readLong();
        this.endDate = in.readLong();
    }
}
