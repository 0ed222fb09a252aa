/*
 * Holds a list of Review entries and a totalQa count taken from the JSON key "totalQA". The count
 * is stored separately and is not computed from the list, so it need not equal the list size.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class QaList implements Parcelable {
    @SerializedName("qaList")
    private ArrayList<Review> qaList;
    @SerializedName("totalQA")
    private int totalQa;

    public QaList() {
    }

    public ArrayList<Review> getQaList() {
        return qaList;
    }

    public void setQaList(ArrayList<Review> qaList) {
        this.qaList = qaList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list first and the count second, the order the Parcel constructor reads them,
        // and flattens each Review through its own writeToParcel.
        dest.writeTypedList(qaList);
        dest.writeInt(this.totalQa);
    }

    protected QaList(Parcel in) {
        this.qaList = in.createTypedArrayList(Review.CREATOR);
        this.totalQa = in.readInt();
    }

    public static final Parcelable.Creator<QaList> CREATOR = new Parcelable.Creator<QaList>() {
        @Override
        public QaList createFromParcel(Parcel source) {
            return new QaList(source);
        }

        @Override
        public QaList[] newArray(int size) {
            return new QaList[size];
        }
    };
}
