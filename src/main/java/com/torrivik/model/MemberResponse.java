/*
 * Holds the result text and member id from a JSON reply, exposes both through getters, and parcels
 * them as two strings with result first.
 */
package com.torrivik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MemberResponse implements Parcelable {
    public static final Creator<MemberResponse> CREATOR = new Creator<MemberResponse>() {
        @Override
        public MemberResponse createFromParcel(Parcel in) {
            return new MemberResponse(in);
        }

        @Override
        public MemberResponse[] newArray(int size) {
            return new MemberResponse[size];
        }
    };

    @SerializedName("result")
    String result;

    @SerializedName("memberId")
    String memberId;

    /**
     * Empty instance with both fields null.
     */
    public MemberResponse() {
    }

    public String getMemberId() {
        return memberId;
    }

    public String getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(memberId);
    }

    /**
     * Reads in the same order writeToParcel writes, result then memberId; swapping either side
     * would swap the two values.
     */
    protected MemberResponse(Parcel in) {
        result = in.readString();
        memberId = in.readString();
    }
}
