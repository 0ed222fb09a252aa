/*
 * Carries one page of search output: the product list, three MerchantOffer facet lists for
 * subcategories, brands and merchants, lists of related and retry products, the page index and the
 * total count. Gson fills it, and it is passed through a Parcel. Getters expose the main products,
 * the three facet lists and the total count. In the Parcel, the six lists come first in
 * declaration order, then the two ints.
 */
package com.torrivik.brand;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.model.item.ProductDao;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResult implements Parcelable {

    /**
     * The fields are package-private, so classes in this package can read them directly.
     */
    @SerializedName("products")
    ArrayList<ProductDao> products;
    @SerializedName("subcategoryFacets")
    ArrayList<MerchantOffer> subcategoryFacets;
    @SerializedName("brandFacets")
    ArrayList<MerchantOffer> brandFacets;
    @SerializedName("merchantFacets")
    ArrayList<MerchantOffer> merchantFacets;

    @SerializedName("relatedProduct")
    ArrayList<ProductDao> relatedProducts;

    @SerializedName("reTryProduct")
    ArrayList<ProductDao> retryProducts;

    @SerializedName("pageIndex")
    int pageIndex;

    @SerializedName("totalCount")
    int totalCount;


    public ArrayList<MerchantOffer> getBrandFacets() {
        return brandFacets;
    }

    public ArrayList<MerchantOffer> getMerchantFacets() {
        return merchantFacets;
    }

    public ArrayList<ProductDao> getProducts() {
        return products;
    }

    public ArrayList<MerchantOffer> getSubcategoryFacets() {
        return subcategoryFacets;
    }

    public int getTotalCount() {
        return totalCount;
    }

    protected SearchResult(Parcel in) {
        // Each typed list is read with its element type's CREATOR, in the order writeToParcel
        // writes it. Adding a field means placing its read and its write at the same position.
        products = in.createTypedArrayList(ProductDao.CREATOR);
        subcategoryFacets = in.createTypedArrayList(MerchantOffer.CREATOR);
        brandFacets = in.createTypedArrayList(MerchantOffer.CREATOR);
        merchantFacets = in.createTypedArrayList(MerchantOffer.CREATOR);
        relatedProducts = in.createTypedArrayList(ProductDao.CREATOR);
        retryProducts = in.createTypedArrayList(ProductDao.CREATOR);
        // The two ints come after every list, so any change in how a list is laid out shifts these
        // values.
        pageIndex = in.readInt();
        totalCount = in.readInt();
    }

    public static final Creator<SearchResult> CREATOR = new Creator<SearchResult>() {
        @Override
        public SearchResult createFromParcel(Parcel in) {
            return new SearchResult(in);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(products);
        dest.writeTypedList(subcategoryFacets);
        dest.writeTypedList(brandFacets);
        dest.writeTypedList(merchantFacets);
        dest.writeTypedList(relatedProducts);
        dest.writeTypedList(retryProducts);
        dest.writeInt(pageIndex);
        dest.writeInt(totalCount);


    }
}
