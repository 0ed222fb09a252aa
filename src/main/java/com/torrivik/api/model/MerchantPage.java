/*
 * Holds one page of a merchant listing: the total count, the page number and the merchants on that
 * page, read from JSON and passed as a Parcel.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MerchantPage implements Parcelable {

    @SerializedName("total")
    private int total;

    @SerializedName("page")
    private int page;

    @SerializedName("merchant_list")
    private ArrayList<Merchant> merchants;

    protected MerchantPage(Parcel in) {
        // total and page are both ints, so reading them in the wrong order would not fail but
        // would swap them; this order must match writeToParcel.
        total = in.readInt();
        page = in.readInt();
        merchants = in.createTypedArrayList(Merchant.CREATOR);
    }

    public static final Creator<MerchantPage> CREATOR = new Creator<MerchantPage>() {
        @Override
        public MerchantPage createFromParcel(Parcel in) {
            return new MerchantPage(in);
        }

        @Override
        public MerchantPage[] newArray(int size) {
            return new MerchantPage[size];
        }
    };

    public ArrayList<Merchant> getMerchants() {
        return merchants;
    }

    public int getPage() {
        return page;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Only the list can be replaced; total and page keep their received values and are not
     * recomputed from the new list.
     */
    public void setMerchants(ArrayList<Merchant> merchants) {
        this.merchants = merchants;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(page);
        dest.writeTypedList(merchants);
    }
}
