/*
 * Lists the user's price alerts in a RecyclerView and handles taps on each row. setPriceAlerts
 * stores a PriceAlertList, and the rows are its alerts' ProductDao entries. onBindViewHolder shows
 * the name, date and image, then compares the previous price with the current one to choose
 * between an unchanged label and a coloured up or down indicator. A row tap either opens
 * ProductGroupFragment inside container_me_layout or opens WebviewActivity, depending on the
 * product's status. The option button opens a popup whose unset item removes the alert on the
 * server, then drops the row locally.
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
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.model.item.ProductDao;
import com.torrivik.model3.PriceAlertList;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.holder.PriceAlertViewHolder;
import com.torrivik.view.setting.PriceAlertItemView;

public class ProfilePriceAlertAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    PriceAlertList priceAlerts;
    Activity activity;
    private FragmentManager fragmentManager;
    /**
     * Holds the most recently opened popup. Each option click overwrites it with a new PopupMenu.
     */
    PopupMenu popupMenu;

    public ProfilePriceAlertAdapter(FragmentManager fragmentManager, Activity activity) {
        Utils.getInstance().logStep("AdapterProfilePriceAlertListConstructor");
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterProfilePriceAlertListGetItemCount");
        // Counts 0 until the list, its alerts object and the product list are all non-null, so
        // partial data shows no rows.
        return priceAlerts != null && priceAlerts.getAlerts() != null && priceAlerts.getAlerts().getProducts() != null ? priceAlerts.getAlerts().getProducts().size() : 0;
    }

    public Object getItem(int position) {
        // This method does no null checks. It is only safe for positions below a nonzero
        // getItemCount.
        return priceAlerts.getAlerts().getProducts().get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterProfilePriceAlertList");
        PriceAlertViewHolder saveItemViewHolder = (PriceAlertViewHolder) holder;
        PriceAlertItemView itemView = saveItemViewHolder.getView();
        ProductDao content = (ProductDao) getItem(position);
        itemView.setTvProductName(content.getName());
        itemView.setTvDate(content.getStartAlertDate());
        itemView.setIvProduct(content.getImageUrl());
        // Shows the previous price first. The unchanged branch overwrites it with the current
        // price, while both changed branches leave it and show the new price in the separate
        // update field.
        itemView.setTvPrice(content.getPreviousPrice());

        //This compare to check whether price is updated or not
        if (content.getPreviousPrice() == 0 || content.getPreviousPrice() == content.getPrice()) {
            itemView.setTvUpdateProductPriceVisibility(View.GONE);
            itemView.setIvUpdateProductPriceVisibility(View.GONE);
            itemView.setTvPrice(content.getPrice());
            itemView.setTvProductPriceNotChange("Price doesn’t change");
            itemView.setTvProductPriceNotChangeVisibility(View.VISIBLE);
        } else {
            // Equal prices are handled above, so one of the branches below always runs.
            if (content.getPreviousPrice() > content.getPrice()) {
                itemView.setTvUpdateProductPriceVisibility(View.VISIBLE);
                itemView.setIvUpdateProductPriceVisibility(View.VISIBLE);
                itemView.setIvUpdateProductPrice(R.drawable.ic_price_down_green);
                itemView.setTvUpdateProductPrice(content.getPrice());
                itemView.setTvUpdateProductPriceColor(R.color.green);
                itemView.setTvProductPriceNotChangeVisibility(View.GONE);
            } else if (content.getPreviousPrice() < content.getPrice()) {
                itemView.setTvUpdateProductPriceVisibility(View.VISIBLE);
                itemView.setIvUpdateProductPriceVisibility(View.VISIBLE);
                itemView.setTvUpdateProductPrice(content.getPrice());
                itemView.setIvUpdateProductPrice(R.drawable.ic_price_up_red);
                itemView.setTvUpdateProductPriceColor(R.color.red);
                itemView.setTvProductPriceNotChangeVisibility(View.GONE);
            }
        }

        // Listeners are rebuilt on every bind because a recycled view still carries the listeners
        // of the row it last showed.
        itemView.setOnClickListener(createItemClickListener(position));
        itemView.getIBtnOption().setOnClickListener(createOptionListener(content, position));
    }

    /**
     * Looks the product up from the list at click time using the position captured at bind. The
     * option listener, by contrast, keeps the ProductDao object itself.
     */
    private View.OnClickListener createItemClickListener(final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProfilePriceAlertListProfilePriceAlertClick");
                // Status 1 opens the in-app product group screen, and any other status opens the
                // product in a web view.
                if (priceAlerts.getAlerts().getProducts().get(position).getStatus() == 1) {
                    Fragment newFragment = ProductGroupFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, R.id.container_me_layout);
                    // The cast requires the ProductDao to be Parcelable so it can travel in the
                    // fragment's arguments.
                    bundle.putParcelable(ProductGroupFragment.PRODUCT_KEY, (Parcelable) priceAlerts.getAlerts().getProducts().get(position));
                    bundle.putString(ProductGroupFragment.REFERRER_KEY, "pricealert");
                    newFragment.setArguments(bundle);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    // The fragment is added on top of the current content rather than replacing
                    // it. The back-stack entry lets the back button pop it and return to the alert
                    // list.
                    transaction.add(R.id.container_me_layout, newFragment, "ProductGroupFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    // Records the product as recently viewed before the web view opens. It then
                    // converts the product to a product result, which the web view receives under
                    // its collection key.
                    Utils.getInstance().saveRecentlyViewedProduct(priceAlerts.getAlerts().getProducts().get(position), activity);
                    Intent webIntent = new Intent(activity, WebviewActivity.class);
                    webIntent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION,
                            Utils.getInstance().toProductResultFromProduct(priceAlerts.getAlerts().getProducts().get(position)));
                    webIntent.putExtra(WebviewActivity.KEY_REF, "pricealert");
                    activity.startActivity(webIntent);
                }
            }
        };
    }

    private View.OnClickListener createOptionListener(ProductDao content, int position) {
        return new PriceAlertOptionListener(this, content, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterProfilePriceAlertListOnCreateViewHolder");
        PriceAlertItemView itemView = new PriceAlertItemView(viewGroup.getContext());
        return new PriceAlertViewHolder(itemView);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
    }


    public void setPriceAlerts(PriceAlertList priceAlerts) {
        this.priceAlerts = priceAlerts;
    }

    static class PriceAlertOptionListener implements View.OnClickListener {

        final ProductDao product;
        final int position;
        final ProfilePriceAlertAdapter adapter;

        PriceAlertOptionListener(ProfilePriceAlertAdapter adapter, ProductDao product, int position) {
            this.adapter = adapter;
            this.product = product;
            this.position = position;
        }

        @Override

        public void onClick(View view) {
            Utils.getInstance().logStep("AdapterProfilePriceAlertListProfilePriceAlertOptionClick");
            // The popup is anchored to the tapped option button and needs the activity as its
            // context.
            adapter.popupMenu = new PopupMenu(adapter.activity, view);
            adapter.popupMenu.getMenuInflater().inflate(R.menu.popup_menu_profile_price_alert, adapter.popupMenu.getMenu());
            adapter.popupMenu.setOnMenuItemClickListener(new PriceAlertPopupListener(this));
            adapter.popupMenu.show();
        }

        static class PriceAlertPopupListener implements PopupMenu.OnMenuItemClickListener {
            final PriceAlertOptionListener optionListener;

            PriceAlertPopupListener(PriceAlertOptionListener optionListener) {
                this.optionListener = optionListener;
            }

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Only the unset item changes data. Every item, including unset, still returns
                // true below, which marks the click as handled.
                if (id == R.id.unset_price_alert) {
                    // unset price alert
                    ServiceStarter.getInstance().removePriceAlert(optionListener.product.getProductId());
                    // The item is removed from the backing list before notifyItemRemoved.
                    // RecyclerView reads getItemCount after the notification, and the count must
                    // already reflect the removal.
                    optionListener.adapter.priceAlerts.getAlerts().getProducts().remove(optionListener.position);
                    optionListener.adapter.notifyItemRemoved(optionListener.position);
                    // Rebinds the rows from the removed position onward. Their click listeners
                    // then capture the shifted positions instead of the indices they had before.
                    optionListener.adapter.notifyItemRangeChanged(optionListener.position,optionListener.adapter.getItemCount());
                }
                AppLog.debug("Profile Fragment", "PopupMenu: " + item.getTitle());
                return true;
            }
        }
    }
}
