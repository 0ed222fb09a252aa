/*
 * Fills the price range and up to three shop slots of a compare row from the product-group answer.
 * After the stale-holder check, it stores the answer in the adapter's shared groupResponse. It
 * then shows as many slots and divider lines as there are groups. For the first three groups it
 * loads the store logo, the price and a lowest-price marker, and binds the slot's click through
 * the adapter. Groups past the third are not displayed. Error responses and failures are only
 * logged.
 */
package com.torrivik.community.adapters;

import android.view.View;

import java.util.ArrayList;

import com.torrivik.model.item.ProductDetail;
import com.torrivik.model.item.ProductGroupSummary;
import com.torrivik.util.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProductGroupCallback  implements Callback<ProductGroupSummary> {

    /**
     * Supplies the holder, the adapter and the stale check for this row.
     */
    final ProductDetailCallback callback;

    ProductGroupCallback(ProductDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<ProductGroupSummary> call, Response<ProductGroupSummary> response) {
        if (!callback.holderShowsProduct()) return;
        if (response.isSuccessful()){
            // Replaces the answer stored by any other row; bindStoreClick copies it for that
            // reason.
            callback.adapter.groupResponse=response.body();
            // With a null groups array, the price range and slots keep whatever the holder showed
            // before.
            if (callback.adapter.groupResponse.getProductGroups()!=null){
                callback.holder.getView().setPriceRange(callback.adapter.groupResponse.getMinPrice(),callback.adapter.groupResponse.getMaxPrice(),callback. holder.getView().getContext());
                    // show as many shop slots as there are groups
                    switch (callback.adapter.groupResponse.getProductGroups().length){
                        // INVISIBLE rather than GONE keeps the hidden slots and lines taking their
                        // space in the layout.
                        case 0:
                            callback.holder.getView().getCompareShopItem1().setVisibility(View.INVISIBLE);
                            callback. holder.getView().getCompareShopItem2().setVisibility(View.INVISIBLE);
                            callback. holder.getView().getCompareShopItem3().setVisibility(View.INVISIBLE);
                            callback. holder.getView().getLine1().setVisibility(View.INVISIBLE);
                            callback. holder.getView().getLine2().setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            callback. holder.getView().getCompareShopItem1().setVisibility(View.VISIBLE);
                            callback. holder.getView().getCompareShopItem2().setVisibility(View.INVISIBLE);
                            callback. holder.getView().getCompareShopItem3().setVisibility(View.INVISIBLE);
                            callback. holder.getView().getLine1().setVisibility(View.VISIBLE);
                            callback. holder.getView().getLine2().setVisibility(View.INVISIBLE);
                            break;
                        // For example, two groups show slots 1 and 2 with both lines, and hide
                        // slot 3.
                        case 2:
                            callback. holder.getView().getCompareShopItem1().setVisibility(View.VISIBLE);
                            callback. holder.getView().getCompareShopItem2().setVisibility(View.VISIBLE);
                            callback.  holder.getView().getCompareShopItem3().setVisibility(View.INVISIBLE);
                            callback.   holder.getView().getLine1().setVisibility(View.VISIBLE);
                            callback.   holder.getView().getLine2().setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            callback. holder.getView().getCompareShopItem1().setVisibility(View.VISIBLE);
                            callback.  holder.getView().getCompareShopItem2().setVisibility(View.VISIBLE);
                            callback. holder.getView().getCompareShopItem3().setVisibility(View.VISIBLE);
                            callback. holder.getView().getLine1().setVisibility(View.VISIBLE);
                            callback. holder.getView().getLine2().setVisibility(View.VISIBLE);
                            break;
                        // Four or more groups show all three slots; the lines are not touched here
                        // and keep their earlier visibility.
                        default:
                            callback. holder.getView().getCompareShopItem1().setVisibility(View.VISIBLE);
                            callback.  holder.getView().getCompareShopItem2().setVisibility(View.VISIBLE);
                            callback. holder.getView().getCompareShopItem3().setVisibility(View.VISIBLE);
                            break;
                    }
                // Walks every group, but only indexes 0, 1 and 2 reach a slot.
                for (int i=0;i<callback. adapter.groupResponse.getProductGroups().length;i++){
                    ArrayList<ProductDetail> productDetail=callback. adapter.groupResponse.getProductGroups()[i];
                    // Each group must hold at least one entry, since its first entry supplies the
                    // store's logo, name and price.
                    ProductDetail productDetail1= productDetail.get(0);
                    AppLog.debug("yyy","y:"+ productDetail.size());
                    if (i==0){
                        callback.  holder.getView().getCompareShopItem1().loadImage(productDetail1.getLogoUrl(),productDetail1.getStore());
                        callback.   holder.getView().getCompareShopItem1().showPrice(productDetail1.getPrice(),callback.   holder.getView().getContext());
                        // The marker shows when the price equals the group minimum exactly, so
                        // with a minimum of 100, prices 100 and 120 mark only the first; equal
                        // lowest prices mark several slots.
                        callback.   holder.getView().getCompareShopItem1().setShowHideLowest(productDetail1.getPrice()==callback.    adapter.groupResponse.getMinPrice());
                        // The slot captures the groupResponse just set, so a click opens group i
                        // of this row.
                        callback.   adapter.bindStoreClick(callback. holder.getView().getCompareShopItem1(),i);
                    }else if (i==1){
                        callback.   holder.getView().getCompareShopItem2().loadImage(productDetail1.getLogoUrl(),productDetail1.getStore());
                        callback.    holder.getView().getCompareShopItem2().showPrice(productDetail1.getPrice(),callback.    holder.getView().getContext());
                        callback.    holder.getView().getCompareShopItem2().setShowHideLowest(productDetail1.getPrice()==callback.     adapter.groupResponse.getMinPrice());
                        callback.    adapter.bindStoreClick(callback.  holder.getView().getCompareShopItem2(),i);
                    }else if (i==2){
                        callback.   holder.getView().getCompareShopItem3().loadImage(productDetail1.getLogoUrl(),productDetail1.getStore());
                        callback.    holder.getView().getCompareShopItem3().showPrice(productDetail1.getPrice(),callback.    holder.getView().getContext());
                        callback.    holder.getView().getCompareShopItem3().setShowHideLowest(productDetail1.getPrice()==callback.     adapter.groupResponse.getMinPrice());
                        callback.   adapter.bindStoreClick(callback.  holder.getView().getCompareShopItem3(),i);
                    }

                }
            }
            // Logs the product-group count, or zero when the array is null.
            AppLog.debug("loadProductGroupValue",response.code()+":"+(callback.adapter.groupResponse.getProductGroups()!=null?callback.adapter.groupResponse.getProductGroups().length:0));
        }else{
            // An unsuccessful response leaves the slots as they were.
            AppLog.error("loadProductGroupValueError",response.message()+"");
        }
    }

    @Override
    public void onFailure(Call<ProductGroupSummary> call, Throwable t) {
        AppLog.error("loadProductGroupValueFailure",t.getMessage()+"");
    }
}
