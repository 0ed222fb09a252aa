/*
 * Lists the user's saved products in a RecyclerView and handles their taps. setSaveList stores a
 * WishlistItem, and the rows are its product list. A row tap opens ProductGroupFragment inside
 * container_me_layout when the product's status is 1, and otherwise opens WebviewActivity. The
 * option button opens a popup with two actions. One sets a price alert and leaves the row in
 * place. The other unsaves the product on the server and then removes the row locally.
 */
package com.torrivik.adapter.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.ServiceStarter;
import com.torrivik.manager.recycler.DaoRegistry;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.model.item.ProductDao;
import com.torrivik.model3.WishlistItem;
import com.torrivik.util.Utils;
import com.torrivik.view.holder.SaveItemViewHolder;
import com.torrivik.view.setting.SaveItemView;

public class ProfileSaveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    WishlistItem saveList;
    Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Keeps the latest popup opened from any row. Each option click replaces it.
     */
    PopupMenu popupMenu;


    public ProfileSaveListAdapter(FragmentManager fragmentManager, Activity activity) {
        Utils.getInstance().logStep("AdapterProfileSaveListConstructor");
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterProfileSaveListGetItemCount");
        // Counts 0 until the wishlist, its product holder and its product list are all non-null.
        return saveList != null && saveList.getProduct() != null && saveList.getProduct().getProducts() != null ? saveList.getProduct().getProducts().size() : 0;
    }

    public Object getItem(int position) {
        // This method has no null checks, so it is valid only for positions below a nonzero
        // getItemCount.
        return saveList.getProduct().getProducts().get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterProfileSaveListOnBindViewHolder");
        SaveItemViewHolder saveItemViewHolder = (SaveItemViewHolder) holder;
        SaveItemView itemView = saveItemViewHolder.getView();
        ProductDao content = (ProductDao) getItem(position);

        itemView.setTvProductName(content.getName());
        itemView.setTvPrice(content.getPrice());
        itemView.setIvProduct(content.getImageUrl());

        // Listeners are reassigned on every bind because recycled views would otherwise keep the
        // listeners of an earlier row.
        itemView.setOnClickListener(createItemClickListener(position));
        itemView.getiBtnOption().setOnClickListener(createOptionListener(content, position));
    }

    private View.OnClickListener createItemClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProfileSaveListProfileSaveItemClick");
                // Status 1 takes the in-app product group route, and any other status opens the
                // web view.
                if (saveList.getProduct().getProducts().get(position).getStatus() == 1) {
                    Fragment newFragment = ProductGroupFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, R.id.container_me_layout);
                    // ProductDao must be Parcelable for this cast to succeed when the product is
                    // placed in the fragment arguments.
                    bundle.putParcelable(ProductGroupFragment.PRODUCT_KEY, (Parcelable) saveList.getProduct().getProducts().get(position));
                    bundle.putString(ProductGroupFragment.REFERRER_KEY, "save");
                    newFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The fragment is added on top of the current content with a back-stack entry,
                    // so pressing back returns to the saved list.
                    transaction.add(R.id.container_me_layout, newFragment, "ProductGroupFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    // Marks the product as recently viewed, then passes a converted product result
                    // to the web view with the referrer "save".
                    Utils.getInstance().saveRecentlyViewedProduct(saveList.getProduct().getProducts().get(position), activity);
                    Intent webIntent = new Intent(activity, WebviewActivity.class);
                    webIntent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION,
                            Utils.getInstance().toProductResultFromProduct(saveList.getProduct().getProducts().get(position)));
                    webIntent.putExtra(WebviewActivity.KEY_REF, "save");
                    activity.startActivity(webIntent);
                }
            }
        };
    }

    private View.OnClickListener createOptionListener(ProductDao content, int position) {
        return new SaveItemOptionListener(this, content, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterProfileSaveListOnCreateViewHolder");
        SaveItemView itemView = new SaveItemView(viewGroup.getContext());
        return new SaveItemViewHolder(itemView);
    }

    public void setSaveList(WishlistItem saveList) {
        this.saveList = saveList;
    }

    static class SaveItemOptionListener implements View.OnClickListener {

        final ProductDao product;
        final int position;
        final ProfileSaveListAdapter adapter;

        SaveItemOptionListener(ProfileSaveListAdapter adapter, ProductDao content, int position) {
            this.adapter = adapter;
            this.product = content;
            this.position = position;
        }

        @Override

        public void onClick(View view) {
            Utils.getInstance().logStep("AdapterProfileSaveListProfileSaveItemOptionClick");
            adapter.popupMenu = new PopupMenu(adapter.activity, view);
            // The popup is anchored to the tapped option button and uses the save-list menu
            // resource.
            adapter.popupMenu.getMenuInflater().inflate(R.menu.popup_menu_profile_save, adapter.popupMenu.getMenu());
            adapter.popupMenu.setOnMenuItemClickListener(new SaveItemPopupListener(this));

            adapter.popupMenu.show();
        }

        static class SaveItemPopupListener implements PopupMenu.OnMenuItemClickListener {
            final SaveItemOptionListener optionListener;

            SaveItemPopupListener(SaveItemOptionListener optionListener) {
                this.optionListener = optionListener;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Setting a price alert leaves the row in the saved list. Only the unsave branch
                // removes a row.
                if (id == R.id.set_price_alert) {
                    // set price alert
                    ServiceStarter.getInstance().addPriceAlert(optionListener.product.getProductId());
                    DaoRegistry.getInstance().setUserSaveDao(null);
                } else if (id == R.id.unsave) {
                    // unsave
                    ServiceStarter.getInstance().removeSavedProduct(optionListener.product.getProductId());
                    // The backing list must shrink before notifyItemRemoved, because RecyclerView
                    // checks getItemCount against the notification.
                    optionListener.adapter.saveList.getProduct().getProducts().remove(optionListener.position);
                    optionListener.adapter.notifyItemRemoved(optionListener.position);
                    // Rebinds the rows from the removed position onward so their click listeners
                    // capture the shifted positions.
                    optionListener.adapter.notifyItemRangeChanged(optionListener.position, optionListener.adapter.getItemCount());

                }
                // Returns true for every item, including ones matching neither id, which marks the
                // click as consumed.
                return true;
            }
        }
    }
}
