/*
 * Gson model of one list item: its id and a snippet carrying the channel id and title, the
 * description and a thumbnails object whose default entry gives one image URL. Any key missing
 * from the JSON leaves its field null, so callers walking snippet, thumbnails and default must
 * expect null at each step.
 */
package com.torrivik.model.video;

import com.google.gson.annotations.SerializedName;

/**
 * One video or channel of a YouTube Data API list, with its snippet.
 */
public class VideoItem {

    @SerializedName("id")
    private String id;

    @SerializedName("snippet")
    private Snippet snippet;

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    /**
     * Nested classes are static, so Gson can build them without an enclosing VideoItem.
     */
    public static class Snippet {
        @SerializedName("channelId")
        private String channelId;

        @SerializedName("channelTitle")
        private String channelTitle;

        @SerializedName("description")
        private String description;

        @SerializedName("thumbnails")
        private Thumbnails thumbnails;

        public String getChannelId() {
            return channelId;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public String getDescription() {
            return description;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    public static class Thumbnails {
        /**
         * default is a Java keyword, so the field takes another name and the JSON key is given
         * through SerializedName.
         */
        @SerializedName("default")
        private Thumbnail defaultThumbnail;

        public Thumbnail getDefault() {
            return defaultThumbnail;
        }
    }

    public static class Thumbnail {
        @SerializedName("url")
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
