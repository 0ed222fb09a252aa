/*
 * Gson model of the brand lookup reply. It has only getters, so both parts are filled from the
 * JSON keys "brandInfo" and "searchResult", and each stays null when its key is absent.
 */
package com.torrivik.brand;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the brand detail lookup: the brand's info and the search result of its products.
 */
public class BrandCompareResponse {
    @SerializedName("brandInfo")
    private BrandInfo brandInfo;

    @SerializedName("searchResult")
    private SearchResult searchResult;

    public BrandInfo getBrandInfo() {
        return brandInfo;
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }
}
