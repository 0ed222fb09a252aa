/*
 * Pairs the user's redeem entry (RedeemUser) with the item it was for (RedeemItem), both nested
 * objects from JSON. Each is written as a Parcelable in turn, userLog first, and read back in that
 * order with its own class loader.
 */
package com.torrivik.redeem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedeemHistory implements Parcelable {

	@SerializedName("userLog")
	private RedeemUser userLog;

	@SerializedName("itemDetail")
	private RedeemItem itemDetail;

	public static final Creator<RedeemHistory> CREATOR = new Creator<RedeemHistory>() {
		@Override
		public RedeemHistory createFromParcel(Parcel in) {
			return new RedeemHistory(in);
		}

		@Override
		public RedeemHistory[] newArray(int size) {
			return new RedeemHistory[size];
		}
	};

	/**
	 * @return The itemDetail
	 */
	public RedeemItem getItemDetail() {
		return itemDetail;
	}

	/**
	 * @return The userLog
	 */
	public RedeemUser getUserLog() {
		return userLog;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// Either nested object may be null; writeParcelable records that, and readParcelable
		// returns null for it.
		parcel.writeParcelable(userLog, i);
		parcel.writeParcelable(itemDetail, i);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected RedeemHistory(Parcel parcel) {
		userLog = parcel.readParcelable(RedeemUser.class.getClassLoader());
		itemDetail = parcel.readParcelable(RedeemItem.class.getClassLoader());
	}
}
