/*
 * Describes a guide's writer as Gson parses it from JSON: names, role, user ID, contact and social
 * links, a picture name, an about text, and a list of badges. Guide nests it in its Parcel through
 * writeParcelable, so writeToParcel and the Parcel constructor here must stay in step. Most
 * getters return stored fields unchanged. getPicture instead returns what Utils builds from the
 * stored picture name. The Parcel keeps the raw name, so that value is rebuilt after each
 * unparcel.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class WriterProfile implements Parcelable {

    @SerializedName("lastName")
    private String             lastName;
    @SerializedName("website")
    private String             webSite;
    @SerializedName("role")
    private String             role;
    @SerializedName("facebook")
    private String             facebook;
    @SerializedName("instagram")
    private String             instagram;
    @SerializedName("userName")
    private String             userName;
    @SerializedName("userId")
    private int                userId;
    @SerializedName("picture")
    private String             picture;
    @SerializedName("aboutme")
    private String             aboutme;
    @SerializedName("badge")
    private ArrayList<BadgeStyle> badges;
    @SerializedName("twitter")
    private String             twitter;
    @SerializedName("name")
    private String             name;
    @SerializedName("email")
    private String             email;
    @SerializedName("googleplus")
    private String             googleplus;

    public String getAboutme() {
        return aboutme;
    }

    public ArrayList<BadgeStyle> getBadges() {
        return badges;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getGoogleplus() {
        return googleplus;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getPicture() {
        // Built on each call, not stored. The field and the Parcel hold only the name that came
        // from JSON.
        return Utils.getInstance().getUserImageUrl(picture);
    }

    public String getRole() {
        return role;
    }

    public String getTwitter() {
        return twitter;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getWebSite() {
        return webSite;
    }

    /**
     * Guide reaches this creator through readParcelable, using WriterProfile's class loader.
     */
    public static final Creator<WriterProfile> CREATOR = new Creator<WriterProfile>() {
        @Override
        public WriterProfile createFromParcel(Parcel in) {
            return new WriterProfile(in);
        }

        @Override
        public WriterProfile[] newArray(int size) {
            return new WriterProfile[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fourteen values are written in this fixed order, and the constructor must read them in
        // the same order. A Parcel carries no keys, so two swapped strings would silently land in
        // the wrong fields.
        dest.writeString(this.lastName);
        dest.writeString(this.webSite);
        dest.writeString(this.role);
        dest.writeString(this.facebook);
        dest.writeString(this.instagram);
        dest.writeString(this.userName);
        // The single int sits between strings. Reading it at any other point would misalign every
        // field after it.
        dest.writeInt(this.userId);
        dest.writeString(this.picture);
        dest.writeString(this.aboutme);
        // Badges go out through BadgeStyle's own writeToParcel and come back through
        // BadgeStyle.CREATOR. A null list stays null.
        dest.writeTypedList(this.badges);
        dest.writeString(this.twitter);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.googleplus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads each value in exactly the order writeToParcel wrote it, with the badge list rebuilt
     * between the about text and the twitter link.
     */
    protected WriterProfile(Parcel in) {
        this.lastName = in.readString();
        this.webSite = in.readString();
        this.role = in.readString();
        this.facebook = in.readString();
        this.instagram = in.readString();
        this.userName = in.readString();
        this.userId = in.readInt();
        this.picture = in.readString();
        this.aboutme = in.readString();
        this.badges = in.createTypedArrayList(BadgeStyle.CREATOR);
        this.twitter = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.googleplus = in.readString();
    }

}
