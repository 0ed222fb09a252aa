/*
 * Shows sub-categories as fixed-size image cards and highlights one as selected. A tap records the
 * tapped position, reports it through the listener's onItemClick2 and rebinds every row so the
 * highlight moves. setSubCategories supplies the list; until then no rows appear.
 */
package com.torrivik.adapter2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.fragment.OnItemClickListener;
import com.torrivik.api.model.SubCategory;
import com.torrivik.util.Utils;
import com.torrivik.view.CardImageWithTextView;
import com.torrivik.view.holder.LabelViewHolder;

import java.util.ArrayList;

public class SubCategoryGroupAdapter extends RecyclerView.Adapter<LabelViewHolder> {

    private ArrayList<SubCategory> subCategories;
    /**
     * Per instance, so each adapter keeps the listener it was constructed with.
     */
    private OnItemClickListener clickListener;
    /**
     * Starts at 0, so the first card is highlighted before any tap.
     */
    int selectedPosition;

    /**
     * Only the listener is kept; the activity, fragment manager and container id are not stored.
     */
    public SubCategoryGroupAdapter(Activity activity, FragmentManager fragmentManager, int containerId,
                                   OnItemClickListener v) {
        Utils.getInstance().logStep("AdapterSubCategoryGroupConstructor");
        clickListener = v;
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterSubCategoryGroupOnCreateViewHolder");
        CardImageWithTextView itemView = new CardImageWithTextView(parent.getContext());
        // Every card is 96 by 80 dp, converted to pixels for the current screen density.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(Utils.getInstance().dpToPx(96), Utils.getInstance().dpToPx(80)));
        LabelViewHolder labelViewHolder = new LabelViewHolder(itemView);
        return labelViewHolder;
    }

    /**
     * Stores the reference without notifying, so the caller refreshes the list.
     */
    public void setSubCategories(ArrayList<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }

    @Override
    public int getItemCount() {
        if(subCategories == null) {
            return 0;
        } else {
            return subCategories.size();
        }
    }

    @Override
    public void onBindViewHolder(final LabelViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterSubCategoryGroupOnBindViewHolder");
        holder.getLabelView().loadImage(subCategories.get(position).getSub_image(), subCategories.get(position).getSub_name(), holder.getLabelView().getContext());
        holder.getLabelView().setName(subCategories.get(position).getSub_name());
        holder.getLabelView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance().logStep("AdapterSubCategoryGroupCardImageWithTextItemClick");
                // The position captured at bind time stays valid because notifyDataSetChanged
                // below rebinds every row, which gives each row a fresh listener.
                selectedPosition = position;
                clickListener.onItemClick2(v, position);
                // A full rebind is needed because the card selected before must also lose its
                // highlight.
                notifyDataSetChanged();
            }
        });

        // Both branches set the background, so a recycled card never keeps another position's
        // highlight.
        if(selectedPosition == position) {
            holder.getLabelView().setSelectedBackGround(true);
        } else {
            holder.getLabelView().setSelectedBackGround(false);
        }
    }

}
