/*
 * Shows one product comment with its replies: a header built from the product's image, name, rank
 * and average rating, the comment itself in a ProductCommentItemView, and a paged reply list below
 * it. onCreate reads the comment and container id from the arguments. initViews then binds the
 * comment and starts two independent requests: loadProduct, which leads to bindProduct and a
 * category lookup, and loadReplies for page 1. replyResponse holds the accumulated replies; later
 * pages are appended when the scroll view reaches its bottom, and a reply posted through the send
 * button is fetched alone by refreshLatestReply and appended. The scroll listener and loadReplies
 * share page and loadingMore, so a new page is requested only when no earlier page request is
 * flagged as pending.
 */
package com.torrivik.search;

import android.app.Activity;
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
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.brand.Comment;
import com.torrivik.brand.ReplyResponse;
import com.torrivik.model.Category;
import com.torrivik.model.item.ProductDao;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.search.adapter.AdapterProductCommentReply;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ProductCommentItemView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductCommentReplyFragment extends Fragment {

    private Toolbar toolbar;
    private ImageView productImage;
    private TextView productName;
    private TextView rankText;
    private RatingBar ratingBar;
    private TextView starCountText;
    private LinearLayout starLayout;
    private EditText replyInput;
    private ImageButton sendButton;
    private LinearLayout replyContainer;
    private ProductCommentItemView commentView;
    private RecyclerView replyRecyclerView;
    private LinearLayoutManager layoutManager;
    private AdapterProductCommentReply adapter;
    /**
     * Passed to the adapter and to Utils.goToUserProfile together with the fragment manager; it is
     * 0 when the arguments carry no containerId.
     */
    private int containerId;
    /**
     * The comment being shown, read from the arguments; when it is null, initViews binds nothing
     * and sends no request.
     */
    private Comment productComment;
    /**
     * Reply data shown in the adapter. The first page sets it, and it is then changed in place as
     * later pages and new replies are appended, so its list size counts the fetched replies.
     */
    private ReplyResponse replyResponse;
    private NestedScrollView scrollView;
    /**
     * 1-based page number for loadReplies; only the scroll listener advances it, and initViews
     * resets it to 1.
     */
    private int page =1;
    private int pageSize =20;
    /**
     * True while a scroll-triggered page request is pending. It selects the append branch in
     * loadReplies and blocks further page requests until a response or failure clears it.
     */
    private boolean loadingMore =false;
    /**
     * Filled by the category lookup in bindProduct and combined with the rank number into
     * rankLabel.
     */
    private String subCategoryName = "";
    private String rankLabel = "";

    public ProductCommentReplyFragment(){
    }


    /**
     * The arguments Bundle starts empty. Callers must put containerId and product_comment_dao into
     * it before the fragment is created, or readArguments leaves containerId at 0 and
     * productComment null.
     */
    public static ProductCommentReplyFragment newInstance(){
        ProductCommentReplyFragment fragment =new ProductCommentReplyFragment();
        Bundle args =new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the product header. The image, name and rating are set at once, while the category
     * request runs asynchronously and sets the rank line only when it answers.
     */
    private void bindProduct(ProductDao productDao){
        int faceCateId =productDao.getSubcategory();
        // Parent facet category: the id rounded down to a multiple of 10000
        int parentFacetID =((int)(faceCateId/10000))*10000;
        AppLog.debug("FacetCategoryID",""+parentFacetID);
        // For example, subcategory 123456 asks for parent 120000; the loops then search each
        // returned category's subcategories for the exact id 123456.
        ApiClient.createDefault().getApiService().getCategories(parentFacetID).enqueue(new Callback<ArrayList<Category>>() {
            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                if(response.isSuccessful()){
                    ArrayList<Category> responses =response.body();
                    if(responses!=null){
                        for(int i=0;i<responses.size();i++){
                            for(int j=0;j<responses.get(i).getSubCategories().size();j++){
                                if(faceCateId==((Category) responses.get(i).getSubCategories().get(j)).getCategoryId()){
                                    subCategoryName =((Category) responses.get(i).getSubCategories().get(j)).getName();
                                    AppLog.debug("FacetSubCateName",""+subCategoryName);
                                    // The response may arrive after the view is gone, so the rank
                                    // text is only touched while the fragment is visible;
                                    // subCategoryName is stored either way.
                                    if(isVisible()){
                                        // The product's own rank is preferred, the brand rank is
                                        // the fallback, and the line is hidden when both are 0.
                                        // For example, rank 3 gives the R.string.no text followed
                                        // by "3 " and the subcategory name.
                                        if(productDao.getCurrentRank()!=0){
                                            rankText.setVisibility(View.VISIBLE);
                                            rankLabel =getString(R.string.no)+productDao.getCurrentRank()+" "+subCategoryName;
                                            rankText.setText(rankLabel);
                                        }else{
                                            if(productDao.getBrandCurrentRank()!=0){
                                                rankText.setVisibility(View.VISIBLE);
                                                rankLabel =getString(R.string.no)+productDao.getBrandCurrentRank()+" "+subCategoryName;
                                                rankText.setText(rankLabel);
                                            }else{
                                                rankText.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    // This break leaves only the inner loop, so the remaining
                                    // top-level categories are still scanned.
                                    break;
                                }
                            }
                        }
                    }
                }else{
                    AppLog.error("FacetError",response.message());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                AppLog.error("FacetFailure",t.getMessage());
            }
        });

        // bindProduct runs from a network callback, so the fragment may already be detached; Glide
        // is skipped when there is no context.
        if(getContext()!=null) {
            Glide.with(getContext()).load(productDao.getImageUrl()).into(productImage);
        }
        productName.setText(productDao.getName());
        // A review count of 0 hides the stars, which also keeps the average below from dividing by
        // zero.
        if(productDao.getPdCountReview()!=0) {
            starLayout.setVisibility(View.VISIBLE);
            // The average is the rate sum divided by the review count. It is shown in parentheses,
            // such as (4.5) for an average of 4.5, and is cast to float for the rating bar.
            double currentStar =productDao.getPdSumRate()/productDao.getPdCountReview();
            String rating =String.valueOf("("+currentStar+")");
            starCountText.setText(rating);
            ratingBar.setRating((float) currentStar);
        }else{
            starLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the product by the comment's product id, passed as a string, and hands a non-null
     * body to bindProduct. Errors and failures are only logged and leave the header unfilled.
     */
    private void loadProduct(){
        ApiClient.createDefault().getApiService().getProduct(String.valueOf(productComment.getProductId())).enqueue
                (new Callback<ProductDao>() {
            @Override
            public void onResponse(Call<ProductDao> call, Response<ProductDao> response) {
                if(response.isSuccessful()){
                    ProductDao productDao =response.body();
                    if(productDao!=null){
                        bindProduct(productDao);
                    }
                }else{
                    AppLog.error("ProductDaoError",""+response.message());
                }
            }

            @Override
            public void onFailure(Call<ProductDao> call, Throwable t) {
                AppLog.error("ProductDaoFailure",""+t.getMessage());
            }
        });
    }

    /**
     * Requests page `page` of `pageSize` replies for the comment. When loadingMore is false, the
     * body replaces replyResponse and the adapter data. When it is true, the page's replies and
     * the new total are merged into the existing replyResponse, which the scroll listener has
     * already checked is non-null. Every error path clears loadingMore so that the next scroll to
     * the bottom can try again.
     */
    private void loadReplies(){
        ApiClient.createDefault().getApiService().getProductComments("getReply",productComment.getCommentId
                (),page,pageSize).enqueue(new Callback<ReplyResponse>() {
            @Override
            public void onResponse(Call<ReplyResponse> call, Response<ReplyResponse> response) {
                if(response.isSuccessful()){
                    if(!loadingMore){
                        loadingMore =false;
                        replyResponse =response.body();
                        if(replyResponse!=null){
                            if(replyResponse.getReplyData()!=null) {
                                adapter.setData(replyResponse.getReplyData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        loadingMore=false;
                        ReplyResponse responses =response.body();
                        if(responses!=null){
                            if(responses.getReplyData()!=null){
                                // The total is refreshed from the server so the scroll condition
                                // compares against the latest count. For example, with 20 of 45
                                // loaded, page 2 brings the list to 40 and page 3 to 45, after
                                // which no more pages are requested.
                                replyResponse.getReplyData().setTotalReply(responses.getReplyData().getTotalReply());
                                replyResponse.getReplyData().getReplies().addAll(responses.getReplyData().getReplies());
                                adapter.setData(replyResponse.getReplyData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }


                    AppLog.debug("GetProductCommentReplySuccess",""+response.code());
                }else{
                    loadingMore=false;
                    AppLog.error("GetProductCommentReplyError",""+response.message());
                }
            }

            @Override
            public void onFailure(Call<ReplyResponse> call, Throwable t) {
                loadingMore=false;
                AppLog.error("GetProductCommentReplyFailure",""+t.getMessage());
            }
        });
    }

    /**
     * Fetches only the reply just posted instead of reloading every page. It does nothing before
     * the first page has arrived, and a failure leaves the list and the count unchanged.
     */
    private void refreshLatestReply(){
        if(replyResponse!=null) {
            // With a page size of 1, the page after the current count holds the newly added reply
            int lastPage =(replyResponse.getReplyData().getTotalReply()/1)+1;
            ApiClient.createDefault().getApiService().getProductComments("getReply", productComment.getCommentId(), lastPage, 1).enqueue(new Callback<ReplyResponse>() {
                @Override
                public void onResponse(Call<ReplyResponse> call, Response<ReplyResponse> response) {
                    if (response.isSuccessful()) {
                        ReplyResponse responses = response.body();
                        if (responses != null && responses.getReplyData() != null
                                && !responses.getReplyData().getReplies().isEmpty()) {
                            replyResponse.getReplyData().setTotalReply(responses.getReplyData().getTotalReply());
                            // Only the first item of the one-item page is appended, and only when
                            // the page holds data.
                            replyResponse.getReplyData().getReplies().add(responses.getReplyData().getReplies().get(0));
                            adapter.setData(replyResponse.getReplyData());
                            adapter.notifyDataSetChanged();
                            // The comment header's reply count follows the total returned with the
                            // new reply.
                            commentView.setReplyCount(replyResponse.getReplyData().getTotalReply());
                        }
                    }
                }

                @Override
                public void onFailure(Call<ReplyResponse> call, Throwable t) {

                }
            });
        }
    }

    /**
     * The bundle parameter is not used; the values come from the fragment arguments. A missing
     * containerId reads as 0 and a missing comment as null.
     */
    private void readArguments(Bundle bundle) {
        if (getArguments() != null) {
            containerId = getArguments().getInt("containerId");
            productComment =getArguments().getParcelable("product_comment_dao");
        }
    }

    /**
     * Runs from onCreateView after onCreate has read the arguments, so containerId is already set
     * when the adapter is built. When productComment is null, only the toolbar, view lookups,
     * comment view and adapter are set up; the requests and listeners all need the comment.
     */
    private void initViews(View view, Bundle savedInstanceState) {
        Utils.getInstance().logStep("ProductCommentReplyFragmentInitInstance");
        toolbar = view.findViewById(R.id.toolbar_product_comment_reply);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.colorOrangePz);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.comments_reply));
        if(getActivity()!=null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        productImage = view.findViewById(R.id.iv_product_product_comment_reply);
        productName = view.findViewById(R.id.tv_product_name_product_comment_reply);
        rankText = view.findViewById(R.id.tv_rank_product_comment_reply);
        ratingBar = view.findViewById(R.id.rating_bar_product_comment_reply);
        starCountText = view.findViewById(R.id.tv_number_of_star_product_comment_reply);
        starLayout = view.findViewById(R.id.linear_star_product_comment_reply);
        replyInput = view.findViewById(R.id.edit_write_reply_product_comment_reply);
        sendButton = view.findViewById(R.id.ibtn_send_reply_product_comment_reply);
        replyContainer = view.findViewById(R.id.linear_reply_product_comment_reply);
        scrollView =view.findViewById(R.id.scroll_product_comment_reply);
        commentView = new ProductCommentItemView(getContext());
        // Index 0 places the comment view first in the reply container, ahead of the children from
        // the layout.
        replyContainer.addView(commentView,0);
        replyRecyclerView=view.findViewById(R.id.recycler_reply_product_comment_reply);
        layoutManager =new LinearLayoutManager(getContext());
        replyRecyclerView.setLayoutManager(layoutManager);
        adapter =new AdapterProductCommentReply(getContext(),getFragmentManager(),containerId,getActivity());
        replyRecyclerView.setAdapter(adapter);
        // Nested scrolling is turned off so the NestedScrollView does the scrolling; its scroll
        // listener below is what triggers paging.
        replyRecyclerView.setNestedScrollingEnabled(false);



        if(productComment!=null){
            AppLog.debug("ProductCommentId",""+productComment.getCommentId());
            AppLog.debug("ProductProdcutId",""+productComment.getProductId());
            commentView.loadPictureImage(productComment.getPictureUrl(),getContext());
            commentView.setUsername(productComment.getUserName());
            commentView.setDate(productComment.getCreateDate());
            commentView.setDetail(productComment.getDetail());
            commentView.setHasLike(productComment.getHasLike());
            commentView.setLikeCount(productComment.getLikeCount());
            commentView.setReplyCount(productComment.getTotalReply());
            // Like taps update the view at once and then notify the server through toggleLike.
            commentView.setBtnLikeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLike();
                }
            });
            commentView.setUserNameOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().goToUserProfile(productComment.getUserId(),containerId,getFragmentManager());
                }
            });
            commentView.setUserImageOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().goToUserProfile(productComment.getUserId(),containerId,getFragmentManager());
                }
            });
            loadProduct();
            // Paging state is reset on every view creation, so a recreated view starts again from
            // page 1 with the first-page branch of loadReplies.
            page =1;
            loadingMore =false;
            loadReplies();

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String replyGet =replyInput.getText().toString();
                    // Only empty input is rejected; whitespace-only text is sent as it is.
                    if(TextUtils.isEmpty(replyGet)){
                        replyInput.setError(getString(R.string.reply_require));
                        replyInput.requestFocus();
                    }else{
                        // Posts the reply with the product id, comment id and text. Only a
                        // successful response with a body clears the input, hides the keyboard and
                        // fetches the new reply.
                        ApiClient.createDefault().getApiService().postProductComment("addReply",productComment.getProductId(),productComment.getCommentId
                                (),replyGet).enqueue(new Callback<NotificationResponse>() {
                            @Override
                            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                                if(response.isSuccessful()){
                                    NotificationResponse responses =response.body();
                                    if(responses!=null){
                                        AppLog.debug("ReplyProductCommentStatus",""+responses.getStatus());
                                        replyInput.setText("");
                                        if(getActivity()!=null){
                                            // The keyboard is hidden using the window token of
                                            // whichever view holds focus; with no focused view,
                                            // the keyboard is left as it is.
                                            View view =getActivity().getCurrentFocus();
                                            if(view !=null) {
                                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                                if(imm!=null) {
                                                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                                                }
                                            }
                                        }

                                        // refreshLatestReply uses the total in replyResponse from
                                        // before this post to compute the page that holds the new
                                        // reply.
                                        refreshLatestReply();
                                    }
                                }else{
                                    AppLog.error("ReplyProductCommentError",""+response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                                AppLog.error("ReplyProductCommentFailure",""+t.getMessage());
                            }
                        });
                    }
                }
            });

            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    AppLog.debug("ScrollListener","X:"+scrollX+" Y:"+scrollY);
                    // The view is at its bottom when scrollY equals the content height minus the
                    // viewport height. For example, 2400 px of content in a 1600 px viewport
                    // reaches the end at scrollY 800.
                    if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())){
                        AppLog.debug("ScrollListener","ENDing ZzzzZZ:"+scrollY+"MeasH"+v.getChildAt(0).getMeasuredHeight());
                        // Pages keep loading while the fetched count is below the total, and only
                        // when no page request is still in flight.
                        if(!loadingMore && replyResponse!=null && replyResponse.getReplyData()!=null
                                && (replyResponse.getReplyData().getReplies().size())<replyResponse.getReplyData().getTotalReply()) {
                            // loadingMore is set before the page is advanced and requested, so
                            // later scroll events at the bottom do not start another page request
                            // while this one is pending.
                            loadingMore = true;
                            page += 1;
                            loadReplies();
                        }
                    }

                }
            });


        }

    }

    /**
     * Called from onCreate only when a saved state exists. It reads nothing, so nothing survives
     * recreation beyond what the arguments carry.
     */
    private void restoreState(Bundle savedInstanceState) {

    }

    /**
     * Flips the like button's selected state and adjusts the count by one, reading the current
     * count back from the button text; that text must be a plain integer or parseInt throws. The
     * same actionComment request is sent for both liking and unliking, and the local change is
     * kept even when the request fails.
     */
    private void toggleLike(){
        if(commentView.getBtnLike().isSelected()){
            commentView.getBtnLike().setSelected(false);
            commentView.setLikeCount(Integer.parseInt(commentView.getBtnLike().getText().toString())-1);
        }else{
            commentView.getBtnLike().setSelected(true);
            commentView.setLikeCount(Integer.parseInt(commentView.getBtnLike().getText().toString())+1);
        }
        ApiClient.createDefault().getApiService().updateProductComment("actionComment",productComment.getCommentId
                (),0,"comment").enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if(response.isSuccessful()){
                    NotificationResponse responses =response.body();
                    if(responses!=null){
                        AppLog.debug("ProductCommentLikeSuccess",responses.getStatus());
                    }
                }else{
                    AppLog.error("ProductCommentLikeError",""+response.message());
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                AppLog.error("ProductCommentLikeFailure",""+t.getMessage());
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because initViews uses containerId and
        // productComment.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
             @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_product_comment_reply, container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing beyond the superclass state is saved; initViews fetches the product and the
        // first reply page again each time the view is created.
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
