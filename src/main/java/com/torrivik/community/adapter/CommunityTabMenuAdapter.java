/*
 * Drives a row of community tabs. Each is a CommunityTabMenuView with an icon pair and a name,
 * bound from the CommunityInfo list given to setTabData. The adapter keeps one selectedPosition: a
 * tap reports the position to the OnItemClickListener, records it and rebinds every row so only
 * that tab shows as selected. setSelectedPosition lets the caller preselect a tab without a tap,
 * but it neither rebinds nor calls the listener.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.fragment.OnItemClickListener;
import com.torrivik.k.community.CommunityInfo;
import com.torrivik.k.community.TabInfo;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.CommunityTabMenuView;
import com.torrivik.view.holder.TabMenuViewHolder;

import java.util.Locale;

public class CommunityTabMenuAdapter extends RecyclerView.Adapter<TabMenuViewHolder> {

	private CommunityInfo tabData;
    private OnItemClickListener tabSelectListener;
    /**
     * Starts at 0, so the first tab shows as selected before any tap.
     */
    private int selectedPosition = 0;

    public CommunityTabMenuAdapter(Activity activity, FragmentManager fm, OnItemClickListener tabSelectListener){
		Utils.getInstance().logStep("AdapterCommunityTabMenuConstructor");
		this.tabSelectListener = tabSelectListener;
	}

	@Override
	public void onBindViewHolder(final TabMenuViewHolder holder, final int position) {
		Utils.getInstance().logStep("AdapterCommunityTabMenuOnBindViewHolder");

		TabInfo tabInfo = tabData.getCommunityList().get(position);
		holder.getTabMenuView().loadImages(tabInfo.getIcon(), tabInfo.getIconActive(), holder.getTabMenuView().getContext());
		holder.getTabMenuView().setText(tabInfo.getName());

		// The default name is set first and replaced by the Thai name when the device language is
		// Thai. Upper-casing turns "th" into "TH" for the comparison.
		String lang = Locale.getDefault().getLanguage();
		lang = lang.toUpperCase();
		AppLog.debug("LangTab", lang);

		if (lang.equals("TH")){
			holder.getTabMenuView().setText(tabInfo.getNameTh());
		}

		holder.getTabMenuView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.getInstance().logStep("AdapterCommunityTabMenuCommunityTabItemClick");
				// The listener runs before the selection changes, then notifyDataSetChanged
				// rebinds all rows so the old tab clears and the new one lights.
				tabSelectListener.onItemClick2(v, position);
				selectedPosition = position;
				notifyDataSetChanged();
			}
		});
		// Both branches set the state because holders are recycled; a reused view would otherwise
		// keep its old selection.
		if (selectedPosition == position){
			holder.getTabMenuView().setSelected(true);
		}else{
			holder.getTabMenuView().setSelected(false);
		}

	}

	@Override
	public TabMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Utils.getInstance().logStep("AdapterCommunityTabMenuOnCreateViewHolder");
		CommunityTabMenuView menuView = new CommunityTabMenuView(parent.getContext());
		// Each tab is 72dp wide, converted to pixels, and fills the parent's height.
		menuView.setLayoutParams(new LinearLayout.LayoutParams(Utils.getInstance().dpToPx(72), ViewGroup.LayoutParams.MATCH_PARENT));
		return new TabMenuViewHolder(menuView);
	}

	/**
	 * Only stores the position; the caller must notify the adapter for the highlight to move.
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setTabData(CommunityInfo tabData) {
		this.tabData = tabData;
	}

	@Override
	public int getItemCount() {
		Utils.getInstance().logStep("AdapterCommunityTabMenuGetItemCount");
		if (tabData == null) return 0;
		if (tabData.getCommunityList() == null) return 0;
		return tabData.getCommunityList().size();
	}
}
