/*
 * Outer wrapper for a response whose "redeemItem" key holds a RedeemStatus; Gson decodes the
 * nested object, and the Parcel methods forward it as one Parcelable.
 */
package com.torrivik.redeem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedeemStatusRef implements Parcelable {

	@SerializedName("redeemItem")
	private RedeemStatus redeemItem;

	public static final Creator<RedeemStatusRef> CREATOR = new Creator<RedeemStatusRef>() {
		@Override
		public RedeemStatusRef createFromParcel(Parcel in) {
			return new RedeemStatusRef(in);
		}

		@Override
		public RedeemStatusRef[] newArray(int size) {
			return new RedeemStatusRef[size];
		}
	};

	/**
	 * @return The redeemItem
	 */
	public RedeemStatus getRedeemItem() {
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

	protected RedeemStatusRef(Parcel parcel) {
		// RedeemStatus's class loader lets this single call rebuild the nested object, along with
		// the RedeemUser and RedeemItem inside it.
		redeemItem = parcel.readParcelable(RedeemStatus.class.getClassLoader());
	}
}
