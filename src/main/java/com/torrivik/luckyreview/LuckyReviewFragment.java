/*
 * Shows a review campaign screen: it styles the toolbar, picks a shop heading by date range and
 * sets up a two-column grid of merchants. It then downloads a campaign JSON named after the
 * campaign code and uses it to fill the banner, the HTML conditions text and the adapter.
 * readArguments runs in onCreate before setupViews, because loadCampaign builds its URL from
 * campaignCode and the adapter takes containerId. The inner decoration computes spacing for each
 * cell of the grid.
 */
package com.torrivik.luckyreview;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.campaign.merchant.MerchantReviewAdapter;
import com.torrivik.promotion.MerchantBanner;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LuckyReviewFragment extends Fragment {
    private int containerId;
    private String campaignCode;

    private Toolbar toolbar;
    private ImageView bannerImage;
    private TextView shopHeadText;
    private TextView conditionText;
    private RecyclerView recyclerView;
    private MerchantReviewAdapter adapter;

    /**
     * Converts density-independent pixels using the display density and rounds the result; for
     * example, 2 dp gives 6 px at density 3.0 and 3 px at density 1.5.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int px = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
        return px;
    }

    /**
     * newInstance supplies an empty bundle, so the missing keys give null for parameter, which is
     * turned into an empty string below, and 0 for containerId.
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        campaignCode = args.getString("parameter");
        containerId = args.getInt("containerId");

        // An empty code still produces a URL, one whose file name ends in
        // LuckyReviewCampaign_.json.
        if(campaignCode ==null){
            campaignCode = "";
        }
    }

    private void restoreState(Bundle savedInstanceState) {


    }

    private void setupViews(View view, Bundle savedInstanceState) {
        Utils.getInstance().logStep("BrandReviewFragmentInitInstance");

        this.toolbar = view.findViewById(R.id.toolbar_lucky_review_event);
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setTitle(R.string.lucky_review_title);
        Utils.getInstance().addToolbarView(getContext(), toolbar, getActivity());
        bannerImage = view.findViewById(R.id.iv_lucky_review_head);
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        conditionText = view.findViewById(R.id.tv_condition_lucky_review);
        shopHeadText = view.findViewById(R.id.tv_head_shop_lucky_review);

        // The shop heading depends on the current phase of the event
        if (Utils.getInstance().isWithinDateRange("2019-11-01", "2019-11-12")) {
            shopHeadText.setText(getString(R.string.shop_in_lucky_review_event));
        }

        // Runs after the first range check, so on a day that both ranges accept, this heading
        // replaces the earlier one. Outside both ranges the layout's own text stays.
        if (Utils.getInstance().isWithinDateRange("2019-11-12", "2019-12-07")) {
            shopHeadText.setText(getString(R.string.choose_shop_in_lucky_review_event));

        }

        // containerId is passed straight to the adapter and is 0 when the argument was not set.
        adapter = new MerchantReviewAdapter(getActivity(), getFragmentManager(),containerId);

        this.recyclerView = view.findViewById(R.id.recycler_lucky_event_shop);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration's span count of 2 matches the grid's two columns, and includeEdge true
        // adds outer margins as well as gutters.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(2, dpToPx(2), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Called last, after the adapter and all views are bound, because the callback writes into
        // them.
        loadCampaign();

    }

    public static LuckyReviewFragment newInstance() {
        LuckyReviewFragment fragment = new LuckyReviewFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void loadCampaign() {
        // Joins the static base URL from ApiClient.createDebug(true) with the campaign code. The
        // file is then fetched as a resource and parsed into a MerchantBanner.
        String urlCampaign = ApiClient.createDebug(true).getStaticUrl() + "img/appupload/LuckyReviewCampaign_" + campaignCode + ".json";
        AppLog.debug("UrlLuckyCampaign", urlCampaign);
        ApiClient.create().getApiService().fetchResource(urlCampaign).enqueue(new Callback<MerchantBanner>() {
            @Override
            public void onResponse(Call<MerchantBanner> call, Response<MerchantBanner> response) {
                if (response.isSuccessful()) {
                    final MerchantBanner campaign = response.body();

                    // isAdded guards against a response that arrives after the fragment has left
                    // its activity, when getContext() would be null.
                    if (campaign != null && isAdded()) {
                        Glide.with(LuckyReviewFragment.this.getContext()).load(campaign.getBannerImage()).into(bannerImage);
                        // The overload of Html.fromHtml that takes flags exists only from API 24,
                        // so older devices use the single-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            conditionText.setText(Html.fromHtml(campaign.getCondition(), 63));
                        } else {
                            conditionText.setText(Html.fromHtml(campaign.getCondition()));
                        }
                        // After the adapter's data is replaced, the whole grid is redrawn, not a
                        // range of items.
                        adapter.setMerchants(campaign);
                        adapter.notifyDataSetChanged();
                    }

                } else {
                    AppLog.error("LuckyReviewError", "" + response.message());
                }
            }

            @Override
            public void onFailure(Call<MerchantBanner> call, Throwable t) {
                AppLog.error("LuckyReviewFailure", "" + t.getMessage());
            }
        });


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
        View view = inflater.inflate(R.layout.fragment_event_lucky_review, container, false);
        setupViews(view, savedInstanceState);
        return view;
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


    /**
     * Item i sits in column i % spanCount, and the left and right insets are split so that every
     * cell ends up the same width. Worked example with spanCount 2, spacing 6 and includeEdge
     * true: column 0 gets left 6 and right 3, and column 1 gets left 3 and right 6. The outer
     * edges are therefore 6 and the middle gutter is 3+3=6. Integer division truncates: with
     * spacing 5, column 0 right is 2 and column 1 left is 3, which still makes a gutter of 5.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public ItemSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount;

            // With edges, the first row gets top spacing and every row gets bottom spacing.
            // Without edges, only rows after the first get top spacing, and the outer sides get 0;
            // with spacing 6, column 0 gets left 0 and right 3, and column 1 gets left 3 and right
            // 0.
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

}
