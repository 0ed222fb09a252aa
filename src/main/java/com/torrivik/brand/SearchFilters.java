/*
 * Holds the filters for a search: a total count, a merchant array, arrays of category, brand and
 * keyword strings, and a list of official-brand suggestions, filled by Gson from lowercase JSON
 * keys. Setters can replace the categories and the merchants. Its Parcel form is the total count,
 * keywords, brands, categories, then official brands.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchFilters implements Parcelable {
    @SerializedName("totalCount")
    private int totalCount;

    @SerializedName("merchant")
    private Merchant[] merchants;

    @SerializedName("category")
    private String[] categories;

    @SerializedName("brand")
    private String[] brands;

    @SerializedName("keyword")
    private String[] keywords;

    @SerializedName("officialbrand")
    private ArrayList<SearchSuggestion> officialBrands;

    /**
     * The read order follows writeToParcel rather than the order the fields are declared in. Each
     * array or list must be read at the same position it was written.
     */
    protected SearchFilters(Parcel in) {
        totalCount = in.readInt();
        keywords = in.createStringArray();
        brands = in.createStringArray();
        categories = in.createStringArray();
        // SearchSuggestion.CREATOR rebuilds the elements. FilterOption.createFromOfficialBrands
        // turns this same type into child filter entries.
        officialBrands = in.createTypedArrayList(SearchSuggestion.CREATOR);
    }

    public static final Creator<SearchFilters> CREATOR = new Creator<SearchFilters>() {
        @Override
        public SearchFilters createFromParcel(Parcel in) {
            return new SearchFilters(in);
        }

        @Override
        public SearchFilters[] newArray(int size) {
            return new SearchFilters[size];
        }
    };

    public String[] getBrands() {
        return brands;
    }

    public String[] getCategories() {
        return categories;
    }

    public Merchant[] getMerchants() {
        return merchants;
    }

    public ArrayList<SearchSuggestion> getOfficialBrands() {
        return officialBrands;
    }

    public String[] getKeywords() {
        return keywords;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public void setMerchants(Merchant[] merchants) {
        this.merchants = merchants;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeStringArray(keywords);
        dest.writeStringArray(brands);
        dest.writeStringArray(categories);
        dest.writeTypedList(officialBrands);
    }
}
