/*
 * Plain mutable holder for one category tab: a numeric tabId, nameEN and nameTH strings, iconUrl
 * and iconAcitiveUrl, a text color, an active flag, a banner and a badge date, each with a getter
 * and setter. Unlike the other models here it is not Parcelable and carries no @SerializedName
 * keys.
 */
package com.torrivik.model2;

public class CategoryTab {

    private int tabId;
    private String nameEN;
    private String nameTH;
    private String iconUrl;
    private String iconAcitiveUrl;
    private String textColor;
    /**
     * The active flag is kept as a String, not a boolean, so callers compare text values; no
     * conversion happens here.
     */
    private String isActive;
    private String banner;
    /**
     * Stored as a raw string; nothing in this class parses it as a date.
     */
    private String badgeLastDate;

    public String getBadgeLastDate() {
        return badgeLastDate;
    }

    public void setBadgeLastDate(String badgeLastDate) {
        this.badgeLastDate = badgeLastDate;
    }


    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public String getNameTH() {
        return nameTH;
    }

    public void setNameTH(String nameTH) {
        this.nameTH = nameTH;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconAcitiveUrl() {
        return iconAcitiveUrl;
    }

    public void setIconAcitiveUrl(String iconAcitiveUrl) {
        this.iconAcitiveUrl = iconAcitiveUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
