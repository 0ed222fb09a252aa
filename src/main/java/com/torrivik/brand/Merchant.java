/*
 * Gson model of one shop in the search filters; code can also build one from just a name and an
 * id.
 */
package com.torrivik.brand;

import com.google.gson.annotations.SerializedName;

/**
 * One merchant (shop) of the search filters: its name, id and the count that the suggestions carry.
 */
public class Merchant {
    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private int id;

    /**
     * Only Gson sets this field, so a Merchant built with the constructor keeps count 0.
     */
    @SerializedName("count")
    private int count;

    public Merchant(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }
}
