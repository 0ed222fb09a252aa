/*
 * Package-private value holder for one scored item. Gson fills id, name, priority and a double
 * sumScore, and the Parcel code writes and reads them in the same fixed order. There are getters
 * but no setters, so the values do not change after parsing or unparcelling.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

class ReviewScoreItem implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("priority")
    private int priority;
    @SerializedName("sumScore")
    private double sumScore;

    protected ReviewScoreItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        priority = in.readInt();
        // readDouble must pair with writeDouble; reading the value as an int or a float would
        // misplace it and any field after it.
        sumScore = in.readDouble();
    }

    public static final Creator<ReviewScoreItem> CREATOR = new Creator<ReviewScoreItem>() {
        @Override
        public ReviewScoreItem createFromParcel(Parcel in) {
            return new ReviewScoreItem(in);
        }

        @Override
        public ReviewScoreItem[] newArray(int size) {
            return new ReviewScoreItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public double getSumScore() {
        return sumScore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeInt(priority);
        parcel.writeDouble(sumScore);
    }
}
