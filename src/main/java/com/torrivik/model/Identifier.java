/*
 * Wraps a single int id read from the JSON key "id" and sends it through a Parcel as one int.
 */
package com.torrivik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Identifier implements Parcelable {
    public static final Creator<Identifier> CREATOR = new Creator<Identifier>() {
        @Override
        public Identifier createFromParcel(Parcel in) {
            return new Identifier(in);
        }

        @Override
        public Identifier[] newArray(int size) {
            return new Identifier[size];
        }
    };

    @SerializedName("id")
    int id;

    protected Identifier(Parcel in) {
        id = in.readInt();
    }

    public int getId() {
        return id;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, matching the single readInt in the Parcel constructor.
        dest.writeInt(id);
    }
}
