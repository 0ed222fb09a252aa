/*
 * Describes one community tab as Gson parses it. It holds names and icons, RankCate and Review id
 * arrays, the Guide, QA and QA_Share strings, campaign details, YouTube ids and titles, product
 * group data, a text color, a badge date, a banner image and a nested ProductDetails searchParam.
 * The Parcel constructor and writeToParcel handle twenty-eight fields in one shared order. That
 * order mixes strings, int arrays, a long array, string arrays, ints and a nested Parcelable. Any
 * added field must go in at the same spot in both methods.
 */
package com.torrivik.k.community;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TabInfo implements Parcelable {
    /*"Icon": "string",
                "IconActive": "string",
                "Name": "string",
                "NameTH": "string",
                "TabID": "string",
                "RankCate": [
                    0
                ],
                "Review": [
                    0
                ],
                "ReviewType": "string",
                "Guide": "string",
                "QA": "string",
                "QA_Share": "string",
                "HasCampaign": 0,
                "CampaignImage": "string",
                "CampaignTitle": "string",
                "CampaignDesc": "string",
                "CampaignShareURL": "string",
                "youtubeIds": [
                    "string"
                ],
                "youtubeNameStatus": [
                    "string"
                ],
                "productGroupIds": [
                    0
                ],
                "productGroupTitle": "string",
                "articleTag": 0,
                "recommendProduct": [
                    0
                ],
                "textColor": "string",
                "IsActive": "string",
                "badgeLastDate": "string",
                "bannerImage": "string",
                "titleCustomVideo": [
                    "string"
                ],
                "searchParam": {}*/
    @SerializedName("Icon")
    private String icon;
    @SerializedName("IconActive")
    private String iconActive;
    @SerializedName("Name")
    private String name;
    @SerializedName("NameTH")
    private String nameTh;
    @SerializedName("TabID")
    private String tabId;
    /**
     * RankCate, Review and productGroupIds arrive as JSON number arrays and are kept as int[].
     * They are parceled with writeIntArray and createIntArray, which carry a null array through as
     * null.
     */
    @SerializedName("RankCate")
    private int[] rankCate;
    @SerializedName("Review")
    private int[] review;
    @SerializedName("ReviewType")
    private String reviewType;
    @SerializedName("Guide")
    private String guide;
    @SerializedName("QA")
    private String qa;
    @SerializedName("QA_Share")
    private String qaShare;
    /**
     * HasCampaign is an int read with readInt. The four campaign strings after it are parceled
     * whether or not it is set.
     */
    @SerializedName("HasCampaign")
    private int hasCampaign;
    @SerializedName("CampaignImage")
    private String campaignImage;
    @SerializedName("CampaignTitle")
    private String campaignTitle;
    @SerializedName("CampaignDesc")
    private String campaignDesc;
    @SerializedName("CampaignShareURL")
    private String campaignShareUrl;
    @SerializedName("youtubeIds")
    private String[] youtubeIds;
    @SerializedName("youtubeNameStatus")
    private String[] youtubeNameStatus;
    @SerializedName("productGroupIds")
    private int[] productGroupIds;
    @SerializedName("productGroupTitle")
    private String productGroupTitle;
    @SerializedName("articleTag")
    private int articleTag;
    /**
     * Kept as long[] rather than int[], so it is parceled with writeLongArray and createLongArray.
     * Switching only one side to the int variants would misread every field after it.
     */
    @SerializedName("recommendProduct")
    private long[] recommendProduct;
    @SerializedName("textColor")
    private String textColor;
    /**
     * Held as a String, unlike the int HasCampaign.
     */
    @SerializedName("IsActive")
    private String isActive;
    @SerializedName("badgeLastDate")
    private String badgeLastDate;
    @SerializedName("bannerImage")
    private String bannerImage;
    @SerializedName("titleCustomVideo")
    private String[] titleCustomVideo;
    /**
     * A nested ProductDetails that Gson parses from the searchParam JSON object. It is parceled as
     * a Parcelable inside this tab.
     */
    @SerializedName("searchParam")
    private ProductDetails searchParam;

    /**
     * Reads the fields in writeToParcel's order. searchParam comes last and is read with
     * ProductDetails' class loader, so the Parcel can instantiate the class whose name
     * writeParcelable stored.
     */
    protected TabInfo(Parcel in) {
        icon = in.readString();
        iconActive = in.readString();
        name = in.readString();
        nameTh = in.readString();
        tabId = in.readString();
        rankCate = in.createIntArray();
        review = in.createIntArray();
        reviewType = in.readString();
        guide = in.readString();
        qa = in.readString();
        qaShare = in.readString();
        hasCampaign = in.readInt();
        campaignImage = in.readString();
        campaignTitle = in.readString();
        campaignDesc = in.readString();
        campaignShareUrl = in.readString();
        youtubeIds = in.createStringArray();
        youtubeNameStatus = in.createStringArray();
        productGroupIds = in.createIntArray();
        productGroupTitle = in.readString();
        articleTag = in.readInt();
        recommendProduct = in.createLongArray();
        textColor = in.readString();
        isActive = in.readString();
        badgeLastDate = in.readString();
        bannerImage = in.readString();
        titleCustomVideo = in.createStringArray();
        // readParcelable returns null when writeParcelable was given null, so getSearchParam can
        // return null.
        searchParam = in.readParcelable(ProductDetails.class.getClassLoader());
    }

    /**
     * CommunityInfo passes this CREATOR to createTypedArrayList to rebuild each tab in its list.
     */
    public static final Creator<TabInfo> CREATOR = new Creator<TabInfo>() {
        @Override
        public TabInfo createFromParcel(Parcel in) {
            return new TabInfo(in);
        }

        @Override
        public TabInfo[] newArray(int size) {
            return new TabInfo[size];
        }
    };

    /**
     * youtubeIds and youtubeNameStatus are separate arrays, and nothing here ties their lengths
     * together. A caller pairing them by index must check both lengths.
     */
    public String[] getYoutubeIds() {
        return youtubeIds;
    }

    public String[] getYoutubeNameStatus() {
        return youtubeNameStatus;
    }

    public String getBadgeLastDate() {
        return badgeLastDate;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getCampaignDesc() {
        return campaignDesc;
    }

    public String getCampaignImage() {
        return campaignImage;
    }

    public String getCampaignShareUrl() {
        return campaignShareUrl;
    }

    public String getCampaignTitle() {
        return campaignTitle;
    }

    public String getGuide() {
        return guide;
    }

    public int getHasCampaign() {
        return hasCampaign;
    }

    public String getIcon() {
        return icon;
    }

    public String getIconActive() {
        return iconActive;
    }

    public String getName() {
        return name;
    }

    public String getNameTh() {
        return nameTh;
    }

    public int[] getProductGroupIds() {
        return productGroupIds;
    }

    public String getProductGroupTitle() {
        return productGroupTitle;
    }

    public String getQa() {
        return qa;
    }

    public String getQaShare() {
        return qaShare;
    }

    /**
     * Returns the array itself, not a copy, so writes through it change this TabInfo.
     */
    public int[] getRankCate() {
        return rankCate;
    }

    public int[] getReview() {
        return review;
    }

    public String getReviewType() {
        return reviewType;
    }

    public ProductDetails getSearchParam() {
        return searchParam;
    }

    public String getTabId() {
        return tabId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is passed on to writeParcelable, so the nested ProductDetails is
     * written under the same flags as this tab.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(icon);
        parcel.writeString(iconActive);
        parcel.writeString(name);
        parcel.writeString(nameTh);
        parcel.writeString(tabId);
        parcel.writeIntArray(rankCate);
        parcel.writeIntArray(review);
        parcel.writeString(reviewType);
        parcel.writeString(guide);
        parcel.writeString(qa);
        parcel.writeString(qaShare);
        parcel.writeInt(hasCampaign);
        parcel.writeString(campaignImage);
        parcel.writeString(campaignTitle);
        parcel.writeString(campaignDesc);
        parcel.writeString(campaignShareUrl);
        parcel.writeStringArray(youtubeIds);
        parcel.writeStringArray(youtubeNameStatus);
        parcel.writeIntArray(productGroupIds);
        parcel.writeString(productGroupTitle);
        parcel.writeInt(articleTag);
        parcel.writeLongArray(recommendProduct);
        parcel.writeString(textColor);
        parcel.writeString(isActive);
        parcel.writeString(badgeLastDate);
        parcel.writeString(bannerImage);
        parcel.writeStringArray(titleCustomVideo);
        parcel.writeParcelable(searchParam, i);
    }

    public String getTextColor() {
        return textColor;
    }

    public String[] getTitleCustomVideo() {
        return titleCustomVideo;
    }
}
