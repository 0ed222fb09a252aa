/*
 * Wraps one ProductList taken from the JSON key "want" and passes it through a Parcel as a nested
 * Parcelable, so ProductList must itself be Parcelable.
 */
package com.torrivik.model3;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class WishlistItem implements Parcelable {

    @SerializedName("want")
    private ProductList product;

    public ProductList getProduct() {
        return product;
    }

    public static final Creator<WishlistItem> CREATOR = new Creator<WishlistItem>() {
        @Override
        public WishlistItem createFromParcel(Parcel in) {
            return new WishlistItem(in);
        }

        @Override
        public WishlistItem[] newArray(int size) {
            return new WishlistItem[size];
        }
    };

    public WishlistItem() {
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(product, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected WishlistItem(Parcel parcel) {
        // Passing ProductList's class loader lets the nested object be rebuilt when the Parcel is
        // read in another component; a null product written earlier comes back as null.
        product = parcel.readParcelable(ProductList.class.getClassLoader());
    }
}
