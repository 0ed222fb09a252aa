/*
 * Product variant of ReviewFormFragment. It reads the product and the event settings from its
 * arguments in onCreate, adds a title field to the shared layout and supplies the request that
 * posts the review. The base class handles the send checks, image upload and posting, then calls
 * onReviewSubmitted, which this class replaces for event reviews so they end on the event screen.
 * "product_dao" must be set, because onCreateView reads the product's name and image without a
 * null check.
 */
package com.torrivik.brandreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.community.CommunityEventFragment;
import com.torrivik.model.item.ProductDao;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.search.ReadReviewFragment;
import com.torrivik.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * Screen for writing one product review: title, star rating, text, recommend or not and optional
 * images. Callers set "container_id", "product_dao", the source under ReadReviewFragment.ARG_SOURCE
 * and, for event reviews, "verifyFlag", "isEvent", "eventTitle" and "isFromCommunityEvent".
 */
public class ProductReviewFragment extends ReviewFormFragment {

    private ProductDao productDao;
    private int verifyFlag;
    private boolean isEvent;
    private String eventTitle;
    private boolean isFromCommunityEvent;
    private int containerId;

    private EditText titleEditText;

    public ProductReviewFragment() {
    }

    public static ProductReviewFragment newInstance() {
        ProductReviewFragment fragment = new ProductReviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productDao = getArguments().getParcelable("product_dao");
        source = getArguments().getString(ReadReviewFragment.ARG_SOURCE);
        // Missing int and boolean arguments read as 0 and false, so a plain product review needs
        // none of the event keys.
        verifyFlag = getArguments().getInt("verifyFlag");
        isEvent = getArguments().getBoolean("isEvent");
        eventTitle = getArguments().getString("eventTitle");
        isFromCommunityEvent = getArguments().getBoolean("isFromCommunityEvent");
        containerId = getArguments().getInt("container_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.getInstance().logStep("ProductReviewFragmentInitInstance");
        View view = inflater.inflate(R.layout.fragment_product_review, container, false);
        titleEditText = view.findViewById(R.id.edit_title_write_review);
        // For an event the toolbar shows the event title, otherwise the product name; the name
        // under it is always the product's.
        initViews(view, isEvent ? eventTitle : productDao.getName(), productDao.getName(), productDao.getImageUrl());
        return view;
    }

    @Override
    protected Call<NotificationResponse> createReviewCall(ArrayList<String> imageList) {
        // No feature scores are asked on this screen, so the feature field is left out (null).
        return ApiClient.createDefault().getApiService().submitProductReview("addReview",
                productDao.getParentProductId(), productDao.getProductId(), titleEditText.getText().toString(),
                reviewText, starRating, recommend, notRecommend, null, verifyFlag, source, imageList);
    }

    /**
     * An event review ends on the event's review list with the event's success popup: the list
     * this screen was opened from, or else a new one opened in container_id.
     */
    @Override
    protected void onReviewSubmitted() {
        if (!isEvent) {
            super.onReviewSubmitted();
            return;
        }
        // The review screen leaves the back stack first in both cases.
        getFragmentManager().popBackStack();
        if (isFromCommunityEvent) {
            // Popping the stack leads back to the event screen the review was opened from, so only
            // the success popup is added.
            Utils.getInstance().createEventReviewSuccessPopup(getActivity());
        } else {
            Fragment fragment = CommunityEventFragment.newInstance();
            // newInstance's arguments Bundle is filled in after creation; "showPopup" asks the new
            // list to show the success popup itself.
            fragment.getArguments().putInt("containerId", containerId);
            fragment.getArguments().putString("title", eventTitle);
            fragment.getArguments().putBoolean("showPopup", true);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The list is added in containerId on top of what is there and put on the back stack,
            // so Back removes it again.
            transaction.add(containerId, fragment, "communityEventFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
