/*
 * Outer wrapper for a response whose "redeemItem" key holds a RedeemHistory; it only forwards that
 * one nested object through Gson and Parcel.
 */
package com.torrivik.redeem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedeemHistoryRef implements Parcelable {

	public static final Creator<RedeemHistoryRef> CREATOR = new Creator<RedeemHistoryRef>() {
		@Override
		public RedeemHistoryRef createFromParcel(Parcel in) {
			return new RedeemHistoryRef(in);
		}

		@Override
		public RedeemHistoryRef[] newArray(int size) {
			return new RedeemHistoryRef[size];
		}
	};
	@SerializedName("redeemItem")
	private RedeemHistory redeemItem;

	/**
	 * @return The redeemItem
	 */
	public RedeemHistory getRedeemItem() {
		return redeemItem;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeParcelable(redeemItem, i);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	protected RedeemHistoryRef(Parcel parcel) {
		// Uses RedeemHistory's class loader, and RedeemHistory in turn reads a RedeemUser and a
		// RedeemItem, so the whole tree is rebuilt from this one call.
		redeemItem = parcel.readParcelable(RedeemHistory.class.getClassLoader());
	}
}
