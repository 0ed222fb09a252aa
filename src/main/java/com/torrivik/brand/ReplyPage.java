/*
 * Holds one page of replies plus the total reply count, filled by Gson from ReplyList and
 * TotalReply and parcelled as a typed list followed by an int. ReplyResponse nests it, and the
 * list is rebuilt with Reply.CREATOR.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReplyPage implements Parcelable {
  @SerializedName("ReplyList")
  private ArrayList<Reply> replies;

  @SerializedName("TotalReply")
  private int totalReply;

  protected ReplyPage(Parcel in) {
    replies = in.createTypedArrayList(Reply.CREATOR);
    totalReply = in.readInt();
  }

  public static final Creator<ReplyPage> CREATOR = new Creator<ReplyPage>() {
    @Override
    public ReplyPage createFromParcel(Parcel in) {
      return new ReplyPage(in);
    }

    @Override
    public ReplyPage[] newArray(int size) {
      return new ReplyPage[size];
    }
  };

  public ArrayList<Reply> getReplies() {
    return replies;
  }

  public int getTotalReply() {
    return totalReply;
  }

  /**
   * totalReply is not tied to replies.size(); after a local add or delete the caller must set it
   * explicitly.
   */
  public void setTotalReply(int totalReply) {
    this.totalReply = totalReply;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeTypedList(this.replies);
    dest.writeInt(this.totalReply);
  }
}
