/*
 * Acts as a top-level wrapper that Gson fills from the CommentData key, holding one CommentPage.
 * It parcels that page with writeParcelable, which records the class name, and reads it back with
 * CommentPage's class loader so the nested CREATOR can be found.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentResponse implements Parcelable {
  @SerializedName("CommentData")
  private CommentPage commentData;

  protected CommentResponse(Parcel in) {
    // A null page written by writeParcelable reads back as null here.
    commentData = in.readParcelable(CommentPage.class.getClassLoader());
  }

  public static final Creator<CommentResponse> CREATOR = new Creator<CommentResponse>() {
    @Override
    public CommentResponse createFromParcel(Parcel in) {
      return new CommentResponse(in);
    }

    @Override
    public CommentResponse[] newArray(int size) {
      return new CommentResponse[size];
    }
  };

  public CommentPage getCommentData() {
    return commentData;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeParcelable(this.commentData, i);
  }
}
