/*
 * Fills the brand logo slot of a compare row once the brand lookup answers. It uses the brand
 * info's logo and name when present, and otherwise an empty image with the product's brand name.
 * Each answer first asks the owning ProductDetailCallback whether the holder still shows this
 * product, so answers that arrive late are ignored. A failed call is logged before that check.
 */
package com.torrivik.community.adapters;

import com.torrivik.brand.BrandCompareResponse;
import com.torrivik.model.item.ProductDao;
import com.torrivik.util.AppLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class BrandCompareCallback  implements Callback<BrandCompareResponse> {
    final ProductDetailCallback callback;
    final ProductDao productDao;
    BrandCompareCallback(ProductDetailCallback callback, ProductDao productDao) {
        this.callback = callback;
        this.productDao = productDao;
    }

    @Override
    public void onResponse(Call<BrandCompareResponse> call, Response<BrandCompareResponse> response) {
        // Checked before both branches, so an error response for a rebound row is neither logged
        // nor drawn.
        if (!callback.holderShowsProduct()) return;
        if (response.isSuccessful()){
            BrandCompareResponse brandCompare=response.body();
            // A successful response with a null body leaves the logo slot untouched.
            if (brandCompare!=null){
                // A successful response with no brandInfo falls back to the product's brand name.
                if (brandCompare.getBrandInfo()!=null){
                    callback.holder.getView().loadImageWithFallback(brandCompare.getBrandInfo().getBrandLogo(),brandCompare.getBrandInfo().getBrandName());
                }else{
                    callback.holder.getView().loadImageWithFallback("",productDao.getBrand());
                }
            }
        }else{
            AppLog.error("LoadBrandCompareWidgetError",response.message()+"");
            // An HTTP error falls back to the brand name the same way a missing brandInfo does.
            callback.holder.getView().loadImageWithFallback("",productDao.getBrand());
        }
    }

    @Override
    public void onFailure(Call<BrandCompareResponse> call, Throwable t) {
        // Logged before the holder check, so failures are recorded even for rows that have since
        // been rebound.
        AppLog.error("LoadBrandCompareWidgetFailure",t.getMessage()+"");
        if (!callback.holderShowsProduct()) return;
        callback. holder.getView().loadImageWithFallback("",productDao.getBrand());
    }
}
