/*
 * Gson target for the reply to a vote, filled by serialized name and read only through the
 * getters. Either count stays 0 when the reply leaves it out.
 */
package com.torrivik.k.community;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a vote on a news item: the status and the news item's new positive and negative counts.
 */
public class RatingSummary {

    @SerializedName("status")
    private String status;
    @SerializedName("positive")
    private int positive;
    @SerializedName("negative")
    private int negative;

    public String getStatus() {
        return status;
    }

    public int getPositive() {
        return positive;
    }

    public int getNegative() {
        return negative;
    }
}
