/*
 * Holds one author record that Gson maps from JSON through the @SerializedName keys, and carries
 * it between Android components as a Parcelable. A Parcel has no field names and is read back
 * purely by position, so the Parcel constructor and writeToParcel must handle the same fields in
 * the same order. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.api.wp.model.AvatarUrls;
import com.torrivik.api.wp.model.Links;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Author implements Parcelable {

    @SerializedName(value = "id")
    private int id;

    @SerializedName(value = "name")
    private String name;

    @SerializedName(value = "url")
    private String url;

    @SerializedName(value = "description")
    private String description;

    @SerializedName(value = "link")
    private String link;

    @SerializedName(value = "slug")
    private String slug;

    @SerializedName(value = "avatar_urls")
    private AvatarUrls avatarUrl;

    @SerializedName(value = "meta")
    private ArrayList<String> meta;

    @SerializedName(value = "_link")
    private Links links;


    /**
     * Reads fields in exactly the order writeToParcel writes them: id, five strings, the avatar
     * object, then the string list. Moving or adding a field on one side only shifts every later
     * read.
     */
    protected Author(Parcel in) {
        id = in.readInt();
        name = in.readString();
        url = in.readString();
        description = in.readString();
        link = in.readString();
        slug = in.readString();
        // The class loader of AvatarUrls lets the Parcel find that type's CREATOR when it rebuilds
        // the nested object.
        avatarUrl = in.readParcelable(AvatarUrls.class.getClassLoader());
        meta = in.createStringArrayList();
    }

    public AvatarUrls getAvatarUrl() {
        return avatarUrl;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public Links getLinks() {
        return links;
    }

    public ArrayList<String> getMeta() {
        return meta;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(link);
        dest.writeString(slug);
        dest.writeParcelable(avatarUrl, flags);
        // Pairs with createStringArrayList in the constructor; a null list is written as a null
        // marker and read back as null.
        dest.writeStringList(meta);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel in) {
            return new Author(in);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
