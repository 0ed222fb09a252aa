/*
 * Holds one vote state as five ints: two vote flags, a rankId and two counts. Gson fills them from
 * the JSON keys of the same names, and Android's Parcel copies them between components. The
 * setters let a caller change any of the five in place after a parse. The Parcel constructor must
 * read the fields in exactly the order writeToParcel writes them.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VoteInfo implements Parcelable {
    /**
     * hasVoteUp : 0
     * hasVoteDown : 0
     * rankId : 0
     * voteDownCount : 0
     * voteUpCount : 0
     */

    @SerializedName("hasVoteUp")
    private int hasVoteUp;
    @SerializedName("hasVoteDown")
    private int hasVoteDown;
    @SerializedName("rankId")
    private int rankId;
    @SerializedName("voteDownCount")
    private int voteDownCount;
    @SerializedName("voteUpCount")
    private int voteUpCount;

    /**
     * Reads the ints in the order hasVoteUp, hasVoteDown, rankId, voteDownCount, voteUpCount.
     * Reordering only this or only writeToParcel would swap values silently, for example putting a
     * count into a flag, because every slot is the same type.
     */
    protected VoteInfo(Parcel in) {
        hasVoteUp = in.readInt();
        hasVoteDown = in.readInt();
        rankId = in.readInt();
        voteDownCount = in.readInt();
        voteUpCount = in.readInt();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild single instances and typed
     * arrays from a Parcel.
     */
    public static final Creator<VoteInfo> CREATOR = new Creator<VoteInfo>() {
        @Override
        public VoteInfo createFromParcel(Parcel in) {
            return new VoteInfo(in);
        }

        @Override
        public VoteInfo[] newArray(int size) {
            return new VoteInfo[size];
        }
    };

    public int getHasVoteDown() {
        return hasVoteDown;
    }

    public int getHasVoteUp() {
        return hasVoteUp;
    }

    public int getRankId() {
        return rankId;
    }

    public int getVoteDownCount() {
        return voteDownCount;
    }

    public int getVoteUpCount() {
        return voteUpCount;
    }

    public void setHasVoteDown(int hasVoteDown) {
        this.hasVoteDown = hasVoteDown;
    }

    public void setHasVoteUp(int hasVoteUp) {
        this.hasVoteUp = hasVoteUp;
    }

    public void setRankId(int rankId) {
        this.rankId = rankId;
    }

    public void setVoteDownCount(int voteDownCount) {
        this.voteDownCount = voteDownCount;
    }

    public void setVoteUpCount(int voteUpCount) {
        this.voteUpCount = voteUpCount;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(hasVoteUp);
        parcel.writeInt(hasVoteDown);
        parcel.writeInt(rankId);
        parcel.writeInt(voteDownCount);
        parcel.writeInt(voteUpCount);
    }
}
