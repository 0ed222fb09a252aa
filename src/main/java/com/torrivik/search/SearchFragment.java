/*
 * Hosts the search tab as a container of child fragments in R.id.container_search and sends an
 * incoming deep link to the matching child screen. Each time the view is created, handleDeepLink
 * installs a back-stack listener and adds SearchMainFragment as the root if the container is
 * empty. It then checks the path prefix of the URI given through setDeepLinkUri (keyword search,
 * product, comment, brand or review) and opens the matching screen. Some routes open their screen
 * at once, while comment replies and liked or replied reviews are first fetched with Retrofit and
 * their screen is added in the callback. The login flag read in onCreate is passed to the child
 * screens and decides whether the toolbar Home button pops the child back stack or shows a login
 * popup.
 */
package com.torrivik.search;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.R;
import com.torrivik.analytics.AnalyticsTracker;
import com.torrivik.api.ApiClient;
import com.torrivik.brand.Comment;
import com.torrivik.brand.CommentContainer;
import com.torrivik.merchant2.MerchantReviewResponse;
import com.torrivik.merchant2.ProductReviewByIdResult;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.FilterDrawerView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchFragment extends Fragment {
    /**
     * Read from the arguments in onCreate, passed on to the search screens as isLogin, and checked
     * by the Home button together with deepLinkUri.
     */
    private boolean isLoggedIn;

    /**
     * Only routed by handleDeepLink when it is non-null and deepLinkRouted is false; while it is
     * non-null and the user is logged out, Home shows a login popup instead of going back.
     */
    private Uri deepLinkUri;
    // Set once deepLinkUri has been routed, so a recreated view does not push its screen again.
    private boolean deepLinkRouted;

    /**
     * Called from onCreateView on every view creation. The setup steps before the routing run each
     * time, while the routing itself runs at most once per URI set through setDeepLinkUri.
     */
    private void handleDeepLink(View view) {
        Utils.getInstance().logStep("SearchFragmentInitInstance");
        setHasOptionsMenu(true);
        AnalyticsTracker.getInstance().trackScreen(getActivity(), "SearchScreen");

        // After any push or pop on the child stack, the fragment now in the container is
        // refreshed. A result list redraws its adapter and the main search screen reloads its
        // recently viewed items; other fragment types are left alone.
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                AppLog.debug("FragmentSearch", "BackStackChange");

                Fragment f = getChildFragmentManager()
                        .findFragmentById(R.id.container_search);
                if (f instanceof SearchResultFragment) {
                    ((SearchResultFragment) f).refreshAdapter();
                } else if (f instanceof SearchMainFragment) {
                    ((SearchMainFragment) f).refreshRecentlyViewed();
                }
            }
        });

        // The root screen is built with the login flag on every call, but it is only added when
        // the container is empty. If the container already holds a fragment, such as one the child
        // manager restored, this new instance is dropped rather than added as a second main
        // screen.
        Fragment aFragment = SearchMainFragment.newInstance();
        Bundle bundleSearch = new Bundle();
        bundleSearch.putBoolean("isLogin", isLoggedIn);
        aFragment.setArguments(bundleSearch);

        // The root is added without addToBackStack and before any deep-link transaction, so the
        // linked screen lands on top of it and Back can return to it but never removes it.
        if (getChildFragmentManager().findFragmentById(R.id.container_search) == null) {
            final FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.container_search, aFragment);
            transaction.commit();
        }

        AppLog.debug("DeepLinkUri", "" + deepLinkUri);
        // The flag is set before any parsing, so a link that later stops at a return or matches no
        // prefix still counts as handled and is not tried again on the next view.
        if (deepLinkUri != null && !deepLinkRouted) {
            deepLinkRouted = true;
            String uriPath = deepLinkUri.getPath();
            String lastPathSegment = deepLinkUri.getLastPathSegment();

            // Opens a keyword search. For /s/shoes the last segment "shoes" becomes both title and
            // keyword, with item type 3, and isDeeplink marks the result screen as opened from a
            // link.
            if (uriPath.startsWith("/s/")) {
                Bundle reviewBundle = new Bundle();

                reviewBundle.putString("title",
                        lastPathSegment);
                reviewBundle.putString("keyword",
                        lastPathSegment);
                reviewBundle.putInt("itemtype",
                        3);
                reviewBundle.putBoolean("isLogin", isLoggedIn);
                reviewBundle.putBoolean("isDeeplink", true);
                reviewBundle.putInt("containerId",
                        R.id.container_search);

                // Filters left in the activity's drawer from an earlier search are cleared before
                // the new result screen appears; only this keyword route resets them.
                FilterDrawerView filterDrawerView = (FilterDrawerView) getActivity().findViewById(R.id.filterDrawerView);
                filterDrawerView.setDao(null);
                filterDrawerView.resetFilters();
                Fragment fragmentToAdd = SearchResultFragment.newInstance();
                fragmentToAdd.setArguments(reviewBundle);

                FragmentTransaction transaction = getChildFragmentManager()
                        .beginTransaction();
                // replace swaps out the main screen, and addToBackStack lets Back bring it back.
                transaction.replace(R.id.container_search, fragmentToAdd, "SearchResult");
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            } else  if (uriPath.startsWith("/p/")) {
                // matches() needs the whole last segment to be digits, so /p/123 opens product
                // 123, while /p/abc or /p/12a does nothing.
                Pattern p = Pattern.compile("[\\d]+", Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(lastPathSegment);

                if (m.matches()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(ProductGroupFragment.PRODUCT_ID_KEY,
                            Integer.parseInt(lastPathSegment));
                    bundle.putInt("containerId",
                            R.id.container_search);

                    Fragment aFragmentEduc = ProductGroupFragment
                            .newInstance();
                    aFragmentEduc.setArguments(bundle);

                    FragmentTransaction transaction = getChildFragmentManager()
                            .beginTransaction();
                    transaction.replace(
                            R.id.container_search, aFragmentEduc, "ProductGroupFragment");
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                }
            } else if (uriPath.startsWith("/comment")) {
                AppLog.debug("Comment", "Deeplink");

                if (deepLinkUri.getPathSegments() != null) {
                    int pathSize = deepLinkUri.getPathSegments().size();
                    AppLog.debug("Comment", "" + deepLinkUri.getPathSegments().size());

                    // Comment links need exactly four segments. For /comment/product/12/34 the
                    // segments are comment, product, 12 and 34: index 1 is the type, index 2 (12)
                    // the parent id and index 3 (34) the comment id. Any other count does nothing.
                    if (pathSize == 4) {
                        int isParent = pathSize - 1;
                        String productParent = deepLinkUri.getPathSegments().get(isParent);

                        AppLog.debug("Comment", "" + productParent);
                        int commentIdIndex = pathSize - 2;

                        String commentID = deepLinkUri.getPathSegments().get(commentIdIndex);
                        AppLog.debug("Comment", "" + commentID);

                        int commentTypeIndex = pathSize - 3;
                        String isComment = deepLinkUri.getPathSegments().get(commentTypeIndex);
                        // These re-read the same segments as productParent and commentID; only
                        // these two copies are parsed below.
                        String activityPostId = deepLinkUri.getPathSegments().get(isParent);
                        String parentCommentId = deepLinkUri.getPathSegments().get(commentIdIndex);

                        // Both ids are parsed before the type is checked, so a link with a
                        // non-numeric or out-of-range id is ignored on either branch. With the
                        // example above, mConmmetId is 34 and mParentCommmentId is 12.
                        int mConmmetId;
                        int mParentCommmentId;
                        try {
                            mConmmetId = Integer.parseInt(activityPostId);
                            mParentCommmentId = Integer.parseInt(parentCommentId);
                        } catch (NumberFormatException e) {
                            return;
                        }

                        // Any type other than "product" is treated as a reply. The comment whose
                        // id is in the fourth segment is fetched, and the reply screen opens only
                        // when the answer arrives.
                        if (!isComment.equals("product")) {
                            ApiClient.getInstance().getApiService().getProductComment("getCommentData", mConmmetId).enqueue(new Callback<CommentContainer>() {
                                @Override
                                public void onResponse(Call<CommentContainer> call, Response<CommentContainer> response) {
                                    if (response.isSuccessful()) {
                                        CommentContainer body = response.body();

                                        // A fragment that has left its activity has no child
                                        // manager; after the state is saved the reply screen is
                                        // still added, to show when the app returns.
                                        if (body != null && isAdded()) {
                                            Comment comment = body.getCommentData();

                                            Fragment aFragmentEduc = ProductCommentReplyFragment.newInstance();

                                            Bundle b = new Bundle();
                                            b.putInt("containerId", R.id.container_search);
                                            b.putParcelable("product_comment_dao", comment);
                                            aFragmentEduc.setArguments(b);

                                            FragmentTransaction transaction = getChildFragmentManager()
                                                    .beginTransaction();
                                            // add, not replace, leaves the current screen under
                                            // the reply screen, so Back removes only the reply.
                                            transaction.add(R.id.container_search, aFragmentEduc);
                                            transaction.addToBackStack(null);
                                            transaction.commitAllowingStateLoss();
                                            AppLog.debug("ProductCommentById", "productId:" + comment.getProductId());
                                        }
                                        AppLog.debug("ProductCommentById", "Success");
                                    } else {
                                        // An HTTP error status is only logged; the user stays on
                                        // the screen that was showing.
                                        AppLog.error("ProductCommentByIdError", "" + response.errorBody());
                                    }
                                }

                                @Override
                                public void onFailure(Call<CommentContainer> call, Throwable t) {
                                    AppLog.error("ProductCommentByIdFailure", "" + t.getMessage());
                                }
                            });
                        } else {
                            // For the product type the third segment (12 in the example) is sent
                            // as productId and the comment list opens at once, with no network
                            // call. Plain commit is used because this runs during onCreateView
                            // rather than in a later callback.
                            Fragment aFragmentEduc = ProductCommentFragment.newInstance();

                            Bundle b = new Bundle();
                            b.putInt("containerId", R.id.container_search);
                            b.putInt("productId", mParentCommmentId);
                            aFragmentEduc.setArguments(b);

                            FragmentTransaction transaction = getChildFragmentManager()
                                    .beginTransaction();
                            transaction.add(R.id.container_search, aFragmentEduc);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                }
            } else if (uriPath.startsWith("/brand/")) {
                // Mirrors the keyword route, with the last segment as both title and brand and
                // item type 5, but leaves the filter drawer as it is.
                Bundle reviewBundle = new Bundle();

                reviewBundle.putString("title",
                        lastPathSegment);
                reviewBundle.putString("brand",
                        lastPathSegment);
                reviewBundle.putInt("itemtype",
                        5);
                reviewBundle.putBoolean("isLogin", isLoggedIn);
                reviewBundle.putBoolean("isDeeplink", true);
                reviewBundle.putInt("containerId",
                        R.id.container_search);

                Fragment fragmentToAdd = SearchResultFragment.newInstance();
                fragmentToAdd.setArguments(reviewBundle);

                FragmentTransaction transaction = getChildFragmentManager()
                        .beginTransaction();
                transaction.replace(R.id.container_search, fragmentToAdd, "SearchResult");
                transaction.addToBackStack(null);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            } else if (uriPath.startsWith("/review")) {
                AppLog.debug("Review", "Deeplink");

                if (deepLinkUri.getPathSegments() != null) {
                    int pathSize = deepLinkUri.getPathSegments().size();
                    AppLog.debug("Review", "" + deepLinkUri.getPathSegments().size());

                    // Review links must have exactly three segments, for example
                    // /review/merchant/77 gives type "merchant" and id 77. A link whose id is not
                    // a number, or whose type is unknown, does nothing.
                    if (pathSize == 3) {
                        String  reviewType = deepLinkUri.getPathSegments().get(pathSize - 2);
                        int reviewId;
                        try {
                            reviewId = Integer.parseInt(deepLinkUri.getPathSegments().get(pathSize - 1));
                        } catch (NumberFormatException e) {
                            return;
                        }

                        // A product review link opens the product screen for that id directly,
                        // stacked with add over the current screen.
                        if(reviewType.equals("product")) {
                            Bundle productBundle = new Bundle();
                            productBundle.putInt(ProductGroupFragment.PRODUCT_ID_KEY, reviewId);
                            productBundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, R.id.container_search);

                            Fragment aFragmentProduct = ProductGroupFragment.newInstance();
                            aFragmentProduct.setArguments(productBundle);

                            FragmentTransaction transaction =
                                    getChildFragmentManager().beginTransaction();
                            transaction.add(R.id.container_search, aFragmentProduct);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if(reviewType.equals("product_like")) {
                            loadProductReview(reviewId);
                        } else if(reviewType.equals("product_reply")) {
                            loadProductReview(reviewId);
                        } else if(reviewType.equals("merchant")) {
                            // The merchant screen replaces the current one under the tag
                            // "Merchant", the same way the keyword and brand routes replace
                            // theirs.
                            Fragment aFragmentMerchant = MerchantFragment
                                    .newInstance();
                            Bundle merchantBundle = new Bundle();
                            merchantBundle.putInt("containerId",
                                    R.id.container_search);
                            merchantBundle.putInt(MerchantFragment.MERCHANT_ID_KEY,
                                    reviewId);
                            aFragmentMerchant.setArguments(merchantBundle);

                            FragmentTransaction transaction = getChildFragmentManager()
                                    .beginTransaction();
                            transaction.replace(
                                    R.id.container_search, aFragmentMerchant, "Merchant");
                            transaction.addToBackStack(null);
                            transaction.commit();
                        } else if(reviewType.equals("merchant_like")) { // merchant review
                            loadMerchantReview(reviewId);
                        } else if(reviewType.equals("merchant_reply")) { // merchant reply review
                            loadMerchantReview(reviewId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches one merchant review by id and, when it arrives, stacks ReviewReplyFragment over the
     * current search screen with that review. Both merchant_like and merchant_reply links call it,
     * so they open the same screen.
     */
    private void loadMerchantReview(int reviewId) {
        ApiClient.getInstance().getApiService().getMemberMerchantReview("getReview", reviewId).enqueue(new Callback<MerchantReviewResponse>() {
            @Override
            public void onResponse(Call<MerchantReviewResponse> call, Response<MerchantReviewResponse> response) {
                // Error statuses and transport failures are only logged, so the link ends on
                // whatever screen was shown before.
                if(response.isSuccessful()) {
                    MerchantReviewResponse body = response.body();

                    // Both the body and its wrapped review must be present, and the fragment still
                    // added; otherwise a successful response opens nothing and logs nothing.
                    if(body != null && body.getMerchantReviewByIdDao() != null && isAdded()) {
                        Fragment aFragmentEduc = ReviewReplyFragment.newInstance();
                        Bundle b = new Bundle();
                        b.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, R.id.container_search);
                        b.putParcelable(ReviewReplyFragment.HISTORY_MERCHANT_REVIEW_KEY, body.getMerchantReviewByIdDao().getMerchantReviewDao());
                        aFragmentEduc.setArguments(b);

                        FragmentTransaction transaction = getChildFragmentManager()
                                .beginTransaction();
                        transaction.add(R.id.container_search, aFragmentEduc);
                        transaction.addToBackStack(null);
                        // The reply can arrive after the activity has saved its state, so the
                        // transaction is allowed to lose state instead of throwing.
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    AppLog.error("getProductReviewByIdError", "" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<MerchantReviewResponse> call, Throwable t) {
                AppLog.error("getProductReviewByIdFailure", "" + t.getMessage());
            }
        });
    }

    /**
     * Attaches an empty arguments bundle so that onCreate can read it. A caller marks a logged-in
     * user by putting isLogin into getArguments() before onCreate runs; otherwise the flag reads
     * as false.
     */
    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Same flow as loadMerchantReview, but for product reviews from product_like and product_reply
     * links. The review goes under HISTORY_PRODUCT_REVIEW_KEY, and its inner review is also
     * checked for null before the screen opens.
     */
    private void loadProductReview(int reviewId) {
        ApiClient.getInstance().getApiService().getMemberProductReview("getReview", reviewId).enqueue(new Callback<ProductReviewByIdResult>() {
            @Override
            public void onResponse(Call<ProductReviewByIdResult> call, Response<ProductReviewByIdResult> response) {
                if(response.isSuccessful()) {
                    ProductReviewByIdResult body = response.body();

                    // As with merchant reviews, a missing body or inner review, or a fragment
                    // that has left its activity, leaves the screen unchanged.
                    if(body != null && body.getProductReviewByIdDao() != null
                            && body.getProductReviewByIdDao().getProductReviewDao() != null && isAdded()) {
                        Fragment aFragmentEduc = ReviewReplyFragment.newInstance();
                        Bundle b = new Bundle();
                        b.putInt(ReviewReplyFragment.CONTAINER_ID_KEY, R.id.container_search);
                        b.putParcelable(ReviewReplyFragment.HISTORY_PRODUCT_REVIEW_KEY, body.getProductReviewByIdDao().getProductReviewDao());
                        aFragmentEduc.setArguments(b);

                        FragmentTransaction transaction = getChildFragmentManager()
                                .beginTransaction();
                        transaction.add(R.id.container_search, aFragmentEduc);
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();
                    }
                } else {
                    // As for merchant reviews, an error status or a failed call only writes a log
                    // line.
                    AppLog.error("getProductReviewByIdError", "" + response.errorBody());
                }
            }

            @Override
            public void onFailure(Call<ProductReviewByIdResult> call, Throwable t) {
                AppLog.error("getProductReviewByIdFailure", "" + t.getMessage());
            }
        });
    }

    /**
     * Clearing deepLinkRouted lets a new URI be routed at the next onCreateView, even if an
     * earlier one was already handled. Passing null turns routing off and also lifts the login
     * popup on Home.
     */
    public void setDeepLinkUri(Uri deepLinkUri) {
        this.deepLinkUri = deepLinkUri;
        deepLinkRouted = false;
    }

	/**
	 * Like onStart and onStop, this adds nothing to the base behaviour; all setup happens in
	 * onCreate and onCreateView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.debug("Checking", "SearchFragmentOnCreate");
        super.onCreate(savedInstanceState);

        // getArguments() is read without a null check, which holds for instances made by
        // newInstance; a missing isLogin key gives false.
        isLoggedIn = this.getArguments().getBoolean("isLogin", false);
        AppLog.debug("ISLOGIN", "SearchFragment:" + isLoggedIn);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View aView = inflater.inflate(R.layout.fragment_search, container,
				false);

        // Runs the deep-link routing on view creation, so a URI set through setDeepLinkUri must
        // be in place before onCreateView to take effect; a recreated view does not route it again.
        handleDeepLink(aView);

		return aView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only logs; neither deepLinkUri nor deepLinkRouted is written to outState.
		super.onSaveInstanceState(outState);
        AppLog.debug("SearchFragment", "onSaveInstanceState");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home works on the child back stack of this fragment, not on the activity's stack.
            case android.R.id.home: {
                final FragmentManager fm = getChildFragmentManager();
                AppLog.debug("SearchFragment", "backPopStack" + fm
                        .getBackStackEntryCount());

                // With an empty child stack nothing happens, yet Home is still consumed, because
                // the method returns true after the break.
                if (fm.getBackStackEntryCount() > 0) {
                    // While a deep link is set and the user is logged out, Home shows a login
                    // popup instead of going back, so the linked screen stays on top.
                    if (deepLinkUri != null && !isLoggedIn) {
                        Utils.getInstance().createLoginPopup(getActivity());
                    } else {
                        // Pops at once rather than queuing, which fires the back-stack listener
                        // above and refreshes the screen that becomes visible.
                        fm.popBackStackImmediate();
                    }
                    AppLog.debug("SearchFragment", "backPopStack");
                }
                break;
            }
            default:
                // Every item other than Home is left to the base class.
                return super.onOptionsItemSelected(item);
        }
		return true;
	}
}
