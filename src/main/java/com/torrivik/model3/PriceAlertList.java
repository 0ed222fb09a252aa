/*
 * Holds one ProductList that the constructor creates; since Gson uses a no-argument constructor
 * when one exists, a reply without the key still leaves getAlerts non-null.
 */
package com.torrivik.model3;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the member's price alerts, read from the JSON key "alert" like WishlistItem reads
 * "want". A new one starts with an empty product list so that pages can be appended to it.
 */
public class PriceAlertList {

    @SerializedName("alert")
    private ProductList alerts;

    public PriceAlertList() {
        alerts = new ProductList();
    }

    public ProductList getAlerts() {
        return alerts;
    }
}
