/*
 * One past redemption as returned in JSON, joining the redeemer's contact fields, the delivery
 * state and a copy of the item's title, point cost, texts and picture. It is parcelled with all
 * nineteen fields in declaration order, and the constructor reads them back in that same order, so
 * both methods must change together. Fields without getters, such as memberId, email and
 * shippingStatus, still round-trip, so a rebuilt copy is complete.
 */
package com.torrivik.redeem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedeemRecord implements Parcelable {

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
	/**
	 * date is a long and is written with writeLong, so the full 64-bit value from JSON survives
	 * parcelling.
	 */
	@SerializedName("date")
	private long date;
	/**
	 * shippingStatus is an int code kept as sent; a missing key decodes as 0.
	 */
	@SerializedName("shippingStatus")
	private int shippingStatus;
	@SerializedName("updateBy")
	private String updateBy;
	@SerializedName("title")
	private String title;
	@SerializedName("point")
	private int point;
	/**
	 * codeDetail may be null; writeString and readString carry null through unchanged.
	 */
	@SerializedName("codeDetail")
	private String codeDetail;
	@SerializedName("detail")
	private String detail;
	@SerializedName("condition")
	private String condition;
	@SerializedName("picture")
	private String picture;
	@SerializedName("redeemCount")
	private int redeemCount;
	@SerializedName("conditionType")
	private int conditionType;

	public static final Creator<RedeemRecord> CREATOR = new Creator<RedeemRecord>() {
		@Override
		public RedeemRecord createFromParcel(Parcel in) {
			return new RedeemRecord(in);
		}

		@Override
		public RedeemRecord[] newArray(int size) {
			return new RedeemRecord[size];
		}
	};

	/**
	 * @return The address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return The codeDetail
	 */
	public String getCodeDetail() {
		return codeDetail;
	}

	/**
	 * @return The condition
	 */
	public String getCondition() {
		return condition;
	}

	/**
	 * @return The date
	 */
	public long getDate() {
		return date;
	}

	/**
	 * @return The detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @return The id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return The picture
	 */
	public String getPicture() {
		return picture;
	}

	/**
	 * @return The point
	 */
	public int getPoint() {
		return point;
	}

	/**
	 * @return The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * The parcel layout is four ints, four strings, a long, then mixed ints and strings; the
	 * constructor below depends on this exact sequence.
	 */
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
		parcel.writeLong(date);
		parcel.writeInt(shippingStatus);
		parcel.writeString(updateBy);
		parcel.writeString(title);
		parcel.writeInt(point);
		parcel.writeString(codeDetail);
		parcel.writeString(detail);
		parcel.writeString(condition);
		parcel.writeString(picture);
		parcel.writeInt(redeemCount);
		parcel.writeInt(conditionType);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads back the nineteen values in writeToParcel's order; a field added to one method but not
	 * the other would shift every later read.
	 */
	protected RedeemRecord(Parcel parcel) {
		id = parcel.readInt();
		memberId = parcel.readInt();
		redeemItemId = parcel.readInt();
		redeemCodeId = parcel.readInt();
		name = parcel.readString();
		email = parcel.readString();
		phone = parcel.readString();
		address = parcel.readString();
		date = parcel.readLong();
		shippingStatus = parcel.readInt();
		updateBy = parcel.readString();
		title = parcel.readString();
		point = parcel.readInt();
		codeDetail = parcel.readString();
		detail = parcel.readString();
		condition = parcel.readString();
		picture = parcel.readString();
		redeemCount = parcel.readInt();
		conditionType = parcel.readInt();
	}
}
