/*
 * Wraps the one integer Gson reads from a JSON reply's id key.
 */
package com.torrivik.api.account;

import com.google.gson.annotations.SerializedName;

public class UserId {

    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }

}
