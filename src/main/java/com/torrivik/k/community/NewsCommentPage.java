/*
 * Pairs a list of NewsComment objects with the count from totalNewsCommentList. Gson fills both,
 * and they are parceled list first, then count.
 */
package com.torrivik.k.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NewsCommentPage implements Parcelable{


    /**
     * newsCommentList : []
     * totalNewsCommentList : 0
     */

    @SerializedName("newsCommentList")
    private ArrayList<NewsComment> newsCommentList;
    /**
     * Taken from the JSON as is. It is not computed from the size of newsCommentList.
     */
    @SerializedName("totalNewsCommentList")
    private int totalNewsCommentList;

    /**
     * Each element is rebuilt by NewsComment.CREATOR. A null list written earlier reads back as
     * null.
     */
    protected NewsCommentPage(Parcel in) {
        newsCommentList = in.createTypedArrayList(NewsComment.CREATOR);
        totalNewsCommentList = in.readInt();
    }

    public static final Creator<NewsCommentPage> CREATOR = new Creator<NewsCommentPage>() {
        @Override
        public NewsCommentPage createFromParcel(Parcel in) {
            return new NewsCommentPage(in);
        }

        @Override
        public NewsCommentPage[] newArray(int size) {
            return new NewsCommentPage[size];
        }
    };

    public ArrayList<NewsComment> getNewsCommentList() {
        return newsCommentList;
    }

    public int getTotalNewsCommentList() {
        return totalNewsCommentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList hands each element to NewsComment.writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(newsCommentList);
        parcel.writeInt(totalNewsCommentList);
    }
}
