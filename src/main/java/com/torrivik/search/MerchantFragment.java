/*
 * Shows one merchant's profile with a header and a tabbed list that switches between the
 * merchant's reviews and its products. onCreate reads the merchant id and container id;
 * onCreateView inflates the layout, starts the profile and review requests, and wires the two tab
 * buttons. The profile response is kept in merchantResponse, which binds the header and later
 * supplies the store name for the product search and the merchant data passed to the write-review
 * screen. Products therefore load only once the profile has arrived. The review tab uses a linear
 * layout with a divider; the product tab swaps in a two-column grid without it.
 */
package com.torrivik.search;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.merchant.MerchantAllProductAdapter;
import com.torrivik.merchant.MerchantReviewAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.brand.SearchResult;
import com.torrivik.merchant2.MerchantData;
import com.torrivik.merchant2.MerchantDataResponse;
import com.torrivik.merchant2.MerchantReviewDao;
import com.torrivik.merchant2.MerchantReviewHistory;
import com.torrivik.brandreview.MerchantReviewFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ButtonWithTintColor;
import com.torrivik.view.ListDividerDecoration;

import java.text.DecimalFormat;
import java.util.Objects;

import retrofit2.Response;

public class MerchantFragment extends Fragment {
    /******* GUI ********/
    private Toolbar toolbar;

    /**
     * Tab buttons; their selected state marks which list the shared RecyclerView is showing.
     */
    private ButtonWithTintColor reviewTabButton;
    private ButtonWithTintColor allProductTabButton;

    private ImageView logoImage;
    private RatingBar ratingBar;

    private TextView nameText;
    private TextView aboutText;
    private TextView locationText;
    private TextView phoneText;
    private TextView contactText;
    private TextView websiteText;
    private TextView ratingText;
    private TextView logoText;

    private RecyclerView recyclerView;
    /**
     * Both layout managers are created once and swapped on the single RecyclerView when tabs
     * change; the grid shows two columns.
     */
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private MerchantReviewAdapter reviewAdapter;
    private MerchantAllProductAdapter allProductAdapter;
    /**
     * Divider that is added for the review list and removed for the product grid.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    private LinearLayout reviewCountLayout;
    private LinearLayout productCountLayout;
    private TextView reviewCountText;
    private TextView productCountText;
    private Button writeReviewButton;

    /******* DATA ******/
    private int merchantId;
    /**
     * Argument key that readArguments uses to read merchantId.
     */
    public static String MERCHANT_ID_KEY = "merchantId";

    /**
     * Last successful profile response; null until loadMerchantData succeeds, and read later by
     * loadAllProducts and by the write-review click.
     */
    private MerchantDataResponse merchantResponse;
    private MerchantData merchantInfo;
    /**
     * Page index and size sent with each product search; the shown code only reads them, so each
     * search asks for the same page.
     */
    private int page = 0;
    private int pageSize = 20;

    /**
     * Container that the write-review fragment is added into; it is also handed to both adapters.
     */
    private int containerId;

    /**
     * read Arguments
     *
     * @param savedInstanceState
     */
    private void readArguments(Bundle savedInstanceState) {
        Log.e("MerchantFragment", "Init");

        // Expects an argument bundle; getInt gives 0 for a missing key, so a bundle from
        // newInstance alone yields merchant id 0 and container id 0.
        merchantId = getArguments().getInt(MERCHANT_ID_KEY);
        // Reads the literal "containerId", the same key string ReviewCampaignFragment uses.
        containerId = getArguments().getInt("containerId");

    }

    /**
     * Init GUI
     * Load Data
     * Set Event for components
     *
     * @param view
     * @param savedInstanceState
     */
    private void initViews(View view, final Bundle savedInstanceState) {
        Utils.getInstance().logStep("MerchantFragmentInitInstance");
        Log.e("MerchantFragment", "InitInstance");
        // Step: 2: Init GUI
        toolbar = view.findViewById(R.id.toolbar_merchant);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(Color.WHITE);
        // A single space keeps the toolbar title blank until bindMerchantInfo sets the store name.
        toolbar.setTitle(" ");

        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        reviewTabButton = view.findViewById(R.id.btn_review_tab_merchant);
        allProductTabButton = view.findViewById(R.id.btn_allproduct_tab_merchant);

        logoImage = view.findViewById(R.id.iv_logo_merchant);
        ratingBar = view.findViewById(R.id.ratingbar_merchant);
        nameText = view.findViewById(R.id.tv_merchant_name);
        aboutText = view.findViewById(R.id.tv_merchant_about);
        locationText = view.findViewById(R.id.tv_merchant_location);
        phoneText = view.findViewById(R.id.tv_merchant_phone);
        contactText = view.findViewById(R.id.tv_merchant_contact);
        websiteText = view.findViewById(R.id.tv_merchant_website);
        ratingText = view.findViewById(R.id.tv_text_star_merchant);
        logoText = view.findViewById(R.id.tv_logo_merchant);


        reviewCountLayout = view.findViewById(R.id.linear_merchant_review_count);
        reviewCountText = view.findViewById(R.id.tv_merchant_item_review_count);
        writeReviewButton = view.findViewById(R.id.btn_merchant_write_review);
        productCountLayout = view.findViewById(R.id.linear_merchant_all_product_count);
        productCountText = view.findViewById(R.id.tv_merchant_product_count);

        // Asynchronous: the header views found above are filled when the response arrives, after
        // this method has returned.
        loadMerchantData();

        recyclerView = view.findViewById(R.id.recycler_merchant);
        linearLayoutManager = new LinearLayoutManager(this.getContext());
        gridLayoutManager = new GridLayoutManager(this.getContext(), 2);
        // Reviews are the default tab, so the linear manager, review adapter, divider and selected
        // review button are set up together below.
        recyclerView.setLayoutManager(linearLayoutManager);

        reviewAdapter = new MerchantReviewAdapter(this.getContext(), getFragmentManager(), containerId);
        allProductAdapter = new MerchantAllProductAdapter(this.getContext(), getActivity(), getFragmentManager(), containerId);
        recyclerView.setAdapter(reviewAdapter);

        // Prevent RecyclerView from Scrolling
        recyclerView.setNestedScrollingEnabled(false);

        itemDecoration = new ListDividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_grey));
        // Default recycler view is reviews
        recyclerView.addItemDecoration(itemDecoration);
        reviewTabButton.setSelected(true);
        // First review request; the same call repeats each time the review tab is tapped and
        // through refreshReviews.
        loadReviews();

        reviewTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewTabButton.setSelected(true);
                allProductTabButton.setSelected(false);
                // Restores the divider that the product tab removed; the layout manager and
                // adapter are swapped back together so the list matches the selected tab.
                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(reviewAdapter);
                reviewCountLayout.setVisibility(View.VISIBLE);
                productCountLayout.setVisibility(View.GONE);

                loadReviews();
            }
        });

        allProductTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviewTabButton.setSelected(false);
                allProductTabButton.setSelected(true);
                // The grid has no divider; each tap on this tab sends a fresh product search.
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(allProductAdapter);
                reviewCountLayout.setVisibility(View.GONE);
                productCountLayout.setVisibility(View.VISIBLE);

                loadAllProducts();
            }
        });
    }

    /**
     * load Merchant Data
     * Load response called API
     * Check Data response exists
     * Check Data merchantDataReviewDao
     */

    private void loadMerchantData() {
        Log.e("MerchantFragment", "InitMerchantData");
        AppLog.debug("MerchantFragment", "InitMerchantData");

        ApiClient apiClient = ApiClient.createDefault();
        // "merchantData" with merchantId selects the profile; a success that carries review data
        // fills the header and enables writing a review, and every other outcome is only logged.
        apiClient.getApiService().getMerchantReview("merchantData", merchantId).enqueue(new retrofit2.Callback<MerchantDataResponse>() {
            @Override
            public void onResponse(retrofit2.Call<MerchantDataResponse> call, Response<MerchantDataResponse> response) {
                //Success
                if (response.isSuccessful()) {
                    Log.d("MerchantData", "Success");
                    AppLog.debug("MerchantData", "Success");
                    merchantResponse = response.body();

                    if (merchantResponse != null) {
                        Log.d("MerchantData", "merchantDataReviewCollectionDao");
                        MerchantReviewDao merchantDataReviewDao = merchantResponse.getMerchantDataReviewDao();
                        if (merchantDataReviewDao != null) {
                            Log.d("MerchantData", "merchantDataReviewDao");

                            // The response can arrive after the fragment is hidden or removed;
                            // then nothing is bound and this code gives the write-review button no
                            // listener.
                            if (isVisible()) {
                                bindMerchantInfo(merchantDataReviewDao);

                                writeReviewButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppLog.debug("MerchantFragment", "BtnWriteReviewClick");
                                        // The merchant data is read again from the stored response
                                        // at click time, not captured when the listener is set.
                                        if (merchantResponse.getMerchantDataReviewDao().getMerchantDataDao() != null) {
                                            Fragment merchantReviewFragment = MerchantReviewFragment.newInstance();

                                            Bundle args2 = new Bundle();
                                            args2.putInt("containerId", containerId);
                                            AppLog.debug("MerchantFragment", "ContainerID " + containerId);
                                            // The review screen receives the merchant data as a
                                            // Parcelable, together with the container id and the
                                            // ref value "merchantInfo".
                                            args2.putParcelable("merchantDataDao", merchantResponse.getMerchantDataReviewDao().getMerchantDataDao());
                                            args2.putString("ref", "merchantInfo");

                                            merchantReviewFragment.setArguments(args2);
                                            if (getFragmentManager() != null) {
                                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                                // add, not replace, keeps this fragment under the
                                                // new one, and the back-stack entry lets Back remove
                                                // the review screen and return here.
                                                fragmentTransaction.add(containerId, merchantReviewFragment);
                                                fragmentTransaction.addToBackStack(null);
                                                fragmentTransaction.commit();
                                            } else {
                                                AppLog.debug("MerchantFragment", "FragmentManagerNull");
                                            }

                                        } else {
                                            AppLog.debug("MerchantDataDao", "Null");
                                        }
                                    }
                                });
                            } else {
                                AppLog.debug("MerchantFragment", "is not visible");
                            }
                        } else {
                            AppLog.debug("MerchantFragment", "merchantDataReviewDao null");
                        }
                    } else {
                        AppLog.debug("MerchantFragment", "merchantDataReviewCollectionDao Null");
                    }

                } else { //Not Success
                    AppLog.error("MerchantDataError", "" + response.message());

                }
            }

            @Override
            public void onFailure(retrofit2.Call<MerchantDataResponse> call, Throwable t) {
                AppLog.error("MerchantDataFailure", "" + t.getMessage());

            }
        });
    }


    /**
     * load All Products with given merchant ID
     */
    private void loadAllProducts() {
        Log.e("MerchantFragment", "LoadAllProduct");
        //Declaring variables
        String category = "";
        // Fixed filter values for the search; only the store name depends on this merchant.
        String keyWord = "";
        int sort = 0;
        String ratingStart = "-1";
        String priceFrom = "-1";
        String priceTo = "-1";
        String search = "";
        int showRegister = 1;
        String optimize = "";

        // Request store name
        if (merchantResponse != null && merchantResponse.getMerchantDataReviewDao() != null &&
                merchantResponse.getMerchantDataReviewDao().getMerchantDataDao() != null) {

            // Reached only once the profile has loaded; before that a tap on the product tab sends
            // no request and the grid keeps its previous content.
            String storeName = merchantResponse.getMerchantDataReviewDao().getMerchantDataDao().getStore();

            // A null store name is sent as an empty string.
            if (TextUtils.isEmpty(storeName)) storeName = "";

            // Call API
            ApiClient apiClient = ApiClient.createDefault();
            // Product search filtered by store name, using the page and pageSize fields.
            apiClient.getApiService().search(page, pageSize, category, keyWord, storeName, sort, ratingStart, priceFrom, priceTo, search, showRegister, true, optimize)
                    .enqueue(new retrofit2.Callback<SearchResult>() {
                        @Override
                        public void onResponse(retrofit2.Call<SearchResult> call, Response<SearchResult> response) {
                            if (response.isSuccessful()) {
                                SearchResult data = response.body();

                                // Check response data
                                // If data is null -> clear the item count.
                                if (isVisible()) {
                                    if (data != null) {
                                        // Format item number and set result number to productCountText.
                                        DecimalFormat decimalFormat = new DecimalFormat("#,###");
                                        // Groups thousands, e.g. a total of 12345 becomes "12,345"
                                        // followed by the items label; the grouping symbol follows
                                        // the default locale.
                                        String itemNo = decimalFormat.format(data.getTotalCount())
                                                + " " + Objects.requireNonNull(getContext()).getString(R.string.search_result_items);
                                        productCountText.setText(itemNo);
                                    } else {
                                        productCountText.setText("");
                                    }

                                    // Set all products to adapter
                                    allProductAdapter.setProducts(data);
                                    // Views are touched only while the fragment is visible, so a
                                    // late response leaves the count and grid unchanged.
                                    allProductAdapter.notifyDataSetChanged();

                                }
                            } else {
                                // When error occurs, only log it.
                                AppLog.error("Error", "" + response.message());
                            }
                        }

                        @Override
                        public void onFailure(retrofit2.Call<SearchResult> call, Throwable t) {
                            // When error occurs, only log it.
                            AppLog.error("Failure", "" + t.getMessage());
                        }
                    });
        }

    }

    /**
     * load Reviews with given merchant id
     */
    private void loadReviews() {
        Log.e("MerchantFragment", "LoadReview");
        ApiClient apiClient = ApiClient.createDefault();
        // Fixed arguments apart from merchantId; each successful response replaces the review
        // adapter's data and the count text.
        apiClient.getApiService().getMerchantReviews("historyReview", merchantId, 1, 20, 1)
                .enqueue(new retrofit2.Callback<MerchantReviewHistory>() {
                    @Override
                    public void onResponse(retrofit2.Call<MerchantReviewHistory> call, Response<MerchantReviewHistory> response) {
                        if (response.isSuccessful()) {
                            MerchantReviewHistory data = response.body();

                            // A null body clears the count text but is still passed to setReviews;
                            // the count is formatted only while a context is attached, e.g. 1500
                            // reviews show as "1,500" plus the review label.
                            if (data != null) {
                                // Check context not null
                                if (getContext() != null) {
                                    // Format item number and set result number to reviewCountText.
                                    DecimalFormat decimalFormat = new DecimalFormat("#,###");
                                    String itemNo = decimalFormat.format(data.getTotalReviewSort())
                                            + " " + getContext().getString(R.string.merchant_review);
                                    reviewCountText.setText(itemNo);
                                }
                            } else {
                                reviewCountText.setText("");
                            }

                            // Set reviews to adapter
                            reviewAdapter.setReviews(data);
                            reviewAdapter.notifyDataSetChanged();

                        } else {
                            // When error occurs, only log it.
                            AppLog.error("MerchantReviewError", "" + response.message());
                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<MerchantReviewHistory> call, Throwable t) {
                        // When error occurs, only log it.
                        AppLog.error("MerchantReviewFailure", "" + t.getMessage());
                    }
                });
    }

    /**
     * readArguments expects MERCHANT_ID_KEY and "containerId" in this bundle; when they are absent
     * both read as 0.
     */
    public static MerchantFragment newInstance() {
        MerchantFragment merchantFragment = new MerchantFragment();
        Bundle args = new Bundle();
        merchantFragment.setArguments(args);

        return merchantFragment;
    }

    /**
     * Show value from merchant collection
     * Set value for GUI
     *
     * @param merchantReviewDao save Merchant data
     */
    private void bindMerchantInfo(MerchantReviewDao merchantReviewDao) {
        Log.e("MerchantFragment", "setValue");
        Log.e("MerchantFragment", "merchantDataReviewDao:" + merchantReviewDao.getMerchantDataDao());
        if (merchantReviewDao != null) {
            // Stored in merchantInfo so the Glide failure listener can read the store name later.
            merchantInfo = merchantReviewDao.getMerchantDataDao();
            Log.d("MerchantData", "-" + merchantInfo);
            if (merchantInfo != null) {
                Log.d("MerchantData", "merchantDataDao");
                //Set GUI
                Glide.with(getContext()).load(merchantInfo.getLogo()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Show TextView Logo instead of ImageView Logo
                        logoImage.setVisibility(View.GONE);
                        logoText.setVisibility(View.VISIBLE);
                        logoText.setText(merchantInfo.getStore());

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the drawable into logoImage as usual.
                        return false;
                    }
                }).into(logoImage);

                // Bind storeName into UI
                toolbar.setTitle(merchantInfo.getStore());
                nameText.setText(merchantInfo.getStore());
                aboutText.setText(merchantInfo.getAbout());
                locationText.setText(merchantInfo.getLocation());
                phoneText.setText(merchantInfo.getPhone());
                contactText.setText(merchantInfo.getContact());
                websiteText.setText(merchantInfo.getSiteUrl());

                // Calculate rating
                if (merchantReviewDao.getReviewCount() != 0) {
                    double rating = merchantReviewDao.getSumRate() / merchantReviewDao.getReviewCount();
                    ratingText.setText(rating + "/5");
                    ratingBar.setRating((float) rating);
                }


            }
        }
    }

    /**
     * @return Toolbar
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Public entry point that re-fetches the review list and count.
     */
    public void refreshReviews() {
        loadReviews();
    }


    // Do not used
    private void restoreState(Bundle savedInstanceState) {

    }

    /**
     * Arguments are read here, before onCreateView, because initViews starts requests and builds
     * adapters that need merchantId and containerId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // read parameters
        readArguments(savedInstanceState);

        if (savedInstanceState != null)
            restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_merchant, container, false);
        initViews(view, savedInstanceState);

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
}
