/*
 * Shows the signed-in member's profile header and one scrolling list whose contents follow the
 * selected tab: saved items, price alerts, Q&A history, or reviews split by product, brand and
 * merchant. A tab click or a choice in the review-type popup swaps the RecyclerView adapter and
 * calls a load method. That method resets a page counter and enqueues a Retrofit request whose
 * callback is tagged FIRST. Scrolling near the end calls the matching loadMore method, which
 * raises a page counter, sets the shared loading flag and enqueues a LOAD_MORE request. Each
 * successful callback writes the body into the DaoRegistry singleton, passes it to that tab's
 * holder and hands the holder's data to the adapter, while failed LOAD_MORE callbacks roll the
 * counter back. The review-type choice lives in the activity's private preferences, where both the
 * popup and the scroll listener read it.
 */
package com.torrivik.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.adapter.profile.ProfileBrandReviewAdapter;
import com.torrivik.adapter.profile.ProfileMerchantReviewAdapter;
import com.torrivik.adapter.profile.ProfilePriceAlertAdapter;
import com.torrivik.adapter.profile.ProfileProductReviewAdapter;
import com.torrivik.adapter.profile.ProfileSaveListAdapter;
import com.torrivik.adapter.profile.QaListAdapter;
import com.torrivik.fragment2.PointAndRewardFragment;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.recycler.DaoRegistry;
import com.torrivik.manager.recycler.ProductDaoHolder;
import com.torrivik.manager.recycler.ProductSaveRecyclerManager;
import com.torrivik.manager.recycler.ProfileRecyclerManager;
import com.torrivik.manager.recycler.ShopDaoHolder;
import com.torrivik.manager.recycler.UserSaveHolder;
import com.torrivik.manager.recycler.UserSaveRecyclerManager;
import com.torrivik.manager.ObjectState;
import com.torrivik.model3.PriceAlertList;
import com.torrivik.model3.QaList;
import com.torrivik.model3.ReviewHistory;
import com.torrivik.model3.ReviewHistoryAlt;
import com.torrivik.model3.ReviewHistoryBatch;
import com.torrivik.model3.WishlistItem;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ButtonWithTintColor;
import com.torrivik.view.ListDividerDecoration;
import com.torrivik.view.PointView;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Child screens (settings, edit profile, points) are added over this fragment into
 * R.id.container_me_layout with a back-stack entry, so Back pops them and leaves this fragment and
 * its views in place; the fragment manager's host must contain a view with that id.
 */
public class ProfileFragment extends Fragment {

    /**
     * Call types the callbacks use: FIRST replaces a list with page 1, LOAD_MORE appends a later
     * page and clears the loading flag.
     */
    private static final int FIRST = 1;
    private static final int LOAD_MORE = 2;

    /**
     * Every request asks for this many items per page. Merchant reviews page with merchantPage
     * and brand reviews with brandPage, so switching between the review lists keeps each list's
     * place; the other lists share page.
     */
    private int pageSize = 10;
    /**
     * Shared page counter for saves, price alerts, Q&A and product reviews. Each load method sets
     * it to 1, each loadMore method raises it before sending, and a failed LOAD_MORE callback
     * lowers it again. Example: after the first Q&A page, loadMoreQa sends page 2; if that call
     * fails the counter returns to 1 and the next scroll sends 2 again. Because the counter is
     * shared, switching to another of these tabs restarts it at 1.
     */
    private int page = 1;
    private int merchantPage = 1;
    private int brandPage = 1;

    /**
     * True while a LOAD_MORE request is outstanding; every loadMore method returns at once while
     * it is set, so scrolling cannot stack requests. The LOAD_MORE branches of the callbacks clear
     * it on success, error and failure alike. The flag is shared by all lists, so a pending page
     * on one tab blocks paging on any other until it returns.
     */
    private boolean loading = false;

    /**
     * View id of the selected tab button, which the scroll listener switches on to pick the list
     * to page; it is 0 until initViews sets it to the save button's id, and every tab click
     * updates it.
     */
    private int selectedTab = 0;
    /**
     * initViews passes these fields into the DaoRegistry slots; left at their default null, they
     * empty each slot, so the review popup's null checks request a first page for each review kind
     * the first time it is chosen after the view is built.
     */
    private WishlistItem saveResponse;
    private ReviewHistoryBatch productResponse;
    private PriceAlertList priceAlertResponse;
    private ReviewHistory brandResponse;
    private ReviewHistoryAlt merchantResponse;
    private QaList qaResponse;


    /**
     * Badge returned by Utils.addToolbarView; clicking it opens the points screen, and
     * getPointBadge exposes it.
     */
    private PointView pointBadge;
    /**
     * Rebuilt in initViews with a title, the point badge and the settings icon; getToolbar exposes
     * it.
     */
    private Toolbar profileToolbar;

    private ImageView avatarImage;
    private ImageView settingImage;
    private ImageView webImage;
    private ImageView facebookImage;
    private ImageView twitterImage;
    private ImageView googlePlusImage;
    private ImageView instagramImage;
    private TextView nameText;
    private TextView levelNameText;
    private TextView levelText;
    private TextView descText;
    private TextView totalReviewText;
    /**
     * Its height is set by tab clicks: 102 dp on the review tab, which shows the review menu bar,
     * and 54 dp on the others.
     */
    private Toolbar blankToolbar;
    private ButtonWithTintColor reviewButton;
    private ButtonWithTintColor saveButton;
    private ButtonWithTintColor priceAlertButton;
    private ButtonWithTintColor qaListButton;
    private Button editProfileButton;
    private Button typeReviewButton;
    private RelativeLayout typeReviewLayout;

    /**
     * One RecyclerView serves every list; tabs and the popup change only its adapter and
     * decorations, so the scroll listener and layout manager stay attached throughout.
     */
    private RecyclerView recyclerView;
    private LinearLayout reviewMenuBar;

    /**
     * Made visible only by loadMore methods that actually send a request, and hidden by every
     * success path and by the LOAD_MORE error and failure paths.
     */
    private ProgressBar progressBar;

    /**
     * One adapter per list, built once in initViews and swapped into the shared RecyclerView.
     */
    private ProfileSaveListAdapter saveAdapter;
    private ProfilePriceAlertAdapter priceAlertAdapter;
    private ProfileMerchantReviewAdapter merchantAdapter;
    private ProfileProductReviewAdapter productAdapter;
    private ProfileBrandReviewAdapter brandAdapter;
    private QaListAdapter qaAdapter;

    /**
     * Per-list holders for the pages fetched so far. FIRST callbacks replace their content and
     * LOAD_MORE callbacks pass each new page to them, after which the adapter is given the
     * holder's data; the scroll listener asks each for a count above zero before paging. initViews
     * creates new ones every time the view is built.
     */
    private ProfileRecyclerManager saveStore;
    private UserSaveRecyclerManager priceAlertStore;
    private ProductSaveRecyclerManager productStore;
    private UserSaveHolder merchantStore;
    private ProductDaoHolder brandStore;
    private ShopDaoHolder qaStore;

    /**
     * Opens the settings screen by adding it, not replacing, over this fragment in
     * container_me_layout; addToBackStack(null) lets Back remove it and show the profile again.
     * getFragmentManager() returns null when the fragment is not attached, so this needs an
     * attached fragment.
     */
    View.OnClickListener settingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.container_me_layout, SettingProfileFragment.newInstance(), "SettingProfileFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };

    /**
     * Review-type popup. It opens with the item stored under POPUP_MENU_STATE checked, defaulting
     * to the product item. Picking an item stores its id, swaps in that kind's adapter, updates
     * the total and the button label, and requests a first page only when no response of that kind
     * has reached DaoRegistry since initViews cleared it; otherwise no request is made.
     */
    View.OnClickListener typeMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            PopupMenu popup = new PopupMenu(getActivity(), v);
            final Menu menu = popup.getMenu();
            popup.getMenuInflater().inflate(R.menu.popup_menu_profile_type_review, menu);
            // The stored value is a menu item id, so findItem can look it up directly.
            int state = getSavedMenuState();
            popup.getMenu().findItem(state).setChecked(true);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.item_product:
                            item.setChecked(true);
                            saveMenuState(item.getItemId());
                            recyclerView.setAdapter(productAdapter);
                            // A null slot means no page of this kind has succeeded since the view
                            // was built; the request is then sent and its callback sets the total
                            // later, so the following check finds the slot still null and skips.
                            // Once set, the slot holds the last page received, and its total
                            // labels the list, built as number, a space and the localized word,
                            // for example "42 reviews" when getTotalReview returns 42.
                            if (DaoRegistry.getInstance().getSaveDaoList() == null) {
                                loadProductReviews();
                            }
                            if (DaoRegistry.getInstance().getSaveDaoList() != null) {
                                totalReviewText.setText(String.valueOf(DaoRegistry.getInstance().getSaveDaoList().getTotalReview() + " " + getString(R.string.reviews)));
                            }
                            typeReviewButton.setText(getString(R.string.menu_product));

                            break;
                        case R.id.item_brand:
                            // The brand and merchant cases follow the product pattern with their
                            // own registry slots, adapters and labels.
                            saveMenuState(item.getItemId());
                            item.setChecked(true);
                            recyclerView.setAdapter(brandAdapter);
                            if (DaoRegistry.getInstance().getProductDaoList() == null) {
                                loadBrandReviews();
                            }
                            if (DaoRegistry.getInstance().getProductDaoList() != null) {
                                totalReviewText.setText(String.valueOf(DaoRegistry.getInstance().getProductDaoList().getTotalReview() + " " + getString(R.string.reviews)));
                            }
                            typeReviewButton.setText(getString(R.string.menu_brand));
                            break;
                        case R.id.item_merchant:
                            saveMenuState(item.getItemId());
                            item.setChecked(true);
                            recyclerView.setAdapter(merchantAdapter);
                            if (DaoRegistry.getInstance().getProfileDao() == null) {
                                loadMerchantReviews();
                            }
                            if (DaoRegistry.getInstance().getProfileDao() != null) {
                                totalReviewText.setText(String.valueOf(DaoRegistry.getInstance().getProfileDao().getTotalReview() + " " + getString(R.string.reviews)));
                            }
                            typeReviewButton.setText(getString(R.string.menu_merchant));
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

            switch (v.getId()) {
                case R.id.iv_web_profile:

                    break;
                case R.id.iv_fb_profile:

                    break;
                case R.id.iv_twitter_profile:

                    break;
                case R.id.iv_gplus_profile:

                    break;
                case R.id.iv_ig_profile:

                    break;
            }

        }
    };

    /**
     * Tab switcher. Each case marks only its own button selected, records the tab in selectedTab,
     * shows the review menu bar only for reviews, swaps the adapter and reloads page 1. It also
     * sets blankToolbar's height: 102 dp for reviews, where the menu bar is visible, and 54 dp
     * otherwise, both converted by Utils.dpToPx.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CollapsingToolbarLayout.LayoutParams expandedParams = new CollapsingToolbarLayout.LayoutParams(
                    // This view will match parent width
                    LinearLayout.LayoutParams.MATCH_PARENT,

                    Utils.getInstance().dpToPx(102));

            CollapsingToolbarLayout.LayoutParams collapsedParams = new CollapsingToolbarLayout.LayoutParams(
                    // This view will match parent width
                    LinearLayout.LayoutParams.MATCH_PARENT,

                    Utils.getInstance().dpToPx(54));

            ListDividerDecoration dividerDecoration = new ListDividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_grey6dp));
            // Removing at index 0 until the count reaches zero clears every decoration, including
            // any not added by this listener.
            while (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            switch (v.getId()) {
                case R.id.btn_review:
                    reviewButton.setSelected(true);
                    saveButton.setSelected(false);
                    priceAlertButton.setSelected(false);
                    qaListButton.setSelected(false);
                    selectedTab = R.id.btn_review;
                    reviewMenuBar.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(productAdapter);
                    // Each tab click reloads its list from page 1 and replaces the divider
                    // decoration, so repeated clicks do not stack dividers on the list.
                    loadProductReviews();
                    // Storing the product item matches the product adapter set above, so the
                    // scroll listener pages product reviews and the popup opens with product
                    // checked.
                    saveMenuState(R.id.item_product);
                    recyclerView.addItemDecoration(dividerDecoration);
                    blankToolbar.setLayoutParams(expandedParams);

                    break;
                case R.id.btn_save:
                    // The debug lines record the loading flag when switching to the save and
                    // price-alert tabs.
                    AppLog.debug("isLoadmOre", loading + ":save");
                    reviewButton.setSelected(false);
                    saveButton.setSelected(true);
                    qaListButton.setSelected(false);
                    priceAlertButton.setSelected(false);
                    selectedTab = R.id.btn_save;
                    reviewMenuBar.setVisibility(View.GONE);
                    recyclerView.setAdapter(saveAdapter);
                    loadSaveList();
                    recyclerView.addItemDecoration(dividerDecoration);
                    blankToolbar.setLayoutParams(collapsedParams);

                    break;
                case R.id.btn_qa_list:
                    reviewButton.setSelected(false);
                    saveButton.setSelected(false);
                    priceAlertButton.setSelected(false);
                    qaListButton.setSelected(true);
                    selectedTab = R.id.btn_qa_list;
                    reviewMenuBar.setVisibility(View.GONE);
                    recyclerView.setAdapter(qaAdapter);
                    loadQaList();
                    recyclerView.addItemDecoration(dividerDecoration);
                    blankToolbar.setLayoutParams(collapsedParams);

                    break;

                case R.id.btn_price_alert:
                    AppLog.debug("isLoadmOre", loading + ":price");
                    reviewButton.setSelected(false);
                    saveButton.setSelected(false);
                    qaListButton.setSelected(false);
                    priceAlertButton.setSelected(true);
                    selectedTab = R.id.btn_price_alert;
                    reviewMenuBar.setVisibility(View.GONE);
                    recyclerView.setAdapter(priceAlertAdapter);
                    loadPriceAlerts();
                    recyclerView.addItemDecoration(dividerDecoration);
                    blankToolbar.setLayoutParams(collapsedParams);

                    break;

            }
        }
    };

    /**
     * Opens the edit screen the same way as settings: added over this fragment with a back-stack
     * entry.
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.container_me_layout, EditProfileFragment.newInstance(), "EditProfileFragment");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };


    /**
     * Pages whichever list is showing. It runs on every scroll callback, including upward scrolls,
     * so the loading flag in the loadMore methods is what keeps one request at a time.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Class.cast throws ClassCastException unless the layout manager is a
            // LinearLayoutManager, which initViews installs. The test below adds the laid-out row
            // count to the last visible position: with 10 items and rows 0 to 3 showing, 3 + 4 = 7
            // is under 10 and nothing loads; once rows 5 to 8 show, 8 + 4 = 12 reaches 10 and the
            // next page is requested.
            LinearLayoutManager layoutManager = (LinearLayoutManager) LinearLayoutManager.class.cast(recyclerView.getLayoutManager());
            // Load the next page of the selected tab once the end of the list is reached
            if (layoutManager.findLastVisibleItemPosition() + recyclerView.getChildCount() >= layoutManager.getItemCount()) {
                // The loading check in the loadMore methods blocks a request while another is in
                // flight; its callback clears the flag.
                switch (selectedTab) {
                    case R.id.btn_save:
                        AppLog.debug("LoadMore", "BtnSave");

                        // Paging starts only after the first page has put at least one item in the
                        // holder; an empty list never asks for page 2.
                        if (saveStore.countSaveItems() > 0) {
                            AppLog.debug("LoadMore", "Save");
                            loadMoreSave();
                        }
                        break;
                    case R.id.btn_qa_list:
                        if (qaStore.countShops() > 0) {
                            AppLog.debug("LoadMore", "QA");
                            loadMoreQa();
                        }
                        break;
                    case R.id.btn_price_alert:
                        if (priceAlertStore.countProductItems() > 0) {
                            AppLog.debug("LoadMore", "PriceAlert");
                            loadMorePriceAlert();
                        }
                        break;
                    case R.id.btn_review:
                        // Under the review tab the popup choice read back from preferences decides
                        // which list pages.
                        int lastMenu = getSavedMenuState();
                        switch (lastMenu) {
                            case R.id.item_product:
                                if (productStore.countSaveDaos() > 0) {
                                    AppLog.debug("LoadMore", "Product");
                                    loadMoreProduct();
                                }
                                break;
                            case R.id.item_merchant:
                                if (merchantStore.countProfiles() > 0) {
                                    AppLog.debug("LoadMore", "Merchant");
                                    loadMoreMerchant();
                                }
                                break;
                            case R.id.item_brand:
                                if (brandStore.countProducts() > 0) {
                                    AppLog.debug("LoadMore", "Brand");
                                    loadMoreBrand();
                                }
                                break;
                        }
                        break;
                }
            }
        }

        // Only delegates; paging is driven from onScrolled.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }
    };

    /**
     * Fragments need a public no-argument constructor because the framework re-creates them by
     * reflection after configuration changes or process death.
     */
    public ProfileFragment() {
    }

    /**
     * Factory that attaches an empty argument Bundle; the fragment reads no arguments.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * prepareState and restoreState have empty bodies, so a re-created fragment starts from field
     * defaults and fetches its lists again when the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareState(savedInstanceState);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }


    }

    /**
     * Greys out and disables each social icon whose link in ObjectState's member record is null or
     * empty, since TextUtils.isEmpty covers both. Nothing here enables an icon again, so one stays
     * disabled until the view is inflated anew. When ObjectState holds no member record, all five
     * stay enabled.
     */
    private void disableEmptySocialLinks() {

        if (ObjectState.getInstance().getItemDao() != null) {
            if (TextUtils.isEmpty(ObjectState.getInstance().getItemDao().getWebsite())) {
                webImage.setEnabled(false);
                webImage.setImageResource(R.drawable.profile_ic_web_disable);
            }
            if (TextUtils.isEmpty(ObjectState.getInstance().getItemDao().getFacebook())) {
                facebookImage.setEnabled(false);
                facebookImage.setImageResource(R.drawable.profile_ic_fb_disable);
            }
            if (TextUtils.isEmpty(ObjectState.getInstance().getItemDao().getTwitter())) {
                twitterImage.setEnabled(false);
                twitterImage.setImageResource(R.drawable.profile_ic_twitter_disable);
            }
            if (TextUtils.isEmpty(ObjectState.getInstance().getItemDao().getGooglePlus())) {
                googlePlusImage.setEnabled(false);
                googlePlusImage.setImageResource(R.drawable.profile_ic_gplus_disable);
            }
            if (TextUtils.isEmpty(ObjectState.getInstance().getItemDao().getInstagram())) {
                instagramImage.setEnabled(false);
                instagramImage.setImageResource(R.drawable.profile_ic_ig_disable);
            }
        }
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_profile, container, false);

        initViews(view, savedInstanceState);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the whole screen in one pass. The holders and registry slots are reset first, each
     * view is found before anything calls into it, and the adapters, layout manager and scroll
     * listener are installed last.
     */
    private void initViews(View view, Bundle savedInstanceState) {

        Utils.getInstance().logStep("ProfileFragmentInitInstance");

        blankToolbar = (Toolbar) view.findViewById(R.id.toolbar_blank_profile);
        // New holders each time the view is built discard pages kept for an earlier view of this
        // fragment.
        saveStore = new ProfileRecyclerManager();
        priceAlertStore = new UserSaveRecyclerManager();
        productStore = new ProductSaveRecyclerManager();
        merchantStore = new UserSaveHolder();
        brandStore = new ProductDaoHolder();
        qaStore = new ShopDaoHolder();

        // Empties the registry slots through the response fields, so the review popup requests
        // each kind once per view.
        DaoRegistry.getInstance().setProductDaoList(brandResponse);
        DaoRegistry.getInstance().setSaveDaoHolder(saveResponse);
        DaoRegistry.getInstance().setProfileDao(merchantResponse);
        DaoRegistry.getInstance().setSaveDaoList(productResponse);
        DaoRegistry.getInstance().setUserSaveDao(priceAlertResponse);
        DaoRegistry.getInstance().setShopDao(qaResponse);


        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_profile);

        avatarImage = (ImageView) view.findViewById(R.id.iv_profile);
        settingImage = (ImageView) view.findViewById(R.id.iv_toolbar_setting_profile);
        settingImage.setOnClickListener(settingClickListener);
        webImage = (ImageView) view.findViewById(R.id.iv_web_profile);
        webImage.setOnClickListener(socialClickListener);
        facebookImage = (ImageView) view.findViewById(R.id.iv_fb_profile);
        facebookImage.setOnClickListener(socialClickListener);
        twitterImage = (ImageView) view.findViewById(R.id.iv_twitter_profile);
        twitterImage.setOnClickListener(socialClickListener);
        googlePlusImage = (ImageView) view.findViewById(R.id.iv_gplus_profile);
        googlePlusImage.setOnClickListener(socialClickListener);
        instagramImage = (ImageView) view.findViewById(R.id.iv_ig_profile);
        instagramImage.setOnClickListener(socialClickListener);
        // Runs only after all five social image views are found, since it calls into each of them.
        disableEmptySocialLinks();
        nameText = (TextView) view.findViewById(R.id.tv_name_profile);
        levelNameText = (TextView) view.findViewById(R.id.tv_level_name_profile);
        levelText = (TextView) view.findViewById(R.id.tv_level_profile);
        descText = (TextView) view.findViewById(R.id.tv_desc_profile);
        totalReviewText = (TextView) view.findViewById(R.id.tv_total_review_profile);
        // Needs the avatar and the four text views found above.
        bindUserInfo();
        reviewButton = (ButtonWithTintColor) view.findViewById(R.id.btn_review);
        reviewButton.setOnClickListener(tabClickListener);
        saveButton = (ButtonWithTintColor) view.findViewById(R.id.btn_save);
        saveButton.setOnClickListener(tabClickListener);
        // The save tab starts selected and its first page is requested here, so scrolling pages
        // the save list until another tab is clicked.
        saveButton.setSelected(true);
        selectedTab = R.id.btn_save;
        qaListButton = (ButtonWithTintColor) view.findViewById(R.id.btn_qa_list);
        qaListButton.setOnClickListener(tabClickListener);
        loadSaveList();
        typeReviewButton = (Button) view.findViewById(R.id.btn_type_review_profile);

        profileToolbar = (Toolbar) view.findViewById(R.id.toolbar_profile);
        // Clears the toolbar's children before it is rebuilt with the badge and the settings icon;
        // removeAllViewsInLayout skips the extra layout request that removeAllViews makes.
        profileToolbar.removeAllViewsInLayout();
        profileToolbar.setBackgroundResource(R.color.dark_blue);
        profileToolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        profileToolbar.setTitle(R.string.profile);
        pointBadge = Utils.getInstance().addToolbarView(getContext(), profileToolbar, getActivity());

        // Gravity.RIGHT in Toolbar.LayoutParams pins the settings icon to the right edge of the
        // toolbar.
        profileToolbar.addView(settingImage, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
        // setupToolbar runs only with an attached activity, because getActivity() is null
        // otherwise.
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), profileToolbar);
        }

        // Opens the points screen in container_me_layout with a back-stack entry, passing that
        // container id under the key "containerId" in its arguments.
        pointBadge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("PointClick", "pointClick");
                Bundle b = new Bundle();
                b.putInt("containerId", R.id.container_me_layout);
                Fragment pointFragment = PointAndRewardFragment.newInstance();
                pointFragment.setArguments(b);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.container_me_layout, pointFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
        priceAlertButton = (ButtonWithTintColor) view.findViewById(R.id.btn_price_alert);
        priceAlertButton.setOnClickListener(tabClickListener);
        editProfileButton = (Button) view.findViewById(R.id.btn_edit_profile);
        editProfileButton.setOnClickListener(editClickListener);
        typeReviewLayout = (RelativeLayout) view.findViewById(R.id.relative_type_review_profile);
        typeReviewLayout.setOnClickListener(typeMenuClickListener);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_profile);
        reviewMenuBar = (LinearLayout) view.findViewById(R.id.linear_review_menu_bar_profile);

        // The Q&A tab is hidden unless Utils.isThaiOrIndonesia returns true; hiding it does not
        // change selectedTab, which starts on saves.
        if(!Utils.getInstance().isThaiOrIndonesia()){
            qaListButton.setVisibility(View.GONE);
        }

        // All adapters get the same fragment manager and activity; the Q&A adapter also gets
        // container_me_layout.
        saveAdapter = new ProfileSaveListAdapter(getFragmentManager(), getActivity());
        priceAlertAdapter = new ProfilePriceAlertAdapter(getFragmentManager(), getActivity());
        merchantAdapter = new ProfileMerchantReviewAdapter(getFragmentManager(), getActivity());
        productAdapter = new ProfileProductReviewAdapter(getFragmentManager(), getActivity());
        brandAdapter = new ProfileBrandReviewAdapter(getFragmentManager(), getActivity());
        qaAdapter = new QaListAdapter(getFragmentManager(), getActivity(), R.id.container_me_layout);


        // The scroll listener casts the layout manager to LinearLayoutManager, so it must stay
        // that type.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        // Saves show first, matching selectedTab and the selected save button set above.
        recyclerView.setAdapter(saveAdapter);
        recyclerView.addOnScrollListener(scrollListener);




    }

    /**
     * Restarts brand reviews at page 1 with a FIRST callback, which replaces the brand holder's
     * content. It neither checks nor sets the loading flag, so it runs even while another list's
     * page is pending.
     */
    private void loadBrandReviews() {

        brandPage = 1;
        Call<ReviewHistory> call = ApiClient.createDefault().getApiService().getMemberReviews("reviewHistory", brandPage, pageSize, "brand");

        call.enqueue(new BrandHistoryCallback(FIRST));

    }

    /**
     * Merchant counterpart of loadBrandReviews, using its own merchantPage counter.
     */
    private void loadMerchantReviews() {

        merchantPage = 1;
        Call<ReviewHistoryAlt> call = ApiClient.createDefault().getApiService().getMemberSummary("reviewHistory", merchantPage, pageSize, "merchant");

        call.enqueue(new MerchantHistoryCallback(FIRST));

    }

    /**
     * Reloads price alerts from page 1 of the shared counter, which discards the page position any
     * other list using page had reached.
     */
    private void loadPriceAlerts() {

        page = 1;
        Call<PriceAlertList> call = ApiClient.createDefault().getApiService().getSavedItems("alert", page, pageSize);

        call.enqueue(new PriceAlertCallback(FIRST));

    }

    /**
     * Loads page 1 of product reviews; called from the review tab, and from the popup only when
     * the registry has no product response.
     */
    private void loadProductReviews() {

        page = 1;
        Call<ReviewHistoryBatch> call = ApiClient.createDefault().getApiService().getMemberProfile("reviewHistory", page, pageSize, "product");

        call.enqueue(new ProductHistoryCallback(FIRST));


    }

    /**
     * Loads page 1 of the member's Q&A history through the "getQAHistory" action.
     */
    private void loadQaList() {

        page = 1;
        Call<QaList> call = ApiClient.createDefault().getApiService().getMemberPage("getQAHistory", page, pageSize);

        call.enqueue(new QaListCallback(FIRST));

    }

    /**
     * Loads page 1 of saved items; called once from initViews and again on each click of the save
     * tab. The debug line logs the loading flag at that moment.
     */
    private void loadSaveList() {
        page = 1;

        Call<WishlistItem> call = ApiClient.createDefault().getApiService().getSavedItemsPage("want", page, pageSize);

        call.enqueue(new SaveListCallback(FIRST));

        AppLog.debug("isLoadMore", "reloadProfileSaveData:" + loading);


    }


    /**
     * Asks for the next brand page. It returns while any page request is pending; otherwise it
     * sets the flag, shows the progress bar until the callback hides it, and sends brandPage + 1.
     * Example: after page 1 has loaded, brandPage becomes 2 and page 2 is requested.
     */
    private void loadMoreBrand() {

        if (loading)
            return;

        loading = true;
        // A failed page is taken back by the callback, so the next scroll asks for it again.
        brandPage = brandPage + 1;
        progressBar.setVisibility(View.VISIBLE);
        Call<ReviewHistory> call = ApiClient.createDefault().getApiService().getMemberReviews("reviewHistory", brandPage, pageSize, "brand");

        call.enqueue(new BrandHistoryCallback(LOAD_MORE));

    }

    /**
     * Merchant counterpart: same guard and progress bar, advancing merchantPage.
     */
    private void loadMoreMerchant() {

        if (loading)
            return;

        loading = true;
        // A failed page is taken back by the callback, so the next scroll asks for it again.
        merchantPage = merchantPage + 1;
        progressBar.setVisibility(View.VISIBLE);
        Call<ReviewHistoryAlt> call = ApiClient.createDefault().getApiService().getMemberSummary("reviewHistory", merchantPage, pageSize, "merchant");

        call.enqueue(new MerchantHistoryCallback(LOAD_MORE));

    }

    /**
     * Next page of price alerts, with the same loading guard as the other loadMore methods.
     */
    private void loadMorePriceAlert() {

        if (loading)
            return;

        // The counter advances before the store check, so when the store has no products the page
        // number still moves forward and no request goes out; the loading flag is set only for a
        // request that its callback will clear.
        page = page + 1;
        if (priceAlertStore.hasProducts()) {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            Call<PriceAlertList> call = ApiClient.createDefault().getApiService().getSavedItems("alert", page, pageSize);

            call.enqueue(new PriceAlertCallback(LOAD_MORE));
        }

    }

    /**
     * Next product page: guards on loading, then advances the shared page counter; the product
     * callback lowers page again if this request fails.
     */
    private void loadMoreProduct() {
        if (loading)
            return;

        loading = true;
        page = page + 1;
        progressBar.setVisibility(View.VISIBLE);
        Call<ReviewHistoryBatch> call = ApiClient.createDefault().getApiService().getMemberProfile("reviewHistory", page, pageSize, "product");

        call.enqueue(new ProductHistoryCallback(LOAD_MORE));
    }

    /**
     * Next Q&A page with the same guard; the debug lines log the flag and the page asked for.
     */
    private void loadMoreQa() {

        AppLog.debug("LoadMoreQaList", "isLoadMore" + loading);
        if (loading)
            return;

        loading = true;
        page = page + 1;
        AppLog.debug("LoadMoreQaList", "NextPage" + page);
        progressBar.setVisibility(View.VISIBLE);
        Call<QaList> call = ApiClient.createDefault().getApiService().getMemberPage("getQAHistory", page, pageSize);

        call.enqueue(new QaListCallback(LOAD_MORE));
    }

    /**
     * Next save page; the scroll listener calls it only when the save holder already counts items.
     */
    private void loadMoreSave() {

        AppLog.debug("LoadMoreSaveList", "isLoadMore" + loading);
        if (loading)
            return;

        page = page + 1;
        AppLog.debug("LoadMoreSaveList", "NextPage" + page);
        // As with price alerts, the page advances even when no request is sent because the store
        // is empty; the loading flag is set only for a request.
        if (saveStore.hasSaveItems()) {
            loading = true;
            progressBar.setVisibility(View.VISIBLE);
            Call<WishlistItem> call = ApiClient.createDefault().getApiService().getSavedItemsPage("want", page, pageSize);

            call.enqueue(new SaveListCallback(LOAD_MORE));
        }
    }


    private void prepareState(Bundle savedInstanceState) {
    }

    private void restoreState(Bundle savedInstanceState) {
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
     * Reads the review-type choice from the activity's private preferences file returned by
     * getPreferences, falling back to the product item when nothing is stored. getActivity() must
     * be non-null, so this works only while attached.
     */
    private int getSavedMenuState() {
        android.content.SharedPreferences preferences = getActivity().getPreferences(getActivity().MODE_PRIVATE);
        return preferences.getInt("POPUP_MENU_STATE", R.id.item_product);
    }

    /**
     * Stores the review-type item id; commit() writes synchronously on the calling thread and its
     * boolean result is ignored. The popup and the review tab click call it.
     */
    private void saveMenuState(int state) {

        android.content.SharedPreferences.Editor editor;
        editor = getActivity().getPreferences(getActivity().MODE_PRIVATE).edit();
        editor.putInt("POPUP_MENU_STATE", state);
        editor.commit();
    }

    /**
     * Both getters return views built in initViews and are null before onCreateView runs.
     */
    public PointView getPointBadge() {
        return pointBadge;
    }

    public Toolbar getToolbar() {
        return profileToolbar;
    }




    /**
     * Fills the header from ObjectState's member record and does nothing when it is null. The
     * avatar is loaded with Glide, circle-cropped, falling back to ic_user_circle on error, and
     * only when a Context exists, since Glide.with needs one. The level line is "Lv. " plus the
     * level plus a space, so level 7 shows "Lv. 7 ". It needs the header views, so it must not run
     * before initViews has found them.
     */
    public void bindUserInfo() {
        if (ObjectState.getInstance().getItemDao() != null) {

            RequestOptions requestOptions = new RequestOptions()
                    .circleCrop()
                    .error(R.drawable.ic_user_circle);
            if (getContext() != null) {
                Glide.with(getContext()).load(ObjectState.getInstance().getItemDao().getPictureUrl()).apply(requestOptions).into(avatarImage);
            }

            nameText.setText(ObjectState.getInstance().getItemDao().getDisplayName());
            levelNameText.setText(ObjectState.getInstance().getItemDao().getRankName());
            levelText.setText(String.valueOf("Lv. " + ObjectState.getInstance().getItemDao().getLevel() + " "));
            descText.setText(ObjectState.getInstance().getItemDao().getAboutMe());
        }

    }

    /**
     * Saves nothing beyond what the base class stores.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Handles product review pages. callType, fixed at construction, picks replace or append and
     * whether a failure rolls the counter back.
     */
    private class ProductHistoryCallback implements Callback<ReviewHistoryBatch> {

        int callType;

        public ProductHistoryCallback(int callType) {
            this.callType = callType;
        }

        @Override
        public void onResponse(Call<ReviewHistoryBatch> call, Response<ReviewHistoryBatch> response) {
            if (response.isSuccessful()) {

                // The holder reads the page back from DaoRegistry, so after any success the
                // registry's product slot is non-null, which is what the review popup checks
                // before requesting a first page.
                DaoRegistry.getInstance().setSaveDaoList(response.body());
                if (callType == LOAD_MORE) {
                    productStore.addSaveDaos(DaoRegistry.getInstance().getSaveDaoList());
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                } else {
                    productStore.setSaveDaoList(DaoRegistry.getInstance().getSaveDaoList());
                    progressBar.setVisibility(View.GONE);
                }

                // The total is written only while the fragment is visible, as in the brand and
                // merchant callbacks.
                if (isVisible()) {
                    totalReviewText.setText(String.valueOf(productStore.getSaveDaoList().getTotalReview() + " " + getString(R.string.reviews)));
                }
                // The adapter receives the holder's whole content, and notifyDataSetChanged
                // redraws every row.
                productAdapter.setReviews(productStore.getSaveDaoList());
                productAdapter.notifyDataSetChanged();
            } else {
                // errorBody().string() reads the response body and can throw IOException, which is
                // caught and printed; the rollback runs first, so a read error still releases the
                // loading flag.
                try {
                    if (callType == LOAD_MORE) {
                        // The shared page is lowered here; a failed FIRST call leaves it at 1 and
                        // has no progress bar to hide.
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

        /**
         * A network failure rolls back a LOAD_MORE the same way; a failed FIRST call only logs and
         * leaves the list as it was.
         */
        @Override
        public void onFailure(Call<ReviewHistoryBatch> call, Throwable t) {
            if (callType == LOAD_MORE) {
                page--;
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
            AppLog.error("Profile Call", "UserProductHistoryCollectionDao: Non responding from server: " + t.toString());
        }
    }

    /**
     * Brand review pages, in the same flow as the product callback but rolling back brandPage and
     * using the brand registry slot and holder.
     */
    private class BrandHistoryCallback implements Callback<ReviewHistory> {

        int callType;

        public BrandHistoryCallback(int callType) {
            this.callType = callType;
        }

        @Override
        public void onResponse(Call<ReviewHistory> call, Response<ReviewHistory> response) {
            if (response.isSuccessful()) {

                DaoRegistry.getInstance().setProductDaoList(response.body());
                if (callType == LOAD_MORE) {
                    brandStore.addProducts(DaoRegistry.getInstance().getProductDaoList());
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                } else {
                    brandStore.setProductDao(DaoRegistry.getInstance().getProductDaoList());
                    progressBar.setVisibility(View.GONE);
                }
                if (isVisible()) {
                    totalReviewText.setText(String.valueOf(brandStore.getProductDao().getTotalReview() + " " + getString(R.string.reviews)));
                }
                brandAdapter.setReviews(brandStore.getProductDao());
                brandAdapter.notifyDataSetChanged();
            } else {
                try {
                    if (callType == LOAD_MORE) {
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
            if (callType == LOAD_MORE) {
                brandPage--;
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
            AppLog.error("Profile Call", "UserBrandHistoryCollectionDao: Non responding from server: " + t.toString());
        }
    }

    /**
     * Merchant review pages, in the same flow but rolling back merchantPage and using the merchant
     * registry slot and holder.
     */
    private class MerchantHistoryCallback implements Callback<ReviewHistoryAlt> {

        int callType;

        public MerchantHistoryCallback(int callType) {
            this.callType = callType;
        }

        @Override
        public void onResponse(Call<ReviewHistoryAlt> call, Response<ReviewHistoryAlt> response) {
            if (response.isSuccessful()) {

                DaoRegistry.getInstance().setProfileDao(response.body());
                if (callType == LOAD_MORE) {
                    merchantStore.addProfiles(DaoRegistry.getInstance().getProfileDao());
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                } else {
                    merchantStore.setProfileDao(DaoRegistry.getInstance().getProfileDao());
                    progressBar.setVisibility(View.GONE);
                }
                if (isVisible()) {
                    totalReviewText.setText(String.valueOf(merchantStore.getProfileDao().getTotalReview() + " " + getString(R.string.reviews)));
                }
                merchantAdapter.setReviews(merchantStore.getProfileDao());
                merchantAdapter.notifyDataSetChanged();
            } else {
                try {
                    if (callType == LOAD_MORE) {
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
            if (callType == LOAD_MORE) {
                merchantPage--;
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
            AppLog.error("Profile Call", "UserMerchantHistoryCollectionDao: Non responding from server: " + t.toString());
        }
    }

    /**
     * Price-alert pages; unlike the review callbacks it sets no total text. LOAD_MORE passes the
     * page to priceAlertStore.loadUserSaves and FIRST to setUserSaveDao.
     */
    private class PriceAlertCallback implements Callback<PriceAlertList> {

        int callType;

        public PriceAlertCallback(int callType) {
            this.callType = callType;
        }

        @Override
        public void onResponse(Call<PriceAlertList> call, Response<PriceAlertList> response) {
            if (response.isSuccessful()) {

                DaoRegistry.getInstance().setUserSaveDao(response.body());
                if (callType == LOAD_MORE) {
                    priceAlertStore.loadUserSaves(DaoRegistry.getInstance().getUserSaveDao());
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                } else {
                    priceAlertStore.setUserSaveDao(DaoRegistry.getInstance().getUserSaveDao());
                    progressBar.setVisibility(View.GONE);
                }
                priceAlertAdapter.setPriceAlerts(priceAlertStore.getUserSaveDao());
                priceAlertAdapter.notifyDataSetChanged();
            } else {
                try {
                    if (callType == LOAD_MORE) {
                        page--;
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                    AppLog.error("Profile Fragment", "UserPriceAlertCollectionDao: Responding unsuccessful: " + response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(Call<PriceAlertList> call, Throwable t) {
            if (callType == LOAD_MORE) {
                page--;
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
            AppLog.error("Profile Call", "UserPriceAlertCollectionDao: Non responding from server: " + t.toString());
        }
    }

    /**
     * Q&A pages; LOAD_MORE passes the page to qaStore.addShops and FIRST to setShopDao, and no
     * total is shown.
     */
    private class QaListCallback implements Callback<QaList> {

        int callType;

        public QaListCallback(int callType) {
            this.callType = callType;
        }

        @Override
        public void onResponse(Call<QaList> call, Response<QaList> response) {
            if (response.isSuccessful()) {
                DaoRegistry.getInstance().setShopDao(response.body());
                if (callType == LOAD_MORE) {

                    qaStore.addShops(DaoRegistry.getInstance().getShopDao());
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                } else {
                    qaStore.setShopDao(DaoRegistry.getInstance().getShopDao());
                    progressBar.setVisibility(View.GONE);
                }
                qaAdapter.setQaData(qaStore.getShopDao());
                qaAdapter.notifyDataSetChanged();
            } else {
                try {
                    if (callType == LOAD_MORE) {
                        page--;
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                    AppLog.error("Profile Fragment", "QAListCollectionDao: Responding unsuccessful: " + response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onFailure(Call<QaList> call, Throwable t) {
            if (callType == LOAD_MORE) {
                page--;
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
            AppLog.error("Profile Call", "QAListCollectionDao: Non responding from server: " + t.toString());
        }
    }

    /**
     * Saved-item pages; like the price-alert and Q&A callbacks it sets no total text.
     */
    private class SaveListCallback implements Callback<WishlistItem> {

        int callType;

        public SaveListCallback(int callType) {
            this.callType = callType;
        }

        @Override
        public void onResponse(Call<WishlistItem> call, Response<WishlistItem> response) {
            if (response.isSuccessful()) {

                DaoRegistry.getInstance().setSaveDaoHolder(response.body());
                if (callType == LOAD_MORE) {
                    saveStore.loadSaveDaoHolder(DaoRegistry.getInstance().getSaveDaoHolder());
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                } else {
                    // This FIRST branch also clears loading, which the other callbacks do only for
                    // LOAD_MORE.
                    loading = false;
                    saveStore.setSaveDaoHolder(DaoRegistry.getInstance().getSaveDaoHolder());
                    progressBar.setVisibility(View.GONE);
                }
                saveAdapter.setSaveList(saveStore.getSaveDaoHolder());
                saveAdapter.notifyDataSetChanged();
            } else {
                try {
                    if (callType == LOAD_MORE) {
                        page--;
                        loading = false;
                        progressBar.setVisibility(View.GONE);
                    }
                    AppLog.error("Profile Fragment", "UserSaveCollectionDao: Responding unsuccessful: " + response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailure(Call<WishlistItem> call, Throwable t) {
            // The failure is logged before the rollback here, the reverse of the other callbacks;
            // the outcome is the same.
            AppLog.error("Profile Call", "UserSaveCollectionDao: Non responding from server: " + t.toString());
            if (callType == LOAD_MORE) {
                page--;
                loading = false;
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
