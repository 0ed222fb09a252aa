/*
 * The details a member submitted for one redemption: ids linking member, item and code, contact
 * and delivery fields, an error code and a date. It is nested in RedeemHistory and RedeemStatus,
 * and its twelve fields cross a Parcel in declaration order, matched by the constructor.
 */
package com.torrivik.redeem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedeemUser implements Parcelable {

	@SerializedName("id")
	private int id;
	@SerializedName("memberId")
	private int memberId;
	@SerializedName("redeemItemId")
	private int redeemItemId;
	@SerializedName("redeemCodeId")
	private int redeemCodeId;
	@SerializedName("name")
	private String name;
	@SerializedName("email")
	private String email;
	@SerializedName("phone")
	private String phone;
	@SerializedName("address")
	private String address;
	@SerializedName("postCode")
	private String postCode;
	/**
	 * error is an int code with no getter; a missing key leaves 0, and it is parcelled like the
	 * other fields.
	 */
	@SerializedName("error")
	private int error;
	/**
	 * date is a long, so the full JSON number survives; it is written with writeLong and is the
	 * only 8-byte value here.
	 */
	@SerializedName("date")
	private long date;
	@SerializedName("idCard")
	private String idCard;

	public static final Creator<RedeemUser> CREATOR = new Creator<RedeemUser>() {
		@Override
		public RedeemUser createFromParcel(Parcel in) {
			return new RedeemUser(in);
		}

		@Override
		public RedeemUser[] newArray(int size) {
			return new RedeemUser[size];
		}
	};

	/**
	 * @return The address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return The email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @return The idCard
	 */
	public String getIdCard() {
		return idCard;
	}

	/**
	 * @return The name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return The phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @return The postCode
	 */
	public String getPostCode() {
		return postCode;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(id);
		parcel.writeInt(memberId);
		parcel.writeInt(redeemItemId);
		parcel.writeInt(redeemCodeId);
		parcel.writeString(name);
		parcel.writeString(email);
		parcel.writeString(phone);
		parcel.writeString(address);
		parcel.writeString(postCode);
		parcel.writeInt(error);
		parcel.writeLong(date);
		parcel.writeString(idCard);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must mirror writeToParcel; for example, reading error after date would take 4 bytes of the
	 * long as error and misalign idCard.
	 */
	protected RedeemUser(Parcel parcel) {
		id = parcel.readInt();
		memberId = parcel.readInt();
		redeemItemId = parcel.readInt();
		redeemCodeId = parcel.readInt();
		name = parcel.readString();
		email = parcel.readString();
		phone = parcel.readString();
		address = parcel.readString();
		postCode = parcel.readString();
		error = parcel.readInt();
		date = parcel.readLong();
		idCard = parcel.readString();
	}
}
