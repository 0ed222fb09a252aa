/*
 * Shows another user's profile: a header fetched by user id, social icons greyed out where links
 * are empty, and a paged list of that user's reviews that can switch between product, merchant and
 * brand types. onCreate reads the user id, then onCreateView binds the views, requests the profile
 * and starts the first product-review page. Each review type has its own page counter, holder,
 * adapter and callback. The callback stores the latest page in the shared DaoRegistry, merges it
 * into the holder and hands the holder's content to the adapter. One loading flag lets a single
 * load-more run at a time across all three types, and the popup's last choice persists in activity
 * preferences.
 */
package com.torrivik.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.adapter.profile.ProfileBrandReviewAdapter;
import com.torrivik.adapter.profile.ProfileMerchantReviewAdapter;
import com.torrivik.adapter.profile.ProfileProductReviewAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.recycler.DaoRegistry;
import com.torrivik.manager.recycler.ProductDaoHolder;
import com.torrivik.manager.recycler.ProductSaveRecyclerManager;
import com.torrivik.manager.recycler.UserSaveHolder;
import com.torrivik.manager.ObjectState;
import com.torrivik.model3.ReviewHistory;
import com.torrivik.model3.ReviewHistoryAlt;
import com.torrivik.model3.ReviewHistoryBatch;
import com.torrivik.model3.UserProfile;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ButtonWithTintColor;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherUserProfileFragment extends Fragment {

    private ProgressBar progressBar;
    private RelativeLayout typeReviewLayout;
    private LinearLayout reviewMenuBar;
    private RecyclerView reviewList;

    /**
     * Product reviews page with page, merchant reviews with merchantPage and brand reviews with
     * brandPage, so switching types keeps each list's place. A first load resets its counter to
     * 1, and each load-more adds 1 before the request and takes it back if the page does not
     * arrive. With pageSize 10 the second request is page 2, which holds items 11 to 20.
     */
    private int pageSize = 10;
    private int page = 1;
    private int merchantPage = 1;
    private int brandPage = 1;
    /**
     * Guards load-more only: set before a next-page request and cleared by that request's callback
     * on success, error or failure. First loads neither check nor set it, so a first load can run
     * alongside a load-more.
     */
    private boolean loading = false;

    /**
     * Read from the "userId" argument in onCreate and sent with every request below; it stays 0
     * when the argument is absent, as with the empty bundle from newInstance.
     */
    private int userId;

    private Toolbar toolbar;
    private Toolbar profileToolbar;
    private ImageView profileImage;
    private ImageView webIcon;
    private ImageView facebookIcon;
    private ImageView twitterIcon;
    private ImageView googlePlusIcon;
    private ImageView instagramIcon;
    private TextView nameText;
    private TextView levelText;
    private TextView levelNameText;
    private TextView descriptionText;
    private ButtonWithTintColor reviewButton;
    private TextView totalReviewText;
    private Button typeReviewButton;

    /**
     * Hold the pages received so far for each type. A first load replaces a holder's content and a
     * load-more adds to it, and the adapters always get the holder's content, never just the page
     * that arrived.
     */
    private ProductSaveRecyclerManager productHolder;
    private UserSaveHolder merchantHolder;
    private ProductDaoHolder brandHolder;

    private ProfileMerchantReviewAdapter merchantAdapter;
    private ProfileProductReviewAdapter productAdapter;
    private ProfileBrandReviewAdapter brandAdapter;

    /**
     * Never assigned in this class, so they stay null.
     */
    private ReviewHistory brandHistory;
    private ReviewHistoryAlt merchantHistory;
    private ReviewHistoryBatch productHistory;

    /**
     * Builds the review-type popup each time the type row is tapped and pre-checks the item whose
     * id was last saved, product by default. A choice saves its id, swaps the list's adapter and
     * fetches page 1 only when DaoRegistry has no history for that type yet; otherwise the list
     * keeps what its holder already has.
     */
    View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(getActivity(), v);
            Menu menu = popup.getMenu();
            popup.getMenuInflater().inflate(R.menu.popup_menu_profile_type_review, menu);
            int savedState = getSavedMenuState();
            popup.getMenu().findItem(savedState).setChecked(true);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.item_product:
                            item.setChecked(true);
                            saveMenuState(item.getItemId());
                            reviewList.setAdapter(productAdapter);
                            if(DaoRegistry.getInstance().getProductHistory() == null){
                                loadProductReviews();
                            }
                            // This is a separate check because the load just started is
                            // asynchronous: right after a first fetch the history is still null,
                            // so the count is left for the callback to set.
                            if(DaoRegistry.getInstance().getProductHistory() != null){
                                // With a total of 12 the label reads 12, a space, then the reviews
                                // string.
                                totalReviewText.setText(String.valueOf(DaoRegistry.getInstance().getProductHistory().getTotalReview() + " " + getString(R.string.reviews)));
                            }
                            typeReviewButton.setText(getString(R.string.menu_product));
                            break;
                        case R.id.item_merchant:
                            saveMenuState(item.getItemId());
                            item.setChecked(true);
                            reviewList.setAdapter(merchantAdapter);
                            if(DaoRegistry.getInstance().getMerchantHistory() == null){
                                loadMerchantReviews();
                            }
                            // Same two-step pattern as product: fetch if nothing is stored, show
                            // the count only if something is.
                            if(DaoRegistry.getInstance().getMerchantHistory() != null){
                                totalReviewText.setText(String.valueOf(DaoRegistry.getInstance().getMerchantHistory().getTotalReview() + " " + getString(R.string.reviews)));
                            }
                            typeReviewButton.setText(getString(R.string.menu_merchant));
                            break;
                        case R.id.item_brand:
                            saveMenuState(item.getItemId());
                            item.setChecked(true);
                            reviewList.setAdapter(brandAdapter);
                            if(DaoRegistry.getInstance().getBrandHistory() == null){
                                loadBrandReviews();
                            }
                            if(DaoRegistry.getInstance().getBrandHistory() != null){
                                totalReviewText.setText(String.valueOf(DaoRegistry.getInstance().getBrandHistory().getTotalReview() + " " + getString(R.string.reviews)));
                            }
                            typeReviewButton.setText(getString(R.string.menu_brand));
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
            popup.show();
        }
    };

    View.OnClickListener socialClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    /**
     * Greys out each social icon whose link in ObjectState's item is null or empty, by disabling
     * its clicks and swapping in the disabled drawable. Icons with a link keep the look from the
     * layout, and nothing changes when ObjectState holds no item.
     */
    private void updateSocialLinks(){
        if(ObjectState.getInstance().getItemDao() != null){
            if(TextUtils.isEmpty(ObjectState.getInstance().getItemDao().getWebsite())){
                webIcon.setEnabled(false);
                webIcon.setImageResource(R.drawable.profile_ic_web_disable);
            }
            if(TextUtils.isEmpty(ObjectState.getInstance().getItemDao().getFacebook())){
                facebookIcon.setEnabled(false);
                facebookIcon.setImageResource(R.drawable.profile_ic_fb_disable);
            }
            if(TextUtils.isEmpty(ObjectState.getInstance().getItemDao().getTwitter())){
                twitterIcon.setEnabled(false);
                twitterIcon.setImageResource(R.drawable.profile_ic_twitter_disable);
            }
            if(TextUtils.isEmpty(ObjectState.getInstance().getItemDao().getGooglePlus())){
                googlePlusIcon.setEnabled(false);
                googlePlusIcon.setImageResource(R.drawable.profile_ic_gplus_disable);
            }
            if(TextUtils.isEmpty(ObjectState.getInstance().getItemDao().getInstagram())){
                instagramIcon.setEnabled(false);
                instagramIcon.setImageResource(R.drawable.profile_ic_ig_disable);
            }
        }
    }

    /**
     * Tapping the review button selects it, shows the type bar, points the list back to products,
     * refetches from page 1 and saves product as the menu choice. It then sets the blank toolbar's
     * height to 102 dp converted to pixels for this screen.
     */
    View.OnClickListener reviewButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CollapsingToolbarLayout.LayoutParams productHolderParams = new CollapsingToolbarLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Utils.getInstance().dpToPx(102));
            new CollapsingToolbarLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    Utils.getInstance().dpToPx(54));
            switch(v.getId()){
                case R.id.btn_review_other_user:
                    reviewButton.setSelected(true);
                    reviewMenuBar.setVisibility(View.VISIBLE);
                    reviewList.setAdapter(productAdapter);
                    loadProductReviews();
                    saveMenuState(R.id.item_product);
                    toolbar.setLayoutParams(productHolderParams);
                    break;
            }
        }
    };

    /**
     * Values come from getArguments(); userId falls back to 0 when there are no arguments or the
     * key is missing.
     */
    private void readArguments(Bundle args) {
        if (getArguments() != null) {
            getArguments().getInt("containerId", 0);
            userId = getArguments().getInt("userId", 0);
        }
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast holds because initViews installs a LinearLayoutManager. Example: first
            // visible position 7 with 3 children on screen and 10 items gives 7 + 3 = 10, which
            // reaches the count and triggers a load; with 2 children it does not.
            LinearLayoutManager layoutManager = LinearLayoutManager.class.cast(recyclerView.getLayoutManager());

            // Near the end of the list: fetch the next page
            if (layoutManager.findFirstVisibleItemPosition() + recyclerView.getChildCount() >= layoutManager.getItemCount()) {
                // Only the list that is showing pages.
                // A load-more sets loading, so further calls return at once until it answers.
                if(recyclerView.getAdapter() == productAdapter && productHolder.countSaveDaos() > 0){
                    // A holder count above zero means a first page has arrived. An empty list also
                    // meets the end-of-list test (0 + 0 >= 0), and this check keeps it from asking
                    // for page 2.
                    loadMoreProductReviews();
                }
                if(recyclerView.getAdapter() == merchantAdapter && merchantHolder.countProfiles() > 0){
                    loadMoreMerchantReviews();
                }
                if(recyclerView.getAdapter() == brandAdapter && brandHolder.countProducts() > 0){
                    loadMoreBrandReviews();
                }
            }
        }
    };

    /**
     * Order matters here. The icons are bound before updateSocialLinks, and the profile text views
     * before loadUserProfile, whose callback writes to them. The adapters, holders and progress
     * bar exist before the first product load, whose callback uses them.
     */
    private void initViews(View view, Bundle savedInstanceState) {
        Utils.getInstance().logStep("OtherUserProfileFragmentInitInstance");
        toolbar = view.findViewById(R.id.toolbar_blank_profile_other_user);

        // New holders are created on each view creation, so a recreated view starts every list
        // empty.
        productHolder = new ProductSaveRecyclerManager();
        merchantHolder = new UserSaveHolder();
        brandHolder = new ProductDaoHolder();

        // Putting these null fields into the shared registry marks all three types as not loaded.
        // The popup then fetches merchant and brand on first choice instead of reusing any history
        // already in the registry.
        DaoRegistry.getInstance().setMerchantHistory(merchantHistory);
        DaoRegistry.getInstance().setProductHistory(productHistory);
        DaoRegistry.getInstance().setBrandHistory(brandHistory);

        progressBar = view.findViewById(R.id.progress_bar_profile_other_user);
        profileImage = view.findViewById(R.id.iv_profile_other_user);
        webIcon = view.findViewById(R.id.iv_web_profile_other_user);
        webIcon.setOnClickListener(socialClickListener);
        facebookIcon = view.findViewById(R.id.iv_fb_profile_other_user);
        facebookIcon.setOnClickListener(socialClickListener);
        twitterIcon = view.findViewById(R.id.iv_twitter_profile_other_user);
        twitterIcon.setOnClickListener(socialClickListener);
        googlePlusIcon = view.findViewById(R.id.iv_gplus_profile_other_user);
        googlePlusIcon.setOnClickListener(socialClickListener);
        instagramIcon = view.findViewById(R.id.iv_ig_profile_other_user);
        instagramIcon.setOnClickListener(socialClickListener);
        updateSocialLinks();
        nameText = view.findViewById(R.id.tv_name_profile_other_user);
        levelNameText = view.findViewById(R.id.tv_level_name_profile_other_user);
        levelText = view.findViewById(R.id.tv_level_profile_other_user);
        descriptionText = view.findViewById(R.id.tv_desc_profile_other_user);
        totalReviewText = view.findViewById(R.id.tv_total_review_profile_other_user);
        loadUserProfile();

        reviewButton = view.findViewById(R.id.btn_review_other_user);
        reviewButton.setOnClickListener(reviewButtonListener);
        typeReviewButton = view.findViewById(R.id.btn_type_review_profile_other_user);
        profileToolbar = view.findViewById(R.id.toolbar_profile_other_user);
        // Drops the toolbar's child views before restyling it as a dark blue bar with a white back
        // arrow and title.
        profileToolbar.removeAllViewsInLayout();
        profileToolbar.setBackgroundResource(R.color.dark_blue);
        profileToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        profileToolbar.setTitleTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        profileToolbar.setTitle(R.string.profile);
        // setupToolbar needs the hosting activity, so it is skipped while detached.
        if(getActivity() != null){
            Utils.getInstance().setupToolbar(getActivity(), profileToolbar);
        }

        typeReviewLayout = view.findViewById(R.id.relative_type_review_profile_other_user);
        typeReviewLayout.setOnClickListener(menuClickListener);
        reviewList = view.findViewById(R.id.recycler_profile_other_user);
        reviewMenuBar = view.findViewById(R.id.linear_review_menu_bar_profile_other_user);

        // One adapter per type; the popup and the review button swap them on the same
        // RecyclerView, and the scroll listener tells the types apart by adapter identity.
        merchantAdapter = new ProfileMerchantReviewAdapter(getFragmentManager(), getActivity());
        productAdapter = new ProfileProductReviewAdapter(getFragmentManager(), getActivity());
        brandAdapter = new ProfileBrandReviewAdapter(getFragmentManager(), getActivity());

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        reviewList.setLayoutManager(mLayoutManager);
        reviewList.setAdapter(productAdapter);
        reviewList.addOnScrollListener(scrollListener);

        // The list opens on products: the type bar is shown, page 1 is requested and product is
        // saved as the menu choice, matching the adapter set above.
        reviewMenuBar.setVisibility(View.VISIBLE);
        loadProductReviews();
        saveMenuState(R.id.item_product);
    }

    /**
     * Requests the next merchant page through getUserDetails with the "merchant" type, and shows
     * the spinner until the callback hides it. It returns at once if any load-more of any type is
     * still running.
     */
    private void loadMoreMerchantReviews(){
        if (loading) return;
        loading = true;
        // The page advances before the request; its callback rolls it back if the page fails.
        merchantPage += 1;
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.createDefault().getApiService().getUserDetails(userId, "reviewHistory", merchantPage, pageSize , "merchant")
                .enqueue(new MerchantHistoryCallback(MerchantHistoryCallback.LOAD_MORE));
    }

    /**
     * Brand pages come from getUserProfile with the "brand" type; the guard, counter and spinner
     * work as for merchants. Example: at brandPage 3 the request asks for page 4.
     */
    private void loadMoreBrandReviews(){
        if (loading) return;
        loading = true;
        brandPage += 1;
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.createDefault().getApiService().getUserProfile(userId, "reviewHistory", brandPage, pageSize, "brand")
                .enqueue(new BrandHistoryCallback(BrandHistoryCallback.LOAD_MORE));
    }

    /**
     * Product pages come from getUserActivity with the "product" type, advancing page, the counter
     * shared with the product first load.
     */
    private void loadMoreProductReviews(){
        if (loading) return;
        loading = true;
        page += 1;
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.createDefault().getApiService().getUserActivity(userId, "reviewHistory", page, pageSize, "product")
                .enqueue(new ProductHistoryCallback(ProductHistoryCallback.LOAD_MORE));
    }

    /**
     * Runs before onCreateView, so userId is already set when initViews sends its first requests.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Reads the last chosen type from the activity's private preferences and defaults to the
     * product item id; it needs an attached activity.
     */
    private int getSavedMenuState() {
        return getActivity().getPreferences(Context.MODE_PRIVATE).getInt("POPUP_MENU_OTHER_STATE", R.id.item_product);
    }

    /**
     * The bundle is empty, so a caller must add "userId" itself or every request is sent with 0.
     */
    public static OtherUserProfileFragment newInstance() {
        OtherUserProfileFragment fragment = new OtherUserProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadBrandReviews(){
        // A first load always asks for page 1 and leaves the loading flag untouched.
        brandPage = 1;
        ApiClient.createDefault().getApiService().getUserProfile(userId, "reviewHistory", brandPage,pageSize, "brand")
                .enqueue(new BrandHistoryCallback(BrandHistoryCallback.LOAD));
    }

    /**
     * Resets merchantPage to 1 and fetches it without touching the spinner or the guard; the LOAD
     * callback hides the spinner when it answers.
     */
    private void loadMerchantReviews(){
        merchantPage = 1;
        ApiClient.createDefault().getApiService().getUserDetails(userId, "reviewHistory", merchantPage, pageSize , "merchant")
                .enqueue(new MerchantHistoryCallback(MerchantHistoryCallback.LOAD));
    }

    /**
     * Product first load, also used by the review button and initViews to restart the product list
     * from page 1.
     */
    private void loadProductReviews(){
        page = 1;
        ApiClient.createDefault().getApiService().getUserActivity(userId, "reviewHistory", page, pageSize, "product")
                .enqueue(new ProductHistoryCallback(ProductHistoryCallback.LOAD));
    }

    /**
     * commit writes synchronously, so a popup opened right after reads the new choice.
     */
    private void saveMenuState(int menuID) {
        SharedPreferences.Editor editor = getActivity().getPreferences(Context.MODE_PRIVATE).edit();
        editor.putInt("POPUP_MENU_OTHER_STATE", menuID);
        editor.commit();
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    /**
     * Fetches the header by userId and fills in the picture, name, rank, level and about text. An
     * unsuccessful or empty response leaves the views as inflated and only logs. Example: level 3
     * shows as "Lv. 3 " with a trailing space.
     */
    public void loadUserProfile(){
        ApiClient.createDefault().getApiService().getUser(userId).enqueue(new Callback<UserProfile>() {
            @Override
            public void onResponse(Call<UserProfile> call, Response<UserProfile> response) {
                if(response.isSuccessful()){
                    UserProfile profileDao = response.body();
                    if(profileDao != null){
                        // circleCrop rounds the avatar, and a failed picture load shows the
                        // default user circle drawable instead.
                        RequestOptions requestOptions = new RequestOptions().circleCrop().error(R.drawable.ic_user_circle);
                        // When detached there is no context for Glide, so the image is skipped but
                        // the text views are still set.
                        if(getContext() != null){
                            Glide.with(getContext()).load(profileDao.getPictureUrl()).apply(requestOptions).into(profileImage);
                        }
                        nameText.setText(profileDao.getUsername());
                        levelNameText.setText(profileDao.getRankName());
                        levelText.setText(String.valueOf("Lv. " + profileDao.getLevel() + " "));
                        descriptionText.setText(profileDao.getAboutMe());
                    }
                } else {
                    AppLog.error("OtherUserProfileError", ""+response.message());
                }
            }

            @Override
            public void onFailure(Call<UserProfile> call, Throwable t) {
                AppLog.error("OtherUserProfileFailure", ""+t.getMessage());
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container adds the returned view.
        View rootView = inflater.inflate(R.layout.fragment_other_user_profile, container, false);
        initViews(rootView, savedInstanceState);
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

    /**
     * pageType decides whether a successful page replaces (LOAD) or extends (LOAD_MORE)
     * brandHolder. Only LOAD_MORE touches brandPage and the loading flag.
     */
    private class BrandHistoryCallback implements Callback<ReviewHistory> {

        int pageType;

        static final int LOAD = 1;
        static final int LOAD_MORE = 2;

        public BrandHistoryCallback(int pageType) {
            this.pageType = pageType;
        }

        @Override
        public void onResponse(Call<ReviewHistory> call, Response<ReviewHistory> response) {
            if(response.isSuccessful()){
                // DaoRegistry keeps only the latest page, which the popup checks to decide whether
                // a first load is needed and to read the count.
                DaoRegistry.getInstance().setBrandHistory(response.body());
                if(pageType == LOAD_MORE){
                    brandHolder.addProducts(DaoRegistry.getInstance().getBrandHistory());
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                } else {
                    brandHolder.setProductDao(DaoRegistry.getInstance().getBrandHistory());
                    progressBar.setVisibility(View.GONE);
                }
                // The count label and getString are only touched while the fragment is visible;
                // the adapter below is updated either way.
                if(isVisible()){
                    totalReviewText.setText(String.valueOf(brandHolder.getProductDao().getTotalReview() + " " + getString(R.string.reviews)));
                }
                brandAdapter.setReviews(brandHolder.getProductDao());
                brandAdapter.notifyDataSetChanged();
            } else {
                // The rollback runs before errorBody is read, so an IOException from reading it
                // cannot leave the guard set or the counter advanced. Example: a failed request
                // for page 3 returns brandPage to 2, and the next scroll asks for 3 again.
                try {
                    if(pageType == LOAD_MORE){
                        brandPage--;
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                    AppLog.error("Profile Fragment", "UserBrandHistoryCollectionDao: Responding unsuccessful: " + response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<ReviewHistory> call, Throwable t) {
            // A network failure releases the load-more guard the same way, so scrolling can retry.
            if(pageType == LOAD_MORE){
                brandPage--;
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
            AppLog.error("Profile Call", "UserBrandHistoryCollectionDao: Non responding from server: " + t.toString());
        }
    }

    /**
     * Merchant pages follow the brand flow: LOAD replaces merchantHolder, and LOAD_MORE adds to it
     * and releases the guard.
     */
    private class MerchantHistoryCallback implements Callback<ReviewHistoryAlt> {

        int pageType;

        static final int LOAD = 1;
        static final int LOAD_MORE = 2;

        public MerchantHistoryCallback(int pageType) {
            this.pageType = pageType;
        }

        @Override
        public void onResponse(Call<ReviewHistoryAlt> call, Response<ReviewHistoryAlt> response) {
            if(response.isSuccessful()){
                DaoRegistry.getInstance().setMerchantHistory(response.body());
                if(pageType == LOAD_MORE){
                    merchantHolder.addProfiles(DaoRegistry.getInstance().getMerchantHistory());
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                } else {
                    merchantHolder.setProfileDao(DaoRegistry.getInstance().getMerchantHistory());
                    progressBar.setVisibility(View.GONE);
                }
                if(isVisible()){
                    totalReviewText.setText(String.valueOf(merchantHolder.getProfileDao().getTotalReview() + " " + getString(R.string.reviews)));
                }
                merchantAdapter.setReviews(merchantHolder.getProfileDao());
                merchantAdapter.notifyDataSetChanged();
            } else {
                try {
                    // Example: a rejected request for merchant page 4 sets merchantPage back to 3.
                    if(pageType == LOAD_MORE){
                        merchantPage--;
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                    AppLog.error("Profile Fragment", "UserMerchantHistoryCollectionDao: Responding unsuccessful: " + response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<ReviewHistoryAlt> call, Throwable t) {
            // Same release as for errors, so a dropped connection does not block further merchant
            // load-more requests.
            if(pageType == LOAD_MORE){
                merchantPage--;
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
            AppLog.error("Profile Call", "UserMerchantHistoryCollectionDao: Non responding from server: " + t.toString());
        }
    }

    /**
     * Product pages follow the same flow, using productHolder and the page counter.
     */
    private class ProductHistoryCallback implements Callback<ReviewHistoryBatch> {

        int pageType;

        static final int LOAD = 1;
        static final int LOAD_MORE = 2;

        public ProductHistoryCallback(int pageType) {
            this.pageType = pageType;
        }

        @Override
        public void onResponse(Call<ReviewHistoryBatch> call, Response<ReviewHistoryBatch> response) {
            if(response.isSuccessful()){
                DaoRegistry.getInstance().setProductHistory(response.body());
                if(pageType == LOAD_MORE){
                    productHolder.addSaveDaos(DaoRegistry.getInstance().getProductHistory());
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                } else {
                    productHolder.setSaveDaoList(DaoRegistry.getInstance().getProductHistory());
                    progressBar.setVisibility(View.GONE);
                }
                if(isVisible()){
                    // The count comes from the holder, so after a load-more it reflects the merged
                    // content, not a single page.
                    totalReviewText.setText(String.valueOf(productHolder.getSaveDaoList().getTotalReview() + " " + getString(R.string.reviews)));
                }
                productAdapter.setReviews(productHolder.getSaveDaoList());
                productAdapter.notifyDataSetChanged();
            } else {
                try {
                    if(pageType == LOAD_MORE){
                        page--;
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                    AppLog.error("Profile Fragment", "UserProductHistoryCollectionDao: Responding unsuccessful: " + response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<ReviewHistoryBatch> call, Throwable t) {
            // Releases the shared guard for product load-more on network failure and steps page
            // back to the last page received.
            if(pageType == LOAD_MORE){
                page--;
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
            AppLog.error("Profile Call", "UserProductHistoryCollectionDao: Non responding from server: " + t.toString());
        }
    }
}
