/*
 * Wraps one int id read from the JSON key "id"; its Parcel form is that single int.
 */
package com.torrivik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Ref implements Parcelable {
    public static final Creator<Ref> CREATOR = new Creator<Ref>() {
        @Override
        public Ref createFromParcel(Parcel in) {
            return new Ref(in);
        }

        @Override
        public Ref[] newArray(int size) {
            return new Ref[size];
        }
    };

    @SerializedName("id")
    int id;

    protected Ref(Parcel in) {
        // Matches the single writeInt in writeToParcel; this is the class's only constructor.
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
        dest.writeInt(id);
    }
}
