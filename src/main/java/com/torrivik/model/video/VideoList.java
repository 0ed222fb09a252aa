/*
 * Gson model whose only field is the items array; getItems returns null when the reply has no
 * items key.
 */
package com.torrivik.model.video;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A YouTube Data API list reply (videos or channels); only its items are read.
 */
public class VideoList {

    @SerializedName("items")
    private List<VideoItem> items;

    public List<VideoItem> getItems() {
        return items;
    }
}
