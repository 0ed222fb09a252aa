/*
 * Holds one page of comments plus the overall comment count, filled by Gson from CommentList and
 * TotalComment and parcelled as a typed list followed by an int. CommentResponse nests it, and the
 * list is rebuilt with Comment.CREATOR, so any change to Comment's Parcel layout carries through
 * here.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommentPage implements Parcelable {
  @SerializedName("CommentList")
  private ArrayList<Comment> comments;

  @SerializedName("TotalComment")
  private int totalComment;

  protected CommentPage(Parcel in) {
    comments = in.createTypedArrayList(Comment.CREATOR);
    totalComment = in.readInt();
  }

  public static final Creator<CommentPage> CREATOR = new Creator<CommentPage>() {
    @Override
    public CommentPage createFromParcel(Parcel in) {
      return new CommentPage(in);
    }

    @Override
    public CommentPage[] newArray(int size) {
      return new CommentPage[size];
    }
  };

  public ArrayList<Comment> getComments() {
    return comments;
  }

  public int getTotalComment() {
    return totalComment;
  }

  /**
   * totalComment is independent of comments.size(); a caller that adds or removes a comment
   * locally can adjust the count with this setter.
   */
  public void setTotalComment(int totalComment) {
    this.totalComment = totalComment;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeTypedList(this.comments);
    dest.writeInt(this.totalComment);
  }
}
