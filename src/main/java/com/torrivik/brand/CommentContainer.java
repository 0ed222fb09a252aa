/*
 * Wraps a single Comment found under the JSON key CommentData and parcels it by handing off to
 * Comment's own Parcelable code.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentContainer implements Parcelable {
    @SerializedName("CommentData")
    private Comment commentData;

    protected CommentContainer(Parcel in) {
        // The Comment class loader lets the Parcel find Comment's CREATOR, and a null comment
        // written by writeParcelable reads back as null.
        commentData = in.readParcelable(Comment.class.getClassLoader());
    }

    public Comment getCommentData() {
        return commentData;
    }

    public static final Creator<CommentContainer> CREATOR = new Creator<CommentContainer>() {
        @Override
        public CommentContainer createFromParcel(Parcel in) {
            return new CommentContainer(in);
        }

        @Override
        public CommentContainer[] newArray(int size) {
            return new CommentContainer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(commentData, flags);
    }
}
