/*
 * Thumbnail carries two String fields, id and th, filled by Gson from the keys of the same names,
 * and implements Parcelable. writeToParcel writes id and then th, and the Parcel constructor reads
 * them back in that same order.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;

public class Thumbnail implements Parcelable{

    public static final Creator<Thumbnail> CREATOR = new Creator<Thumbnail>() {
        @Override
        public Thumbnail createFromParcel(Parcel in) {
            return new Thumbnail(in);
        }

        @Override
        public Thumbnail[] newArray(int size) {
            return new Thumbnail[size];
        }
    };

    /**
     * Java allows this constructor to assign the fields even though they are declared further
     * down. The read order (id, then th) must match the writes below.
     */
    protected Thumbnail(Parcel in) {
        id = in.readString();
        th = in.readString();
    }

    @SerializedName("id")
    private String id;

    @SerializedName("th")
    private String th;

    public String getId() {
        return id;
    }

    public String getTh() {
        return th;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(th);
    }
}
