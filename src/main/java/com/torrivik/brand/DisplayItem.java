/*
 * Describes one display entry with an ID, an image URL, a name, a link, a link type and a
 * ProductCategory of link parameters. Gson fills these from camel-case JSON keys, and the entry is
 * passed through a Parcel. The Parcel constructor and writeToParcel share one fixed order: the
 * int, then four strings, then the nested ProductCategory.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DisplayItem implements Parcelable {
    @SerializedName("displayId")
    private int displayId;
    @SerializedName("displayImageURL")
    private String displayImageUrl;
    @SerializedName("displayName")
    private String displayName;
    @SerializedName("displayLink")
    private String displayLink;
    @SerializedName("displayLinkType")
    private String displayLinkType;
    @SerializedName("displayLinkParams")
    private ProductCategory displayLinkParams;

    protected DisplayItem(Parcel in) {
        displayId = in.readInt();
        displayImageUrl = in.readString();
        displayName = in.readString();
        displayLink = in.readString();
        displayLinkType = in.readString();
        // The nested category is read last because writeToParcel writes it last. Its class loader
        // lets the Parcel resolve ProductCategory's CREATOR, and a null category comes back as
        // null.
        displayLinkParams = in.readParcelable(ProductCategory.class.getClassLoader());
    }

    public static final Creator<DisplayItem> CREATOR = new Creator<DisplayItem>() {
        @Override
        public DisplayItem createFromParcel(Parcel in) {
            return new DisplayItem(in);
        }

        @Override
        public DisplayItem[] newArray(int size) {
            return new DisplayItem[size];
        }
    };

    public int getDisplayId() {
        return displayId;
    }

    public String getDisplayImageUrl() {
        return displayImageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDisplayLink() {
        return displayLink;
    }

    public ProductCategory getDisplayLinkParams() {
        return displayLinkParams;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(displayId);
        dest.writeString(displayImageUrl);
        dest.writeString(displayName);
        dest.writeString(displayLink);
        dest.writeString(displayLinkType);
        // The flags pass straight through to the nested category's own writeToParcel.
        dest.writeParcelable(displayLinkParams, flags);
    }
}
