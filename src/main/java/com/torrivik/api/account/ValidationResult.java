/*
 * Carries a validation reply read by Gson: an integer id and two error strings, each null when its
 * key is absent.
 */
package com.torrivik.api.account;

import com.google.gson.annotations.SerializedName;

public class ValidationResult {

    @SerializedName("id")
    private int id;

    @SerializedName("emailError")
    private String emailError;

    @SerializedName("usernameError")
    private String usernameError;

    public String getEmailError() {
        return emailError;
    }

    public int getId() {
        return id;
    }

    public String getUsernameError() {
        return usernameError;
    }

}
