/*
 * Shows one product's header (image, name, rating, rank and price) above a paged list of its
 * comments, and lets the user post a new comment. The container, product and merchant ids come
 * from the fragment arguments. Creating the view wires the widgets and starts two independent
 * requests: one for the product details, which then triggers a category lookup for the rank label,
 * and one for the first page of comments. The page and isScrolled fields coordinate loading more
 * on scroll: a pending next-page request makes its response append to the accumulated list instead
 * of replacing it, and a failure rolls the page number back. Posting a comment resets to page one
 * and reloads the list.
 */
package com.torrivik.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.search.adapter.AdapterProductComment;
import com.torrivik.api.ApiClient;
import com.torrivik.model.Category;
import com.torrivik.brand.CommentResponse;
import com.torrivik.model.item.ProductDao;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ListDividerDecoration;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductCommentFragment extends Fragment {

    /**
     * View container id that this fragment's adapter and the ProductGroupFragment opened from the
     * header are placed in; read from the arguments and 0 when absent.
     */
    private int containerId;
    private Toolbar toolbar;
    private TextView numComment;
    private RecyclerView recyclerView;
    private EditText edtComment;
    private ImageButton ibtnSend;
    private ProgressBar progressBar;
    private LinearLayout linearLayout;
    private ImageView ivProduct;
    private TextView tvProductName;
    private TextView tvRank;
    private RatingBar ratingBar;
    private TextView tvNumOfRate;
    private LinearLayout linearRate;
    private LinearLayout linearSale;
    private TextView tvSalePercent;
    private TextView tvPercent;
    private TextView tvOldPrice;
    private TextView tvPriceSave;
    private LinearLayout linearLowerPrice;
    private TextView tvLowerPrice;
    private LinearLayoutManager layoutManager;
    private AdapterProductComment adapter;
    /**
     * Accumulated comment data. The first page or a reload replaces it, later pages are appended
     * into its comment list, and its list size compared with its total decides whether another
     * page may be requested.
     */
    private CommentResponse commentResponse;
    private int productId;
    private int merchantId;
    /**
     * Stays 0 in this class and is sent unchanged with every submitted comment.
     */
    private int subcategoryId = 0;
    /**
     * 1-based number of the comment page last requested; raised by one before a load-more and
     * lowered again if that request fails.
     */
    private int page = 1;
    private int limit = 20;
    /**
     * True while a load-more request is pending. It blocks further load-more triggers and tells
     * the comment response handler to append rather than replace.
     */
    private boolean isScrolled = false;
    private String cateName = "";
    /**
     * Built only when the product's subcategory is found in the category lookup, as the "no"
     * string followed by the rank and the category name.
     */
    private String strRank = "";

    /**
     * The returned bundle is empty, so containerId, productId and merchantId must be put into
     * getArguments() before onCreate runs; otherwise getBundle leaves them at 0.
     */
    public static ProductCommentFragment newInstance() {

        Bundle args = new Bundle();

        ProductCommentFragment fragment = new ProductCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids are read before any restore step, so they are set whether or not the fragment is
        // being recreated.
        getBundle(savedInstanceState);
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        }
    }

    private void getBundle(Bundle savedInstanceState) {
        // Without arguments the three ids keep their default of 0, and every request is then made
        // for product 0.
        if (getArguments() != null) {
            containerId = getArguments().getInt("containerId", 0);
            productId = getArguments().getInt("productId", 0);
            merchantId = getArguments().getInt("merchantId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager attaches the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_product_comment, container, false);

        initInstance(view, savedInstanceState);

        return view;
    }

    /**
     * The order inside matters. The progress bar and the adapter must be assigned before
     * getProductComment runs, because that call reads the bar's visibility and its response calls
     * adapter.setData.
     */
    private void initInstance(View view, Bundle savedInstanceState) {
        Utils.getInstance().logStep("ProductCommentFragmentInitInstance");
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_product_comment);
        setupToolbar();
        numComment = (TextView) view.findViewById(R.id.tv_number_of_comment_product_comment);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_product_comment);
        edtComment = (EditText) view.findViewById(R.id.edit_write_a_comment_product_comment);
        ibtnSend = (ImageButton) view.findViewById(R.id.ibtn_send_product_comment);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_product_comment);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterProductComment(getContext(), getFragmentManager(), getActivity(), containerId);
        recyclerView.setAdapter(adapter);

        linearLayout = (LinearLayout) view.findViewById(R.id.linear_product_data_product_comment);
        ivProduct = (ImageView) view.findViewById(R.id.iv_product_product_comment);
        tvProductName = (TextView) view.findViewById(R.id.tv_product_name_product_comment);
        tvRank = (TextView) view.findViewById(R.id.tv_rank_product_comment);
        ratingBar = (RatingBar) view.findViewById(R.id.rating_bar_product_comment);
        tvNumOfRate = (TextView) view.findViewById(R.id.tv_number_of_star_product_comment);
        linearRate = (LinearLayout) view.findViewById(R.id.linear_star_product_comment);
        linearSale = (LinearLayout) view.findViewById(R.id.linear_discount_product_comment);
        tvSalePercent = (TextView) view.findViewById(R.id.tv_sale_percent_product_comment);
        tvPercent = (TextView) view.findViewById(R.id.tv_percent_product_comment);
        tvOldPrice = (TextView) view.findViewById(R.id.tv_old_price_product_comment);
        tvPriceSave = (TextView) view.findViewById(R.id.tv_price_save_product_comment);
        linearLowerPrice = (LinearLayout) view.findViewById(R.id.linear_lowest_price_product_comment);
        TextView tvLowerText = (TextView) view.findViewById(R.id.tv_lower_price_text_product_comment);
        tvLowerPrice = (TextView) view.findViewById(R.id.tv_lowest_price_product_comment);

        // getContext() can be null while the fragment is detached; in that case the list is shown
        // without dividers.
        if (getContext() != null) {
            RecyclerView.ItemDecoration listDivider = new ListDividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_grey_e5e5e5_1dp));
            recyclerView.addItemDecoration(listDivider);
        }
        // Both requests run at once and their responses can arrive in either order; each one
        // updates only its own widgets.
        getProduct();
        getProductComment();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AppLog.debug("Scrolled", "Scroll");
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // load the next page once the end of the list is reached and more comments remain
                if (layoutManager.findFirstVisibleItemPosition() + recyclerView.getChildCount() >= layoutManager.getItemCount()) {
                    if (commentResponse != null && commentResponse.getCommentData() != null) {
                        if (commentResponse.getCommentData().getComments() != null) {
                            // Example: 20 loaded of a total of 45 means more remain; once three
                            // pages have brought the list to 45, no further request is made.
                            if (commentResponse.getCommentData().getComments().size() < commentResponse.getCommentData().getTotalComment()) {
                                // onScrolled fires many times during one fling. Without this
                                // guard, several requests for successive pages would be queued
                                // before the first one returned.
                                if (!isScrolled) {
                                    isScrolled = true;
                                    page += 1;
                                    AppLog.debug("Scrolled", "Loadmore:" + page);
                                    progressBar.setVisibility(View.VISIBLE);
                                    getProductComment();
                                }
                            }

                        }
                    }
                }
            }
        });

        ibtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String m = edtComment.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text, so a comment made only
                // of spaces is still sent.
                if (TextUtils.isEmpty(m)) {
                    edtComment.setError(getString(R.string.comment_require));
                    edtComment.requestFocus();
                } else {
                    ApiClient
                            .createDefault()
                            .getApiService()
                            .submitProductComment("addComment", productId, m, merchantId, subcategoryId)
                            .enqueue(new Callback<NotificationResponse>() {
                                @Override
                                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                                    if (response.isSuccessful()) {
                                        NotificationResponse resp = response.body();
                                        if (resp != null) {
                                            // The thank-you toast needs the status "success". The
                                            // clearing, keyboard hiding and reload below run for
                                            // any non-null body, whatever its status.
                                            if (resp.getStatus().equals("success")) {
                                                if (getContext() != null) {
                                                    Toast.makeText(getContext(), getString(R.string.thank_you_for_comment), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                            AppLog.debug("AddProductCommmentStatus", "" + resp.getStatus());
                                            edtComment.setText("");
                                            if (getActivity() != null) {
                                                // The keyboard is hidden through the window token of
                                                // whatever view holds focus. If nothing is focused
                                                // there is nothing to hide and this step is skipped.
                                                View v = getActivity().getCurrentFocus();
                                                if (v != null) {
                                                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                    if (imm != null) {
                                                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                                    }
                                                }
                                            }
                                            // This reload runs with isScrolled false from the
                                            // first page, so the list is replaced with that page
                                            // and paging starts again from there.
                                            page = 1;
                                            getProductComment();
                                        }
                                    } else {
                                        // Only logged; the text stays in the field, so the user
                                        // can tap send again.
                                        AppLog.debug("AddProductCommmentError", "" + response.isSuccessful());
                                    }
                                }

                                @Override
                                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                                    AppLog.debug("AddProductCommentFailure", t.getMessage());
                                }
                            });
                }
            }
        });
    }

    /**
     * Shared loader for the first page, load-more and the reload after posting. The request uses
     * page and limit as they are now, but the response branch depends on isScrolled as it is when
     * the response arrives.
     */
    private void getProductComment() {
        // Shows the bar only if it is fully GONE, so a bar the scroll listener has already shown
        // is left as it is.
        if (progressBar.getVisibility() == View.GONE) {
            progressBar.setVisibility(View.VISIBLE);
        }
        ApiClient
                .createDefault()
                .getApiService()
                .getProductCommentList("getComment", productId, page, limit)
                .enqueue(new Callback<CommentResponse>() {
                    @Override
                    public void onResponse(Call<CommentResponse> call, Response<CommentResponse> response) {
                        if (response.isSuccessful()) {
                            // First page or reload: commentResponse is replaced by this body and
                            // the adapter is handed the whole new data set.
                            if (!isScrolled) {
                                isScrolled = false;
                                commentResponse = response.body();
                                if (commentResponse != null && commentResponse.getCommentData() != null) {
                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    adapter.setData(commentResponse.getCommentData());
                                    adapter.notifyDataSetChanged();
                                    // The count label is updated only while the fragment is
                                    // visible. The text is the total, a space, then the comments
                                    // string.
                                    if (isVisible()) {
                                        numComment.setText(String.valueOf(commentResponse.getCommentData().getTotalComment() + " " + getString(R.string.comments)));
                                    }
                                }
                            } else {
                                // Cleared first, so the next time the end of the list is reached
                                // another page can be requested.
                                isScrolled = false;
                                CommentResponse resp = response.body();
                                if (resp != null && resp.getCommentData() != null) {
                                    if (progressBar.getVisibility() == View.VISIBLE) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    // Merges the page into the accumulated list and takes the
                                    // server's current total. Example: 20 held plus 20 received
                                    // gives 40 items, checked against the new total on the next
                                    // scroll.
                                    commentResponse.getCommentData().getComments().addAll(resp.getCommentData().getComments());
                                    commentResponse.getCommentData().setTotalComment(resp.getCommentData().getTotalComment());
                                    adapter.setData(commentResponse.getCommentData());
                                    adapter.notifyDataSetChanged();
                                    numComment.setText(String.valueOf(commentResponse.getCommentData().getTotalComment() + " " + getString(R.string.comments)));
                                }
                            }
                        } else {
                            AppLog.error("ProductCommentError", "" + response.message());
                            // Undoes the increment from the scroll listener so the same page is
                            // asked for again. Example: page 3 fails, page drops back to 2, and
                            // the next scroll requests 3 again. A failed first page leaves page
                            // unchanged.
                            if (isScrolled) {
                                isScrolled = false;
                                page -= 1;
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<CommentResponse> call, Throwable t) {
                        AppLog.error("ProductCommentFailure", "" + t.getMessage());
                        if (isScrolled) {
                            isScrolled = false;
                            page -= 1;
                        }
                        // The bar is hidden on failure, so it does not stay spinning with nothing
                        // loading.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * The id is sent as a string. The product is shown only if the fragment is still visible when
     * the response arrives; otherwise the response is dropped.
     */
    private void getProduct() {
        ApiClient
                .createDefault()
                .getApiService()
                .getProduct(String.valueOf(productId))
                .enqueue(new Callback<ProductDao>() {
                    @Override
                    public void onResponse(Call<ProductDao> call, final Response<ProductDao> response) {
                        if (response.isSuccessful()) {
                            final ProductDao product = response.body();
                            if (product != null && isVisible()) {
                                displayProduct(product);
                            }
                        } else {
                            AppLog.error("ProductDaoError", "" + response.message());
                        }

                    }

                    @Override
                    public void onFailure(Call<ProductDao> call, Throwable t) {
                        AppLog.error("ProductDaoFailure", "" + t.getMessage());
                    }
                });
    }

    /**
     * Fills the header at once and starts a category request; the rank label is set only later,
     * when that request answers.
     */
    private void displayProduct(ProductDao product) {
        int productCategoryId = product.getSubcategory();
        // the facet category is the top-level category, i.e. the id rounded down to a multiple of 10000
        int categoryId = product.getSubcategory() / 10000;
        int facetCategoryId = categoryId * 10000;
        AppLog.debug("FacetCategoryID", "" + facetCategoryId);
        ApiClient
                .createDefault()
                .getApiService()
                .getCategories(facetCategoryId)
                .enqueue(new Callback<ArrayList<Category>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                        if (response.isSuccessful()) {
                            ArrayList<Category> list = response.body();
                            if (isVisible() && list != null) {
                                // Looks through every top-level category's subcategories for one
                                // whose id equals the product's subcategory. The break leaves only
                                // the inner loop, so later top-level entries are still scanned.
                                for (int i = 0; i < list.size(); i++) {
                                    for (int j = 0; j < list.get(i).getSubCategories().size(); j++) {
                                        if ((productCategoryId == ((Category) list.get(i).getSubCategories().get(j)).getCategoryId())) {
                                            cateName = ((Category) list.get(i).getSubCategories().get(j)).getName();
                                            AppLog.debug("FacetSubCateName", "" + cateName);
                                            // The product's own rank is preferred over the brand
                                            // rank, and 0 means no rank. If no subcategory
                                            // matches, tvRank keeps whatever the layout gave it.
                                            if (product.getCurrentRank() != 0) {
                                                tvRank.setVisibility(View.VISIBLE);
                                                strRank = getString(R.string.no) + product.getCurrentRank() + " " + cateName;
                                                tvRank.setText(strRank);
                                            } else if (product.getBrandCurrentRank() != 0) {
                                                tvRank.setVisibility(View.VISIBLE);
                                                strRank = getString(R.string.no) + product.getBrandCurrentRank() + " " + cateName;
                                                tvRank.setText(strRank);
                                            } else {
                                                tvRank.setVisibility(View.GONE);
                                            }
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
                        AppLog.error("FacetFailure", t.getMessage());
                    }
                });
        if (getContext() != null) {
            Glide.with(getContext()).load(product.getImageUrl()).into(ivProduct);
        }
        tvProductName.setText(product.getName());
        // The average and the stars are shown only when the review count is non-zero, which also
        // keeps the division below from using a zero count.
        if (product.getPdCountReview() != 0) {
            linearRate.setVisibility(View.VISIBLE);
            double rate = product.getPdSumRate() / product.getPdCountReview();
            tvNumOfRate.setText(String.valueOf("(" + rate + ")"));
            ratingBar.setRating((float) rate);
        } else {
            linearRate.setVisibility(View.GONE);
        }

        // For status 1 the price goes in the lower-price row. For any other status the sale row is
        // shown, with its percent and old-price parts hidden and the price in its save field.
        if (product.getStatus() == 1) {
            linearLowerPrice.setVisibility(View.VISIBLE);
            linearSale.setVisibility(View.GONE);
            tvLowerPrice.setText(Utils.getInstance().formatPrice(product.getPrice(), getContext()));
        } else {
            linearLowerPrice.setVisibility(View.GONE);
            linearSale.setVisibility(View.VISIBLE);
            tvSalePercent.setVisibility(View.GONE);
            tvPercent.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);
            tvPriceSave.setText(Utils.getInstance().formatPrice(product.getPrice(), getContext()));
        }

        // Opens the product in a different way depending on status: status 1 shows its group page
        // inside this app, any other status opens the web view.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product.getStatus() == 1) {
                    Fragment fragment = ProductGroupFragment.newInstance();
                    Bundle bundle = new Bundle();
                    bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, containerId);
                    bundle.putParcelable(ProductGroupFragment.PRODUCT_KEY, product);
                    fragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // Uses add rather than replace, so this fragment stays underneath with its
                    // loaded list, and back returns to it through the back stack.
                    fragmentTransaction.add(containerId, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    Intent intent = new Intent(getContext(), WebviewActivity.class);
                    // The web view receives the product converted by Utils, together with the ref
                    // "search".
                    intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION, Utils.getInstance().toProductResultFromProduct(product));
                    intent.putExtra(WebviewActivity.KEY_REF, "search");
                    getContext().startActivity(intent);
                }
            }
        });

    }

    /**
     * Called from initInstance right after the toolbar is found, so toolbar is set by then. The
     * activity-level setup runs only while the fragment is attached.
     */
    private void setupToolbar() {
        toolbar.setBackgroundResource(R.color.colorOrangePz);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.comments));
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }
    }

    /**
     * Runs the shared loader with the current page and flag. With isScrolled false, the list is
     * replaced by the current page rather than reset to page one.
     */
    public void setupScrolled() {
        getProductComment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // get toolbar
    public Toolbar getToolbar() {
        // Null until onCreateView has run initInstance.
        return toolbar;
    }
}
