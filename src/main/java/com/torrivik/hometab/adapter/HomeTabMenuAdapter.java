/*
 * Supplies the horizontal tab strip on the home page: each CategoryTab becomes a HomeTabView with
 * a localized name, icons, a text colour and optional red-dot and "new" markers. The caller must
 * hand in the list with setItems before the RecyclerView asks for views, and may preset the
 * highlighted tab with setSelectedPosition. Item widths are computed for each created view from
 * the screen width and, in Thailand, a remote-config A/B value. A tap reports the position to the
 * listener, then moves selectedPosition and rebinds every item so only the tapped tab shows as
 * selected.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.fragment.OnItemClickListener;
import com.torrivik.model2.CategoryTab;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.HomeTabView;
import com.torrivik.view.holder.SpinnerViewHolder;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * this is class to create adapter for recycle view in home page for menu of each tab
 */
public class HomeTabMenuAdapter extends RecyclerView.Adapter<SpinnerViewHolder> {
    private ArrayList<CategoryTab> items;

    private OnItemClickListener clickListener;
    /**
     * Cap on how many tabs getItemCount reports; 0 means no cap.
     */
    private int maxCount = 0;
    /**
     * Index of the highlighted tab, starting at the first one; onBindViewHolder also reads it to
     * hide every red dot while the selected tab has id 29.
     */
    private int selectedPosition = 0;
    private Activity activity;

    public HomeTabMenuAdapter(Activity activity, FragmentManager fm, OnItemClickListener clickListener) {

        Utils.getInstance().logStep("AdapterHomeTabMenuConstructor");
        this.activity = activity;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(final SpinnerViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterHomeTabMenuHomeTabCreateViewHolder");
        String lang = Locale.getDefault().getLanguage();
        String country = Utils.getInstance().getCountry();
        AppLog.debug("Lang", lang);
        // The country comes from Utils rather than the device locale, so both must match; for
        // example, Thai language on a device whose country is ID falls through to the English
        // branch.
        if (country.equals("TH") && lang.toUpperCase().equals("TH")) { //for Thai
            holder.getSpinnerView().setText(items.get(position).getNameTH());
        } else if (country.equals("ID") && lang.toUpperCase().equals("IN")) { //for Indonesian
            holder.getSpinnerView().setText(items.get(position).getNameTH());
        } else {
            //for other lang in TH, ID and all other countries
            holder.getSpinnerView().setText(items.get(position).getNameEN());

        }

        if (items.get(position).getTabId() == 29) {
            holder.getSpinnerView().getIvOvalRed().setVisibility(View.VISIBLE);
        } else {
            holder.getSpinnerView().getIvOvalRed().setVisibility(View.GONE);
        }


        // This runs after the per-item choice above, so while the selected tab has id 29 the dot
        // is hidden on all items, not only on that one.
        if (items.get(selectedPosition).getTabId() == 29) {
            holder.getSpinnerView().getIvOvalRed().setVisibility(View.GONE);
        }
        //for set show new
        try {
            // The badge date is parsed in the device's default time zone. A date later than now
            // marks the tab as new until that moment passes. With no date, or if parsing throws,
            // showNew keeps whatever state the recycled view last had.
            if (items != null && items.get(position) != null && items.get(position).getBadgeLastDate() != null) {
                SimpleDateFormat formaterZMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                long timeInserver = formaterZMT.parse(items.get(position).getBadgeLastDate()).getTime();
                long currentDeviceTime = System.currentTimeMillis();

                if (timeInserver > currentDeviceTime) {
                    holder.getSpinnerView().setShowNew(true);
                } else {
                    holder.getSpinnerView().setShowNew(false);
                }
            }
        } catch (
                ParseException e) {
            e.printStackTrace();
        }


        holder.getSpinnerView().loadMenuIcons(items.get(position).getIconUrl(), items.get(position).getIconAcitiveUrl(), holder.getSpinnerView().getContext());
        holder.getSpinnerView().setTextColor(Utils.getInstance().createColorStateList(items.get(position).getTextColor(), "#8a000000"));
        holder.getSpinnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterHomeTabMenuHomeTabItemClick");
                // The listener is called before selectedPosition changes, with the position
                // captured at bind time. notifyDataSetChanged then rebinds all items, so the old
                // tab loses its selected state and the red-dot rule above is evaluated again.
                clickListener.onItemClick2(view, position);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
        if (selectedPosition == position) {
            holder.getSpinnerView().setSelected(true);
        } else {
            holder.getSpinnerView().setSelected(false);
        }
    }

    @Override
    public SpinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterHomeTabMenuOnCreateViewHolder");
        FrameLayout view = new HomeTabView(parent.getContext());

        int screenWidth = Utils.getInstance().getScreenWidth(activity);


        // A/B test decides how many tabs fit into the screen width
        double seginentCount = 5;
        String country = Utils.getInstance().getCountry();
        if (country.equals("TH")) {
            long abTest = FirebaseRemoteConfig.getInstance().getLong("HomeTabABTesting");
            AppLog.debug("homeTabAbTest","AdapterHomeTab:" + abTest);
            if (abTest == 0) {
                //Test A
                seginentCount = 5.5;
            } else {
                //Test B
                seginentCount = 5;
            }
        }

        // Example: a 1080 px screen in Thailand with an A/B value of 0 gives 1080 / 5.5 = 196 px
        // per tab and countItem = 1080 / 196 = 5. With 5 segments it gives 216 px and again 5.
        int nWith = (int) (screenWidth / seginentCount);
        AppLog.debug("WidTab",nWith + "");
        AppLog.debug("WidTab",screenWidth + ":Sc");
        AppLog.debug("WidTab",Utils.getInstance().dpToPx(80) + ":80");
        AppLog.debug("WidTab",Utils.getInstance().dpToPx(nWith) + ":WidDp");
        int countItem = (int) (screenWidth / nWith);
        int widItem = Utils.getInstance().pxToDp(nWith);
        // When all tabs fit, they share the screen evenly instead: with 1080 px and 4 tabs, each
        // gets 270 px. items is non-null here because views are only created while getItemCount is
        // positive.
        if (items.size() <= countItem && items.size() > 0) {
            widItem = (int) Utils.getInstance().pxToDpFloat(screenWidth / items.size());
        }
        // Widths go from px to dp and back to px, so the final width can differ slightly from
        // nWith through rounding.
        view.setLayoutParams(new LinearLayout.LayoutParams(Utils.getInstance().dpToPx(widItem), RecyclerView.LayoutParams.WRAP_CONTENT));
        return new SpinnerViewHolder(view);
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setItems(ArrayList<CategoryTab> items2) {
        items = items2;
    }


    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterHomeTabMenuGetCount");
        if (items == null) {
            return 0;
        }

        // With maxCount at 0 the full list size is returned; otherwise the smaller of the list
        // size and maxCount is returned.
        if (maxCount == 0 || items.size() < maxCount) {
            return items.size();
        }
        return maxCount;
    }

}
