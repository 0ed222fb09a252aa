/*
 * Holds vote state tied to a dealId: up and down counts plus hasVoteUp and hasVoteDown values, all
 * ints that Gson maps from camelCase JSON keys. It has setters for every field, so an instance can
 * be changed in place. It is Parcelable, writing the six ints in declaration order.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoteResult implements Parcelable {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "dealId")
    private int dealId;

    @SerializedName(value = "voteUpCount")
    private int voteUpCount;

    @SerializedName(value = "voteDownCount")
    private int voteDownCount;

    /**
     * hasVoteUp and hasVoteDown are plain ints, not booleans; this class never checks or limits
     * their values, and they pass through the parcel unchanged.
     */
    @SerializedName(value = "hasVoteUp")
    private int hasVoteUp;

    @SerializedName(value = "hasVoteDown")
    private int hasVoteDown;

    /**
     * All six fields are ints, so a wrong order here would not fail but would silently misplace
     * values; swapping the first two reads, for example, would put the written dealId into id.
     */
    protected VoteResult(Parcel in) {
        id = in.readInt();
        dealId = in.readInt();
        voteUpCount = in.readInt();
        voteDownCount = in.readInt();
        hasVoteUp = in.readInt();
        hasVoteDown = in.readInt();
    }

    public int getDealId() {
        return dealId;
    }

    public int getHasVoteDown() {
        return hasVoteDown;
    }

    public int getHasVoteUp() {
        return hasVoteUp;
    }

    public int getId() {
        return id;
    }

    public int getVoteDownCount() {
        return voteDownCount;
    }

    public int getVoteUpCount() {
        return voteUpCount;
    }

    public void setDealId(int dealId) {
        this.dealId = dealId;
    }

    public void setHasVoteDown(int hasVoteDown) {
        this.hasVoteDown = hasVoteDown;
    }

    public void setHasVoteUp(int hasVoteUp) {
        this.hasVoteUp = hasVoteUp;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The setters store values as given; nothing here keeps the counts non-negative.
     */
    public void setVoteDownCount(int voteDownCount) {
        this.voteDownCount = voteDownCount;
    }

    public void setVoteUpCount(int voteUpCount) {
        this.voteUpCount = voteUpCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(dealId);
        dest.writeInt(voteUpCount);
        dest.writeInt(voteDownCount);
        dest.writeInt(hasVoteUp);
        dest.writeInt(hasVoteDown);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoteResult> CREATOR = new Creator<VoteResult>() {
        @Override
        public VoteResult createFromParcel(Parcel in) {
            return new VoteResult(in);
        }

        @Override
        public VoteResult[] newArray(int size) {
            return new VoteResult[size];
        }
    };
}
