/*
 * Shows the full list of brand reviews passed in its arguments, with a count line above it.
 * onCreate reads containerId and the review list stored under "review_data_dao_list", which
 * BrandReviewFragment fills from its view-all link. setupViews then puts that list into a vertical
 * list with grey dividers.
 */
package com.torrivik.brandreview;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.adapter3.BrandReviewAdapter;
import com.torrivik.merchant2.BrandReviewResponse;
import com.torrivik.util.Utils;
import com.torrivik.view.ListDividerDecoration;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 */
public class BrandReviewOfTheDayFragment extends Fragment {

    private int containerId;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * This is the adapter3 BrandReviewAdapter, not the hometab one that BrandReviewFragment uses
     * for its brand grid.
     */
    private BrandReviewAdapter adapter;

    private ArrayList<BrandReviewResponse> reviews;
    private Toolbar toolbar;

    private TextView countText;

    private void readArguments(Bundle savedInstanceState) {
        containerId = getArguments().getInt("containerId");
        // Null when the key is absent, as with a bare newInstance(); setupViews then leaves the
        // list empty.
        reviews = getArguments().getParcelableArrayList("review_data_dao_list");
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    private void setupViews(View rootView, Bundle savedInstanceState) {

        Utils.getInstance().logStep("BrandReviewOfTheDayFragmentInitInstance");

        // Attach UI widgets
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_brand_review_of_the_day);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.review_of_the_day));
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        countText = rootView.findViewById(R.id.tv_number_review_review_of_the_day);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_brand_review_of_the_day);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new BrandReviewAdapter(getActivity(), getFragmentManager(), containerId);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_grey));
        recyclerView.addItemDecoration(dividerDecoration);
        // Without a list, the adapter is not filled and the count text keeps whatever the layout
        // gives it.
        if (reviews != null) {
            adapter.setReviews(reviews);
            adapter.notifyDataSetChanged();
            // Builds the count from the list size and a string resource: 3 reviews give "3 "
            // followed by the count_reviews text. String.valueOf only returns the already joined
            // string.
            countText.setText(String.valueOf(reviews.size() + " " + getString(R.string.count_reviews)));
        }

    }

    public BrandReviewOfTheDayFragment() {
    }

    /**
     * Arguments start empty; containerId and the review list have to be added before onCreate
     * reads them.
     */
    public static BrandReviewOfTheDayFragment newInstance() {
        BrandReviewOfTheDayFragment fragment = new BrandReviewOfTheDayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_brand_review_of_the_day, container, false);
        setupViews(rootView, savedInstanceState);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
