/*
 * Shows a brand review campaign: a toolbar, a banner image, a two-column brand grid and a
 * horizontal strip of review cards, all filled from a campaign JSON chosen by the "parameter"
 * argument. onCreateView binds the views through setupViews, which starts loadCampaign. That
 * request fills the banner and grid, then sends one review request per key in the campaign's
 * review list. Those callbacks share the reviews list and the loadedCount counter. A Runnable on
 * the handler checks every 100 ms until the counter reaches the number of keys, then gives the
 * collected reviews to the card adapter and enables the view-all link, which opens
 * BrandReviewOfTheDayFragment in containerId.
 */
package com.torrivik.brandreview;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.adapter3.BrandReviewCardAdapter;
import com.torrivik.hometab.adapter.BrandReviewAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.model2.CategoryInfo;
import com.torrivik.merchant2.BrandReviewResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment representing a list of Items.
 */
public class BrandReviewFragment extends Fragment {

    private RecyclerView brandRecycler;
    private BrandReviewAdapter brandAdapter;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BrandReviewCardAdapter reviewAdapter;
    private TextView viewAllText;
    private LinearLayout dataLayout;

    private String campaignKey;
    private Toolbar toolbar;
    private Button readButton;
    private ImageView bannerImage;

    private int containerId;
    /**
     * Filled by the per-review callbacks in the order responses arrive, not in the order of the
     * campaign's keys, then handed as is to the card adapter and to the detail fragment's
     * arguments.
     */
    private ArrayList<BrandReviewResponse> reviews = new ArrayList<>();
    /**
     * Counts finished review requests, whether they succeeded, returned an error or failed, so the
     * poll can tell when every request has answered; reset to 0 before each batch.
     */
    private int loadedCount;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Kept in a field so the Runnable can post itself again by reference.
     */
    private Runnable poll;
    private CategoryInfo campaignResponse;

    /**
     * Converts density-independent pixels to whole pixels for this screen, rounding to the
     * nearest; for example 10 dp at a density of 2.0 gives 20 px.
     */
    private int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics()));
    }

    /**
     * Needs getArguments() to be non-null, which newInstance ensures with an empty Bundle; a
     * missing "parameter" becomes an empty string so the campaign URL does not get the text null,
     * and a missing "containerId" reads as 0.
     */
    private void readArguments(Bundle savedInstanceState) {
        campaignKey = getArguments().getString("parameter");
        containerId = getArguments().getInt("containerId");
        if (campaignKey == null) {
            campaignKey = "";
        }
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    private void setupViews(View rootView, Bundle savedInstanceState) {

        Utils.getInstance().logStep("BrandReviewFragmentInitInstance");

        // Attach UI widgets
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_review_brand);
        // Clears any child views already in the toolbar before the icon, colours and extra views
        // are applied.
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor( ContextCompat.getColor(getContext(), R.color.white) );

        toolbar.setTitle(R.string.review);
        Utils.getInstance().addToolbarView(getContext(), toolbar, getActivity());

        readButton = (Button) rootView.findViewById(R.id.btn_read_review_brand_review);
        bannerImage = (ImageView) rootView.findViewById(R.id.iv_review_brand_head);

        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        brandAdapter = new BrandReviewAdapter(getActivity(), getFragmentManager(), containerId);
        brandRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_brand_review);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),2);
        brandRecycler.setLayoutManager(gridLayoutManager);
        // Uses 10 dp for both columns with the outer edges included; GridSpacingDecoration decides
        // how each gap is split.
        brandRecycler.addItemDecoration(new GridSpacingDecoration(2, dpToPx(10), true));
        brandRecycler.setItemAnimator(new DefaultItemAnimator());
        brandRecycler.setAdapter(brandAdapter);
        // Starts the campaign request before the review list and dataLayout are bound below; this
        // works because Retrofit delivers the response later in a main-thread callback, after
        // setupViews has returned.
        loadCampaign();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_brand_review_reviews);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        reviewAdapter = new BrandReviewCardAdapter(getActivity(), getFragmentManager(), containerId);
        recyclerView.setAdapter(reviewAdapter);

        viewAllText = rootView.findViewById(R.id.tv_view_all_brand_select);
        dataLayout = rootView.findViewById(R.id.linear_brand_review_data);
        // Hides the review section unless a campaign with at least one review key is held;
        // loadCampaign repeats the same test once the campaign arrives.
        if (campaignResponse == null) {
            dataLayout.setVisibility(View.GONE);
        } else {
            if (campaignResponse.getReviewList() == null) {
                dataLayout.setVisibility(View.GONE);
            } else if (campaignResponse.getReviewList().length <= 0) {
                dataLayout.setVisibility(View.GONE);
            } else {
                dataLayout.setVisibility(View.VISIBLE);
            }
        }

        // Acts only inside MainActivity: it switches to the community fragment, marks the
        // community button selected and hides its red oval.
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity)getActivity();
                    if (null != mainActivity) {
                        mainActivity.transactFragment(mainActivity.getCommunityFragment());
                        mainActivity.setSelectedButton(mainActivity.getCommunityButton());
                        mainActivity.getCommunityButton().setVisibiltyOvalRed(View.GONE);
                    }

                }
            }
        });

    }

    /**
     * Spreads a fixed gap evenly across a grid of spanCount columns by giving each cell a share of
     * the spacing on its left and right, assuming items fill columns left to right by adapter
     * position.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private int spanCount;
        private boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With edges, the left and right shares at every gap add up to the full spacing,
                // outer edges included; for spanCount 2 and spacing 30 px, column 0 gets left 30
                // and right 15, column 1 gets left 15 and right 30, so the middle gap is 15 + 15 =
                // 30. Integer division keeps the sum exact for odd values too: spacing 11 gives 5
                // and 6.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing, while every row gets bottom spacing, so
                // rows are separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0 and only inner gaps are spaced: for
                // spanCount 2 and spacing 30, column 0 gets left 0 and right 15, and column 1 gets
                // left 15 and right 0. Rows after the first get top spacing instead of bottom.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Loads in two stages: first the campaign JSON, from a path built from the static URL and
     * campaignKey, then one getBrandReview request for each entry of its review list. The review
     * requests run in parallel, so loadedCount tracks completion instead of the order of the
     * callbacks.
     */
    private void loadCampaign() {
        String urlCampaign = ApiClient.createDebug(true).getStaticUrl() + "img/appupload/BrandReviewCampaign_" + campaignKey + ".json";
        AppLog.debug("UrlCampaign", urlCampaign);
        ApiClient.createDefault().getApiService().getRemoteContent(urlCampaign).enqueue(new Callback<CategoryInfo>() {
            @Override
            public void onResponse(Call<CategoryInfo> call, Response<CategoryInfo> response) {
                if (response.isSuccessful()) {
                    final CategoryInfo campaign = response.body();
                    if (campaign != null) {
                        // Skips all view work once the fragment is detached, because getContext()
                        // returns null then.
                        if (isAdded()) {
                            Glide.with(getContext()).load(campaign.getBannerImage()).into(bannerImage);
                            // Reset before the new batch is sent so that a repeated load counts
                            // and collects from zero.
                            loadedCount = 0;
                            reviews.clear();
                            if (campaign.getReviewList() != null) {
                                for (int i = 0; i < campaign.getReviewList().length; i++) {
                                    // One request per key; each of the three outcomes below
                                    // increments loadedCount exactly once, and the poll relies on
                                    // that to stop.
                                    ApiClient.createDefault().getApiService().getBrandReview("getReview", campaign.getReviewList()[i]).enqueue(new Callback<BrandReviewResponse>() {
                                        @Override
                                        public void onResponse(Call<BrandReviewResponse> call, Response<BrandReviewResponse> response) {
                                            if (response.isSuccessful()) {
                                                BrandReviewResponse data = response.body();
                                                if (data != null) {
                                                    // Only non-null bodies are stored, so the final list
                                                    // can hold fewer entries than the campaign has keys.
                                                    reviews.add(data);
                                                    AppLog.debug("BrandData", data.getBrandReviewData().getDetail());
                                                }
                                                loadedCount++;
                                            } else {
                                                loadedCount++;
                                                AppLog.error("LoadBrandReviewError", "" + response.message());
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<BrandReviewResponse> call, Throwable t) {
                                            loadedCount++;
                                            AppLog.error("LoadBrandReviewDataFailure", "" + t.getMessage());
                                        }
                                    });
                                }
                            }
                            // Polls until every review request has finished, then shows the collected reviews.
                            poll = new Runnable() {
                                @Override
                                public void run() {
                                    // Recomputed from the campaign on each run; with no review
                                    // list it is 0, so the first run finishes at once and the card
                                    // adapter gets an empty list.
                                    int reviewCount = campaign.getReviewList() != null ? campaign.getReviewList().length : 0;
                                    // For example, with 3 keys the Runnable posts itself again
                                    // every 100 ms until all three requests have answered.
                                    if (loadedCount < reviewCount) {
                                        AppLog.debug("Loading", "" + loadedCount);
                                        handler.postDelayed(poll, 100);
                                    } else {
                                        AppLog.debug("Loading", "finish" + reviews.size());
                                        reviewAdapter.setReviews(reviews);
                                        reviewAdapter.notifyDataSetChanged();

                                        // The view-all link gets its listener from this class only
                                        // here, once loading is done; it passes the same reviews
                                        // list to the detail fragment under the key that
                                        // BrandReviewOfTheDayFragment reads.
                                        viewAllText.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Fragment detailFragment;
                                                detailFragment = BrandReviewOfTheDayFragment.newInstance();
                                                Bundle args = new Bundle();
                                                args.putInt("containerId", containerId);
                                                args.putParcelableArrayList("review_data_dao_list", reviews);
                                                detailFragment.setArguments(args);
                                                FragmentManager fm = getFragmentManager();
                                                FragmentTransaction ft = fm.beginTransaction();
                                                // Adds rather than replaces, so this fragment stays
                                                // in the container beneath the detail one; the
                                                // back-stack entry lets the back button remove it.
                                                ft.add(containerId, detailFragment);
                                                ft.addToBackStack(null);
                                                ft.commit();

                                            }
                                        });

                                    }
                                }
                            };
                            // The first check runs on a later turn of the handler's Looper, after
                            // the grid adapter and dataLayout below have been updated.
                            handler.post(poll);

                            brandAdapter.setBrandList(campaign);
                            brandAdapter.notifyDataSetChanged();

                            // Applies the same visibility rule as setupViews, now to the loaded
                            // campaign.
                            if (campaign.getReviewList() == null) {
                                dataLayout.setVisibility(View.GONE);
                            } else if (campaign.getReviewList().length <= 0) {
                                dataLayout.setVisibility(View.GONE);
                            } else {
                                dataLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    AppLog.error("BrandCampaignError", "" + response.message());
                }
            }

            @Override
            public void onFailure(Call<CategoryInfo> call, Throwable t) {
                AppLog.error("BrandCampaignFailure", "" + t.getMessage());
            }
        });

    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public BrandReviewFragment() {
    }

    /**
     * Returns the fragment with an empty arguments Bundle; a campaign key and container must be
     * added to getArguments() before onCreate, otherwise readArguments falls back to an empty key
     * and container 0.
     */
    public static BrandReviewFragment newInstance() {
        BrandReviewFragment fragment = new BrandReviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments before onCreateView so that campaignKey and containerId are ready
        // when setupViews builds the adapters and the URL.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_review_brand, container, false);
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
