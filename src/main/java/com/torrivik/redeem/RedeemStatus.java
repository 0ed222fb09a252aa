/*
 * The result of a redeem request: the user's submitted entry, the item involved and a status
 * string from the server. The three parts are written as two nested Parcelables and a string, and
 * read back in that same order.
 */
package com.torrivik.redeem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedeemStatus implements Parcelable {

	public static final Creator<RedeemStatus> CREATOR = new Creator<RedeemStatus>() {
		@Override
		public RedeemStatus createFromParcel(Parcel in) {
			return new RedeemStatus(in);
		}

		@Override
		public RedeemStatus[] newArray(int size) {
			return new RedeemStatus[size];
		}
	};
	@SerializedName("userLog")
	private RedeemUser userLog;
	@SerializedName("itemDetail")
	private RedeemItem itemDetail;
	/**
	 * status is text, not a number, and is passed along as received.
	 */
	@SerializedName("status")
	private String status;

	/**
	 * @return The itemDetail
	 */
	public RedeemItem getItemDetail() {
		return itemDetail;
	}

	/**
	 * @return The status
	 */
	public String getStatus() {
		return status;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeParcelable(userLog, i);
		parcel.writeParcelable(itemDetail, i);
		parcel.writeString(status);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected RedeemStatus(Parcel parcel) {
		// userLog has no getter but is still rebuilt here, so the object stays complete.
		userLog = parcel.readParcelable(RedeemUser.class.getClassLoader());
		itemDetail = parcel.readParcelable(RedeemItem.class.getClassLoader());
		status = parcel.readString();
	}
}
