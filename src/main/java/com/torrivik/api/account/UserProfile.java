/*
 * Holds a user profile that Gson reads from JSON keys such as first_name and last_name. Most
 * getters turn a missing value into an empty string and store it back, so the first read changes
 * the object. id and email are returned as parsed and may be null.
 */
package com.torrivik.api.account;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("gender")
    private String gender;

    @SerializedName("birthday")
    private String birthday;

    public String getBirthday() {
        if (birthday == null) {
            birthday = "";
        }

        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        if (firstName == null) {
            firstName = "";
        }

        return firstName;
    }

    public String getGender() {
        if (gender == null) {
            gender = "";
        }

        return gender;
    }

    public String getLastName() {

        if (lastName == null) {
            lastName = "";
        }

        return lastName;
    }

    /**
     * With no parsed name, joins the raw first and last name fields with one space, so "x" and "y"
     * give "x y". The result is stored in name, so later calls return it even if those parts
     * change.
     */
    public String getName() {

        if (name == null) {
            name = firstName + " " + lastName;
        }

        return name;
    }

}
