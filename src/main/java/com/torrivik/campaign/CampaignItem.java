/*
 * Describes one campaign with an image, a parameter string, a button color and an expiry, all kept
 * as the strings Gson reads, and passed as a Parcelable inside CampaignBundle. The four strings
 * are written and read in one fixed order.
 */
package com.torrivik.campaign;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CampaignItem implements Parcelable{

    @SerializedName("campaignImage")
    String campaignImage;

    @SerializedName("campaignParameter")
    String campaignParameter;

    @SerializedName("campaignButtonColor")
    String campaignButtonColor;

    /**
     * The field is named CampaignExpire with a capital letter, but its JSON key is campaignExpire
     * and getCampaignExpire returns it; the expiry stays a raw string, so any date parsing is up
     * to the caller.
     */
    @SerializedName("campaignExpire")
    String CampaignExpire;

    /**
     * Reads the image, parameter, button color and expiry, in the same order writeToParcel uses
     * below; all four are strings, so a swap would not throw.
     */
    protected CampaignItem(Parcel in) {
        this.campaignImage = in.readString();
        this.campaignParameter = in.readString();
        this.campaignButtonColor = in.readString();
        this.CampaignExpire = in.readString();
    }

    public static final Creator<CampaignItem> CREATOR = new Creator<CampaignItem>() {
        @Override
        public CampaignItem createFromParcel(Parcel in) {
            return new CampaignItem(in);
        }

        @Override
        public CampaignItem[] newArray(int size) {
            return new CampaignItem[size];
        }
    };

    public String getCampaignButtonColor() {
        return campaignButtonColor;
    }

    public String getCampaignExpire() {
        return CampaignExpire;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCampaignImage() {
        return campaignImage;
    }

    public String getCampaignParameter() {
        return campaignParameter;
    }

    /**
     * Must stay in step with the Parcel constructor above.
     */
    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.campaignImage);
        dest.writeString(this.campaignParameter);
        dest.writeString(this.campaignButtonColor);
        dest.writeString(this.CampaignExpire);
    }
}
