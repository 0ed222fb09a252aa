/*
 * Holds one merchant's profile and settings as Gson parses them from JSON, and moves that data
 * between Android components as a Parcelable. The Parcel constructor and writeToParcel are a pair:
 * they must read and write the same fields, in the same order and with the same types. The three
 * String[] list fields are outside that pair, so only JSON parsing sets them. Getters return the
 * stored values unchanged, except getLogo, which resolves the logo through Utils.
 */
package com.torrivik.merchant2;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The inspection is suppressed because every field stays a member: Gson fills the fields by
 * reflection or the Parcel constructor fills them, and the class declares no setters.
 */
@SuppressWarnings("FieldCanBeLocal")
public class MerchantData implements Parcelable{

    /**
     * Gson matches each SerializedName key to its field. A key missing from the JSON leaves the
     * field at its Java default: 0 for numbers, null for strings and lists.
     */
    @SerializedName("merchant_id")
    private int merchantId;

    @SerializedName("store")
    private String store;

    /**
     * Flag-like values such as this one, enableQuestion, enableAppInstall and verifyFlag stay raw
     * ints, and no conversion to boolean happens here, so callers must compare the numbers
     * themselves.
     */
    @SerializedName("enable_report")
    private int enableReport;

    @SerializedName("logo")
    private String logo;

    /**
     * This is one of only two long fields, with startReportDateMilli. Both move with
     * readLong/writeLong at matching positions, so changing the type means editing both parcel
     * methods.
     */
    @SerializedName("regis_date")
    private long regisDateMilli;

    @SerializedName("about")
    private String about;

    @SerializedName("payment")
    private String payment;

    @SerializedName("shipping")
    private String shipping;

    @SerializedName("certification")
    private String certification;

    @SerializedName("contact")
    private String contact;

    @SerializedName("site_url")
    private String siteUrl;

    @SerializedName("location")
    private String location;

    @SerializedName("phone")
    private String phone;

    /**
     * The value= form maps the single key lineId exactly as the plain form would, because no
     * alternate keys are declared.
     */
    @SerializedName(value = "lineId")
    private String lineId;

    @SerializedName("sale_name")
    private String saleName;

    /**
     * Gson expects a JSON array of string arrays here. None of the three list fields is written to
     * or read from the Parcel, so a copy built by the Parcel constructor has them null.
     */
    @SerializedName("certList")
    private ArrayList<String[]> certList;

    @SerializedName("shippingList")
    private ArrayList<String[]> shippingList;

    @SerializedName("paymentList")
    private ArrayList<String[]> paymentList;

    /**
     * This field is declared int, so the JSON value at this key must be a number; Gson throws a
     * parsing exception on an array or object.
     */
    @SerializedName("awardList")
    private int awardList;

    @SerializedName("merchant_package")
    private int merchantPackage;

    @SerializedName("merchant_package_runtime")
    private int merchantPackageRuntime;

    @SerializedName("redirect_type")
    private int  redirectType;

    @SerializedName("redirect_type_runtime")
    private int redireTypeRunTime;

    @SerializedName("startReportDate")
    private long startReportDateMilli;

    @SerializedName("reportType")
    private int reportType;

    @SerializedName("review_email_delay")
    private int reviewEmailDelay;

    @SerializedName("review_popup_percent")
    private int reviewPopupPercent;

    @SerializedName("enable_question")
    private int enableQuestion;

    @SerializedName("fb_page_id")
    private String fbPageId;

    @SerializedName("permission")
    private String permission;

    @SerializedName("review_lang")
    private int reviewLang;

    @SerializedName("question_type")
    private int questionType;

    @SerializedName("shippingType")
    private int shippingType;

    @SerializedName("shippingDetail")
    private String shippingDetail;

    @SerializedName("highlightText")
    private String highlightText;

    @SerializedName("highlightDetail")
    private String highlightDetail;

    /**
     * This date is kept as a String, unlike the two long date fields, so the JSON text passes
     * through unparsed; firstStartDate works the same way.
     */
    @SerializedName("mCreateDate")
    private String mCreateDate;

    @SerializedName("enableAppInstall")
    private int enableAppInstall;

    @SerializedName("appInstallUrl")
    private String appInstallUrl;

    @SerializedName("appLogo")
    private String appLogo;

    @SerializedName("appDescription")
    private String appDescription;

    @SerializedName("appIosUrl")
    private String appIosUrl;

    @SerializedName("appAndroidUrl")
    private String appAndroidUrl;

    @SerializedName("schemeIOS")
    private String schemeIOS;

    @SerializedName("schemeAndroid")
    private String schemeAndroid;

    @SerializedName("description")
    private String description;

    @SerializedName("verifyFlag")
    private int verifyFlag;

    @SerializedName("slug")
    private String slug;

    @SerializedName("mkeyword_search_suggest")
    private String mkeywordSearchSuggest;

    @SerializedName("firstStartDate")
    private String firstStartDate;

    @SerializedName("merchant_category")
    private int merchantCategory;

    /**
     * This is the last value in both parcel methods. A new field belongs after it in writeToParcel
     * and in the constructor alike, so that every earlier position stays unchanged.
     */
    @SerializedName("storefrontProductIds")
    private String storefrontProductIds;


    /**
     * A Parcel carries no field names, so values must be read in exactly the order writeToParcel
     * wrote them. One swapped or skipped read shifts every later value onto the wrong field, for
     * example string bytes landing in an int.
     */
    protected MerchantData(Parcel in) {
        merchantId = in.readInt();
        store = in.readString();
        enableReport = in.readInt();
        logo = in.readString();
        regisDateMilli = in.readLong();
        about = in.readString();
        payment = in.readString();
        shipping = in.readString();
        certification = in.readString();
        contact = in.readString();
        siteUrl = in.readString();
        location = in.readString();
        phone = in.readString();
        lineId = in.readString();
        saleName = in.readString();
        // awardList follows saleName directly, because the three list fields declared between them
        // are skipped in the parcel.
        awardList = in.readInt();
        merchantPackage = in.readInt();
        merchantPackageRuntime = in.readInt();
        redirectType = in.readInt();
        redireTypeRunTime = in.readInt();
        startReportDateMilli = in.readLong();
        reportType = in.readInt();
        reviewEmailDelay = in.readInt();
        reviewPopupPercent = in.readInt();
        enableQuestion = in.readInt();
        fbPageId = in.readString();
        permission = in.readString();
        reviewLang = in.readInt();
        questionType = in.readInt();
        shippingType = in.readInt();
        shippingDetail = in.readString();
        highlightText = in.readString();
        highlightDetail = in.readString();
        mCreateDate = in.readString();
        enableAppInstall = in.readInt();
        appInstallUrl = in.readString();
        appLogo = in.readString();
        appDescription = in.readString();
        appIosUrl = in.readString();
        appAndroidUrl = in.readString();
        schemeIOS = in.readString();
        schemeAndroid = in.readString();
        description = in.readString();
        verifyFlag = in.readInt();
        slug = in.readString();
        mkeywordSearchSuggest = in.readString();
        firstStartDate = in.readString();
        merchantCategory = in.readInt();
        storefrontProductIds = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild a MerchantData from a
     * Parcel, such as an Intent extra or a Bundle.
     */
    public static final Creator<MerchantData> CREATOR = new Creator<MerchantData>() {
        @Override
        public MerchantData createFromParcel(Parcel in) {
            return new MerchantData(in);
        }

        @Override
        public MerchantData[] newArray(int size) {
            // Every slot in the returned array starts out null.
            return new MerchantData[size];
        }
    };

    public String getAbout() {
        return about;
    }

    public String getAppAndroidUrl() {
        return appAndroidUrl;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppInstallUrl() {
        return appInstallUrl;
    }

    public String getAppIosUrl() {
        return appIosUrl;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public int getAwardList() {
        return awardList;
    }

    /**
     * This returns the list Gson built, not a copy, so a caller that edits it changes this object.
     */
    public ArrayList<String[]> getCertList() {
        return certList;
    }

    public String getCertification() {
        return certification;
    }

    public String getContact() {
        return contact;
    }

    public String getDescription() {
        return description;
    }

    public int getEnableAppInstall() {
        return enableAppInstall;
    }

    public int getEnableQuestion() {
        return enableQuestion;
    }

    public int getEnableReport() {
        return enableReport;
    }

    public String getFbPageId() {
        return fbPageId;
    }

    public String getFirstStartDate() {
        return firstStartDate;
    }

    public String getHighlightDetail() {
        return highlightDetail;
    }

    public String getHighlightText() {
        return highlightText;
    }

    public String getLineId() {
        return lineId;
    }

    public String getLocation() {
        return location;
    }

    /**
     * This returns the stored logo passed through Utils.getRelativeImageUrl, not the raw JSON value. The
     * parcel carries the raw value, so a parceled copy resolves the same way.
     */
    public String getLogo() {
        return Utils.getInstance().getRelativeImageUrl(logo);
    }

    public int getMerchantCategory() {
        return merchantCategory;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public int getMerchantPackage() {
        return merchantPackage;
    }

    public int getMerchantPackageRuntime() {
        return merchantPackageRuntime;
    }

    public String getMkeywordSearchSuggest() {
        return mkeywordSearchSuggest;
    }

    public String getPayment() {
        return payment;
    }

    public ArrayList<String[]> getPaymentList() {
        return paymentList;
    }

    public String getPermission() {
        return permission;
    }

    public String getPhone() {
        return phone;
    }

    public int getQuestionType() {
        return questionType;
    }

    public int getRedireTypeRunTime() {
        return redireTypeRunTime;
    }

    public int getRedirectType() {
        return redirectType;
    }

    /**
     * The value comes back exactly as parsed or parcelled; no unit or time-zone conversion happens
     * here.
     */
    public long getRegisDateMilli() {
        return regisDateMilli;
    }

    public int getReportType() {
        return reportType;
    }

    public int getReviewEmailDelay() {
        return reviewEmailDelay;
    }

    public int getReviewLang() {
        return reviewLang;
    }

    public int getReviewPopupPercent() {
        return reviewPopupPercent;
    }

    public String getSaleName() {
        return saleName;
    }

    public String getSchemeAndroid() {
        return schemeAndroid;
    }

    public String getSchemeIOS() {
        return schemeIOS;
    }

    public String getShipping() {
        return shipping;
    }

    public String getShippingDetail() {
        return shippingDetail;
    }

    public ArrayList<String[]> getShippingList() {
        return shippingList;
    }

    public int getShippingType() {
        return shippingType;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public String getSlug() {
        return slug;
    }

    public long getStartReportDateMilli() {
        return startReportDateMilli;
    }

    public String getStore() {
        return store;
    }

    public String getStorefrontProductIds() {
        return storefrontProductIds;
    }

    public int getVerifyFlag() {
        return verifyFlag;
    }

    public String getmCreateDate() {
        return mCreateDate;
    }


    /**
     * 0 means the parcel holds no file descriptors; each value written is an int, a long or a
     * String.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(merchantId);
        dest.writeString(store);
        dest.writeInt(enableReport);
        dest.writeString(logo);
        dest.writeLong(regisDateMilli);
        dest.writeString(about);
        dest.writeString(payment);
        dest.writeString(shipping);
        dest.writeString(certification);
        dest.writeString(contact);
        dest.writeString(siteUrl);
        dest.writeString(location);
        dest.writeString(phone);
        dest.writeString(lineId);
        dest.writeString(saleName);
        dest.writeInt(awardList);
        dest.writeInt(merchantPackage);
        dest.writeInt(merchantPackageRuntime);
        dest.writeInt(redirectType);
        dest.writeInt(redireTypeRunTime);
        dest.writeLong(startReportDateMilli);
        dest.writeInt(reportType);
        dest.writeInt(reviewEmailDelay);
        dest.writeInt(reviewPopupPercent);
        dest.writeInt(enableQuestion);
        dest.writeString(fbPageId);
        dest.writeString(permission);
        dest.writeInt(reviewLang);
        dest.writeInt(questionType);
        dest.writeInt(shippingType);
        dest.writeString(shippingDetail);
        dest.writeString(highlightText);
        dest.writeString(highlightDetail);
        dest.writeString(mCreateDate);
        dest.writeInt(enableAppInstall);
        dest.writeString(appInstallUrl);
        dest.writeString(appLogo);
        dest.writeString(appDescription);
        dest.writeString(appIosUrl);
        dest.writeString(appAndroidUrl);
        dest.writeString(schemeIOS);
        dest.writeString(schemeAndroid);
        dest.writeString(description);
        dest.writeInt(verifyFlag);
        dest.writeString(slug);
        dest.writeString(mkeywordSearchSuggest);
        dest.writeString(firstStartDate);
        dest.writeInt(merchantCategory);
        // This must stay the final write, to match the constructor's final read of
        // storefrontProductIds.
        dest.writeString(storefrontProductIds);
    }

}
