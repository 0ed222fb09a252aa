/*
 * A plain mutable pair of strings with getters and setters; it is not Parcelable and not tied to
 * any JSON keys.
 */
package com.torrivik.redeem;

public class StringHolder {

	private String second;

	private String first;

	public String getSecond() {
		return this.second;
	}

	public String getFirst() {
		return this.first;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public void setFirst(String first) {
		this.first = first;
	}
}
