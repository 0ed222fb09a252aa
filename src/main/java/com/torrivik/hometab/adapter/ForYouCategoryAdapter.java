/*
 * Shows a list of categories the user can pick and keeps the picks in selectedCategories. A
 * category whose English name is among the names from getForYouCategoryNames starts selected the
 * first time it binds, and taps then add or remove it. Every change goes through
 * updateButtonState, which enables confirmButton only at three or more picks.
 * getSelectedCategories gives callers the current list.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.model2.Category;
import com.torrivik.model2.ForYouCategories;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ForYouWhatYouLikeView;
import com.torrivik.view.holder.CategoryViewHolder;

import java.util.ArrayList;

public class ForYouCategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

    private ForYouCategories forYouData;
    /**
     * Returned as is by getSelectedCategories, so callers see taps made after the call.
     */
    private ArrayList<Category> selectedCategories=new ArrayList<>();
    private ArrayList<String> preferredCategoryNames=new ArrayList<>();
    /**
     * Holds the English names already preselected once, so each preferred category is added at
     * most one time.
     */
    private ArrayList<String> seededCategoryNames=new ArrayList<>();
    private Button confirmButton;

    /**
     * Only confirmButton is kept from the arguments, and the preferred names are read once here.
     */
    public ForYouCategoryAdapter(Activity activity, Button confirmButton) {
        Utils.getInstance().logStep("AdapterForYouCategoryConstructor");
        this.confirmButton = confirmButton;
        preferredCategoryNames = Utils.getInstance().getForYouCategoryNames();
    }

    /**
     * With 2 picks the button stays disabled; a third pick enables it, and dropping back to 2
     * disables it again.
     */
    private void updateButtonState() {
        if (selectedCategories.size() >= 3) {
            confirmButton.setEnabled(true);
        } else {
            confirmButton.setEnabled(false);
        }
    }

    public ArrayList<Category> getSelectedCategories() {
        return selectedCategories;
    }

    @Override
    public void onBindViewHolder(@NonNull final CategoryViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterForYouCategoryOnBindViewHolder");
        final Category wyl = forYouData.getForYouWhatYouLikeCategoryDaos().get(position);
        AppLog.debug("CurLang",Utils.getInstance().getLanguage2());
        // The English name is shown by default and is replaced by the Thai one when the language
        // code, in lower case, is th.
        holder.getCategoryView().setNameCategory(wyl.getCategoryNameEn());
        if(Utils.getInstance().getLanguage2().toLowerCase().equals("th"))
            holder.getCategoryView().setNameCategory(wyl.getCategoryNameTh());
        holder.getCategoryView().setImage(wyl.getImageUrl());

        // Matching uses the English name for both lists, whatever language is shown.
        if(preferredCategoryNames.contains(wyl.getCategoryNameEn()) && !seededCategoryNames.contains(wyl.getCategoryNameEn())) {
            seededCategoryNames.add(wyl.getCategoryNameEn());
            // This add runs only on the first bind of a preferred category, so rebinds after
            // scrolling neither duplicate it nor undo a later deselection.
            selectedCategories.add(wyl);
        }
        // Selection comes from the list, not from the recycled view, so a reused view shows the
        // right state.
        holder.getCategoryView().setSelected(selectedCategories.contains(wyl));
        // Runs on every bind so that preselected categories can enable the button before any tap.
        updateButtonState();
        AppLog.debug("CateClickVar",""+selectedCategories);
        holder.getCategoryView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterForYouCategoryForYouWhatYouLikeItemClick");
                AppLog.debug("ClickDDD",""+position);
                // The view's selected flag, set at bind, decides whether this tap adds or removes
                // the category.
                if (!holder.getCategoryView().isSelected()) {
                    holder.getCategoryView().setSelected(true);
                    selectedCategories.add(wyl);
                    updateButtonState();
                } else {
                    holder.getCategoryView().setSelected(false);
                    AppLog.debug("IsContain",""+selectedCategories.contains(wyl));
                    // remove takes away only one matching entry.
                    selectedCategories.remove(wyl);
                    updateButtonState();
                }
            }
        });
    }



    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Utils.getInstance().logStep("AdapterForYouCategoryOnCreateViewHolder");
        FrameLayout frameLayout = new ForYouWhatYouLikeView(parent.getContext());
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CategoryViewHolder(frameLayout);
    }

    public void setForYouData(ForYouCategories forYouData) {
        this.forYouData = forYouData;
    }

    @Override
    public int getItemCount() {
        return forYouData == null ? 0 : (forYouData.getForYouWhatYouLikeCategoryDaos() == null ? 0 : forYouData.getForYouWhatYouLikeCategoryDaos().size());
    }
}
