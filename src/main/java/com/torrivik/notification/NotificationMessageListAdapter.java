/*
 * Shows a user's notifications in one RecyclerView using two row kinds, picked by each message's
 * type. Type 4 gets a PriceAlertNotificationView in a BadgeViewHolder, and every other type gets a
 * NotificationMessageView in an AvatarViewHolder. setNotificationList supplies the MessageList and
 * getItemCount treats missing data as empty. getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree on the type so that the holder casts match. Tapping a row reports it
 * as read through ServiceStarter, sets its status locally, recolours it and then navigates. Price
 * alerts fetch and open the product, type 5 opens a review reply, and type 6 opens product
 * comments or a single comment's reply. Every screen is added into R.id.container_home through the
 * shared FragmentManager.
 */
package com.torrivik.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ServiceStarter;
import com.torrivik.search.ProductCommentFragment;
import com.torrivik.search.ProductCommentReplyFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.ReviewReplyFragment;
import com.torrivik.model.item.ProductDao;
import com.torrivik.product.Comment;
import com.torrivik.product.MessageList;
import com.torrivik.brand.CommentContainer;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.NotificationMessageView;
import com.torrivik.view.PriceAlertNotificationView;
import com.torrivik.view.holder.AvatarViewHolder;
import com.torrivik.view.holder.BadgeViewHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationMessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    /**
     * All lookups by position read from this list's messages, and click handlers change a
     * message's status in place.
     */
    private MessageList notificationList;
    private Context context;
    private FragmentManager fragmentManager;
    /**
     * Passed to saveRecentlyViewedProduct when a price alert opens a product.
     */
    private Activity activity;

    public NotificationMessageListAdapter(Context context, FragmentManager fragmentManager, Activity activity) {
        Utils.getInstance().logStep("AdapterNotificationMessageListConstructor");
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.activity = activity;
    }

    /**
     * Only stores the reference, so the caller must notify the adapter after a change.
     */
    public void setNotificationList(MessageList notificationList) {
        this.notificationList = notificationList;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterNotificationMessageListGetCount");
        // A null list and a null message list both yield zero rows, as before any data is set. The
        // other methods rely on RecyclerView asking only for positions below this count.
        if (notificationList == null) {
            return 0;
        }

        if (notificationList.getMessageList() == null) {
            return 0;
        }
        return notificationList.getMessageList().size();
    }

    @Override
    public int getItemViewType(int position) {
        Utils.getInstance().logStep("AdapterNotificationMessageListGetItemType");
        // The message's raw type is the view type, so each distinct type value is its own view
        // type even though onCreateViewHolder maps them to just two layouts. This assumes the list
        // is set, which holds whenever the count is above zero.
        return notificationList.getMessageList().get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Utils.getInstance().logStep("AdapterNotificationMessageListOnBindViewHolder");
        final Comment comment = notificationList.getMessageList().get(position);
        AppLog.debug("Message", "Pos:" + position + "type:" + comment.getType());
        // The type is derived again rather than checking the holder's class, so this cast relies
        // on onCreateViewHolder having built a BadgeViewHolder for type 4.
        if (getItemViewType(position) == 4) {//PriceAlert
            AppLog.debug("Message", "pricealert" + position);
            BadgeViewHolder badgeViewHolder = (BadgeViewHolder) holder;
            final PriceAlertNotificationView priceAlertNotificationView = badgeViewHolder.getBadgeView();
            priceAlertNotificationView.bind(comment, badgeViewHolder.getBadgeView().getContext());
            priceAlertNotificationView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterNotificationMessageListPriceAletItemOnClick");
                    // The message is read again at click time, using the position captured when
                    // the row was bound.
                    Comment commentDao = notificationList.getMessageList().get(position);
                    // The local status is set on the next line without using any result from this
                    // call.
                    ServiceStarter.getInstance().markNotificationAsRead(commentDao.getId());
                    // 1 marks the message as read
                    commentDao.setStatus(1);

                    // After setStatus(1) just above, getStatus is expected to report 1, so the
                    // white background is applied rather than the blue one.
                    if (commentDao.getStatus() != 1) {
                        priceAlertNotificationView.getLinearNotiPriceAlert()
                            .setBackgroundResource(R.drawable.selector_blue_noti);;
                    } else {
                        priceAlertNotificationView.getLinearNotiPriceAlert()
                            .setBackgroundResource(R.drawable.selector_white);;
                    }

                    AppLog.debug("NotiPriceAlertClickPos" + position,
                            "status:" + commentDao.getData().getProductStatus() 
                            + " PID:" + commentDao.getData().getPid() 
                            + " refData:" + commentDao.getRefData());
                    // The alert's pid is turned into a string and the full product is fetched,
                    // because where the tap leads depends on the fetched product's status.
                    ApiClient.createDefault().getApiService().getProduct(String.valueOf(commentDao.getData().getPid()))
                    .enqueue(new Callback<ProductDao>() {
                        
                        @Override
                        public void onResponse(Call<ProductDao> call, Response<ProductDao> response) {
                            // A response that is not successful only logs its message, and a
                            // successful one with an empty body does nothing.
                            if (response.isSuccessful()) {
                                ProductDao productDao = response.body();
                                if (productDao != null) {
                                    // The rule is the same as in MerchantAllProductAdapter: status
                                    // 1 opens ProductGroupFragment, and any other status opens the
                                    // web view.
                                    if (productDao.getStatus() == 1) {
                                        Utils.getInstance().saveRecentlyViewedProduct(productDao, activity);
                                        Fragment productGroupFragment = ProductGroupFragment.newInstance();
                                        Bundle bundleProductGroupFragment = new Bundle();
                                        bundleProductGroupFragment.putInt(ProductGroupFragment.CONTAINER_ID_KEY, 
                                                R.id.container_home);
                                        bundleProductGroupFragment.putParcelable(ProductGroupFragment.PRODUCT_KEY, 
                                                productDao);
                                        
                                        productGroupFragment.setArguments(bundleProductGroupFragment);

                                        // This callback arrives after a network round trip, when
                                        // the activity may already have saved its state, and
                                        // committing then throws IllegalStateException. In that
                                        // case the transaction is skipped and the tap shows
                                        // nothing.
                                        if (fragmentManager.isStateSaved() == false) {
                                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            fragmentTransaction.add(R.id.container_home, productGroupFragment);
                                            fragmentTransaction.addToBackStack(null);
                                            fragmentTransaction.commit();
                                        }
                                    } else {
                                        Utils.getInstance().saveRecentlyViewedProduct(productDao, activity);
                                        // Only the converted product is sent, together with a
                                        // KEY_REF value of notification.
                                        Intent intent = new Intent(context, WebviewActivity.class);
                                        intent.putExtra(WebviewActivity.KEY_DAO_MANAGER_COLLECTION,
                                                Utils.getInstance().toProductResultFromProduct(productDao));
                                        intent.putExtra(WebviewActivity.KEY_REF, "notification");
                                        context.startActivity(intent);
                                    }
                                }
                            } else {
                                AppLog.error("ErrorPriceAlertClick", "" + response.message());
                            }
                        }

                        @Override
                        public void onFailure(Call<ProductDao> call, Throwable t) {
                            AppLog.error("FailurePriceAlertClick", "" + t.getMessage());
                        }
                    });
                }
            });
        } else if (holder instanceof AvatarViewHolder) {
            AppLog.debug("Message", "message" + position);
            AvatarViewHolder avatarViewHolder = (AvatarViewHolder) holder;
            final NotificationMessageView notificationMessageView = avatarViewHolder.getAvatarView();
            notificationMessageView.bind(comment, avatarViewHolder.getAvatarView().getContext());
            notificationMessageView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterNotificationMessageListMessageItemClick");
                    Comment commentDao = notificationList.getMessageList().get(position);
                    // Same order as for price alerts: the server is told first, then the status is
                    // set locally and the row recoloured.
                    ServiceStarter.getInstance().markNotificationAsRead(
                            commentDao.getId());
                    commentDao.setStatus(1);
                    if (commentDao.getStatus() != 1) {
                        notificationMessageView.getLinearNotiMessage()
                            .setBackgroundResource(R.drawable.selector_blue_noti);;
                    } else {
                        notificationMessageView.getLinearNotiMessage()
                            .setBackgroundResource(R.drawable.selector_white);;
                    }

                    AppLog.debug("NotiMessageClickPos" + position,
                    "status:" + commentDao.getData().getProductStatus() 
                    + " PID:" + commentDao.getData().getPid() 
                    + " refData:" + commentDao.getRefData()
                    + " type:" + commentDao.getType());

                    // Type 5 opens the reply screen by review id alone, passing REVIEW_ID_KEY
                    // instead of the parcelled review that MerchantReviewAdapter sends.
                    if (commentDao.getType() == 5) {//PRICE_REVIEW
                        AppLog.debug("MessageType", "PRICE_REVIEW");
                        Fragment reviewReplyFragment = ReviewReplyFragment.newInstance();
                        Bundle bundleReviewReplyFragment = new Bundle();
                        bundleReviewReplyFragment.putInt(ReviewReplyFragment.CONTAINER_ID_KEY,
                                R.id.container_home);
                        bundleReviewReplyFragment.putInt(ReviewReplyFragment.REVIEW_ID_KEY,
                                commentDao.getReviewId());
                        reviewReplyFragment.setArguments(bundleReviewReplyFragment);

                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.add(R.id.container_home, reviewReplyFragment);
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    } else if (commentDao.getType() == 6) {//PRICE_COMMENT
                        AppLog.debug("MessageType", "PRICE_COMMENT");
                        // refData must be non-null here. Exactly comment opens the product's full
                        // comment list, and any other value loads one comment and opens its reply
                        // screen.
                        if (commentDao.getRefData().equals("comment")) {
                            Fragment productCommentFragment = ProductCommentFragment.newInstance();
                            Bundle bundleProductCommentFragment = new Bundle();
                            // These arguments use plain string keys, and the product id comes from
                            // the notification's data, not from a fetched product.
                            bundleProductCommentFragment.putInt("containerId", R.id.container_home);
                            bundleProductCommentFragment.putInt("productId", commentDao.getData().getProductId());

                            productCommentFragment.setArguments(bundleProductCommentFragment);

                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.add(R.id.container_home, productCommentFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else {
                            // The single comment is fetched by the notification's review id,
                            // because the reply fragment needs the full comment object.
                            ApiClient.createDefault().getApiService()
                                    .getProductComment("getCommentData", commentDao.getReviewId()
                                    ).enqueue(new Callback<CommentContainer>() {
                                @Override
                                public void onResponse(Call<CommentContainer> call, 
                                        Response<CommentContainer> response) {
                                    if (response.isSuccessful()) {
                                        CommentContainer commentContainer =  response.body();
                                        if (commentContainer != null) {
                                            // This type is written out in full because the file
                                            // already imports com.torrivik.product.Comment, a
                                            // different class. This local also shadows the outer
                                            // comment variable.
                                            com.torrivik.brand.Comment comment = commentContainer.getCommentData();
                                            Fragment productCommentReplyFragment = ProductCommentReplyFragment.newInstance();
                                            Bundle bundleProductCommentReplyFragment = new Bundle();
                                            bundleProductCommentReplyFragment.putInt("containerId", R.id.container_home);
                                            bundleProductCommentReplyFragment.putParcelable("product_comment_dao", comment);
                                            productCommentReplyFragment.setArguments(bundleProductCommentReplyFragment);
                                            
                                            // Same guard as for price alerts: a late response
                                            // after the state is saved opens nothing.
                                            if (fragmentManager.isStateSaved() == false) {
                                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                fragmentTransaction.add(R.id.container_home, productCommentReplyFragment);
                                                fragmentTransaction.addToBackStack(null);
                                                fragmentTransaction.commit();
                                            }
                                        }
                                        // This is logged after any successful response, including
                                        // one whose body was empty.
                                        AppLog.debug("ProductCommentById", "Success");
                                    } else {
                                        AppLog.error("ProductCommentByIdError", "" + response.message());
                                    }
                                }

                                @Override
                                public void onFailure(Call<CommentContainer> call, Throwable t) {
                                    AppLog.error("ProductCommentByIdFailure", "" + t.getMessage());
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is appended to the step name, so each type logs under its own step.
        Utils.getInstance().logStep("AdapterNotificationMessageListOnCreateViewHolder" + viewType);
        RecyclerView.ViewHolder holder;
        // Only type 4 gets the price alert layout. Every other value, including 5, 6 and unknown
        // types, gets the message layout, which matches the instanceof branch in onBindViewHolder.
        if (viewType == 4) {//PriceAlert
            FrameLayout card = new PriceAlertNotificationView(parent.getContext());
            // Rows fill the list's width and size their height to their content.
            card.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new BadgeViewHolder(card);
        } else {//Message
            FrameLayout card = new NotificationMessageView(parent.getContext());
            card.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            holder = new AvatarViewHolder(card);
        }
        
        return holder;
    }

}
