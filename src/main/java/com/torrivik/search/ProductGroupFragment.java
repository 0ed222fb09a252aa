/*
 * Shows a product's detail screen: the header with image, price, rank and stars, a list comparing
 * stores, related products, a review summary with recent reviews, and comments. The arguments
 * carry either a parcelled product or only its id; with no product, it is fetched first and then
 * the same bind-and-load sequence runs. Each section fills in from its own asynchronous Retrofit
 * call, whose callback writes into views, adapters and shared fields such as product, stores and
 * storeAdapter. So initViews must find every view and create every adapter before any load starts.
 * The read-review and see-all-comments buttons add another fragment on top, in the same container,
 * with a back-stack entry.
 */
package com.torrivik.search;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.product.adapter.ProductReviewAdapter;
import com.torrivik.product.adapter.RelatedProductAdapter;
import com.torrivik.search.adapter.AdapterCompareStore;
import com.torrivik.search.adapter.AdapterProductComment;
import com.torrivik.api.ApiClient;
import com.torrivik.model.Category;
import com.torrivik.brand.CommentResponse;
import com.torrivik.brand.MerchantOffer;
import com.torrivik.model.item.ProductDao;
import com.torrivik.model.item.ProductGroupSummary;
import com.torrivik.model.item.ProductSearchResult;
import com.torrivik.merchant2.ProductReviewHistory;
import com.torrivik.merchant2.ReviewProductResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ExpandableHeightListView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductGroupFragment extends Fragment {
    /**
     * Keys that readArguments reads from the argument bundle, so callers fill the bundle under
     * these names.
     */
    public static String PRODUCT_KEY = "productdao";
    public static String PRODUCT_ID_KEY = "productId";
    public static String FACET_LIST_KEY = "subcategoryfacet";
    public static String CONTAINER_ID_KEY = "containerId";
    public static String REFERRER_KEY = "referrer";

    private LinearLayout reviewCountLayout, rankingLayout, relatedProductLayout, starLayout, firstReviewLayout;
    private Button readReviewButton, seeAllCommentButton, writeReviewButton;
    private ImageButton saveButton, priceAlertButton;
    private ImageView productImage;
    private TextView rankingCategoryText;
    private TextView productName;
    private TextView rankingText;
    private TextView storeCountText;
    private TextView priceText;
    private TextView descriptionText;
    private RatingBar starBar;
    private TextView starNumberText;
    private ExpandableHeightListView storeList;
    private Toolbar toolbar;
    private RecyclerView relatedRecycler, reviewRecycler, commentRecycler;

    /**
     * When true, the store list is capped at five rows and the next tap on the see-all button
     * shows every store. It starts true because loadStores always sets the cap to five.
     */
    private boolean storesExpanded = true;
    private LinearLayoutManager relatedLayoutManager, reviewLayoutManager, commentLayoutManager;

    private Button seeAllStoresButton;

    /**
     * containerId is the layout container this fragment sits in; the review and comment screens
     * are added to it, and onPause looks up the fragment currently shown there.
     */
    private int productId, containerId;
    /**
     * Null until the loadStores response arrives; the see-all button reads the store count from
     * it.
     */
    private ProductGroupSummary stores;
    private AdapterCompareStore storeAdapter;
    private ArrayList<MerchantOffer> facets;
    private String referrer;
    private String subcategoryName = "";

    /**
     * These three values are assigned only here, so loadReviewSummary and reloadReviews always ask
     * for the same first page of three reviews.
     */
    private int reviewPage = 1;
    private int reviewIndex = 1;
    private int reviewPageSize = 3;
    private ProductDao product;
    private ProductReviewAdapter reviewAdapter;
    private AdapterProductComment commentAdapter;
    private RelatedProductAdapter relatedAdapter;
    private TextView reviewCountText;
    private RatingBar sumReviewBar;
    private TextView reviewSumRateText;
    private TextView commentCountText;

    /**
     * Only the first page of three comments is requested.
     */
    private int commentPage = 1;
    private int commentPageSize = 3;

    /**
     * With newInstance's empty bundle, every key is absent: product, facets and referrer come back
     * null and both ints come back 0. That sends initViews down the fetch-by-id path with id "0".
     */
    private void readArguments(Bundle savedInstanceState) {
        product = getArguments().getParcelable(PRODUCT_KEY);
        productId = getArguments().getInt(PRODUCT_ID_KEY);
        facets = getArguments().getParcelableArrayList(FACET_LIST_KEY);
        containerId = getArguments().getInt(CONTAINER_ID_KEY);
        referrer = getArguments().getString(REFERRER_KEY);
    }

    /**
     * Finds and sets up every view and adapter, then starts the loads, so every field a callback
     * writes is already set. This runs each time the view is created.
     */
    private void initViews(View v, Bundle savedInstanceState){
        Utils.getInstance().logStep("ProductGroupFragmentInitInstance");
        toolbar = (Toolbar)v.findViewById(R.id.toolbarProductGroup);
        // Clears the toolbar's existing child views before the navigation icon and share button
        // are added, so the toolbar holds only what is set up here.
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_orange);
        toolbar.setBackgroundResource(R.color.white);
        toolbar.setTitle(" ");

        // When only an id was passed, product is still null at this point, because the fetch below
        // has not returned yet.
        Utils.getInstance().addToolbarShareButton(getContext(),toolbar,getActivity(), R.drawable.ic_share,R.drawable.selector_white_oval,product);
        if(getActivity() != null){
            Utils.getInstance().setupToolbar(getActivity(),toolbar);
        }

        priceAlertButton = (ImageButton) v.findViewById(R.id.ibtn_price_alert_product_group);
        saveButton = (ImageButton) v.findViewById(R.id.ibtn_save_product_group);
        productImage = (ImageView)v.findViewById(R.id.ivProduct);
        productName = (TextView)v.findViewById(R.id.tvProductName);
        rankingLayout = v.findViewById(R.id.linear_ranking_for_product_productgroup);
        rankingText = v.findViewById(R.id.tv_ranking_product_productgroup);
        rankingCategoryText = v.findViewById(R.id.tv_ranking_product_productgroup_category);
        storeCountText = (TextView) v.findViewById(R.id.tvNumberOfStore);
        starNumberText = (TextView) v.findViewById(R.id.tvNumberOfStar);
        priceText = (TextView) v.findViewById(R.id.tvPrice);
        storeList = (ExpandableHeightListView) v.findViewById(R.id.listItemCompare);
        seeAllStoresButton = (Button) v.findViewById(R.id.btnSeeAll);
        // Stays hidden unless loadStores finds more than five stores.
        seeAllStoresButton.setVisibility(View.GONE);
        descriptionText = (TextView) v.findViewById(R.id.tvProductDescriptionDetail);
        starBar = (RatingBar) v.findViewById(R.id.ratingBar);
        starLayout = (LinearLayout) v.findViewById(R.id.linearStar);

        relatedRecycler = v.findViewById(R.id.recycler_related_product);
        // Related products scroll sideways in one row.
        relatedLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        relatedRecycler.setLayoutManager(relatedLayoutManager);
        relatedAdapter = new RelatedProductAdapter(getContext(),getActivity(),getFragmentManager(),containerId,referrer);
        relatedRecycler.setAdapter(relatedAdapter);

        relatedProductLayout = v.findViewById(R.id.linear_related_product);
        reviewCountLayout = v.findViewById(R.id.linear_review_count);
        reviewCountText = v.findViewById(R.id.tv_number_of_review);
        sumReviewBar = v.findViewById(R.id.ratingBarSumReview);
        reviewSumRateText = v.findViewById(R.id.tvNumberOfStarReview);
        readReviewButton = (Button) v.findViewById(R.id.btn_read);
        writeReviewButton = (Button) v.findViewById(R.id.btn_product_group_write_review);
        firstReviewLayout = v.findViewById(R.id.linear_be_the_first_review);

        reviewRecycler = v.findViewById(R.id.recycler_review_product_group);
        reviewLayoutManager = new LinearLayoutManager(getContext());
        reviewRecycler.setLayoutManager(reviewLayoutManager);
        reviewAdapter = new ProductReviewAdapter(getActivity(),getFragmentManager(),containerId);
        reviewRecycler.setAdapter(reviewAdapter);
        // Nested scrolling is off so this list moves with the page around it instead of scrolling
        // on its own.
        reviewRecycler.setNestedScrollingEnabled(false);

        commentCountText = v.findViewById(R.id.tv_comment_count_product_group);
        seeAllCommentButton = v.findViewById(R.id.btn_see_all_comment_product_group);
        commentRecycler = v.findViewById(R.id.recycler_comment_product_group);
        commentLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
        commentRecycler.setLayoutManager(commentLayoutManager);
        commentAdapter = new AdapterProductComment(getContext(),getFragmentManager(),getActivity(),containerId);
        commentRecycler.setAdapter(commentAdapter);
        commentRecycler.setNestedScrollingEnabled(false);

        // Both branches run the same seven steps. bindProduct fills the header straight away; the
        // loads are separate asynchronous calls, so their sections can fill in any order.
        if(product != null){
            bindProduct(product);
            loadStores(product);
            loadRelatedProducts(product);
            loadReviewSummary(product);
            openReviewDetail(product);
            loadComments(product);
            openCommentList(product);
        }else{
            // No product passed in the arguments: fetch it by id first
            ApiClient.createDefault().getApiService().getProduct(String.valueOf(productId)).enqueue(new Callback<ProductDao>() {
                @Override
                public void onResponse(Call<ProductDao> call, Response<ProductDao> response) {
                    if(response.isSuccessful()){
                        AppLog.debug("ProductId","P:"+productId);
                        product = response.body();
                        bindProduct(product);
                        loadStores(product);
                        loadRelatedProducts(product);
                        loadReviewSummary(product);
                        openReviewDetail(product);
                        loadComments(product);
                        openCommentList(product);
                    }else{
                        AppLog.error("Error",""+response.message());
                    }
                }

                @Override
                public void onFailure(Call<ProductDao> call, Throwable t) {
                    AppLog.error("Failure",""+t.getMessage());
                }
            });
        }

        // With eight stores, the list first shows five; a tap raises the cap to eight and switches
        // the label to the hide text, and the next tap goes back to five. If the stores response
        // has not arrived, storeAdapter is null and only the label and flag change.
        seeAllStoresButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storesExpanded) {
                    seeAllStoresButton.setText(getString(R.string.search_main_hide));
                    if (storeAdapter != null) {
                        storeAdapter.setMaxItems(stores.getProductGroups().length);
                        storeAdapter.notifyDataSetChanged();
                    }
                    storesExpanded = false;
                } else {
                    seeAllStoresButton.setText(getString(R.string.search_main_see_more));
                    if (storeAdapter != null) {
                        storeAdapter.setMaxItems(5);
                        storeAdapter.notifyDataSetChanged();
                    }
                    storesExpanded = true;
                }
            }
        });
    }

    private void loadRelatedProducts(ProductDao product) {
        // Fetches products related to this product's id and hands the whole result to the adapter.
        ApiClient.createDefault().getApiService().getRelatedProducts("relatedProduct",true,product.getProductId(),20,10).enqueue(new Callback<ProductSearchResult>() {
            @Override
            public void onResponse(Call<ProductSearchResult> call, Response<ProductSearchResult> response) {
                if(response.isSuccessful()){
                    ProductSearchResult result = response.body();
                    if(relatedAdapter != null){
                        relatedAdapter.setRelatedProductData(result);
                        relatedAdapter.notifyDataSetChanged();
                        // The section is hidden only when the product list is present and empty; a
                        // null list leaves it showing.
                        if(result.getProducts() != null){
                            if(result.getProducts().size() == 0){
                                relatedProductLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }else{
                    AppLog.error("Error",""+response.message());
                }
            }

            @Override
            public void onFailure(Call<ProductSearchResult> call, Throwable t) {
                AppLog.error("Failure",""+t.getMessage());
            }
        });
    }

    /**
     * Sends two separate requests: the rating summary, and the first page of review history, which
     * goes through the shared historyReviewCallback.
     */
    private void loadReviewSummary(ProductDao product) {
        ApiClient.createDefault().getApiService().getProductReview("productData",product.getProductId())
                .enqueue(new Callback<ReviewProductResponse>() {
                    @Override
                    public void onResponse(Call<ReviewProductResponse> call, Response<ReviewProductResponse> response) {
                        if(response.isSuccessful()){
                            ReviewProductResponse result = response.body();
                            if(result != null){
                                // The total is shown even when it is zero.
                                reviewCountText.setText(String.valueOf(result.getReviewProductData().getTotalReview()));
                                // A non-zero total shows the count row and hides both "write a
                                // review" prompts; a zero total does the opposite, in the else
                                // branch.
                                if(result.getReviewProductData().getTotalReview() != 0){
                                    reviewCountLayout.setVisibility(View.VISIBLE);
                                    writeReviewButton.setVisibility(View.GONE);
                                    firstReviewLayout.setVisibility(View.GONE);
                                    // The average is computed only for a non-zero review count, so
                                    // it never divides by zero. For example, a sum of 12 over 3
                                    // reviews gives 4.0, shown as "(4.0)" and drawn as four stars.
                                    if(result.getReviewProductData().getReviewCount() != 0){
                                        float sumRating =  result.getReviewProductData().getSumRate() / result.getReviewProductData().getReviewCount();
                                        String myString = String.valueOf(sumRating);
                                        String sumRateText = "("+String.valueOf(myString)+")";
                                        reviewSumRateText.setText(String.valueOf(sumRateText));
                                        sumReviewBar.setRating(sumRating);
                                    }else{
                                        // With reviews totalled but a review count of zero, the
                                        // text is a bare "0" and the rating bar keeps its previous
                                        // value.
                                        reviewSumRateText.setText(String.valueOf(0));
                                    }

                                }else{
                                    reviewCountLayout.setVisibility(View.GONE);
                                    writeReviewButton.setVisibility(View.VISIBLE);
                                    firstReviewLayout.setVisibility(View.VISIBLE);
                                    reviewSumRateText.setText(String.valueOf(0));
                                }
                            }
                        }else{
                            AppLog.error("Error",""+response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<ReviewProductResponse> call, Throwable t) {
                        AppLog.error("Failure",""+t.getMessage());
                    }
                });

        // Uses the callback field instead of an inline one, so reloadReviews can send the same
        // request and update the same adapter.
        ApiClient.createDefault().getApiService().getProductReviews("historyReview",product.getProductId(),reviewPage,reviewIndex,reviewPageSize).enqueue(historyReviewCallback);
    }

    /**
     * Built when the fragment is constructed. It replaces the review adapter's data only when the
     * body and its history list are both non-null; otherwise the rows already shown stay. A
     * failure is logged only at debug level.
     */
    Callback<ProductReviewHistory> historyReviewCallback = new Callback<ProductReviewHistory>() {
        @Override
        public void onResponse(Call<ProductReviewHistory> call, Response<ProductReviewHistory> response) {
            if(response.isSuccessful()){
                ProductReviewHistory result = response.body();
                if(result != null){
                    if(result.getHistoryReviews() != null){
                        reviewAdapter.setProductReviewData(result);
                        reviewAdapter.notifyDataSetChanged();
                    }
                }
            }else{
                AppLog.error("Error",""+response.message());
            }
        }

        @Override
        public void onFailure(Call<ProductReviewHistory> call, Throwable t) {
            AppLog.debug("Failure",""+t.getMessage());
        }
    };

    /**
     * Requests the first page of comments. The adapter is updated in every successful response,
     * but the count text is set only while the fragment is visible, because getString needs an
     * attached fragment. For example, a total of 12 gives "12 " followed by the comments string.
     */
    private void loadComments(ProductDao product) {
        ApiClient.createDefault().getApiService().getProductCommentList("getComment",product.getProductId(),commentPage,commentPageSize)
                .enqueue(new Callback<CommentResponse>() {
                    @Override
                    public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                        if(response.isSuccessful()){
                            CommentResponse result = response.body();
                            if(result != null){
                                commentAdapter.setData(result.getCommentData());
                                commentAdapter.notifyDataSetChanged();
                                if(isVisible()){
                                    commentCountText.setText(String.valueOf(result.getCommentData().getTotalComment() +" "+getString(R.string.comments)));
                                }
                            }
                        }else{
                            AppLog.error("ProductCommentError",""+response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<CommentResponse> call, Throwable t) {
                        AppLog.error("ProductCommentFailure",""+t.getMessage());
                    }
                });
    }

    /**
     * On success the stores field is set from the body, and while the fragment is visible a new
     * adapter is built with a cap of five rows. For example, seven stores show the see-all button,
     * the text "7" with the store word, and five rows. This count replaces the one bindProduct
     * took from getTotalChildren.
     */
    private void loadStores(ProductDao product) {
        if (product != null) {
            ApiClient.createDefault().getApiService().getProductGroup(product.getProductId())
                    .enqueue(new Callback<ProductGroupSummary>() {
                        @Override
                        public void onResponse(Call<ProductGroupSummary> call, Response<ProductGroupSummary> response) {
                            if(response.isSuccessful()){
                                stores = response.body();
                                if(isVisible() == true){
                                    if (stores.getProductGroups().length > 5) {
                                        seeAllStoresButton.setVisibility(View.VISIBLE);
                                    }
                                    storeCountText.setText(stores.getProductGroups().length + " " + getContext().getString(R.string.store));
                                    storeAdapter = new AdapterCompareStore(getContext(),referrer,getActivity());
                                    storeAdapter.setData(stores);
                                    storeAdapter.setMaxItems(5);
                                    storeList.setAdapter(storeAdapter);
                                    storeList.setExpanded(true);
                                }
                                // The log line runs whether or not the fragment is visible.
                                AppLog.debug("loadProductGroupValue", response.code() + ":" + stores.getProductGroups().length);
                            }else{
                                AppLog.error("loadProductGroupValueError",""+response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<ProductGroupSummary> call, Throwable t) {
                            AppLog.error("loadProductGroupValueFailure",""+t.getMessage());
                        }
                    });
        }
    }

    public ProductGroupFragment() {
        // Required empty public constructor
    }

    /**
     * The bundle starts empty; readArguments expects callers to fill it under the public keys
     * above.
     */
    public static ProductGroupFragment newInstance() {
        ProductGroupFragment fragment = new ProductGroupFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the header from the product. The image and name are set only while a context is
     * available. The rank prefers the product rank over the brand rank, and zero means "no rank":
     * a product rank of 0 with a brand rank of 3 shows "3", and zero for both hides the row.
     */
    private void bindProduct(ProductDao product) {
        if(product != null){
            if(getContext() != null){
                Glide.with(getContext())
                        .load(product.getImageUrl())
                        .into(productImage);
                productName.setText(product.getName());
            }
            if(product.getCurrentRank() != 0){
                rankingLayout.setVisibility(View.VISIBLE);
                rankingText.setText(String.valueOf(product.getCurrentRank()));
                // The subcategory label may be filled in later, from a network callback, when no
                // facets were passed.
                setSubcategoryName(product,rankingCategoryText);
            }else if(product.getBrandCurrentRank() != 0){
                rankingLayout.setVisibility(View.VISIBLE);
                rankingText.setText(String.valueOf(product.getBrandCurrentRank()));
                setSubcategoryName(product,rankingCategoryText);
            }else{
                rankingLayout.setVisibility(View.GONE);
            }
            priceText.setText(Utils.getInstance().formatPrice(product.getPrice(),getContext()));

            if(getContext() != null){
                // A first store count taken from the product; loadStores overwrites it once its
                // response arrives.
                storeCountText.setText(product.getTotalChildren() + " " + getContext().getString(R.string.store));
            }
            descriptionText.setText(product.getDescription());
            // The star row shows only when there is at least one review, which also keeps the
            // division safe. A sum of 12 over 3 reviews gives a rate of 4.0, shown as "(4.0)".
            if(product.getPdCountReview() != 0){
                starLayout.setVisibility(View.VISIBLE);
                double rate = product.getPdSumRate() / product.getPdCountReview();
                AppLog.debug("rate",""+rate);
                AppLog.debug("pdSumrate",""+product.getPdSumRate());
                AppLog.debug("pdCountReview",""+product.getPdCountReview());
                starNumberText.setText("("+rate+")");
                starBar.setRating((float)rate);
            }else{
                starLayout.setVisibility(View.GONE);
            }

            // The selected state marks the save and price-alert buttons as already on for this
            // product.
            if(product.getHasWant()){
                saveButton.setSelected(true);
            }else{
                saveButton.setSelected(false);
            }

            if(product.getHasAlert()){
                priceAlertButton.setSelected(true);
            }else{
                priceAlertButton.setSelected(false);
            }

            // Add click method

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.getInstance().toggleProductSaveButton(saveButton,product);
                }
            });

            priceAlertButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.getInstance().toggleProductPriceAlertButton(priceAlertButton,product);
                }
            });

        }
    }

    /**
     * Finds the label for the product's subcategory. With facets from the arguments, it looks
     * locally and the first facet whose value matches wins. With no facets, it fetches categories
     * from the API instead. If nothing matches, the label stays as it was.
     */
    private void setSubcategoryName(ProductDao product, TextView tvCatName) {
        if(facets != null){
            for(int i = 0 ; i < facets.size() ; i++){
                // A facet matches only if its value is exactly the subcategory id written in
                // decimal, such as "120345".
                if(facets.get(i).getValue().equals(String.valueOf(product.getSubcategory()))){
                    AppLog.debug("Search:"+facets.get(i).getValue()+":"+product.getSubcategory(),""+facets.get(i).getDisplay());
                    subcategoryName = facets.get(i).getDisplay();
                    tvCatName.setText(facets.get(i).getDisplay());
                    break;
                }
            }
        }else {
            int sub = product.getSubcategory();
            // Id of the top-level category the subcategory belongs to
            int facetId = (sub / 10000) * 10000;
            AppLog.debug("FacetCategoryID",""+facetId);
            ApiClient.createDefault().getApiService().getCategories(facetId).enqueue(new Callback<ArrayList<Category>>() {
                @Override
                public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                    if (response.isSuccessful()) {
                        ArrayList<Category> resultData = response.body();
                        if (resultData != null) {
                            // The break below leaves only the inner loop, so the outer loop keeps
                            // scanning the remaining categories.
                            for (int i = 0; i < resultData.size(); i++) {
                                for (int j = 0; j < resultData.get(i).getSubCategories().size(); j++) {
                                    // The subcategory entries are cast to Category before their
                                    // ids are compared.
                                    if (sub == ((Category) resultData.get(i).getSubCategories().get(j)).getCategoryId()) {
                                        subcategoryName = ((Category) resultData.get(i).getSubCategories().get(j)).getName();
                                        AppLog.debug("FacetSubCateName",""+subcategoryName);
                                        tvCatName.setText(subcategoryName);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        AppLog.error("FacetError", response.message());
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                    AppLog.error("FacetFailure",t.getMessage());
                }
            });
        }
    }

    /**
     * The new review screen gets the ranking label's current text. That text is whatever the label
     * holds at the moment of the tap: it can still be unset if the product has no rank or the
     * category lookup has not returned. The screen is added on top in the same container, so Back
     * returns here.
     */
    private void openReviewDetail(ProductDao product) {
        readReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = ReadReviewFragment.newInstance();
                Bundle arg = new Bundle();
                arg.putInt(ReadReviewFragment.ARG_CONTAINER_ID,containerId);
                arg.putParcelable(ReadReviewFragment.ARG_PRODUCT_DAO,product);
                arg.putString(ReadReviewFragment.ARG_SUB_CATEGORY,rankingCategoryText.getText().toString());
                fragment.setArguments(arg);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(containerId, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    /**
     * The argument keys are written out as literals here. If the fragment has lost its manager by
     * the time of the tap, the tap does nothing.
     */
    private void openCommentList(ProductDao product) {
        seeAllCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = ProductCommentFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt("containerId", containerId);
                args.putInt("productId", product.getProductId());
                args.putInt("merchantId",product.getMerchantId());
                fragment.setArguments(args);
                if (getFragmentManager() != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(containerId, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        });
    }

    /**
     * Returns this fragment's own toolbar, not the activity's main toolbar.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Fetches the same first page of reviews again through the shared callback. It does nothing
     * until product has been set.
     */
    public void reloadReviews() {
        if (product != null) {
            ApiClient.createDefault().getApiService().getProductReviews("historyReview", product.getProductId(), reviewPage, reviewIndex, reviewPageSize).enqueue(historyReviewCallback);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if(savedInstanceState != null){
            restoreState(savedInstanceState);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it; the fragment manager attaches the returned
        // view.
        View v = inflater.inflate(R.layout.fragment_product_group,container,false);
        initViews(v,savedInstanceState);
        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        Fragment currentFrag = getFragmentManager().findFragmentById(containerId);
        if (currentFrag != null) {
            if (currentFrag.getView() != null) {
                LinearLayout filterLayout = currentFrag.getView().findViewById(R.id.linear_filter_search_result);
                if (filterLayout != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        LinearLayout.LayoutParams filterParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getInstance().dpToPx(50.0F));
                        filterParams.setMargins(0, 0, 0, 0);
                        filterLayout.setLayoutParams(filterParams);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        AppLog.debug("ProductGroupFragment","OnResume");
        Toolbar toolbar = getActivity().findViewById(R.id.toolbarMain);
        if(toolbar != null){
            toolbar.setVisibility(View.GONE);
        }
    }

    private void restoreState(Bundle savedInstanceState){}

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
