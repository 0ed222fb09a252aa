/*
 * Describes one redeemable reward as decoded from JSON: texts, point cost, level range, stock
 * counters, dates stored as longs and a set of int flags such as needAddress, active and appOnly.
 * It is nested in RedeemHistory and RedeemStatus and passes through a Parcel with all twenty-four
 * fields written and read in declaration order. Only some fields have getters; the rest still
 * round-trip, so a rebuilt copy matches the decoded one.
 */
package com.torrivik.redeem;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedeemItem implements Parcelable {

	@SerializedName("id")
	private int id;
	@SerializedName("title")
	private String title;
	@SerializedName("detail")
	private String detail;
	@SerializedName("condition")
	private String condition;
	/**
	 * createDate and endDate are longs, so JSON numbers too large for an int still decode, and
	 * they are written with writeLong to keep all 64 bits.
	 */
	@SerializedName("createDate")
	private long createDate;
	@SerializedName("endDate")
	private long endDate;
	@SerializedName("point")
	private int point;
	/**
	 * minLevel and maxLevel are stored as sent; this class does no range check between them.
	 */
	@SerializedName("minLevel")
	private int minLevel;
	@SerializedName("maxLevel")
	private int maxLevel;
	@SerializedName("value")
	private int value;
	/**
	 * total, remain and remainAwards are separate counters copied as given; none is derived from
	 * another here.
	 */
	@SerializedName("total")
	private int total;
	@SerializedName("remain")
	private int remain;
	@SerializedName("remainAwards")
	private int remainAwards;
	/**
	 * needAddress and the other flag fields are ints rather than booleans, so callers compare
	 * against 1, as the getter's comment states; a missing key leaves 0.
	 */
	@SerializedName("needAddress")
	private int needAddress;
	@SerializedName("active")
	private int active;
	@SerializedName("hideList")
	private int hideList;
	@SerializedName("priority")
	private int priority;
	@SerializedName("picture")
	private String picture;
	@SerializedName("sponsorPicture")
	private String sponsorPicture;
	@SerializedName("conditionType")
	private int conditionType;
	@SerializedName("limit")
	private int limit;
	@SerializedName("itemType")
	private int itemType;
	@SerializedName("rewardEnable")
	private int rewardEnable;
	@SerializedName("appOnly")
	private int appOnly;

	public static final Creator<RedeemItem> CREATOR = new Creator<RedeemItem>() {
		@Override
		public RedeemItem createFromParcel(Parcel in) {
			return new RedeemItem(in);
		}

		@Override
		public RedeemItem[] newArray(int size) {
			return new RedeemItem[size];
		}
	};

	/**
	 * @return The condition
	 */
	public String getCondition() {
		return condition;
	}

	public int getConditionType() {
		return conditionType;
	}

	/**
	 * @return The detail
	 */
	public String getDetail() {
		return detail;
	}

	/**
	 * @return The endDate
	 */
	public long getEndDate() {
		return endDate;
	}

	/**
	 * @return The id
	 */
	public int getId() {
		return id;
	}

	public int getItemType() {
		return itemType;
	}

	/**
	 * @return The needAddress flag; 1 when the redeem form (name, address, ...) must be filled
	 */
	public int getNeedAddress() {
		return needAddress;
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
	 * @return The remain
	 */
	public int getRemain() {
		return remain;
	}

	/**
	 * @return The remainAwards
	 */
	public int getRemainAwards() {
		return remainAwards;
	}

	public int getRewardEnable() {
		return rewardEnable;
	}

	/**
	 * @return The title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @return The value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * This order is the parcel layout for this class: ints, strings and longs interleave, so a
	 * change to one line needs the same change in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeInt(id);
		parcel.writeString(title);
		parcel.writeString(detail);
		parcel.writeString(condition);
		parcel.writeLong(createDate);
		parcel.writeLong(endDate);
		parcel.writeInt(point);
		parcel.writeInt(minLevel);
		parcel.writeInt(maxLevel);
		parcel.writeInt(value);
		parcel.writeInt(total);
		parcel.writeInt(remain);
		parcel.writeInt(remainAwards);
		parcel.writeInt(needAddress);
		parcel.writeInt(active);
		parcel.writeInt(hideList);
		parcel.writeInt(priority);
		parcel.writeString(picture);
		parcel.writeString(sponsorPicture);
		parcel.writeInt(conditionType);
		parcel.writeInt(limit);
		parcel.writeInt(itemType);
		parcel.writeInt(rewardEnable);
		parcel.writeInt(appOnly);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Mirrors writeToParcel line for line; for example, reading createDate with readInt instead of
	 * readLong would consume only 4 of its 8 bytes and shift every field after it.
	 */
	protected RedeemItem(Parcel parcel) {
		id = parcel.readInt();
		title = parcel.readString();
		detail = parcel.readString();
		condition = parcel.readString();
		createDate = parcel.readLong();
		endDate = parcel.readLong();
		point = parcel.readInt();
		minLevel = parcel.readInt();
		maxLevel = parcel.readInt();
		value = parcel.readInt();
		total = parcel.readInt();
		remain = parcel.readInt();
		remainAwards = parcel.readInt();
		needAddress = parcel.readInt();
		active = parcel.readInt();
		hideList = parcel.readInt();
		priority = parcel.readInt();
		picture = parcel.readString();
		sponsorPicture = parcel.readString();
		conditionType = parcel.readInt();
		limit = parcel.readInt();
		itemType = parcel.readInt();
		rewardEnable = parcel.readInt();
		appOnly = parcel.readInt();
	}
}
