/*
 * Holds a sign-up reply that Gson fills from the JSON keys named in the annotations; a key missing
 * from the JSON leaves its field at 0 or null.
 */
package com.torrivik.api.account;

import com.google.gson.annotations.SerializedName;

public class SignUpReply {

    @SerializedName("signUp")
    private int signUp;

    @SerializedName("id")
    private int id;

    @SerializedName("emailError")
    private String emailError;

    @SerializedName("usernameError")
    private String usernameError;

    /**
     * Returns null unless the reply carried an emailError key.
     */
    public String getEmailError() {
        return emailError;
    }

    public int getId() {
        return id;
    }

    public int getSignUp() {
        return signUp;
    }

    public String getUsernameError() {
        return usernameError;
    }

}
