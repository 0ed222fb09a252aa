/*
 * Shows a product's header (image, name, rank and average rating) above a paged list of its
 * reviews, fetched from the API 20 at a time. onCreate reads the product, sub-category and
 * container id from the arguments, and onCreateView then finds the views, fills the header and
 * requests page 1. Every request (first page, sort change, refresh or scroll load-more) reports to
 * one shared callback, which uses the loadingMore flag to choose between replacing the list and
 * appending to it. Scrolling to the end asks for the next page while fewer reviews are held than
 * the server's total. The write-review button stacks another fragment in the same container.
 */
package com.torrivik.search;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.adapter.SortingMenuAdapter;
import com.torrivik.product.adapter.ProductReviewAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.model.item.ProductDao;
import com.torrivik.merchant2.ProductReviewHistory;
import com.torrivik.brandreview.ProductReviewFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ListDividerDecoration;
import com.torrivik.view.SortMenuItemView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadReviewFragment extends Fragment {

    /**
     * Argument keys: the caller fills the first three before the fragment is created, and
     * readArguments reads them back in onCreate.
     */
    public static String ARG_SUB_CATEGORY = "SUB_CATEGORY";
    public static String ARG_PRODUCT_DAO = "PRODUCT_DAO";
    public static String ARG_CONTAINER_ID = "containerId";
    /**
     * ARG_SOURCE is the key and ARG_PRODUCT_GROUP its value when the write-review screen is
     * opened, so that screen can tell where it was opened from.
     */
    public static String ARG_SOURCE = "source";
    public static String ARG_PRODUCT_GROUP = "product_group";

    private String subCategory;
    private ProductDao productDao;
    private int containerViewId;

    private Toolbar toolbar;
    private ImageView productImage;
    private TextView productNameView;
    private TextView rankView;
    private RatingBar ratingBar;
    private TextView starCountView;
    private Button writeReviewButton;
    private Button sortButton;
    private LinearLayout starLayout;

    //Data
    private ProductReviewHistory reviews;
    private ListPopupWindow sortPopup;
    /**
     * Index of the last chosen row in the sort popup; it is only logged.
     */
    private int sortPosition = 0;
    /**
     * One-based page number of the last page requested; load-more raises it before fetching, and a
     * failed load-more lowers it again.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    //Recycler view
    private RecyclerView reviewList;
    private LinearLayoutManager layoutManager;
    private ProductReviewAdapter reviewAdapter;
    private ProgressBar progressBar;
    /**
     * Sort code sent to the API; 3 is also what the popup's third row selects, and the second row
     * selects 0.
     */
    private int sortMode = 3;
    /**
     * True from the moment a scroll triggers the next page until its response or failure arrives;
     * it blocks further load-more requests and tells the callback to append rather than replace.
     */
    private boolean loadingMore = false;

    /**
     * Starts with an empty argument bundle; the caller must add the product, sub-category and
     * container id to it, because readArguments uses them unchecked and productDao is dereferenced
     * while the views are set up.
     */
    public static ReadReviewFragment newInstance() {
        ReadReviewFragment fragment = new ReadReviewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the header from productDao; it needs setupViews to have found the views first.
     */
    private void bindProductInfo() {

        //Set product image
        Glide.with(getContext())
                .load(productDao.getImageUrl())
                .into(productImage);

        //Set product name
        productNameView.setText(productDao.getName());

        //Set product rank
        if (productDao.getCurrentRank() != 0) {
            // A rank of 0 means unranked, so the product rank wins, the brand rank is the
            // fallback, and the line is hidden when both are 0. The text is the R.string.no label,
            // the rank, a space and the sub-category.
            rankView.setVisibility(View.VISIBLE);
            String rankText = getString(R.string.no) + productDao.getCurrentRank() + " " + subCategory;
            rankView.setText(rankText);
        } else if (productDao.getBrandCurrentRank() != 0) {
            rankView.setVisibility(View.VISIBLE);
            String rankText = getString(R.string.no) + productDao.getBrandCurrentRank() + " " + subCategory;
            rankView.setText(rankText);
        } else {
            rankView.setVisibility(View.GONE);
        }

        //Set product review count and rating
        if (productDao.getPdCountReview() != 0) {
            // The review count sets the toolbar title, and checking it first keeps zero out of the
            // divisor below. With no reviews the star row is hidden and the title stays blank.
            toolbar.setTitle(productDao.getPdCountReview() + " " + getString(R.string.read_review_review));
            starLayout.setVisibility(View.VISIBLE);
            // Average rating is the summed rates divided by the review count; the same value is
            // shown in parentheses and drawn on the bar.
            double rating = productDao.getPdSumRate() / productDao.getPdCountReview();
            starCountView.setText("(" + rating + ")");
            ratingBar.setRating((float) rating);

        } else {
            starLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs in onCreate, before onCreateView, so productDao and containerViewId are set when the
     * views are built.
     */
    private void readArguments(Bundle savedInstanceState) {
        subCategory = getArguments().getString(ARG_SUB_CATEGORY);
        productDao = getArguments().getParcelable(ARG_PRODUCT_DAO);
        containerViewId = getArguments().getInt(ARG_CONTAINER_ID);
    }

    private void setupViews(View view, Bundle savedInstanceState) {
        Utils.getInstance().logStep("ReadProductReviewFragmetnInitInstance");
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_read_review);
        //Toolbar
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_read_review);
        // The share button is handed productDao, which readArguments has already filled by this
        // point.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(" ");
        Utils.getInstance().addToolbarShareButton(getContext(), toolbar, getActivity(), R.drawable.ic_share_white, R.drawable.selector_white_oval, productDao);
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        productImage = (ImageView) view.findViewById(R.id.iv_read_review_product);
        productNameView = (TextView) view.findViewById(R.id.tv_read_review_product_name);
        rankView = (TextView) view.findViewById(R.id.tv_read_review_rank);
        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar_read_review);
        starCountView = (TextView) view.findViewById(R.id.tv_number_of_star_read_review);
        writeReviewButton = (Button) view.findViewById(R.id.btn_read_review_write_review);
        sortButton = (Button) view.findViewById(R.id.btn_sort_read_review);
        starLayout = (LinearLayout) view.findViewById(R.id.linear_star_read_review);

        //Recycler view review list
        reviewList = (RecyclerView) view.findViewById(R.id.recycler_read_review_review);
        layoutManager = new LinearLayoutManager(getContext());
        reviewList.setLayoutManager(layoutManager);
        // The adapter gets the container id so screens it opens can go into the same container as
        // this fragment.
        reviewAdapter = new ProductReviewAdapter(getActivity(), getFragmentManager(), containerViewId);
        reviewList.setAdapter(reviewAdapter);
        ListDividerDecoration listDividerDecoration = new ListDividerDecoration(androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.divider_grey));
        reviewList.addItemDecoration(listDividerDecoration);

        // Header binding and the first fetch come after every view lookup and after the adapter is
        // attached, because the response callback writes straight into reviewAdapter.
        bindProductInfo();

        fetchReviews();

        sortButton.setOnClickListener(sortClickListener);

        // Stacks the review-writing fragment on top of this one in the same container. Its
        // argument keys are "container_id" and "product_dao", not this class's ARG_ constants.
        // Adding it to the back stack lets Back return here.
        writeReviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment productReviewFragment = ProductReviewFragment.newInstance();
                Bundle args = new Bundle();
                args.putInt("container_id", containerViewId);
                args.putParcelable("product_dao", productDao);
                args.putString(ARG_SOURCE, ARG_PRODUCT_GROUP);
                productReviewFragment.setArguments(args);

                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.add(containerViewId, productReviewFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Load-more trigger: it fires when the last visible row reaches the item count. For
        // example, first visible 15 plus 5 visible children gives 20, which is at least a total of
        // 20. It then requests the next page only if the reviews held number fewer than
        // getTotalReviewSort and no load-more is pending.
        reviewList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AppLog.debug("ScrolledReadProductReview", "Dx:"+dx+" Dy: "+dy);
                AppLog.debug("Scrolled","Scroll");
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                AppLog.debug("ScrolledLastPosition","Scroll"+(visibleItemCount+firstVisibleItem));
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {

                    if (reviews != null) {
                        if (reviews.getHistoryReviews().size() < reviews.getTotalReviewSort()) {
                            if (!loadingMore) {

                                loadingMore = true;
                                // The page counter goes up before the request; the callback lowers
                                // it again if this request fails.
                                currentPage++;
                                AppLog.debug("Scrolled", "Loadmore:" + currentPage);
                                progressBar.setVisibility(View.VISIBLE);
                                fetchReviews();
                            }
                        }
                    }

                }
            }
        });
    }


    /**
     * Sends the current page, page size and sort mode; every caller shares reviewCallback, so the
     * state of loadingMore at response time decides how the result is used.
     */
    private void fetchReviews() {
        ApiClient.createDefault().getApiService().getProductReviews("historyReview", productDao.getProductId(), currentPage, pageSize, sortMode).enqueue(reviewCallback);
    }

    /**
     * Shared response handler: it hides the spinner on every outcome, and on any failure during a
     * load-more it clears the flag and rolls the page back so the next scroll retries the same
     * page.
     */
    Callback<ProductReviewHistory> reviewCallback = new Callback<ProductReviewHistory>() {
        @Override
        public void onResponse(Call<ProductReviewHistory> call, Response<ProductReviewHistory> response) {
            progressBar.setVisibility(View.GONE);
            if (!response.isSuccessful() && loadingMore) {
                loadingMore = false;
                currentPage--;
            }
            if (response.isSuccessful()) {
                // Not loading more: the response body replaces the held reviews and the whole list
                // is redrawn.
                if (!loadingMore) {
                    reviews = response.body();
                    reviewAdapter.setProductReviewData(reviews);
                    reviewAdapter.notifyDataSetChanged();
                } else {
                    // Load-more success: the flag is cleared first, then the new page's reviews
                    // are appended into the existing list object, but only when both lists are
                    // non-null.
                    loadingMore = false;
                    ProductReviewHistory productReviewHistory = response.body();
                    if(productReviewHistory != null){
                        if(reviews!=null){
                            if(productReviewHistory.getHistoryReviews() != null && reviews.getHistoryReviews() != null){
                                reviews.getHistoryReviews().addAll(productReviewHistory.getHistoryReviews());
                                reviewAdapter.setProductReviewData(reviews);
                                reviewAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
            }
        }

        @Override
        public void onFailure(Call<ProductReviewHistory> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            if (loadingMore) {
                loadingMore = false;
                currentPage--;
            }
        }
    };

    /**
     * The first page is fetched again with the current sort mode. Unless a load-more is pending, the result
     * replaces the list.
     */
    public void refreshReviews(){
        currentPage = 1;
        fetchReviews();
    }

    /**
     * Builds a fresh three-row sort popup on each click. The first row shows the button's current
     * label, and the other two are the popular and latest options.
     */
    View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppLog.debug("BtnSize", "w:" + v.getWidth() + " h:" + v.getHeight());
            sortPopup = new ListPopupWindow(getContext());
            final int[] stringIds = new int[]{R.string.lastest, R.string.popular, R.string.latest};

            // The first entry shows the label currently on the sort button
            if (sortButton.getText().toString().equals(getString(R.string.popular))) {
                stringIds[0] = R.string.popular;
            } else if (sortButton.getText().toString().equals(getString(R.string.topvotedown))) {
                stringIds[0] = R.string.topvotedown;
            } else if (sortButton.getText().toString().equals(getString(R.string.topvoteup))) {
                stringIds[0] = R.string.topvoteup;
            } else if (sortButton.getText().toString().equals(getString(R.string.latest))) {
                stringIds[0] = R.string.latest;
            } else {
                stringIds[0] = R.string.read_review_sort_by;
            }

            SortingMenuAdapter sortAdapter = new SortingMenuAdapter(getContext(), SortMenuItemView.SORT_MENU_TYPE);
            sortAdapter.setSortOptions(stringIds);
            sortPopup.setAdapter(sortAdapter);
            sortPopup.setAnchorView(sortButton);
            // The popup is 30dp wider than the button; the negative height offset lifts it so it
            // overlaps the button, starting 4dp below the button's top edge.
            sortPopup.setWidth(v.getWidth() + Utils.getInstance().dpToPx(30f));
            sortPopup.setVerticalOffset(-v.getHeight() + Utils.getInstance().dpToPx(4f));
            sortPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    sortPosition = position;
                    // The chosen row's label becomes the button text, so the next popup lists it
                    // as its first row.
                    sortButton.setText(getString(stringIds[position]));
                    sortPopup.dismiss();

                    if (position == 1) {
                        sortMode = 0;
                    } else if (position == 2) {
                        sortMode = 3;
                    }

                    // Row 0 only repeats the current choice, so it changes the label but sends no
                    // request and leaves sortMode as it was.
                    if (position != 0) {
                        AppLog.debug("SortPostion", sortPosition + "");
                        // This request starts again from the first page and uses the shared callback,
                        // so the result replaces the list unless a load-more is still pending.
                        currentPage = 1;
                        ApiClient.createDefault().getApiService().getProductReviews("historyReview", productDao.getProductId(), currentPage, pageSize, sortMode).enqueue(reviewCallback);
                    }
                }
            });
            sortPopup.show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before any saved state is restored, so restoreState can rely on them.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_read_review, container, false);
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

    private void restoreState(Bundle savedInstanceState) {

    }

    /**
     * Returns null until onCreateView has run setupViews.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }
}
