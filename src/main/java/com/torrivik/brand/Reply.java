/*
 * Models one reply to a comment, read by Gson and passed as a Parcelable: author, rank, level,
 * points, product, comment and reply ids, timestamps, like state, like count and text. Its fields
 * largely match Comment's, but without tagged merchants, reply count or show type, and with a
 * ReplyId. ReplyPage holds these objects through CREATOR. Fifteen fields go into the Parcel, and
 * the constructor must read them in the same order writeToParcel writes them; there are getters
 * only, no setters.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class Reply implements Parcelable {
  @SerializedName("UserName")
  private String userName;

  @SerializedName("Rank")
  private int rank;

  @SerializedName("ProductId")
  private int productId;

  @SerializedName("RankName")
  private String rankName;

  @SerializedName("CreateDate")
  private long createDate;

  @SerializedName("HasLike")
  private int hasLike;

  /**
   * commentId and replyId are separate fields, read and written side by side in the Parcel,
   * commentId first.
   */
  @SerializedName("CommentId")
  private int commentId;

  @SerializedName("ReplyId")
  private int replyId;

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

  /**
   * Two longs sit in the sequence, createDate and updateDate; each read type must match the write
   * at the same position, or all later fields shift.
   */
  protected Reply(Parcel in) {
    userName = in.readString();
    rank = in.readInt();
    productId = in.readInt();
    rankName = in.readString();
    createDate = in.readLong();
    hasLike = in.readInt();
    commentId = in.readInt();
    replyId = in.readInt();
    updateDate = in.readLong();
    userId = in.readInt();
    picture = in.readString();
    level = in.readInt();
    totalPoint = in.readInt();
    likeCount = in.readInt();
    detail = in.readString();
  }

  public static final Creator<Reply> CREATOR = new Creator<Reply>() {
    @Override
    public Reply createFromParcel(Parcel in) {
      return new Reply(in);
    }

    @Override
    public Reply[] newArray(int size) {
      return new Reply[size];
    }
  };

  public long getCreateDate() {
    return createDate;
  }

  public String getDetail() {
    return detail;
  }

  /**
   * Returns the result of passing the stored picture value to getUserImageUrl on the shared Utils
   * instance, the same way Comment does, rather than the raw value.
   */
  public String getPictureUrl() {
    return Utils.getInstance().getUserImageUrl(picture);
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
   * Must stay in step with the constructor above; flags is not used because nothing nested is
   * parcelled.
   */
  @Override
  public void writeToParcel(Parcel dest, int i) {
    dest.writeString(this.userName);
    dest.writeInt(this.rank);
    dest.writeInt(this.productId);
    dest.writeString(this.rankName);
    dest.writeLong(this.createDate);
    dest.writeInt(this.hasLike);
    dest.writeInt(this.commentId);
    dest.writeInt(this.replyId);
    dest.writeLong(this.updateDate);
    dest.writeInt(this.userId);
    dest.writeString(this.picture);
    dest.writeInt(this.level);
    dest.writeInt(this.totalPoint);
    dest.writeInt(this.likeCount);
    dest.writeString(this.detail);
  }
}
