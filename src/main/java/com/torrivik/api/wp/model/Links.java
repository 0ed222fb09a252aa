/*
 * Maps a JSON object of link groups onto lists, one per key such as self, author or wp:term, that
 * Gson fills with untyped elements. Keys with a colon or hyphen are bound through the annotation
 * because they cannot be Java identifiers. Any list is null when its key is absent. It is the one
 * model class here that does not implement Parcelable.
 */
package com.torrivik.api.wp.model;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class Links {

    /**
     * Fields are package-private, so code in this package can read or replace a list without the
     * getters.
     */
    @SerializedName("about")
    ArrayList<Object> about;

    @SerializedName("author")
    ArrayList<Object> author;

    @SerializedName("collection")
    ArrayList<Object> collection;

    /**
     * Bound to the JSON key curies.
     */
    @SerializedName("curies")
    ArrayList<Object> curries;

    @SerializedName("predecessor-version")
    ArrayList<Object> predecessorVersions;

    @SerializedName("replies")
    ArrayList<Object> replies;

    @SerializedName(("self"))
    ArrayList<Object> self;

    @SerializedName("version-history")
    ArrayList<Object> versionHistories;

    @SerializedName("wp:attachment")
    ArrayList<Object> wpAttachments;

    @SerializedName("wp:featuredmedia")
    ArrayList<Object> wpFeatureMedia;

    @SerializedName("wp:term")
    ArrayList<Object> wpTerms;


    public ArrayList<Object> getAbout() {
        return about;
    }

    public ArrayList<Object> getAuthor() {
        return author;
    }

    public ArrayList<Object> getCollection() {
        return collection;
    }

    public ArrayList<Object> getCurries() {
        return curries;
    }

    public ArrayList<Object> getPredecessorVersions() {
        return predecessorVersions;
    }

    public ArrayList<Object> getReplies() {
        return replies;
    }

    public ArrayList<Object> getSelf() {
        return self;
    }

    public ArrayList<Object> getVersionHistories() {
        return versionHistories;
    }

    public ArrayList<Object> getWpAttachments() {
        return wpAttachments;
    }

    public ArrayList<Object> getWpFeatureMedia() {
        return wpFeatureMedia;
    }

    public ArrayList<Object> getWpTerms() {
        return wpTerms;
    }

}
