/*
 * ProductStats is a Gson target for a product statistics response. It holds rank and click figures
 * for a product and for its brand, a price range, two link strings, and product lists grouped as a
 * list of lists of ProductDao. It has getters only, and each getter returns its field as stored.
 */
package com.torrivik.model2;

import com.torrivik.model.item.ProductDao;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

public class ProductStats {
    /**
     * When a key is absent from the JSON, the int fields keep Java's default of 0, so a rank of 0
     * cannot be told apart from a missing rank.
     */
    @SerializedName("current_rank")
    private int currentRank;

    @SerializedName("avg_click")
    private int avgClick;

    @SerializedName("brand_current_rank")
    private int brandCurrentRank;

    @SerializedName("brand_avg_click")
    private int brandAvgClick;

    /**
     * Each inner list is one group of products. The getter returns this same mutable list, so
     * changes made by a caller show up in this object.
     */
    @SerializedName("productGroups")
    ArrayList<ArrayList<ProductDao>> productGroup;

    /**
     * The prices are boxed Doubles rather than primitives, so they stay null when the JSON omits
     * them and must be null-checked before unboxing.
     */
    @SerializedName("maxPrice")
    Double maxPrice;

    @SerializedName("minPrice")
    Double minPrice;

    @SerializedName("youtubeLink1")
    private String youtubeLink1;
    @SerializedName("youtubeLink2")
    private String youtubeLink2;

    public int getAvgClick() {
        return avgClick;
    }

    public int getBrandAvgClick() {
        return brandAvgClick;
    }

    public int getBrandCurrentRank() {
        return brandCurrentRank;
    }

    public int getCurrentRank() {
        return currentRank;
    }

    public Double getMaxPrice() {
        return maxPrice;
    }

    public Double getMinPrice() {
        return minPrice;
    }

    public ArrayList<ArrayList<ProductDao>> getProductGroup() {
        return productGroup;
    }

    public String getYoutubeLink1() {
        return youtubeLink1;
    }

    public String getYoutubeLink2() {
        return youtubeLink2;
    }
}
