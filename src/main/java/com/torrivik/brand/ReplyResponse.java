/*
 * Acts as a wrapper that Gson fills from the replyData key, holding one ReplyPage; the key is
 * lower camel case, unlike CommentResponse's CommentData. The page is parcelled with
 * writeParcelable and read back using ReplyPage's class loader so its CREATOR can be found, and a
 * null page round-trips as null.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReplyResponse implements Parcelable {
  @SerializedName("replyData")
  private ReplyPage replyData;

  protected ReplyResponse(Parcel in) {
    replyData = in.readParcelable(ReplyPage.class.getClassLoader());
  }

  public static final Creator<ReplyResponse> CREATOR = new Creator<ReplyResponse>() {
    @Override
    public ReplyResponse createFromParcel(Parcel in) {
      return new ReplyResponse(in);
    }

    @Override
    public ReplyResponse[] newArray(int size) {
      return new ReplyResponse[size];
    }
  };

  public ReplyPage getReplyData() {
    return replyData;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeParcelable(this.replyData, i);
  }
}
