/*
 * Handles the product lookup for one compare row. After confirming the holder still shows this
 * product, it fills the image, name, stars and review count, and wires the see-more button. It
 * also starts the brand and product-group requests, whose callbacks reach the holder and adapter
 * through this object. Error responses and failures are only logged, leaving the row as it was.
 */
package com.torrivik.community.adapters;

import com.torrivik.api.ApiClient;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.AppLog;
import com.torrivik.view.ReplyViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProductDetailCallback  implements Callback<ProductDao> {
    final CompareWidgetAdapter adapter;
    final ReplyViewHolder holder;
    /**
     * Holds the product id that onBindViewHolder passes, not the adapter position.
     */
    final int position;
    ProductDetailCallback(CompareWidgetAdapter adapter, ReplyViewHolder holder,int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position=position;
    }

    /** False once the holder has been rebound to another product. */
    boolean holderShowsProduct() {
        // Boxes the id so it compares by value with the Object tag; a null or different tag gives
        // false.
        return Integer.valueOf(position).equals(holder.itemView.getTag());
    }

    @Override
    public void onResponse(Call<ProductDao> call, Response<ProductDao> response) {
        // Logged before the stale check, so late answers still appear in the log.
        AppLog.debug("Proudccc", response.body()+"");
        if (!holderShowsProduct()) return;
        if (response.isSuccessful()){
            AppLog.debug("LoadProductId","Success");
            ProductDao productDao=response.body();
            if (productDao!=null){
                holder.getView().setImage(productDao.getImageUrl());
                // The fetched ProductDao travels with the brand request so its brand name can
                // serve as a fallback.
                ApiClient.createDefault().getApiService().getBrandReviewsByBrand("getBrandDetail",productDao.getBrand()).enqueue(new BrandCompareCallback(ProductDetailCallback.this, productDao));
                holder.getView().setProductName(productDao.getName());
                holder.getView().setBtnSeeMoreClickListener(new SeeMoreClickListener(this));
                // A zero review count would make the division undefined, so the stars are set to 0
                // instead.
                if (productDao.getPdCountReview()!=0){
                    double rate = productDao.getPdSumRate() / productDao.getPdCountReview();
                    AppLog.debug("rate", rate + "");
                    AppLog.debug("pdSumrate", productDao.getPdSumRate() + "");
                    AppLog.debug("pdCountReview", productDao.getPdCountReview() + "");
                    // The cast truncates toward zero, so a sum of 14 over 4 reviews gives 3.5 and
                    // shows 3 stars.
                    int realRate = (int) rate;
                    holder.getView().setStar(realRate);
                    holder.getView().setReviewCount(productDao.getPdCountReview());
                }else{
                    holder.getView().setStar(0);
                    holder.getView().setReviewCount(productDao.getPdCountReview());
                }
                // Issued after the view setters; its answer is dropped if the holder has been
                // rebound to another row by then.
                ApiClient.createDefault().getApiService().getProductGroup(position).enqueue(new ProductGroupCallback( ProductDetailCallback.this));
                //call product group
            }
        }else{
            AppLog.error("LoadProductId","Error"+response.message());
        }
    }

    @Override
    public void onFailure(Call<ProductDao> call, Throwable t) {
        // Nothing is drawn on failure, so a recycled row keeps whatever it showed before.
        AppLog.error("LoadProductId","Failure");
    }
}
