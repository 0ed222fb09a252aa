/*
 * Describes one guide article that Gson parses from JSON, including its writer's profile, tags and
 * image names. Two getters build their values on each call. getFullPath joins the server URL from
 * a newly created ApiClient with "guide/" and the stored path. getPic passes the stored picture
 * name through Utils. The other getters, including getPicLarge, return raw fields. The Parcel form
 * stores only the raw fields, so the derived values are rebuilt again after unparcelling.
 */
package com.torrivik.model2;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.api.ApiClient;
import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class Guide implements Parcelable {

    @SerializedName("fullPath")
    private String fullPath;
    @SerializedName("description")
    private String description;
    @SerializedName("writer")
    private WriterProfile writer;
    @SerializedName("pic")
    private String pic;
    @SerializedName("author")
    private String author;
    @SerializedName("category")
    private int category;
    @SerializedName("categoryName")
    private String categoryName;
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("guideTagList")
    private String[] guideTagList;
    @SerializedName("picLarge")
    private String picLarge;

    public String getAuthor() {
        return author;
    }

    public int getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getFullPath() {
        // Example: a stored path "abc" becomes the server URL followed by "guide/abc". If the path
        // is null, string concatenation appends the text "null".
        return ApiClient.createDefault().getServerUrl()+"guide/"+fullPath;
    }

    public String[] getGuideTagList() {
        return guideTagList;
    }

    public int getId() {
        return id;
    }

    public String getPic() {
        // Returns whatever Utils builds from the stored name. The raw name stays unchanged in the
        // field and in the Parcel.
        return Utils.getInstance().getUploadImageUrl(pic);
    }

    public String getPicLarge() {
        return picLarge;
    }

    public String getTitle() {
        return title;
    }

    public WriterProfile getWriter() {
        return writer;
    }

    public static final Creator<Guide> CREATOR = new Creator<Guide>() {
        @Override
        public Guide createFromParcel(Parcel in) {
            return new Guide(in);
        }

        @Override
        public Guide[] newArray(int size) {
            return new Guide[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format. The Parcel constructor reads the same eleven values
        // in the same sequence, and adding a field in only one of the two places shifts every
        // later read.
        dest.writeString(this.fullPath);
        dest.writeString(this.author);
        dest.writeString(this.description);
        dest.writeInt(this.id);
        dest.writeString(this.pic);
        // The nested profile is written with its class name, so readParcelable can find
        // WriterProfile.CREATOR using the class loader passed on read.
        dest.writeParcelable(this.writer, flags);
        dest.writeString(this.title);
        dest.writeInt(this.category);
        dest.writeString(this.categoryName);
        // writeStringArray accepts a null array, and createStringArray returns null for it.
        dest.writeStringArray(this.guideTagList);
        dest.writeString(this.picLarge);
    }

    protected Guide(Parcel in) {
        this.fullPath = in.readString();
        this.author = in.readString();
        this.description = in.readString();
        this.id = in.readInt();
        this.pic = in.readString();
        this.writer = in.readParcelable(WriterProfile.class.getClassLoader());
        this.title = in.readString();
        this.category = in.readInt();
        this.categoryName = in.readString();
        this.guideTagList = in.createStringArray();
        this.picLarge = in.readString();
    }

}
