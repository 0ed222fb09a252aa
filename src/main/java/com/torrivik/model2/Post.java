/*
 * Holds one post record as Gson maps it from JSON using the @SerializedName keys, with nested
 * objects for the guid, title, content, excerpt and meta, and integer id lists for categories and
 * tags. It implements Parcelable so a post can travel between Android components. A Parcel is read
 * by position only, so the Parcel constructor and writeToParcel walk the same sequence of fields.
 * The class declares getters only, so a Post is not changed through its own methods after
 * construction.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.api.wp.model.Links;
import com.torrivik.api.wp.model.ProtectedContent;
import com.torrivik.api.wp.model.ProtectedExcerpt;
import com.torrivik.api.wp.model.RenderedSummary;
import com.torrivik.api.wp.model.RenderedText;
import com.torrivik.api.wp.model.SpayInfo;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Post implements Parcelable {

    @SerializedName(value = "id")
    private int id;

    /**
     * date, dateGMT, modified and modifiedGMT are kept as raw strings; no parsing or time zone
     * handling happens in this class.
     */
    @SerializedName(value = "date")
    private String date;

    @SerializedName(value = "date_gmt")
    private String dateGMT;

    @SerializedName(value = "guid")
    private RenderedText guid;

    @SerializedName(value = "modified")
    private String modified;

    @SerializedName(value = "modified_gmt")
    private String modifiedGMT;

    @SerializedName(value = "slug")
    private String slug;

    @SerializedName(value = "status")
    private String status;

    @SerializedName(value = "type")
    private String type;

    @SerializedName(value = "link")
    private String link;

    /**
     * title, content and excerpt are nested model objects from the api package rather than plain
     * strings.
     */
    @SerializedName(value = "title")
    private RenderedSummary title;

    @SerializedName(value = "content")
    private ProtectedContent content;

    @SerializedName(value = "excerpt")
    private ProtectedExcerpt excerpt;

    /**
     * A numeric id as delivered in JSON, not a nested object; featuredMedia below is likewise an
     * int.
     */
    @SerializedName(value = "author")
    private int author;

    @SerializedName(value = "featured_media")
    private int featuredMedia;

    @SerializedName(value = "comment_status")
    private String commentStatus;

    @SerializedName(value = "ping_status")
    private String pingStatus;

    /**
     * Travels through the parcel as a byte, 1 for true and 0 for false; see writeToParcel and the
     * constructor.
     */
    @SerializedName(value = "sticky")
    private boolean sticky;

    @SerializedName(value = "template")
    private String template;

    @SerializedName(value = "format")
    private String format;

    @SerializedName(value = "meta")
    private SpayInfo meta;

    @SerializedName(value = "_link")
    private Links _link;

    @SerializedName(value = "categories")
    private ArrayList<Integer> categories;

    @SerializedName(value = "tags")
    private ArrayList<Integer> tags;

    /**
     * Reads in writeToParcel's order: id, two strings, guid, six strings, then the title, content
     * and excerpt objects, two ints, two strings, the sticky byte, two strings and meta. Each
     * nested object is rebuilt through its own class loader so the Parcel can find that type's
     * CREATOR.
     */
    protected Post(Parcel in) {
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
        title = in.readParcelable(RenderedSummary.class.getClassLoader());
        content = in.readParcelable(ProtectedContent.class.getClassLoader());
        excerpt = in.readParcelable(ProtectedExcerpt.class.getClassLoader());
        author = in.readInt();
        featuredMedia = in.readInt();
        commentStatus = in.readString();
        pingStatus = in.readString();
        // Any nonzero byte counts as true, so the 1 written for sticky=true reads back as true and
        // the 0 for false reads back as false.
        sticky = in.readByte() != 0;
        template = in.readString();
        format = in.readString();
        meta = in.readParcelable(SpayInfo.class.getClassLoader());
    }

    public int getAuthor() {
        return author;
    }

    public ArrayList<Integer> getCategories() {
        return categories;
    }

    public String getCommentStatus() {
        return commentStatus;
    }

    public ProtectedContent getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getDateGMT() {
        return dateGMT;
    }

    public ProtectedExcerpt getExcerpt() {
        return excerpt;
    }

    public int getFeaturedMedia() {
        return featuredMedia;
    }

    public String getFormat() {
        return format;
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

    public String getStatus() {
        return status;
    }

    public ArrayList<Integer> getTags() {
        return tags;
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

    public Links get_link() {
        return _link;
    }

    public boolean isSticky() {
        return sticky;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(date);
        dest.writeString(dateGMT);
        // writeParcelable records the nested object's class name before its data, which lets
        // readParcelable in the constructor pick the right CREATOR.
        dest.writeParcelable(guid, flags);
        dest.writeString(modified);
        dest.writeString(modifiedGMT);
        dest.writeString(slug);
        dest.writeString(status);
        dest.writeString(type);
        dest.writeString(link);
        dest.writeParcelable(title, flags);
        dest.writeParcelable(content, flags);
        dest.writeParcelable(excerpt, flags);
        dest.writeInt(author);
        dest.writeInt(featuredMedia);
        dest.writeString(commentStatus);
        dest.writeString(pingStatus);
        dest.writeByte((byte) (sticky ? 1 : 0));
        dest.writeString(template);
        dest.writeString(format);
        dest.writeParcelable(meta, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this public static final field named exactly CREATOR to rebuild a Post from a
     * Parcel; newArray only allocates an array of nulls.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
