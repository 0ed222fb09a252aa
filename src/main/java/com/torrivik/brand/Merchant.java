package com.torrivik.brand;

import com.google.gson.annotations.SerializedName;

/**
 * One merchant (shop) of the search filters: its name and id.
 */
public class Merchant {
    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private int id;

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
}
