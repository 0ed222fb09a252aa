/*
 * Shows a list of question and answer entries taken from a QaList, one row per Review in
 * getQaList(). Each row is a QaListItemView built with the activity, fragment manager and
 * container id, so the row can open fragments of its own. setQaData swaps the data without
 * notifying, so the caller must refresh the list.
 */
package com.torrivik.adapter.profile;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.model3.QaList;
import com.torrivik.model3.Review;
import com.torrivik.util.Utils;
import com.torrivik.view.QaListItemView;
import com.torrivik.view.holder.QaViewHolder;

public class QaListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private FragmentManager fragmentManager;
    private int containerId;
    private QaList qaData;

    public QaListAdapter(FragmentManager fragmentManager, Activity activity, int containerId) {
        Utils.getInstance().logStep("AdapterQAListConstructor");
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterQAListGetItemCount");
        // Either a missing QaList or a missing inner list counts as zero rows, so binding is never
        // asked for an index.
        if (qaData == null || qaData.getQaList() == null) {
            return 0;
        }

        return qaData.getQaList().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Utils.getInstance().logStep("AdapterQAListOnBindViewHolder");
        // Every holder created here is a QaViewHolder, so this check always passes; it only guards
        // against holders of other types.
        if (viewHolder instanceof QaViewHolder) {
            QaViewHolder holder = (QaViewHolder) viewHolder;
            Review thisReview = qaData.getQaList().get(i);
            QaListItemView view = holder.getQaListItemView();
            view.setDate(thisReview.getCreateDate());
            view.setDetail(thisReview.getDetail());
            // Only the date, detail text and images are bound from the review.
            view.setImageList(thisReview.getImageList());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterQAListOnCreateViewHolder" + i);
        // The viewType argument is ignored; every row uses the same view class.
        QaListItemView view = new QaListItemView(activity, fragmentManager, containerId);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new QaViewHolder(view);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver i) {
        super.registerAdapterDataObserver(i);

    }

    public void setQaData(QaList qaData) {
        this.qaData = qaData;
    }
}
