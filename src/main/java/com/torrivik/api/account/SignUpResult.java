/*
 * Holds the same four sign-up keys as SignUpReply, read by Gson into an int code, an int id and
 * two error strings.
 */
package com.torrivik.api.account;

import com.google.gson.annotations.SerializedName;

public class SignUpResult {

    @SerializedName("signUp")
    private int signUp;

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

    /**
     * Returns 0 when the JSON lacks a signUp key, as Gson leaves the default.
     */
    public int getSignUp() {
        return signUp;
    }

    public String getUsernameError() {
        return usernameError;
    }

}
