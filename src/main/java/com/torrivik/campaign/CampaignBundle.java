/*
 * Groups campaign entries and their rewards, read by Gson from campaignList and rewardList and
 * parcelled as two typed lists. The lists are rebuilt with CampaignItem.CREATOR and Reward.CREATOR
 * in the same order they were written, campaigns first.
 */
package com.torrivik.campaign;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CampaignBundle implements Parcelable {

  /**
   * Both list fields are package-private rather than private, so classes in this package can reach
   * them directly as well as through the getters.
   */
  @SerializedName("campaignList")
  ArrayList<CampaignItem> campaignList;

  @SerializedName("rewardList")
  ArrayList<Reward> rewardList;

  protected CampaignBundle(Parcel in) {
    campaignList = in.createTypedArrayList(CampaignItem.CREATOR);
    rewardList = in.createTypedArrayList(Reward.CREATOR);
  }

  public static final Creator<CampaignBundle> CREATOR = new Creator<CampaignBundle>() {
    @Override
    public CampaignBundle createFromParcel(Parcel in) {
      return new CampaignBundle(in);
    }

    @Override
    public CampaignBundle[] newArray(int size) {
      return new CampaignBundle[size];
    }
  };

  public ArrayList<CampaignItem> getCampaignList() {
    return campaignList;
  }

  public ArrayList<Reward> getRewardList() {
    return rewardList;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * flags is not passed down; each list goes through writeTypedList, and a null list reads back as
   * null.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(this.campaignList);
    dest.writeTypedList(this.rewardList);
  }
}
