/*
 * Shows one compare row per product id. Binding records an impression in Firebase under the date
 * and source, tags the holder with the id, and starts ProductDetailCallback. That callback then
 * starts the brand and product-group requests that fill the row. The groupResponse field is shared
 * by all rows: each ProductGroupCallback overwrites it with its own answer, so bindStoreClick
 * takes a copy of the reference when a shop slot is bound. setData supplies the ids and the
 * analytics source read during binding.
 */
package com.torrivik.community.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.model.item.ProductDao;
import com.torrivik.model.item.ProductDetail;
import com.torrivik.model.item.ProductGroupSummary;
import com.torrivik.product2.Product;
import com.torrivik.product2.ProductCatalog;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CompareItemView;
import com.torrivik.view.CompareShopItem;
import com.torrivik.view.ReplyViewHolder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CompareWidgetAdapter extends RecyclerView.Adapter<ReplyViewHolder> {
    /**
     * Read by SeeMoreClickListener, together with fragmentManager, to place the product-group
     * fragment.
     */
    int containerId;
    /**
     * Latest product-group answer from whichever row answered last; written by
     * ProductGroupCallback and read by buildGroupList.
     */
    ProductGroupSummary groupResponse;
    FragmentManager fragmentManager;
    private Activity activity;
    private int[] productIds;
    private String source;

    public CompareWidgetAdapter(Activity activity, FragmentManager fragmentManager, int containerId) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    /**
     * Copies the first entry of group position into a Product and wraps it in a one-item
     * ProductCatalog. It reads groupResponse, so that field must hold the clicked row's groups.
     * The position must lie within the groups array, and that group must be non-empty.
     */
    private ProductCatalog buildGroupList(int position) {
        Product product = new Product(groupResponse.getProductGroups()[position].get(0).getProductId(), groupResponse.getProductGroups()[position].get(0).getName(), groupResponse.getProductGroups()[position].get(0).getDescription(), groupResponse.getProductGroups()[position].get(0).getStore(), groupResponse.getProductGroups()[position].get(0).getPrice(), groupResponse.getProductGroups()[position].get(0).getImageUrl(), groupResponse.getProductGroups()[position].get(0).getLogoUrl(), groupResponse.getProductGroups()[position].get(0).getStatus(), groupResponse.getProductGroups()[position].get(0).getParentId(), groupResponse.getProductGroups()[position].get(0).getMerchantId(), groupResponse.getProductGroups()[position].get(0).getEnableToApp(), groupResponse.getProductGroups()[position].get(0).getSchemeAndroid(), groupResponse.getProductGroups()[position].get(0).getCategory(), groupResponse.getProductGroups()[position].get(0).getSubcategory());
        ArrayList<Product> products = new ArrayList<>();
        products.add(product);
        ProductCatalog productCatalog = new ProductCatalog();
        productCatalog.setProductGroups(products);
        return productCatalog;
    }

    /**
     * Binds a shop slot to group position; the group is taken from groupResponse at bind time, so
     * later rows' responses do not change it.
     */
    final void bindStoreClick(final CompareShopItem item, final int position) {
        // Taken at bind time because another row's ProductGroupCallback may replace groupResponse
        // before this slot is clicked.
        final ProductGroupSummary rowGroups = groupResponse;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppLog.debug("Click Go Store", "Yeah");
                // The first entry of a group stands for that store.
                ProductDetail productDetail = rowGroups.getProductGroups()[position].get(0);

                // A ProductDao is built from the detail so it can be saved to the recently viewed
                // list.
                ProductDao productDao = new ProductDao();
                productDao.setPrice(productDetail.getPrice());
                productDao.setName(productDetail.getName());
                productDao.setImage(productDetail.getImageUrl());
                productDao.setSchemeAndroid(productDetail.getSchemeAndroid());
                productDao.setStore(productDetail.getStore());
                productDao.setSubcategory(productDetail.getSubcategory());
                productDao.setBasePrice(productDetail.getBasePrice());
                productDao.setProductId(productDetail.getProductId());
                Utils.getInstance().saveRecentlyViewedProduct(productDao, activity);

                // The click key is the product id plus the current millis, so product 42 clicked
                // at time t writes 42_t under Ck, and repeated clicks stay separate children.
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date date = new Date();
                String id = dateFormat.format(date);
                com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("CompareWidgetCommunity").child(id).child(source).child("Ck").child(productDao.getProductId()+"_"+date.getTime()).setValue("1");

                Intent intent=new Intent(item.getContext(),WebviewActivity.class);
                intent.putExtra("ProductGroupDao",productDetail);
                // Restores the shared field to this row's groups so buildGroupList reads the
                // groups the slot was bound with. This also leaves that row's answer in
                // groupResponse.
                groupResponse = rowGroups;
                intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION,buildGroupList(position));
                intent.putExtra(WebviewActivity.KEY_REF,"product-group-community");
                item.getContext().startActivity(intent);

            }
        });
    }

    @Override
    public void onBindViewHolder(final ReplyViewHolder holder, final int position) {
        // Position indexes productIds directly; getItemCount keeps it in range.
        int productId=productIds[position];
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date();
        String id = dateFormat.format(date);
        // Impressions go under Im with the same id_millis key scheme as clicks.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference().child("CompareWidgetCommunity").child(id).child(source).child("Im").child(productId+"_"+date.getTime()).setValue("1");
        // The row's product id is kept on the holder, so answers for a product the holder no
        // longer shows are dropped.
        holder.itemView.setTag(productId);
        // The product id is passed as the callback's position. The callback compares it with the
        // holder tag and uses it for the product-group request and the see-more screen.
        ApiClient.createDefault().getApiService().getProduct(String.valueOf(productId)).enqueue(new ProductDetailCallback(this, holder,productId));
    }

    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterYoutubeCommunityReviewCreateViewHolder");
        // Each row is a new CompareItemView that wraps its content in both directions.
        FrameLayout frameLayout = new CompareItemView(parent.getContext());
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return new ReplyViewHolder(frameLayout);
    }

    /**
     * Rows bound after this call use the new ids and source.
     */
    public void setData(int[] productIds,String source) {
        this.productIds = productIds;
        this.source=source;
    }

    @Override
    public int getItemCount() {
        // With no ids set, the list shows no rows and onBindViewHolder is never reached.
        return productIds == null ? 0 : productIds.length;
    }
}
