/*
 * Holds the same two JSON strings as a member reply, result and memberId, parcelled in that order,
 * but only result has a getter. memberId is kept and carried through the Parcel without being
 * exposed.
 */
package com.torrivik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MemberResult implements Parcelable {
    public static final Creator<MemberResult> CREATOR = new Creator<MemberResult>() {
        @Override
        public MemberResult createFromParcel(Parcel in) {
            return new MemberResult(in);
        }

        @Override
        public MemberResult[] newArray(int size) {
            return new MemberResult[size];
        }
    };

    @SerializedName("result")
    private String result;

    @SerializedName("memberId")
    private String memberId;

    public MemberResult() {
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
     * Reads result then memberId, the order writeToParcel uses.
     */
    protected MemberResult(Parcel in) {
        result = in.readString();
        memberId = in.readString();
    }
}
