/*
 * Holds one search suggestion with an item id, display name and logo URL, read by Gson from
 * SuggestionItemId, name and logo and passed as a Parcelable. The three strings go into the Parcel
 * in a fixed order that the constructor reads back unchanged.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SearchSuggestion implements Parcelable {

  public static final Creator<SearchSuggestion> CREATOR = new Creator<SearchSuggestion>() {
    @Override public SearchSuggestion createFromParcel(Parcel in) {
      return new SearchSuggestion(in);
    }

    @Override public SearchSuggestion[] newArray(int size) {
      return new SearchSuggestion[size];
    }
  };
  /**
   * suggestionItemId is parcelled and restored but has no getter, so only the name and logo are
   * readable from outside.
   */
  @SerializedName("SuggestionItemId")
  private String suggestionItemId;
  /**
   * The JSON key name maps to itemName, and logo maps to logoUrl.
   */
  @SerializedName("name")
  private String itemName;
  @SerializedName("logo")
  private String logoUrl;

  protected SearchSuggestion(Parcel in) {
    suggestionItemId = in.readString();
    itemName = in.readString();
    logoUrl = in.readString();
  }

  public String getLogoUrl() {
    return logoUrl;
  }

  public String getItemName() {
    return itemName;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(suggestionItemId);
    dest.writeString(itemName);
    dest.writeString(logoUrl);
  }
}
