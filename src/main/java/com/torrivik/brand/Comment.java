/*
 * Models one user comment as parsed by Gson and passed between Android components as a Parcelable:
 * author, rank, level, points, product, timestamps, like state, reply count, text, display type
 * and tagged merchants. Only hasLike and likeCount have setters, so they are the only fields
 * callers can change after parsing. CommentPage holds these objects in its list and rebuilds them
 * through CREATOR. The Parcel constructor and writeToParcel must list all seventeen fields in the
 * same order.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Comment implements Parcelable {
  /**
   * Tagged merchants are read with MerchantInfo.CREATOR, so MerchantInfo must stay Parcelable for
   * this list to round-trip.
   */
  @SerializedName("TagMerchant")
  private ArrayList<MerchantInfo> tagMerchants;

  @SerializedName("UserName")
  private String userName;

  @SerializedName("Rank")
  private int rank;

  @SerializedName("ProductId")
  private int productId;

  @SerializedName("RankName")
  private String rankName;

  /**
   * CreateDate and UpdateDate are longs and use readLong and writeLong; changing either to int
   * would misalign every later field in the Parcel.
   */
  @SerializedName("CreateDate")
  private long createDate;

  @SerializedName("HasLike")
  private int hasLike;

  @SerializedName("CommentId")
  private int commentId;

  @SerializedName("totalReply")
  private int totalReply;

  @SerializedName("UpdateDate")
  private long updateDate;

  @SerializedName("UserId")
  private int userId;

  @SerializedName("Picture")
  private String picture;

  @SerializedName("Level")
  private int level;

  @SerializedName("TotalPoint")
  private int totalPoint;

  @SerializedName("LikeCount")
  private int likeCount;

  @SerializedName("Detail")
  private String detail;

  @SerializedName("ShowType")
  private int showType;

  /**
   * Starts with the typed merchant list, then mixes strings, ints and longs; each read must match
   * the type written at the same position by writeToParcel.
   */
  protected Comment(Parcel in) {
    tagMerchants = in.createTypedArrayList(MerchantInfo.CREATOR);
    userName = in.readString();
    rank = in.readInt();
    productId = in.readInt();
    rankName = in.readString();
    createDate = in.readLong();
    hasLike = in.readInt();
    commentId = in.readInt();
    totalReply = in.readInt();
    updateDate = in.readLong();
    userId = in.readInt();
    picture = in.readString();
    level = in.readInt();
    totalPoint = in.readInt();
    likeCount = in.readInt();
    detail = in.readString();
    showType = in.readInt();
  }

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

  public int getCommentId() {
    return commentId;
  }

  public long getCreateDate() {
    return createDate;
  }

  public String getDetail() {
    return detail;
  }

  /**
   * hasLike is kept as an int and returned unchanged; callers decide which values mean liked.
   */
  public int getHasLike() {
    return hasLike;
  }

  public int getLikeCount() {
    return likeCount;
  }

  /**
   * Changing hasLike does not touch likeCount, so a caller toggling a like has to update both
   * through the two setters.
   */
  public void setHasLike(int hasLike) {
    this.hasLike = hasLike;
  }

  public void setLikeCount(int likeCount) {
    this.likeCount = likeCount;
  }

  /**
   * Does not return the stored picture string directly: it passes it to getUserImageUrl on the
   * shared Utils instance and returns that result, so the output depends on that helper.
   */
  public String getPictureUrl() {
    return Utils.getInstance().getUserImageUrl(picture);
  }

  public int getProductId() {
    return productId;
  }

  public int getTotalReply() {
    return totalReply;
  }

  public int getUserId() {
    return userId;
  }

  public String getUserName() {
    return userName;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The flags argument is not used, since every field is a primitive, a string or a typed list.
   */
  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeTypedList(this.tagMerchants);
    dest.writeString(this.userName);
    dest.writeInt(this.rank);
    dest.writeInt(this.productId);
    dest.writeString(this.rankName);
    dest.writeLong(this.createDate);
    dest.writeInt(this.hasLike);
    dest.writeInt(this.commentId);
    dest.writeInt(this.totalReply);
    dest.writeLong(this.updateDate);
    dest.writeInt(this.userId);
    dest.writeString(this.picture);
    dest.writeInt(this.level);
    dest.writeInt(this.totalPoint);
    dest.writeInt(this.likeCount);
    dest.writeString(this.detail);
    dest.writeInt(this.showType);
  }
}
