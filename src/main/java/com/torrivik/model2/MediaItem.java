/*
 * MediaItem holds one media record deserialized from JSON by Gson. Each field maps to the
 * snake_case key in its annotation, and the nested objects use model types from the api.wp.model
 * package. It implements Parcelable so that it can be passed between Android components.
 * writeToParcel and the Parcel constructor must list the same fields in the same order, with
 * Strings, ints and nested Parcelables taking fixed positions in the stream. The class has getters
 * only, and the one constructor shown reads from a Parcel.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;
import com.torrivik.api.wp.model.GuidText;
import com.torrivik.api.wp.model.Links;
import com.torrivik.api.wp.model.RenderedSummary;
import com.torrivik.api.wp.model.RenderedText;
import com.torrivik.api.wp.model.SpayInfo;
import com.torrivik.api.wp.model.TitleText;
import com.google.gson.annotations.SerializedName;

public class MediaItem implements Parcelable {

    @SerializedName("id")
    private int id;
    @SerializedName("date")
    private String date;
    @SerializedName("date_gmt")
    private String dateGMT;
    /**
     * The declared types of guid, title, meta, description and caption are the ones the Parcel
     * constructor and the getters depend on. Changing one of them means updating its
     * readParcelable class loader to match.
     */
    @SerializedName("guid")
    private RenderedText guid;
    @SerializedName("modified")
    private String modified;
    @SerializedName("modified_gmt")
    private String modifiedGMT;
    @SerializedName("slug")
    private String slug;
    @SerializedName("status")
    private String status;
    @SerializedName("type")
    private String type;
    @SerializedName("link")
    private String link;
    @SerializedName("title")
    private RenderedSummary title;
    @SerializedName("author")
    private int author;
    @SerializedName("comment_status")
    private String commentStatus;
    @SerializedName("ping_status")
    private String pingStatus;
    @SerializedName("template")
    private String template;
    @SerializedName("meta")
    private SpayInfo meta;
    @SerializedName("description")
    private GuidText description;
    @SerializedName("caption")
    private TitleText caption;
    @SerializedName("alt_text")
    private String altText;
    @SerializedName("media_type")
    private String mediaType;
    @SerializedName("source_url")
    private String sourceUrl;
    @SerializedName("_link")
    private Links _link;

    /**
     * Each nested object is read with the class loader of its own type, which lets Parcel load
     * that Parcelable class and call its CREATOR. The read sequence mirrors writeToParcel field
     * for field: id, the date strings, guid, and so on down to sourceUrl.
     */
    protected MediaItem(Parcel in) {
        id = in.readInt();
        date = in.readString();
        dateGMT = in.readString();
        guid = in.readParcelable(RenderedText.class.getClassLoader());
        modified = in.readString();
        modifiedGMT = in.readString();
        slug = in.readString();
        status = in.readString();
        type = in.readString();
        link = in.readString();
        // title is read as a RenderedSummary, matching the type passed to writeParcelable for the
        // same slot.
        title = in.readParcelable(RenderedSummary.class.getClassLoader());
        author = in.readInt();
        commentStatus = in.readString();
        pingStatus = in.readString();
        template = in.readString();
        meta = in.readParcelable(SpayInfo.class.getClassLoader());
        description = in.readParcelable(GuidText.class.getClassLoader());
        caption = in.readParcelable(TitleText.class.getClassLoader());
        altText = in.readString();
        mediaType = in.readString();
        sourceUrl = in.readString();
    }

    /**
     * Android looks up this field by name to unparcel MediaItem. createFromParcel delegates to the
     * protected constructor so that the read order is kept in one place.
     */
    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };

    public String getAltText() {
        return altText;
    }

    public int getAuthor() {
        return author;
    }

    public TitleText getCaption() {
        return caption;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public String getDate() {
        return date;
    }

    public String getDateGMT() {
        return dateGMT;
    }

    public GuidText getDescription() {
        return description;
    }

    public RenderedText getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getMediaType() {
        return mediaType;
    }

    public SpayInfo getMeta() {
        return meta;
    }

    public String getModified() {
        return modified;
    }

    public String getModifiedGMT() {
        return modifiedGMT;
    }

    public String getPingStatus() {
        return pingStatus;
    }

    public String getSlug() {
        return slug;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getTemplate() {
        return template;
    }

    public RenderedSummary getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    /**
     * _link is filled only by the JSON key "_link". The getter returns that field reference
     * directly.
     */
    public Links get_link() {
        return _link;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is passed on to every nested writeParcelable call, so nested objects
     * are written under the same flags. A null nested object is written as a null marker, and
     * readParcelable returns null for it on the other side.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(date);
        parcel.writeString(dateGMT);
        parcel.writeParcelable(guid, i);
        parcel.writeString(modified);
        parcel.writeString(modifiedGMT);
        parcel.writeString(slug);
        parcel.writeString(status);
        parcel.writeString(type);
        parcel.writeString(link);
        parcel.writeParcelable(title, i);
        parcel.writeInt(author);
        parcel.writeString(commentStatus);
        parcel.writeString(pingStatus);
        parcel.writeString(template);
        parcel.writeParcelable(meta, i);
        parcel.writeParcelable(description, i);
        parcel.writeParcelable(caption, i);
        parcel.writeString(altText);
        parcel.writeString(mediaType);
        parcel.writeString(sourceUrl);
    }
}
