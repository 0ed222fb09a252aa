/*
 * Holds one message or comment record from JSON, including a nested ProductPrice, and carries it
 * through a Parcel. writeToParcel and the Parcel constructor must list the eleven fields in the
 * same order, which differs from declaration order because status goes last. getDisplayImageUrl
 * uses the type code to pick which Utils helper turns pictureUrl into an image URL. setStatus is
 * the only setter, so status is the one field callers change after decoding.
 */
package com.torrivik.product;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class Comment implements Parcelable {

    @SerializedName("refData")
    private String refData;

    @SerializedName("data")
    private ProductPrice data;

    @SerializedName("status")
    private int status;

    @SerializedName("pictureUrl")
    private String pictureUrl;

    @SerializedName("refType")
    private int refType;

    @SerializedName("replyId")
    private int replyId;

    @SerializedName("id")
    private int id;

    @SerializedName("type")
    private int type;

    @SerializedName("userId")
    private int userId;

    @SerializedName("reviewId")
    private int reviewId;

    @SerializedName("createDate")
    private String createDate;

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(refData);
        // The nested ProductPrice is written by its own writeToParcel, and the flags value i is
        // passed through unchanged.
        parcel.writeParcelable(data, i);
        parcel.writeString(pictureUrl);
        parcel.writeInt(refType);
        parcel.writeInt(replyId);
        parcel.writeInt(id);
        parcel.writeInt(type);
        parcel.writeInt(userId);
        parcel.writeInt(reviewId);
        parcel.writeString(createDate);
        parcel.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected Comment(Parcel parcel) {
        refData = parcel.readString();
        // Needs ProductPrice's class loader to rebuild the nested object; a null data written
        // earlier comes back as null.
        data = parcel.readParcelable(ProductPrice.class.getClassLoader());
        pictureUrl = parcel.readString();
        refType = parcel.readInt();
        replyId = parcel.readInt();
        id = parcel.readInt();
        type = parcel.readInt();
        userId = parcel.readInt();
        reviewId = parcel.readInt();
        createDate = parcel.readString();
        status = parcel.readInt();
    }

    public String getCreateDate() {
        return createDate;
    }

    public ProductPrice getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    /**
     * Type 4 sends pictureUrl to the product-image helper; every other type, including 0 when JSON
     * omits type, goes to the user-image helper. For example, type 4 yields
     * getProductImageUrl(pictureUrl) and type 1 yields getUserImageUrl(pictureUrl).
     */
    public String getDisplayImageUrl() {
        switch (type) {
            case 4:
                return Utils.getInstance().getProductImageUrl(pictureUrl);
            default:
                return Utils.getInstance().getUserImageUrl(pictureUrl);
        }
    }

    public String getRefData() {
        return refData;
    }

    public int getReviewId() {
        return reviewId;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * Changes only the in-memory status; a copy already written to a Parcel keeps the old value.
     */
    public void setStatus(int fixedStatus) {
        status = fixedStatus;
    }
}
