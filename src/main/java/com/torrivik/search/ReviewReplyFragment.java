/*
 * Shows one review together with its reply thread, and lets the user post a new reply to it. The
 * review can arrive in the fragment arguments as one of four parcelable types, or only as a
 * numeric id. If only the id is given, the review is fetched first and its replies are loaded
 * after that. The review is drawn by a ReviewItemView added at the top of the layout, and the
 * replies are listed in a RecyclerView through a ReplyAdapter. Every reply request and reply post
 * names the review by its id and by a type string: "productgroup", "merchant" or "brand". After a
 * post succeeds, the replies are fetched again through the same callback that did the first load,
 * so the list and the reply count stay in step.
 */
package com.torrivik.search;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.merchant2.MerchantReview;
import com.torrivik.merchant2.ProductReview;
import com.torrivik.merchant2.ProductReviewByIdResult;
import com.torrivik.merchant2.Review;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.product.adapter.ReplyAdapter;
import com.torrivik.reply.CommentListResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ListDividerDecoration;
import com.torrivik.view.ReviewItemView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Works only when its arguments hold one of the keys below. newInstance gives an empty Bundle, so
 * the caller must fill that Bundle before onCreate runs, because readArguments reads
 * getArguments() directly.
 */
public class ReviewReplyFragment extends Fragment {

    /**
     * Bundle keys that readArguments reads. The four parcelable keys are checked in a fixed order,
     * so when more than one is set, only the first match is shown and replied to.
     */
    public static String PRODUCT_REVIEW_EVENT_KEY = "REVIEW_PRODUCT_EVENT_DAO";
    public static String REVIEW_ID_KEY = "reviewId";
    public static String TRACKING_TYPE_KEY = "trackingType";
    public static String CONTAINER_ID_KEY = "containerId";
    public static String HISTORY_PRODUCT_REVIEW_KEY = "HISTORY_PRODUCT_REVIEW_DAO";
    public static String HISTORY_MERCHANT_REVIEW_KEY = "HISTORY_MERCHANT_REVIEW_DAO";
    public static String BRAND_REVIEW_KEY = "REVIEW_BRAND_DAO";

    /**
     * At most one of these review sources is expected to be set. A missing key leaves its field
     * null, and the checks in initViews and in the send handler depend on that null.
     */
    private ProductReview productReview;
    private MerchantReview merchantReview;
    private Review brandReview;
    private Toolbar toolbar;
    private LinearLayout responseLayout;
    private RecyclerView replyRecyclerView;
    private ReviewItemView reviewView;
    private LinearLayoutManager layoutManager;
    private ReplyAdapter replyAdapter;
    private ImageButton sendButton;
    private EditText replyEditText;
    /**
     * Passed on to ReviewItemView, ReplyAdapter and goToUserProfile. A missing key gives 0 through
     * Bundle.getInt.
     */
    private int containerId;
    /**
     * A value of 0 means no id was given. It is only used when none of the parcelable reviews is
     * present.
     */
    private int reviewId;
    /**
     * When empty or null, the bind methods call setImageList. Otherwise they call setReviewImages
     * and pass this value along with the images.
     */
    private String trackingType;
    private LinearLayout reviewReplyLayout;
    private com.torrivik.k.community.Review productReviewEvent;

    /**
     * Shared by the first load and by every reload after a post. Each reply page is handed to the
     * adapter, and the review header's reply count is updated from the same response.
     */
    private Callback<CommentListResponse> replyCallback = new Callback<CommentListResponse>() {
        @Override
        public void onResponse(Call<CommentListResponse> call, Response<CommentListResponse> response) {
            // Only a 2xx response reaches the adapter. Other responses are just logged, so the
            // list shown before stays on screen.
            if (response.isSuccessful()) {
                CommentListResponse dao = response.body();
                // The adapter is refreshed before the null check below, so it also receives the
                // body when that body is null.
                replyAdapter.setReplyData(dao);
                replyAdapter.notifyDataSetChanged();
                if (dao != null) {
                    if (dao.getReplies() != null) {
                        // An empty reply list hides the response section, and a list with items
                        // shows it; for example, 3 replies make it VISIBLE and 0 make it GONE. A
                        // null list leaves the section as it was.
                        if (dao.getReplies().size() <= 0) {
                            responseLayout.setVisibility(View.GONE);
                        } else {
                            responseLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // Uses the server's total count rather than the size of the list, so the
                    // number shown can be larger than the number of rows loaded.
                    reviewView.setReply(dao.getTotalCount());
                }

            }else {
                AppLog.error("Error",""+response.errorBody());
            }
        }

        @Override
        public void onFailure(Call<CommentListResponse> call, Throwable t) {
            AppLog.error("Failure",""+t.getMessage());
        }
    };

    /**
     * Starts the request asynchronously and returns at once; the results arrive only through the
     * callback. The type string must match how the review was chosen in initViews. The arguments 1
     * and 20 are fixed here.
     */
    private void loadReplies(String apiFuntion,int productID, String reviewType,Callback<CommentListResponse> callback) {
        Call<CommentListResponse> call = ApiClient.createDefault().getApiService().getReplies(apiFuntion,productID, reviewType, 1, 20);
        call.enqueue(callback);
    }

    /**
     * Posts the reply text for the review given by id and type. On a "success" status it clears
     * the input and reloads replies for that same id and type, which updates both the list and the
     * header count.
     */
    private void addReply(final int id, final String type,String reply) {
        Call<NotificationResponse> call = ApiClient.createDefault().getApiService().postReviewReply("addReply", id, type, reply);

        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (response.isSuccessful()){
                    NotificationResponse dao = response.body();
                    if (dao != null){
                        if (dao.getStatus().equals("success")){
                            // The response can arrive after the fragment has left its host, so a
                            // toast is shown only while a context is still there.
                            if (getContext() != null){
                                Toast.makeText(getContext(),getString(R.string.reply_success),Toast.LENGTH_SHORT).show();
                            }
                            replyEditText.setText("");
                            loadReplies("getReply",id, type, replyCallback);
                        }else {
                            if (getContext() != null){
                                Toast.makeText(getContext(),dao.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                            replyEditText.setText("");
                        }
                    }
                }
                else{
                    AppLog.debug("AddReplyError",""+response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                AppLog.debug("AddReplyFailure",""+t.getMessage());
            }
        });
    }

    /**
     * Returns a fragment with an empty arguments Bundle. The caller adds the review key or id to
     * it before the fragment is attached.
     */
    public static ReviewReplyFragment newInstance() {
        final ReviewReplyFragment fragment = new ReviewReplyFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    //region Lifecycle
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments on every creation, including recreation. restoreState is then called
        // only when there is saved state.
        readArguments(savedInstanceState);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_review_reply, container, false);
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
    //endregion

    private void restoreState(Bundle savedInstanceState) {
    }

    /**
     * Fills every review source, the ids and trackingType from the fragment arguments, whatever
     * Bundle is passed in. A missing key gives null for the parcelables and strings, and 0 for the
     * ints.
     */
    private void readArguments(Bundle arguments) {
        productReview =  getArguments().getParcelable(HISTORY_PRODUCT_REVIEW_KEY);
        merchantReview = getArguments().getParcelable(HISTORY_MERCHANT_REVIEW_KEY);
        brandReview = getArguments().getParcelable(BRAND_REVIEW_KEY);
        productReviewEvent = getArguments().getParcelable(PRODUCT_REVIEW_EVENT_KEY);
        containerId = getArguments().getInt(CONTAINER_ID_KEY);
        reviewId = getArguments().getInt(REVIEW_ID_KEY);
        trackingType = getArguments().getString(TRACKING_TYPE_KEY);

        AppLog.debug("TrackType","-:" + trackingType);
    }

    /**
     * Sets up the toolbar, the review header, the reply list and the send button. It then binds
     * the first review source present and starts loading its replies.
     */
    private void initViews(View rootView, Bundle savedInstanceState) {
        Utils.getInstance().logStep("ReviewReplyFragmentInitInstance");

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_reply_review);
        responseLayout = (LinearLayout)rootView.findViewById(R.id.linear_response_reply);

        // On API 21 and higher, the toolbar is pushed down by the status bar height, so it is not
        // drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, Utils.getInstance().getStatusBarHeight(), 0, 0);
            toolbar.setLayoutParams(layoutParams);
        }

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.reply_review_fragmnet_title));
        // Toolbar setup depends on the host activity and is skipped when the fragment has none.
        if(getActivity() != null)  Utils.getInstance().setupToolbar(getActivity(), toolbar);

        replyRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_reply);
        reviewView = new ReviewItemView(getActivity(),getFragmentManager(),containerId);
        reviewReplyLayout = (LinearLayout)rootView.findViewById(R.id.linear_review_reply);
        // Index 0 puts the review header above the other children of this layout, such as the
        // reply list.
        reviewReplyLayout.addView(reviewView,0);

        layoutManager = new LinearLayoutManager(getContext());
        replyRecyclerView.setLayoutManager(layoutManager);
        replyAdapter = new ReplyAdapter(getContext(),getFragmentManager(),containerId,getActivity());
        replyRecyclerView.setAdapter(replyAdapter);

        sendButton = (ImageButton)rootView.findViewById(R.id.ibtn_send_review_reply);
        replyEditText = (EditText)rootView.findViewById(R.id.edt_review_reply);
        ListDividerDecoration dividerDecoration = new ListDividerDecoration(ContextCompat.getDrawable(getContext(),R.drawable.divider_grey3dp));
        replyRecyclerView.addItemDecoration(dividerDecoration);

        // Order of choice: product review, then product event, then merchant review, then brand
        // review, then review id. Each branch binds the header and loads replies with its matching
        // type string.
        if (productReview != null){
            bindProductReview(productReview);
            loadReplies("getReply",productReview.getId(),"productgroup",replyCallback);
        }
        else if(productReviewEvent != null){
            bindProductEvent(productReviewEvent);
            loadReplies("getReply",productReviewEvent.getId(),"productgroup",replyCallback);
        }
        else if(merchantReview != null){
            bindMerchantReview(merchantReview);
            loadReplies("getReply",merchantReview.getId(),"merchant",replyCallback);
        }
        else if (brandReview != null){
            bindBrandReview(brandReview);
            loadReplies("getReply",brandReview.getId(),"brand",replyCallback);
        }
        else if(reviewId != 0){
                Call<ProductReviewByIdResult> call = ApiClient.createDefault().getApiService().getMemberProductReview("getReview",reviewId);
                call.enqueue(new Callback<ProductReviewByIdResult>() {
                    @Override
                    public void onResponse(Call<ProductReviewByIdResult> call, Response<ProductReviewByIdResult> response) {
                        if (response.isSuccessful()) {
                            ProductReviewByIdResult dao = response.body();
                            if (dao != null && dao.getProductReviewByIdDao() != null
                                    && dao.getProductReviewByIdDao().getProductReviewDao() != null) {
                                // The body and the nested getProductReviewByIdDao and
                                // getProductReviewDao results are all null-checked before use.
                                reviewView.bindReview(dao.getProductReviewByIdDao()
                                        .getProductReviewDao(), getContext());
                                // The id taken from the fetched review is used here rather than
                                // the reviewId field. These two values can differ.
                                loadReplies("getReply",dao.getProductReviewByIdDao().
                                        getProductReviewDao().getId(), "productgroup", replyCallback);
                            }
                        }
                        else {
                            AppLog.error("Error", "" + response.errorBody());
                        }
                    }
                    @Override
                    public void onFailure(Call<ProductReviewByIdResult> call, Throwable t) {
                        AppLog.error("Failure", "" + t.getMessage());
                    }
                });
            }

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String replyText = replyEditText.getText().toString();

                if (TextUtils.isEmpty(replyText)){
                    replyEditText.setError(getString(R.string.reply_require));
                    replyEditText.requestFocus();
                }else{
                    // This order differs from initViews: here merchant and brand are checked
                    // before the product event. It only matters when more than one source is set.
                    if (productReview != null){
                        addReply(productReview.getId(),"productgroup",replyText);
                    }
                    else if (merchantReview != null){
                        addReply(merchantReview.getId(),"merchant",replyText);
                    }
                    else if(brandReview != null){
                        addReply(brandReview.getId(),"brand",replyText);
                    }
                    else if(productReviewEvent != null){
                        addReply(productReviewEvent.getId(),"productgroup",replyText);
                    }
                    else if(reviewId != 0){
                        // Uses the reviewId field directly with "productgroup", even if the fetch
                        // in initViews has not finished or has failed.
                        addReply(reviewId,"productgroup",replyText);
                    }
                }
            }
        });
    }

    public Toolbar getToolbar(){
        return toolbar;
    }

    /**
     * Copies every display field of a product review into the header. It also wires the product
     * vote handlers and two profile links, one on the picture and one on the name, which open the
     * same user profile within containerId.
     */
    public void bindProductReview(final ProductReview productReview){
        // The image path depends on trackingType, so trackingType must already be read from the
        // arguments when this runs.
        if (TextUtils.isEmpty(trackingType)){
            reviewView.setImageList(productReview.getImageList());
        }
        else reviewView.setReviewImages(productReview.getImageList(),trackingType);

        reviewView.loadProfileImage(productReview.getPicture(), getContext());
        reviewView.setUsername(productReview.getUsername());
        reviewView.setRating(productReview.getRate());
        reviewView.setDate(productReview.getReviewDate());
        reviewView.setTitleVisibility(View.GONE);
        reviewView.setDetail(productReview.getDetail());
        reviewView.setEditorChoice(productReview.getEditorChoice());
        reviewView.setLike(productReview.getPositive());
        reviewView.setDisLike(productReview.getNegative());
        reviewView.setReply(productReview.getTotalReply());
        reviewView.setHasPositive(productReview.getHasPositive());
        reviewView.setHasNegative(productReview.getHasNegative());

        reviewView.setVoteUpProductClick(productReview);
        reviewView.setVoteDownProductClick(productReview);
        reviewView.setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().goToUserProfile(productReview.getUserId(),containerId,getFragmentManager());
            }
        });
        reviewView.setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().goToUserProfile(productReview.getUserId(),containerId,getFragmentManager());
            }
        });
    }

    /**
     * Fills the header from the event review type, using its create date as the date shown. It
     * wires the product vote handlers, because this data is treated as a product review, and
     * "productgroup" is used for its replies.
     */
    public void bindProductEvent(final com.torrivik.k.community.Review data){
        if (TextUtils.isEmpty(trackingType)){
            reviewView.setImageList(data.getImageList());
        }
        else reviewView.setReviewImages(data.getImageList(),trackingType);

        // Runs on both trackingType paths, after the call above, so the image list is set through
        // setImageList either way.
        reviewView.setImageList(data.getImageList());
        reviewView.loadProfileImage(data.getPicture(), getContext());
        reviewView.setUsername(data.getUsername());
        reviewView.setRating(data.getRate());
        reviewView.setDate(data.getCreateDate());
        reviewView.setTitleVisibility(View.GONE);
        reviewView.setDetail(data.getDetail());
        reviewView.setEditorChoice(data.getEditorChoice());
        reviewView.setLike(data.getPositive());
        reviewView.setDisLike(data.getNegative());
        reviewView.setHasPositive(data.getHasPositive());
        reviewView.setHasNegative(data.getHasNegative());

        reviewView.setVoteUpProductClick(data);
        reviewView.setVoteDownProductClick(data);
        reviewView.setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().goToUserProfile(data.getUserId(),containerId,getFragmentManager());
            }
        });
        reviewView.setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().goToUserProfile(data.getUserId(),containerId,getFragmentManager());
            }
        });
    }

    /**
     * Same binding as for products, but it wires the merchant vote handlers. The replies for this
     * review use the "merchant" type.
     */
    public void bindMerchantReview(final MerchantReview merchantReview){
        if (TextUtils.isEmpty(trackingType)){
            reviewView.setImageList(merchantReview.getImageList());
        }
        else reviewView.setReviewImages(merchantReview.getImageList(),trackingType);

        reviewView.setImageList(merchantReview.getImageList());
        reviewView.loadProfileImage(merchantReview.getPicture(), getContext());
        reviewView.setUsername(merchantReview.getUsername());
        reviewView.setRating(merchantReview.getRate());
        reviewView.setDate(merchantReview.getReviewDate());
        reviewView.setTitleVisibility(View.GONE);
        reviewView.setDetail(merchantReview.getDetail());
        reviewView.setEditorChoice(merchantReview.getEditorChoice());
        reviewView.setLike(merchantReview.getPositive());
        reviewView.setDisLike(merchantReview.getNegative());
        reviewView.setReply(merchantReview.getTotalReply());
        reviewView.setHasPositive(merchantReview.getHasPositive());
        reviewView.setHasNegative(merchantReview.getHasNegative());

        reviewView.setVoteUpMerchantClick(merchantReview);
        reviewView.setVoteDownMerchantClick(merchantReview);
        reviewView.setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().goToUserProfile(merchantReview.getUserId(),containerId,getFragmentManager());
            }
        });
        reviewView.setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().goToUserProfile(merchantReview.getUserId(),containerId,getFragmentManager());
            }
        });
    }

    /**
     * Same binding pattern, with the brand vote handlers. It also sets the brand logo on the
     * header's image button, which the other review types do not set.
     */
    public void bindBrandReview(final Review brandReview){
        if (TextUtils.isEmpty(trackingType)){
            reviewView.setImageList(brandReview.getImageList());
        }
        else reviewView.setReviewImages(brandReview.getImageList(),trackingType);

        reviewView.setImageList(brandReview.getImageList());
        reviewView.loadProfileImage(brandReview.getPicture(), getContext());
        reviewView.setUsername(brandReview.getUsername());
        reviewView.setRating(brandReview.getRate());
        reviewView.setDate(brandReview.getReviewDate());
        reviewView.setTitleVisibility(View.GONE);
        reviewView.setDetail(brandReview.getDetail());
        reviewView.setEditorChoice(brandReview.getEditorChoice());
        reviewView.setLike(brandReview.getPositive());
        reviewView.setDisLike(brandReview.getNegative());
        reviewView.setReply(brandReview.getTotalReply());
        reviewView.setHasPositive(brandReview.getHasPositive());
        reviewView.setHasNegative(brandReview.getHasNegative());

        reviewView.setVoteUpBrandClick(brandReview);
        reviewView.setVoteDownBrandClick(brandReview);
        reviewView.setUserProfileOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().goToUserProfile(brandReview.getUserId(),containerId,getFragmentManager());
            }
        });
        reviewView.setUserNameOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().goToUserProfile(brandReview.getUserId(),containerId,getFragmentManager());
            }
        });
        reviewView.setBrandImageButtonImage(brandReview.getLogo());
    }
}
