/*
 * Wraps one set of CommunityNews items together with a totalnews figure from the response, as Gson
 * parses them, and makes the pair parcelable. The list is written first through CommunityNews' own
 * parcel methods, then the int. The constructor reads them back in that same order.
 */
package com.torrivik.k.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CommunityNewsListResponse implements Parcelable{
    /* {
        "communityNewsData": [
            {
              "id": 0,
              "link": "string",
              "referrer": "string",
              "imageURL": "string",
              "title": "string",
              "createDate": 0,
              "startDate": 0,
              "endDate": 0,
              "active": 0,
              "positive": 0,
              "negative": 0,
              "hasPositive": 1,
              "hasNegative": 1,
              "totalComment": 0,
              "createBy": "string",
              "communityId": 0,
              "communityName": "string"
            }
          ],
          "totalnews": 0

   }*/

    @SerializedName("communityNewsData")
    private ArrayList<CommunityNews> communityNewsData;
    /**
     * The JSON key is lowercase totalnews while the field is totalNews. Gson matches on the
     * annotation, so renaming the field leaves parsing unchanged, but changing the annotation
     * breaks it.
     */
    @SerializedName("totalnews")
    private int totalNews;

    /**
     * A null list written by writeTypedList comes back here as null, not as an empty list.
     */
    protected CommunityNewsListResponse(Parcel in) {
        communityNewsData = in.createTypedArrayList(CommunityNews.CREATOR);
        totalNews = in.readInt();
    }

    public static final Creator<CommunityNewsListResponse> CREATOR = new Creator<CommunityNewsListResponse>() {
        @Override
        public CommunityNewsListResponse createFromParcel(Parcel in) {
            return new CommunityNewsListResponse(in);
        }

        @Override
        public CommunityNewsListResponse[] newArray(int size) {
            return new CommunityNewsListResponse[size];
        }
    };

    public ArrayList<CommunityNews> getCommunityNewsData() {
        return communityNewsData;
    }

    public int getTotalNews() {
        return totalNews;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(communityNewsData);
        parcel.writeInt(totalNews);
    }
}
