/*
 * Holds the level and point figures of one level-up event, which Gson fills from the JSON keys
 * named in each @SerializedName. The object travels between Android components as a Parcelable,
 * and the CREATOR links the platform to the Parcel constructor, which reads back what
 * writeToParcel wrote.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LevelUp implements Parcelable {
    @SerializedName("newLevel")
    private int newLevel;
    @SerializedName("totalPoint")
    private String totalPoint;
    @SerializedName("level")
    private int level;
    @SerializedName("oldLevel")
    private int oldLevel;
    @SerializedName("point")
    private int point;
    @SerializedName("currentPoint")
    private String currentPoint;

    /**
     * Reads ints and strings by position only, so this sequence must stay in step with
     * writeToParcel. Adding a field means adding it at the same place in both.
     */
    protected LevelUp(Parcel in) {
        newLevel = in.readInt();
        totalPoint = in.readString();
        level = in.readInt();
        oldLevel = in.readInt();
        point = in.readInt();
        currentPoint = in.readString();
    }

    public static final Creator<LevelUp> CREATOR = new Creator<LevelUp>() {
        @Override
        public LevelUp createFromParcel(Parcel in) {
            return new LevelUp(in);
        }

        @Override
        public LevelUp[] newArray(int size) {
            return new LevelUp[size];
        }
    };

    public String getCurrentPoint() {
        return currentPoint;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public int getPoint() {
        return point;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(newLevel);
        dest.writeString(totalPoint);
        dest.writeInt(level);
        dest.writeInt(oldLevel);
        dest.writeInt(point);
        dest.writeString(currentPoint);
    }
}
