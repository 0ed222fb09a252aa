/*
 * Renders a row of community review tabs from a list of tab descriptions. Each tab gets a
 * localized label, icons, a text color state list and an optional "New" badge, and the tab at
 * selectedPosition is marked selected while the others are cleared. Tapping a tab reports its
 * position to the click listener, moves the selection there and rebinds all rows. Tab widths are
 * fixed when each holder is created, as a fifth of the screen or an even share when there are few
 * tabs, so setTabs must be called before the list is laid out.
 */
package com.torrivik.community.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.fragment.OnItemClickListener;
import com.torrivik.k.community.TabInfo;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.HomeTabView;
import com.torrivik.view.holder.SpinnerViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ReviewTabMenuAdapter extends RecyclerView.Adapter<SpinnerViewHolder> {

    private Activity activity;
    private OnItemClickListener clickListener;
    private ArrayList<TabInfo> tabs;
    private int maxItems = 0;
    /**
     * Index of the highlighted tab, starting at the first; only a tap changes it.
     */
    private int selectedPosition = 0;

    public ReviewTabMenuAdapter(Activity mActivity, FragmentManager mFragmentManager, OnItemClickListener listener) {
        Utils.getInstance().logStep("AdapterCommunityReviewTabMenuConstructor");
        activity = mActivity;
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(SpinnerViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterCommunityReviewTabMenuOnBindViewHolder");
        String lang = Locale.getDefault().getLanguage();
        String country = Utils.getInstance().getCountry();
        AppLog.debug("Lang",lang);
        // Thai devices in Thailand get the Thai label. Indonesian devices in Indonesia, whose
        // language Locale reports as "in", also get the getNameTh label. Every other combination
        // gets getName.
        if (country.equals("TH") && lang.toUpperCase().equals("TH")) {
            holder.getSpinnerView().setText(tabs.get(position).getNameTh());
        } else if (country.equals("ID") && lang.toUpperCase().equals("IN")) {
            holder.getSpinnerView().setText(tabs.get(position).getNameTh());
        }else {
            holder.getSpinnerView().setText(tabs.get(position).getName());
        }
        // The red dot is hidden on every bind, so a recycled holder never carries one over.
        holder.getSpinnerView().getIvOvalRed().setVisibility(View.GONE);

        try {
            if (tabs != null && tabs.get(position) != null && tabs.get(position).getBadgeLastDate() != null) {
                // The badge date is parsed in the device's default time zone, and the tab shows
                // "New" while that moment is still in the future. A parse error is printed and
                // leaves the badge as the view already had it.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long showDate = sdf.parse(tabs.get(position).getBadgeLastDate()).getTime();
                long NowDate = System.currentTimeMillis();
                //Set New
                holder.getSpinnerView().setShowNew(showDate > NowDate);
                AppLog.debug("LastDate",""+(showDate > NowDate));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        //Codes for icons
        holder.getSpinnerView().loadMenuIcons(tabs.get(position).getIcon(), tabs.get(position).getIconActive(), holder.getSpinnerView().getContext());
        // The color state list is built from the tab's text color, with "#8a000000" passed as the
        // second value.
        holder.getSpinnerView().setTextColor(Utils.getInstance().createColorStateList(tabs.get(position).getTextColor(), "#8a000000"));

        //Codes for on Click
        holder.getSpinnerView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterCommunityReviewTabMenuItemClick");
                // The listener is told before the selection changes. notifyDataSetChanged then
                // rebinds every row, so the old tab loses the selected state and the tapped tab
                // gains it.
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
        Utils.getInstance().logStep("AdapterCommunityReviewTabMenuCreateViewHolder");
        HomeTabView view = new HomeTabView(parent.getContext());
        // Example: a 1080 px wide screen gives WidTab 216 px and numItem 5.
        int screenWidth = Utils.getInstance().getScreenWidth(activity);
        double screenWidth_dob = (double) screenWidth;
        double wid = screenWidth_dob/5.0;
        int WidTab = (int) wid;
        AppLog.debug("WidTab","" +WidTab);
        AppLog.debug("WidTab",screenWidth + ":Sc");
        AppLog.debug("WidTab",Utils.getInstance().dpToPx(80) + ":80");
        AppLog.debug("WidTab",Utils.getInstance().dpToPx(WidTab) + ":WidDp");
        int numItem = screenWidth/WidTab;
        int WidDp = Utils.getInstance().pxToDp(WidTab);
        // With few tabs, spread them evenly over the screen width
        if (tabs.size() <= numItem && tabs.size() > 0) {
            // On that screen, 3 tabs each get 1080/3 = 360 px converted to dp, while 6 tabs keep
            // the 216 px width. Either way the width goes through a dp round trip before becoming
            // the layout width in px.
            WidDp = (int)Utils.getInstance().pxToDpFloat(screenWidth/tabs.size());
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.getInstance().dpToPx(WidDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new SpinnerViewHolder(view);
    }

    public void setTabs(ArrayList<TabInfo> tabs) {
        AppLog.debug("SetTabDao","Yes");
        this.tabs = tabs;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterCommunityReviewTabMenuGetCount");
        if(tabs == null){
            return 0;
        }
        // maxItems caps the count when it is non-zero; at its initial value of 0, every tab is
        // counted.
        if (maxItems != 0 && tabs.size() >= maxItems) {
            return maxItems;
        }
        return tabs.size();
    }
}
