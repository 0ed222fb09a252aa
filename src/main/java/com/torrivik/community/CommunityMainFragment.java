/*
 * Builds the community home screen. One request fetches the list of community tabs. The selected
 * tab's entry then drives separate Retrofit requests that fill the event, user-rank, news,
 * suggested-review, product, Q&A and guide sections. Tab clicks and the tabId and categoryId
 * arguments only change selectedTab before the whole load runs again. The Q&A box takes a question
 * plus optional gallery or camera images; the images are uploaded one by one to Firebase Storage,
 * and the question is posted with their URLs once the chain ends. Detail screens open by adding a
 * fragment to containerId on the back stack.
 */
package com.torrivik.community;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.community.adapter.CommunityCommentAdapter;
import com.torrivik.community.adapter.CommunityEventPagerAdapter;
import com.torrivik.community.adapter.CommunityGuideAdapter;
import com.torrivik.community.adapter.CommunityNewsPagerAdapter;
import com.torrivik.community.adapter.CommunityProductSuggestAdapter;
import com.torrivik.community.adapter.CommunitySuggestReviewPagerAdapter;
import com.torrivik.community.adapter.CommunityTabMenuAdapter;
import com.torrivik.community.adapter.UserReviewRankPagerAdapter;
import com.torrivik.fragment.OnItemClickListener;
import com.torrivik.fragment2.HomeMainFragment;
import com.torrivik.fragment2.PointAndRewardFragment;
import com.torrivik.brandreview.ProductReviewFragment;
import com.torrivik.search.ReadReviewFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.k.community.CommunityInfo;
import com.torrivik.k.community.CommunityNewsListResponse;
import com.torrivik.k.community.ReviewListResponse;
import com.torrivik.k.community.TabInfo;
import com.torrivik.k.community.UserReviewRankListResponse;
import com.torrivik.model2.GuideDataList;
import com.torrivik.model2.HomeData;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.model.item.ProductDao;
import com.torrivik.api.model.ReviewSummary;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ObjectState;
import com.torrivik.manager.ToggleState;
import com.torrivik.util.AppLog;
import com.torrivik.util.ImageReviewBuilder;
import com.torrivik.util.RawResourceReader;
import com.torrivik.util.Utils;
import com.torrivik.view.CircleIndicator;
import com.torrivik.view.PointView;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * All view references, adapters and paging parameters live in instance fields. onSaveInstanceState
 * adds nothing and restoreState has no body, so a recreated instance rebuilds everything from its
 * arguments and a fresh network load.
 */
public class CommunityMainFragment extends Fragment {

    /**
     * Returned by getToolbar. setupToolbar styles it and appends the PointView that opens the
     * rewards screen.
     */
    private Toolbar toolbar;
    private NestedScrollView scrollView;
    /**
     * Created in code by setupToolbar, not inflated from the layout. It is null until initViews
     * has called setupToolbar, which is why the click listener on it is attached later in
     * initViews.
     */
    private PointView toolbarTitleView;
    /**
     * Index into tabData.getCommunityList() of the tab being shown. Tab clicks set it, and so do
     * the tabId and categoryId matches. The see-all-news click, refreshReviews and refreshNews
     * read it, so it must stay within the size of the current list.
     */
    private int selectedTab = 0;
    /**
     * Last successful community response. It stays null until loadCommunityMain first succeeds,
     * and the click handlers and refresh methods check for that before indexing into it.
     */
    private CommunityInfo tabData;
    /**
     * This layout and eventLayout below are made visible only when the selected tab has
     * getHasCampaign() == 1, and are set to GONE otherwise.
     */
    private LinearLayout eventReviewLayout;
    private LinearLayout eventLayout;

    //Adapter
    private CommunityTabMenuAdapter tabAdapter;
    /**
     * Holds the first page of Q&A comments for the selected tab, filled by loadQaReviews and
     * filled again after a question is posted.
     */
    private CommunityCommentAdapter qaAdapter;
    private CommunityProductSuggestAdapter productAdapter;
    /**
     * Each of the four pager adapters is paired in initViews with a CircleIndicator registered as
     * its data-set observer.
     */
    private UserReviewRankPagerAdapter reviewRankAdapter;
    private CommunitySuggestReviewPagerAdapter suggestReviewAdapter;
    private CommunityNewsPagerAdapter newsAdapter;
    private CommunityGuideAdapter articleAdapter;
    private CommunityEventPagerAdapter eventAdapter;

    //View
    private RecyclerView tabRecycler;
    private RecyclerView productRecycler;
    private RecyclerView qaRecycler;
    private RecyclerView articleRecycler;
    /**
     * submitQuestion reads the question text from here at send time, not when the dialog opens.
     * Text typed while images upload is therefore what gets posted.
     */
    private EditText qaCommentInput;
    private Button qaSubmitButton;
    private LinearLayout qaInputLayout;
    /**
     * Shows a running character count, refreshed from the whole text after every edit.
     */
    private TextView qaCharCount;
    private TextView qaTitle;
    private TextView qaSeeAll;
    private TextView productTitle;
    private ViewPager userReviewRankPager;
    private ViewPager suggestReviewPager;
    private ViewPager newsPager;
    private ViewPager eventPager;
    private TextView seeAllNewsText;
    private TextView viewMoreArticleText;
    private LinearLayoutManager tabLayoutManager;
    private LinearLayoutManager productLayoutManager;
    private LinearLayoutManager qaLayoutManager;
    private LinearLayoutManager articleLayoutManager;
    private CircleIndicator suggestIndicator;
    private CircleIndicator suggestReviewIndicator;
    private CircleIndicator newsIndicator;
    private CircleIndicator eventIndicator;
    private ImageView eventImage;
    private ImageView eventShareIcon;
    private TextView eventTitle;
    private TextView eventDescription;
    private Button eventJoinButton;
    private ImageView qaUserImage;
    private Button seeMoreCommentButton;
    private ImageButton addPhotoButton;
    /**
     * Thumbnail row that imageAdapter rebuilds after each pick and that is emptied after a
     * successful post.
     */
    private LinearLayout imageContainer;
    private TextView eventSeeAllText;

    /**
     * Every detail fragment opened from here is added into this container id. It is also passed to
     * the adapters and child fragments so they can open further screens in the same place.
     */
    private int containerId = R.id.container_community;

    //Review Params
    private int reviewPage = 1;
    /**
     * Fixed paging for loadQaReviews: page 1 with 5 comments. Nothing in this class changes these
     * values, so the main screen loads only that first page.
     */
    private int reviewPageSize = 5;

    //Guide Params
    private int guidePage = 0;
    /**
     * Guide query values passed unchanged to getGuides. The page starts at 0 here, while the
     * review, suggestion and news pages start at 1.
     */
    private int guidePageSize = 10;
    private int guideIndex = 1;
    private String guideKeyword = "";

    //Suggest Params
    private boolean suggestFlag = true;
    /**
     * Arguments passed unchanged to getHomeProductsPage in loadProductSuggest. This class never
     * changes them.
     */
    private int suggestPage = 1;
    private int suggestPageSize = 20;
    private int suggestSort = 2;
    /**
     * Read from the arguments. A non-empty value selects the tab with the same id on the next
     * successful load and is then reset to "", so later reloads keep whatever tab the user picks.
     */
    private String tabId;
    /**
     * Read from the arguments, with 0 meaning no preselection. A non-zero value selects a tab
     * whose rank categories contain it, and is reset to 0 once matched.
     */
    private int categoryId;

    //News Params
    private int newsPageSize = 20;
    /**
     * News paging: first page, 20 items. loadCommunityNews always sends these unchanged values.
     */
    private int newsPage = 1;

    //Upload Image
    private Uri cameraUri;
    /**
     * File paths of the images picked for the pending question, in the order they will be
     * uploaded. uploadImage walks this list by index, and submitQuestion clears it after a
     * successful post.
     */
    private ArrayList<String> selectedImagePaths = new ArrayList<>();
    private ArrayList<Integer> selectedImageIds = new ArrayList<>();
    /**
     * Download URLs added by each successful upload and sent with the question. A failed upload
     * adds nothing, so with three picks and one failure this holds two entries.
     */
    private ArrayList<String> uploadedImageUrls = new ArrayList<>();
    /**
     * Redraws the thumbnails in imageContainer from selectedImagePaths and selectedImageIds each
     * time images are added.
     */
    private ImageReviewBuilder imageAdapter = new ImageReviewBuilder();

    /**
     * Copy of the shared ToggleState flag, taken by focusQaInput just before it resets that flag
     * to false.
     */
    private boolean qaInputFocused = false;
    /**
     * Paging for the contest review requests in loadCommunityEvents: page 0, 5 items.
     */
    private int eventPageSize = 5;
    private int eventPage = 0;
    /**
     * Like button that loadCommunityMain binds to the Facebook page id from the community
     * response.
     */
    private LikeView likeView2;

    /**
     * Reads the arguments before any view exists, so tabId and categoryId are already set when
     * initViews starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is dereferenced directly, so the fragment has to be created with an
        // arguments Bundle.
        readArguments(savedInstanceState);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Inflates the layout and wires it through initViews, which also starts the network load. Each
     * new view therefore brings a fresh fetch of the tab list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_community_main, container, false);

        initViews(rootView, savedInstanceState);

        return rootView;
    }

    /**
     * Writes nothing of its own, so selectedTab, picked images and typed text are not kept across
     * recreation.
     */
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
     * Called from onCreate only when saved state exists. With no body, the saved Bundle has no
     * effect on this fragment.
     */
    private void restoreState(Bundle savedInstanceState) {
    }

    /**
     * An empty tabId and a categoryId of 0 are the defaults, and both mean that no tab is
     * preselected.
     */
    private void readArguments(Bundle savedInstanceState) {
        tabId = getArguments().getString("tabId","");
        categoryId = getArguments().getInt("categoryId", 0);
    }

    /**
     * Order matters here. Every view and adapter field is assigned before loadCommunityMain runs,
     * because its callback writes into them. setupToolbar must come before the toolbarTitleView
     * listener, since it creates that view.
     */
    private void initViews(View rootView, Bundle savedInstanceState) {
        Utils.getInstance().logStep("CommunityMainFragmentInitInstance");
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_community_main);
        qaInputLayout = (LinearLayout) rootView.findViewById(R.id.linear_priceza_like);

        //Toolbar
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_community_main);
        // Runs early because it creates toolbarTitleView, which receives a click listener further
        // down.
        setupToolbar();

        likeView2 = (LikeView) rootView.findViewById(R.id.like_view_commuity);

        //Tab
        tabLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // tabClickListener is a field initializer, so it already exists when the adapter is built
        // here during onCreateView.
        tabAdapter = new CommunityTabMenuAdapter(getActivity(), getFragmentManager(), tabClickListener);
        tabRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_community_tab);
        tabRecycler.setLayoutManager(tabLayoutManager);
        tabRecycler.setAdapter(tabAdapter);

        //Product Suggest
        productRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_product_suggest_community);
        productLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        productRecycler.setLayoutManager(productLayoutManager);
        productAdapter = new CommunityProductSuggestAdapter(getContext(), getFragmentManager(), getActivity(), containerId);
        productRecycler.setAdapter(productAdapter);
        productTitle = (TextView) rootView.findViewById(R.id.tv_title_product_suggest_community);

        //User review rank
        userReviewRankPager = (ViewPager) rootView.findViewById(R.id.viewpager_community_user_review_rank);
        reviewRankAdapter = new UserReviewRankPagerAdapter(getActivity(), getFragmentManager(), containerId);
        userReviewRankPager.setAdapter(reviewRankAdapter);
        //Indicator
        suggestIndicator = (CircleIndicator) rootView.findViewById(R.id.circle_indicator_community_user_review_rank);
        suggestIndicator.setViewPager(userReviewRankPager);
        // Registering the indicator as an observer makes its dots redraw whenever
        // notifyDataSetChanged follows a response. The news, suggested-review and event pagers
        // below repeat this pattern.
        reviewRankAdapter.registerDataSetObserver(suggestIndicator.getDataSetObserver());

        //News
        seeAllNewsText = (TextView) rootView.findViewById(R.id.tv_see_all_news_community);
        newsPager = (ViewPager) rootView.findViewById(R.id.view_pager_news_community);
        newsAdapter = new CommunityNewsPagerAdapter(getActivity(), getFragmentManager(), containerId);
        newsPager.setAdapter(newsAdapter);
        newsIndicator = (CircleIndicator) rootView.findViewById(R.id.circle_indicator_news_community);
        newsIndicator.setViewPager(newsPager);
        newsAdapter.registerDataSetObserver(newsIndicator.getDataSetObserver());

        //Suggest Review
        suggestReviewPager = (ViewPager) rootView.findViewById(R.id.viewpager_community_suggest_review);
        suggestReviewAdapter = new CommunitySuggestReviewPagerAdapter(getActivity(), getFragmentManager(), containerId);
        suggestReviewPager.setAdapter(suggestReviewAdapter);
        //Suggest Review Indicator
        suggestReviewIndicator = (CircleIndicator) rootView.findViewById(R.id.circle_indicator_community_main);
        suggestReviewIndicator.setViewPager(suggestReviewPager);
        suggestReviewAdapter.registerDataSetObserver(suggestReviewIndicator.getDataSetObserver());

        //Q&A
        qaTitle = (TextView) rootView.findViewById(R.id.tv_title_community_qa);
        qaSeeAll = (TextView) rootView.findViewById(R.id.tv_see_all_community_qa);
        qaUserImage = (ImageView) rootView.findViewById(R.id.iv_my_user_image_community_qa);
        qaCommentInput = (EditText) rootView.findViewById(R.id.edit_comment_community_qa);
        qaCharCount = (TextView) rootView.findViewById(R.id.tv_count_char_comment_community_qa);
        qaSubmitButton = (Button) rootView.findViewById(R.id.btn_comment_community_qa);
        qaRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_qa_community);
        qaAdapter = new CommunityCommentAdapter(getContext(), getFragmentManager(), getActivity(), containerId);
        qaLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        qaRecycler.setLayoutManager(qaLayoutManager);
        qaRecycler.setAdapter(qaAdapter);
        // Nested scrolling off, together with auto-measure below, lets the Q&A list take its full
        // content height inside the NestedScrollView. The outer view then does all the scrolling.
        qaRecycler.setNestedScrollingEnabled(false);
        qaLayoutManager.setAutoMeasureEnabled(true);

        //POPULAR ARTICLE
        articleRecycler = (RecyclerView) rootView.findViewById(R.id.recycler_article_community);
        articleLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        articleAdapter = new CommunityGuideAdapter(getContext(), getFragmentManager(), getActivity(), containerId);
        articleRecycler.setLayoutManager(articleLayoutManager);
        articleRecycler.setAdapter(articleAdapter);

        seeMoreCommentButton = (Button) rootView.findViewById(R.id.btn_seemore_comment);
        qaSeeAll = (TextView) rootView.findViewById(R.id.tv_see_all_community_qa);
        viewMoreArticleText = (TextView) rootView.findViewById(R.id.tv_view_more_article);

        addPhotoButton = (ImageButton) rootView.findViewById(R.id.ibtn_add_photo_community);
        imageContainer = (LinearLayout) rootView.findViewById(R.id.linear_add_image_community);


        eventSeeAllText = (TextView) rootView.findViewById(R.id.tv_see_all_event_community);
        eventImage = (ImageView) rootView.findViewById(R.id.iv_event_community);
        eventShareIcon = (ImageView) rootView.findViewById(R.id.iv_share_event_community);
        eventTitle = (TextView) rootView.findViewById(R.id.tv_title_event_community);
        eventDescription = (TextView) rootView.findViewById(R.id.tv_desciption_event_community);
        eventJoinButton = (Button) rootView.findViewById(R.id.btn_join_event_community);

        //Event Review
        eventPager = (ViewPager) rootView.findViewById(R.id.view_pager_event_community);
        eventAdapter = new CommunityEventPagerAdapter(getActivity(), getFragmentManager(), containerId);
        eventPager.setAdapter(eventAdapter);
        eventIndicator = (CircleIndicator) rootView.findViewById(R.id.circle_indicator_event_community);
        eventIndicator.setViewPager(eventPager);
        eventAdapter.registerDataSetObserver(eventIndicator.getDataSetObserver());

        eventLayout = (LinearLayout) rootView.findViewById(R.id.linear_event);
        eventReviewLayout = (LinearLayout) rootView.findViewById(R.id.linear_event_review);

        // Started only after every view above is bound. The listeners attached below run on later
        // clicks, so they see whatever tabData the response has set by then.
        loadCommunityMain();

        //Suggest Review pager change listener
        suggestReviewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
            }
        });

        //News pager change listener
        newsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
            }
        });

        // Opens the points-and-rewards screen on top of this one in containerId, and Back returns
        // here.
        toolbarTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putInt("containerId", containerId);

                Fragment pointAndRewardFragment = PointAndRewardFragment.newInstance();
                pointAndRewardFragment.setArguments(bundle);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(containerId, pointAndRewardFragment);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });

        viewMoreArticleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is cast to MainActivity below, so this fragment has to be hosted by
                // that activity.
                if (getActivity() != null) {
                    Bundle logBundle = new Bundle();
                    logBundle.putString(AnalyticsTracker.viewAllGuide,"1");
                    AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.community,logBundle );

                    ((MainActivity) getActivity()).transactFragment(((MainActivity) getActivity()).getHomeFragment());
                    ((MainActivity) getActivity()).setSelectedButton(((MainActivity) getActivity()).getHomeButton());
                    ((MainActivity) getActivity()).getSupportFragmentManager().executePendingTransactions();

                    // executePendingTransactions above forces the switch to the home fragment to
                    // finish now. Its child fragment manager therefore already holds the
                    // container_home fragment when it is looked up here, and if that is a
                    // HomeMainFragment its pager moves to page 3.
                    Fragment fragmentHomeSlidingBanner = ((MainActivity) getActivity()).getHomeFragment().getChildFragmentManager().findFragmentById(R.id.container_home);
                    AppLog.debug("FragmentHomeSlidingBanner",""+fragmentHomeSlidingBanner);
                    if(fragmentHomeSlidingBanner != null){
                        if(fragmentHomeSlidingBanner instanceof HomeMainFragment){
                            ((HomeMainFragment)fragmentHomeSlidingBanner).getViewPager().setCurrentItem(3);
                        }
                    }

                }
            }
        });

        seeAllNewsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Send Analytics
                Bundle logBundle = new Bundle();
                // Reads tabData and selectedTab when clicked. Clicking before the first community
                // response has arrived does nothing.
                if (tabData == null) {
                    return;
                }
                // The current tab's id is used for both the analytics event and the news screen's
                // arguments, so the news list opens for the tab being shown.
                logBundle.putString(AnalyticsTracker.viewAllNews,tabData.getCommunityList().get(selectedTab).getTabId());
                AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.community,logBundle );

                Bundle bundle = new Bundle();
                bundle.putInt("containerId", containerId);
                bundle.putString("tabId",tabData.getCommunityList().get(selectedTab).getTabId());

                Fragment newsFragment = CommunityNewsFragment.newInstance();
                newsFragment.setArguments(bundle);

                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(containerId, newsFragment);
                transaction.addToBackStack(null);
                transaction.commit();


            }
        });

        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only asks where the picture should come from. The images themselves arrive later
                // through onActivityResult.
                showImageSourceDialog();
            }
        });

    }

    /**
     * Fetches every community tab with the debug API client and, if the fragment is still shown,
     * renders the tab at selectedTab by starting each section's own request. A tab click calls
     * this again, so the tab list is fetched anew each time rather than reused from tabData.
     */
    private void loadCommunityMain() {
        ApiClient.createDebug(true).getApiService().getCommunity().enqueue(new Callback<CommunityInfo>() {
            @Override
            public void onResponse(Call<CommunityInfo> call, Response<CommunityInfo> response) {
                if(response.isSuccessful()){
                    // Stored even when the view is not shown, so the refresh methods and click
                    // handlers can use it later.
                    tabData = response.body();


                    // Skips all UI work when the response arrives while the fragment is not
                    // visible, for example after another fragment has been added over it.
                    if(tabData != null && isVisible()){
                        likeView2.setObjectIdAndType(tabData.getFacebookPage(), LikeView.ObjectType.OPEN_GRAPH);
                        tabAdapter.setTabData(tabData);
                        tabAdapter.notifyDataSetChanged();

                        AppLog.debug("TabID",tabId+"-");
                        // With tab ids "3", "7" and "9" and tabId "7", selectedTab becomes 1. The
                        // loop scans every entry, so with repeated ids the last match wins.
                        // Clearing tabId afterwards makes a later reload from a tab click keep the
                        // user's choice.
                        if (!TextUtils.isEmpty(tabId)) {
                            for(int i =0 ; i < tabData.getCommunityList().size() ; i++){
                                if(tabData.getCommunityList().get(i).getTabId().equals(tabId)){
                                    selectedTab = i;
                                    tabAdapter.setSelectedPosition(selectedTab);
                                }
                            }
                            tabId = "";
                        }

                        // With categoryId 42 and tab 2 having rank categories {15, 42},
                        // selectedTab becomes 2 and categoryId becomes 0. The break ends the scan
                        // of that tab's categories.
                        if (categoryId != 0) {
                            if(tabData.getCommunityList() != null){
                                for(int i = 0 ; i< tabData.getCommunityList().size() ; i++){
                                    int[] rankCategory = tabData.getCommunityList().get(i).getRankCate();
                                    for(int j = 0 ; j< rankCategory.length ; j++){
                                        if(rankCategory[j] == categoryId){
                                            selectedTab = i;
                                            tabAdapter.setSelectedPosition(selectedTab);
                                            categoryId = 0;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        //Get First Rank Category
                        TabInfo tabInfo = tabData.getCommunityList().get(selectedTab);
                        // Only the first rank category of the selected tab feeds the user rank
                        // section. For example, {15, 42} sends 15, and a tab with no categories
                        // sends 0.
                        int rankCategory = 0;
                        if(tabInfo.getRankCate().length > 0){
                            rankCategory = tabInfo.getRankCate()[0];
                        }else{
                            rankCategory = 0;
                        }

                        //EVENT
                        if(tabInfo.getHasCampaign() == 1){
                            // The campaign block runs only for tabs with a campaign. The listeners
                            // capture tabInfo, so each acts on the tab that was selected when this
                            // response arrived.
                            eventSeeAllText.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Fragment fragment = CommunityEventFragment.newInstance();

                                    //Send Data to Fragment
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("containerId" , containerId);
                                    // The event list screen receives only the container and the
                                    // campaign title taken from the captured tabInfo.
                                    bundle.putString("title" , tabInfo.getCampaignTitle());
                                    fragment.setArguments(bundle);


                                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                    fragmentTransaction.add(containerId, fragment, "communityEventFragment");
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();

                                }
                            });

                            // Both campaign layouts are shown together here and hidden together in
                            // the else branch, so they always share the same visibility.
                            eventLayout.setVisibility(View.VISIBLE);

                            eventReviewLayout.setVisibility(View.VISIBLE);


                            // getContext() is null once the fragment is detached, and Glide needs
                            // a context, so the image load is skipped in that case.
                            if(getContext() != null){
                                Glide.with(getContext())
                                        .load(tabInfo.getCampaignImage())
                                        .into(eventImage);
                            }

                            eventTitle.setText(tabInfo.getCampaignTitle());
                            eventDescription.setText(tabInfo.getCampaignDesc());

                            eventShareIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Sends the campaign share URL as plain text through the
                                    // system chooser, with the share_via string as the chooser
                                    // title.
                                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                                    shareIntent.setType("text/plain");
                                    String shareBody = tabInfo.getCampaignShareUrl();
                                    AppLog.debug("ShareBody",""+shareBody);
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Dealspot Community");
                                    shareIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
                                    getContext().startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.share_via)));                }
                            });

                            // Passes only the campaign title on. The product itself is chosen from
                            // the device model inside openProductReviewEvent.
                            eventJoinButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //Open the product review in event mode
                                    openProductReviewEvent(tabInfo.getCampaignTitle());
                                }
                            });

                            //Load Review Relate to Campaign
                            loadCommunityEvents(tabInfo.getCampaignDesc(), tabInfo.getCampaignTitle());

                        }else{
                            eventLayout.setVisibility(View.GONE);

                            eventReviewLayout.setVisibility(View.GONE);
                        }



                        //User Review Rank
                        loadUserReviewRank(rankCategory, tabInfo.getQa());

                        //Community News
                        loadCommunityNews(tabInfo.getTabId());


                        //Review Pager
                        suggestReviewAdapter.setReviewIds(tabInfo.getReview());
                        // Review ids and the review type are both set before the notify, so the
                        // adapter rebinds with a consistent pair; the pager then returns to the
                        // first card.
                        suggestReviewAdapter.setReviewType(tabInfo.getReviewType());
                        suggestReviewAdapter.notifyDataSetChanged();
                        suggestReviewPager.setCurrentItem(0);

                        //Popular Product
                        productTitle.setText(String.valueOf(getString(R.string.product_you_may_interest_in_cat) +" " + tabInfo.getName()));
                        // Tab ids arrive as strings and must parse as integers here. Otherwise
                        // parseInt throws NumberFormatException inside this callback.
                        loadProductSuggest(Integer.parseInt(tabInfo.getTabId()));

                        //Setup QA
                        qaTitle.setText(String.valueOf(getString(R.string.qa_talk_about) +" " + tabInfo.getName()));
                        // Binds the user's avatar, the input hint and the submit action to this
                        // tab's qa value.
                        setupQaInput(tabInfo.getQa());

                        //loadComment
                        loadQaReviews(tabInfo.getQa(), tabInfo.getQaShare());

                        //Load All Guide
                        loadGuideList(tabInfo.getGuide());


                        // Copied into finals for the two see-all listeners below, so both open the
                        // Q&A screen of the tab loaded by this response.
                        final String tabName = tabInfo.getName();
                        final String qa = tabInfo.getQa();
                        seeMoreCommentButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Send Analytics
                                Bundle logBundle = new Bundle();
                                logBundle.putString(AnalyticsTracker.viewAllQa,"1");
                                AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.community,logBundle );

                                // The see-more button and the see-all text log the same analytics
                                // event and open the same Q&A screen.
                                openQaFragment(tabName, qa);
                            }
                        });
                        qaSeeAll.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Send Analytics
                                Bundle logBundle = new Bundle();
                                logBundle.putString(AnalyticsTracker.viewAllQa,"1");
                                AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.community,logBundle );

                                openQaFragment(tabName, qa);
                            }
                        });
                    }


                }else{
                    AppLog.error("LoadCommmunityError", ""+response.message());
                }
            }

            @Override
            public void onFailure(Call<CommunityInfo> call, Throwable t) {
                AppLog.error("LoadCommunityFailure", ""+t.getMessage());
            }
        });
    }

    /**
     * Loads the contest reviews shown under the campaign. The request depends only on a Utils flag
     * and on eventPage and eventPageSize, not on the tab; the description and title are just
     * handed to the adapter.
     */
    private void loadCommunityEvents(String desrciption, String eventTitle) {

        Call<ReviewListResponse> call;

        // Picks between two contest endpoints based on a Utils flag. Both take the same page and
        // size.
        if(Utils.getInstance().isEnabled()){
            call = ApiClient.createDefault().getApiService().getMobileContests(1,eventPage,eventPageSize);
        }else{
            call = ApiClient.createDefault().getApiService().getMobileContestPage(eventPage,eventPageSize);
        }

        call.enqueue(new Callback<ReviewListResponse>() {
            @Override
            public void onResponse(Call<ReviewListResponse> call, Response<ReviewListResponse> response) {
                if(response.isSuccessful()){
                    AppLog.debug("loadCommunityEventMobileSuccess",""+response.code());
                    ReviewListResponse reviewListResponse = response.body();
                    if(reviewListResponse != null){
                        // The description and title are set before the list, so the adapter has
                        // all three when notifyDataSetChanged rebinds its pages.
                        eventAdapter.setDescription(desrciption);
                        eventAdapter.setEventTitle(eventTitle);
                        eventAdapter.setReviewList(reviewListResponse);
                        eventAdapter.notifyDataSetChanged();
                    }
                }else {
                    AppLog.error("loadCommunityEventMobileError",""+response.message());
                }
            }

            @Override
            public void onFailure(Call<ReviewListResponse> call, Throwable t) {
                AppLog.error("loadCommunityEventMobileFailure",""+t.getMessage());
            }
        });
    }

    /**
     * The parameter carries a tab id, since both callers pass getTabId(), and it is parsed to an
     * int for the request.
     */
    private void loadCommunityNews(String qa) {

        Call<CommunityNewsListResponse> call = ApiClient.createDefault().getApiService().getCommunityDetail("getCommunityNews",Integer.parseInt(qa),newsPage,newsPageSize);
        call.enqueue(new Callback<CommunityNewsListResponse>() {
            @Override
            public void onResponse(Call<CommunityNewsListResponse> call, Response<CommunityNewsListResponse> response) {
                if(response.isSuccessful()){
                    AppLog.debug("CommunityNewsSuccess",""+response.code());

                    CommunityNewsListResponse newsListResponse = response.body();

                    // The pager is updated only when the body and its news data are both present.
                    // A response without data leaves the previous tab's news on screen.
                    if(newsListResponse != null && newsListResponse.getCommunityNewsData() != null){
                        newsAdapter.setNewsList(newsListResponse);
                        newsAdapter.notifyDataSetChanged();
                        // Returns the pager to the first news card after new data arrives.
                        newsPager.setCurrentItem(0);
                    }

                }else{
                    AppLog.error("CommunityNewsError",""+response.message());
                }
            }

            @Override
            public void onFailure(Call<CommunityNewsListResponse> call, Throwable t) {
                AppLog.error("CommunityNewsFailure",""+t.getMessage());
            }
        });
    }

    /**
     * Sends the tab's guide value to getGuides together with the fixed page, size, index and the
     * empty keyword.
     */
    private void loadGuideList(String qa) {

        Call<GuideDataList> call = ApiClient.createDefault().getApiService().getGuides("getGuideList", guidePage, guidePageSize, guideIndex, qa, guideKeyword);
        call.enqueue(new Callback<GuideDataList>() {
            @Override
            public void onResponse(Call<GuideDataList> call, Response<GuideDataList> response) {
                if(response.isSuccessful()){
                    GuideDataList guideDataList = response.body();
                    if(guideDataList != null){
                        articleAdapter.setGuideData(guideDataList);
                        articleAdapter.notifyDataSetChanged();
                    }
                }else{
                    AppLog.error("GuideCommunityError",""+response.message());
                }
            }

            @Override
            public void onFailure(Call<GuideDataList> call, Throwable t) {
                AppLog.error("GuideCommunityFailure",""+t.getMessage());
            }
        });


    }

    /**
     * Fills the horizontal product row for a tab. focusQaInput runs on success, on an HTTP error
     * and on a network failure alike, so the one-shot ToggleState flag is consumed on every load
     * that reaches this request.
     */
    private void loadProductSuggest(final int tabId) {

        Call<HomeData> call = ApiClient.createDefault().getApiService().getHomeProductsPage(tabId, suggestFlag, suggestPage, suggestPageSize, suggestSort);
        call.enqueue(new Callback<HomeData>() {
            @Override
            public void onResponse(Call<HomeData> call, Response<HomeData> response) {
                if(response.isSuccessful()){
                    HomeData homeData = response.body();
                    if(homeData != null){
                        // The tab id is handed over together with the product data, so the adapter
                        // holds the id the data belongs to.
                        productAdapter.setCommunityId(tabId);
                        productAdapter.setSuggestData(homeData);
                        productAdapter.notifyDataSetChanged();
                    }
                    focusQaInput();
                }else{
                    AppLog.error("HomeTabProductError", ""+response.message());
                    focusQaInput();
                }
            }

            @Override
            public void onFailure(Call<HomeData> call, Throwable t) {
                AppLog.error("HomeTabProductFailure", ""+t.getMessage());
                focusQaInput();
            }
        });
    }

    /**
     * Requests the user review ranking for one rank category and the tab's qa value, and hands the
     * result to the rank pager.
     */
    private void loadUserReviewRank(int category, String qa) {

        Call<UserReviewRankListResponse> call = ApiClient.createDefault().getApiService().getReviewReply("getUserReviewRank", category, qa);
        call.enqueue(new Callback<UserReviewRankListResponse>() {
            @Override
            public void onResponse(Call<UserReviewRankListResponse> call, Response<UserReviewRankListResponse> response) {

                if(response.isSuccessful()){
                    UserReviewRankListResponse userReviewRankListResponse = response.body();
                    if(userReviewRankListResponse != null){
                        reviewRankAdapter.setRankList(userReviewRankListResponse);
                        reviewRankAdapter.notifyDataSetChanged();
                    }
                }else {
                    AppLog.error("CommunityUserReviewRankError",""+response.message());
                }
            }

            @Override
            public void onFailure(Call<UserReviewRankListResponse> call, Throwable t) {
                AppLog.error("CommunityUserReviewRankFailure",""+t.getMessage());
            }
        });
    }

    /**
     * Shows the signed-in user's picture and first name in the hint when ObjectState holds an
     * item, shows the starting character count, and wires the submit button for this tab's qa
     * value.
     */
    private void setupQaInput(final String qa) {

        if(getContext() != null ){
            if(ObjectState.getInstance().getItemDao() != null) {
                Glide.with(getContext())
                        .load(ObjectState.getInstance().getItemDao().getPictureUrl())
                        .into(qaUserImage);

                qaCommentInput.setHint(ObjectState.getInstance().getItemDao().getFirstName() + ", " +getString(R.string.ask_question));
            }
        }

        // Shows the count for any text already in the box before the first edit triggers the
        // watcher.
        int count = qaCommentInput.getText().toString().length();
        qaCharCount.setText(String.valueOf(count + " "+getString(R.string.characters)));

        qaCommentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counted again over the whole text after every edit, using Utils.countChars
                // rather than the change offsets.
                int charCount = Utils.getInstance().countChars(qaCommentInput.getText().toString());
                qaCharCount.setText(String.valueOf(charCount + " "+getString(R.string.characters)));
            }
        });

        qaSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box shows an error instead of a dialog. The title string also acts as
                // the mode: showUploadDialog compares it with submit_question to decide between
                // posting at once and uploading the images first.
                if(!TextUtils.isEmpty(qaCommentInput.getText().toString())){

                    if(selectedImagePaths != null){
                        if(selectedImagePaths.size() > 0){
                            showUploadDialog(getString(R.string.upload_image), qa);
                        }else{
                            showUploadDialog(getString(R.string.submit_question), qa);
                        }
                    }else{
                        showUploadDialog(getString(R.string.submit_question), qa);
                    }



                }else{
                    qaCommentInput.setError(getString(R.string.please_write_your_question));
                }
            }
        });
    }

    /**
     * Loads the first page of Q&A comments for a tab's qa value. qaShare is passed to the adapter
     * as its share base URL.
     */
    private void loadQaReviews(String qa, String qaShare) {

        Call<ReviewSummary> call = ApiClient.createDefault().getApiService().getPageReview("getReview", qa, reviewPage, reviewPageSize);
        call.enqueue(new Callback<ReviewSummary>() {
            @Override
            public void onResponse(Call<ReviewSummary> call, Response<ReviewSummary> response) {

                if(response.isSuccessful()){
                    ReviewSummary reviewSummary = response.body();
                    if(reviewSummary != null){
                        qaAdapter.setCommentList(reviewSummary);
                        qaAdapter.setShareBaseUrl(qaShare);
                        qaAdapter.notifyDataSetChanged();
                    }
                }else{
                    AppLog.error("LoadQAError", ""+response.message());
                }
            }

            @Override
            public void onFailure(Call<ReviewSummary> call, Throwable t) {
                AppLog.error("LoadQAFailure", ""+t.getMessage());
            }
        });
    }

    /**
     * Opens the full Q&A list for one tab, titled with the qa_talk_about string plus the tab name,
     * and keyed by the qa value as pageReviewId.
     */
    private void openQaFragment(String tabName, String qa) {

        Fragment fragment = CommunityQaFragment.newInstance();

        //Send Data to Fragment
        Bundle bundle = new Bundle();
        bundle.putInt("containerId", containerId);
        bundle.putString("title", getString(R.string.qa_talk_about)+" "+tabName);
        bundle.putString("pageReviewId", qa);
        fragment.setArguments(bundle);


        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(containerId, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Finds a product for the current phone by comparing Build.MODEL, ignoring case, with each
     * line of the raw code file. A match at index i takes groupIds[i] when it is non-empty, so the
     * three raw files must line up line by line. If nothing matches, groupId keeps its earlier
     * value. The product is then fetched and opened in event mode.
     */
    private void openProductReviewEvent(final String campaignTitle) {

        deviceModel = Build.MODEL;
        deviceName = Build.DEVICE;
        String brandName = Build.BRAND;
        AppLog.debug("ModelName",""+deviceModel);
        AppLog.debug("DeviceName",""+deviceName);

        /**Grab Current Model**/
        try {
            // Read on every call, so changes to the raw files take effect at the next tap.
            groupIds = RawResourceReader.readLines(getContext(), R.raw.group_id);
            deviceCodes = RawResourceReader.readLines(getContext(), R.raw.code);
            productIds = RawResourceReader.readLines(getContext(), R.raw.product_id);


            /*Checking current device*/
            for (int i = 0; i < deviceCodes.length; i++) {
                AppLog.debug("checkfound", "codefile = " + deviceCodes[i]);
                // The break stops at the first matching model line, so later duplicates in the
                // code file are ignored.
                if (deviceModel.equalsIgnoreCase(deviceCodes[i])) {

                    final String productId = productIds[i];

                    if (!TextUtils.isEmpty(groupIds[i])) {
                        groupId = groupIds[i];
                    }
                    break;
                }
            }

            AppLog.debug("groupId",""+groupId);

            // When groupId still equals its initial field value, the product is fetched by id with
            // getProduct; any other value goes through getProductByGroup.
            if(groupId.equals("23144373")){
                productReviewCall = ApiClient.createDefault().getApiService().getProduct(groupId);
            }else{
                productReviewCall = ApiClient.createDefault().getApiService().getProductByGroup(groupId, true);
            }

            productReviewCall.enqueue(new Callback<ProductDao>() {
                @Override
                public void onResponse(Call<ProductDao> call, Response<ProductDao> response) {
                    if(response.isSuccessful()){
                        ProductDao productDao = response.body();
                        AppLog.debug("ProductIdReviewPhone",""+(productDao != null ? productDao.getProductId() : null));
                        if(productDao != null){

                            AppLog.debug("ProductName","" +productDao.getName());

                            Fragment productReviewFragment = ProductReviewFragment.newInstance();
                            Bundle args = new Bundle();
                            args.putInt("container_id", containerId);
                            args.putParcelable("product_dao", productDao);
                            args.putString(ReadReviewFragment.ARG_SOURCE, "FullPopup");

                            // The product review screen is opened with verifyFlag 1, isEvent true
                            // and the campaign title, marking the review as an event entry.
                            int CurrentVerifyFlag = 1;
                            args.putInt("verifyFlag", CurrentVerifyFlag);
                            args.putBoolean("isEvent", true);
                            args.putString("eventTitle", campaignTitle);
                            productReviewFragment.setArguments(args);

                            // commit() throws once the activity has saved its state, so a response
                            // that arrives after that point opens nothing.
                            if(getFragmentManager() != null && !getFragmentManager().isStateSaved()){
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                transaction.add(containerId, productReviewFragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                    }else {
                        AppLog.error("ProductErrorEvent",""+response.message());
                    }
                }

                @Override
                public void onFailure(Call<ProductDao> call, Throwable t) {
                    AppLog.error("ProductFailureEvent",""+t.getMessage());
                }
            });

        } catch (Exception e) {
            // Any exception while reading the raw files or building the call is only logged, and
            // no screen opens.
            AppLog.debug("Exception","" + e.getMessage());
        }



    }

    /**
     * Kept across calls, so a group found for this device on one tap is reused by later taps.
     */
    private String groupId = "23144373";
    private  String deviceModel;
    private  String deviceName;

    private String[] productIds;
    private String[] deviceCodes;
    private String[] groupIds;

    /**
     * Set in openProductReviewEvent just before it is enqueued.
     */
    Call<ProductDao> productReviewCall;



    /**
     * A tab click only records the position and runs the full load again, so every section
     * refreshes from a freshly fetched tab list.
     */
    OnItemClickListener tabClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick2(View view, int pos) {
            selectedTab = pos;
            AppLog.debug("TabMenuClick", "pos:" + selectedTab);
            loadCommunityMain();
        }
    };



    /**
     * Builds the progress dialog and starts the work before show(). The Retrofit and Firebase
     * callbacks are delivered later, so show() runs before any dismiss() in submitQuestion.
     */
    private void showUploadDialog(String type, final String qa) {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_progress);
        TextView title = (TextView) dialog.findViewById(R.id.tv_title_dialog_progress);
        title.setText(type);
        TextView detail = (TextView) dialog.findViewById(R.id.tv_detail_dialog_progress);
        detail.setText(getString(R.string.please_wait));
        TextView percent = (TextView) dialog.findViewById(R.id.tv_percent_dialog_progress);
        TextView totalImage = (TextView) dialog.findViewById(R.id.tv_total_dialog_progress);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar_dialog_progress);
        // Posting text only hides the progress bar and the image counter; the image path keeps
        // both so uploadImage can update them.
        if (type.equals(getString(R.string.submit_question))) {
            progressBar.setVisibility(View.GONE);
            totalImage.setVisibility(View.GONE);
            submitQuestion(qa, dialog);
        } else {
            // Images go under the "Upload" folder of the default storage bucket. The chain starts
            // at index 0 with a counter of 0/N, for example 0/3 for three picks.
            StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("Upload");
            progressBar.setProgress(0);
            totalImage.setText(String.valueOf("0/" + selectedImagePaths.size()));
            uploadImage(storageRef, 0, progressBar, totalImage, dialog, title, qa);
        }

        dialog.show();
    }

    /**
     * Posts the box's text with the current uploadedImageUrls. On success it closes the dialog,
     * clears the text, the three image lists and the thumbnails, logs analytics and reloads the
     * Q&A list. On an HTTP error or a failure it only logs, leaving the dialog and the inputs as
     * they are.
     */
    private void submitQuestion(final String qa, final Dialog dialog) {
        String comment = qaCommentInput.getText().toString();
        AppLog.debug("Dialog", "" + dialog);
        if (!TextUtils.isEmpty(comment)) {
            Call<NotificationResponse> call = ApiClient.createDefault().getApiService().submitPageReview("addReview", qa, comment, uploadedImageUrls);
            call.enqueue(new Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    if (response.isSuccessful()) {
                        dialog.dismiss();
                        // All image state is reset together here, so the next question starts with
                        // no thumbnails, paths, ids or URLs.
                        imageContainer.removeAllViews();
                        Toast.makeText(getContext(), getString(R.string.thank_you_for_your_question), Toast.LENGTH_SHORT).show();
                        qaCommentInput.setText("");
                        selectedImagePaths.clear();
                        uploadedImageUrls.clear();
                        selectedImageIds.clear();
                        //Firebase
                        Bundle bundle = new Bundle();
                        bundle.putString(AnalyticsTracker.submitQa,"1");
                        AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.community,bundle );

                        refreshReviews();
                    } else {
                        AppLog.error("CommentQAFailure", "" + response.message());
                    }
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    AppLog.error("CommentQAFailure", "" + t.getMessage());
                }
            });
        } else {
            qaCommentInput.setError(getString(R.string.please_write_your_comment));
        }
    }

    /**
     * Uploads selectedImagePaths one at a time. The success and failure listeners each start the
     * next index, and the last one switches the title and calls submitQuestion. With 3 images the
     * bar reads 33% and 1/3, then 66% and 2/3, then 100% and 3/3 before the post. A failed image
     * is skipped with a toast.
     */
    public void uploadImage(StorageReference storageRef, final int index, final ProgressBar progressBar, final TextView totalImage, final Dialog dialog, final TextView title, final String qa) {
        AppLog.debug("UploadIndex", "Index:" + index);
        try {
            // A random UUID name keeps uploads from overwriting each other in the shared folder.
            UploadTask uploadTask = storageRef.child(UUID.randomUUID().toString() + ".jpg").putStream(new FileInputStream(new File(selectedImagePaths.get(index))));
            uploadTask.addOnFailureListener(new OnFailureListener() {

                @Override
                public void onFailure(Exception exception) {
                    Toast.makeText(getContext(), getString(R.string.fail_upload_some_image), Toast.LENGTH_SHORT).show();
                    if (index + 1 < selectedImagePaths.size()) {
                        // Integer division rounds down: the second of three images gives (100 * 2)
                        // / 3 = 66.
                        int progressPercent = (100 * (index + 1)) / selectedImagePaths.size();
                        progressBar.setProgress(progressPercent);
                        totalImage.setText(String.valueOf(index + 1 + "/" + selectedImagePaths.size()));
                        uploadImage(storageRef, index + 1, progressBar, totalImage, dialog, title, qa);
                    } else {
                        progressBar.setProgress(100);
                        totalImage.setText(String.valueOf(index + 1 + "/" + selectedImagePaths.size()));
                        title.setText(getString(R.string.submit_question));
                        submitQuestion(qa, dialog);
                    }

                    AppLog.error("ProductReviewFragment", "UploadTask Fail: " + exception.getMessage());
                }
            });

            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // A null download URL is still added, so the list keeps one entry per
                    // successful upload.
                    Uri downloadUrl = taskSnapshot.getDownloadUrl();
                    uploadedImageUrls.add(downloadUrl != null ? downloadUrl.toString() : null);
                    if (index + 1 < selectedImagePaths.size()) {
                        int progressPercent = (100 * (index + 1)) / selectedImagePaths.size();
                        progressBar.setProgress(progressPercent);
                        totalImage.setText(String.valueOf(index + 1 + "/" + selectedImagePaths.size()));
                        uploadImage(storageRef, index + 1, progressBar, totalImage, dialog, title, qa);
                    } else {
                        progressBar.setProgress(100);
                        totalImage.setText(String.valueOf(index + 1 + "/" + selectedImagePaths.size()));
                        title.setText(getString(R.string.submit_question));
                        submitQuestion(qa, dialog);
                    }
                    AppLog.debug("downloadUrl", "DownloadUrl: " + (downloadUrl != null ? downloadUrl.toString() : "null"));
                }
            });

            uploadTask.addOnProgressListener(new com.google.firebase.storage.OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    AppLog.debug("Upload", "" + taskSnapshot.getBytesTransferred() + "/" + taskSnapshot.getTotalByteCount());
                }
            });
        } catch (FileNotFoundException e) {
            // A path that cannot be opened ends the chain here. No later image is uploaded and
            // submitQuestion is not reached from this call.
            e.printStackTrace();
        }
    }

    /**
     * Colours and titles the toolbar, widens its current last child to the screen width, and adds
     * 16dp of right padding. The PointView is appended only afterwards, so it is not the child
     * that gets widened.
     */
    private void setupToolbar(){
        toolbar.setBackgroundResource(R.color.navy);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.community));


        //points
        toolbar.getChildAt(toolbar.getChildCount() - 1).setMinimumWidth(Utils.getInstance().getScreenWidth(getActivity()));
        // dpToPx converts the 16dp into pixels for the current screen density before it is used as
        // right padding.
        int padding = Utils.getInstance().dpToPx(16.0F);
        toolbar.setPadding(0,0,padding,0);

        // Later gets the click listener in initViews that opens the rewards screen.
        toolbarTitleView = new PointView(getContext());
        toolbar.addView(toolbarTitleView);

        if(getActivity() != null){
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }
    }

    /**
     * Gallery needs read-storage permission; Camera needs read, write and camera. When one is
     * missing, the tap only sends a permission request with code 2, and the picker or camera opens
     * on a tap made after the grant.
     */
    private void showImageSourceDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Upload Pictures Option");
        alertDialog.setMessage("How do you want to set your picture?");
        alertDialog.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                String[] permission;

                permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), permission, 2);
                }else{
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");

                    // With multiple selection the results can come back in ClipData instead of
                    // getData(), and onActivityResult handles both forms.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(Intent.createChooser(intent,"Select Picture"), 12001);
                }
            }
        });

        alertDialog.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] permission = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        || androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED
                        || androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), permission, 2);
                } else {
                    try {
                        openCamera();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Returns without launching when no camera app can handle the intent or the image file cannot
     * be created. Otherwise it stores the FileProvider URI in cameraUri and starts the camera with
     * request code 12000.
     */
    private void openCamera() throws IOException {
        AppLog.debug("ProductReveiw","Camera Open");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getActivity().getBaseContext().getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = Utils.getInstance().createImageFile();
            } catch (IOException ex) {
                return;
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority string must match a FileProvider declared in the app manifest, or
                // getUriForFile throws.
                Uri photoUri = FileProvider.getUriForFile(getActivity(), "com.torrivik.provider", Utils.getInstance().createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Kept for onActivityResult, which rebuilds a file path from it when the camera
                // returns no thumbnail.
                cameraUri = photoUri;
                startActivityForResult(takePictureIntent, 12000);
            }
        }
    }

    /**
     * Request code 12001 is the gallery: each picked document URI is turned into a file path and
     * appended, and the thumbnails are redrawn from the whole list. Paths accumulate across picks
     * until a post succeeds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && requestCode == 12001) {
            // ClipData is checked first because a multi-select returns its items there; a single
            // pick may arrive only through getData().
            if (data.getClipData() != null) {
                int length = data.getClipData().getItemCount();
                for (int i = 0; i < length; i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    AppLog.debug("ResultImage","--"+imageUri);
                    AppLog.debug("ResultImagePath","--"+Utils.getInstance().getImagePathFromDocumentUri(imageUri));
                    selectedImagePaths.add(Utils.getInstance().getImagePathFromDocumentUri(imageUri));
                }
                imageAdapter.populateImageReviewsSimple(getActivity().getBaseContext(), imageContainer, selectedImageIds, selectedImagePaths);

            } else if (data.getData() != null) {
                Uri imageUri = data.getData();
                AppLog.debug("ResultImage","--"+imageUri);
                selectedImagePaths.add(Utils.getInstance().getImagePathFromDocumentUri(imageUri));
                imageAdapter.populateImageReviewsSimple(getActivity().getBaseContext(), imageContainer, selectedImageIds, selectedImagePaths);
            }
        }

        // 12000 is the camera request code. A camera app may return a thumbnail bitmap in the
        // extras, or only write to EXTRA_OUTPUT with no thumbnail, so both cases are handled.
        if (requestCode == 12000 && resultCode == Activity.RESULT_OK) {
            if(data != null && data.getExtras() != null && data.getExtras().get("data") != null){
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                // The thumbnail is saved to MediaStore first so that it gets a file path
                // uploadImage can open; a null path adds nothing.
                Uri saveUri = Utils.getInstance().saveBitmapToMediaStore(getActivity().getApplicationContext(), imageBitmap);
                String imagePath = Utils.getInstance().getImagePathFromUri(saveUri);
                if (imagePath == null) return;
                File file = new File(imagePath);
                AppLog.debug("cameraFile","" + file.getAbsolutePath());
                selectedImagePaths.add(file.getAbsolutePath());
                imageAdapter.populateImageReviewsSimple(getActivity().getBaseContext(), imageContainer, selectedImageIds, selectedImagePaths);
            }else {
                // For a provider path /external_files/Pictures/x.jpg, the replace below gives the
                // external storage root followed by /Pictures/x.jpg. cameraUri is set by
                // openCamera before the camera launches.
                AppLog.debug("pathImageIntent","pp:" +cameraUri.getPath());
                // Map the provider path back onto external storage
                String pathImage = cameraUri.getPath().replace("/external_files", Environment.getExternalStorageDirectory().getAbsolutePath());
                AppLog.debug("pathImage","" + pathImage);
                selectedImagePaths.add(pathImage);
                imageAdapter.populateImageReviewsSimple(getActivity().getBaseContext(), imageContainer, selectedImageIds, selectedImagePaths);
            }
        }
    }

    /**
     * Lets other code reach the toolbar that setupToolbar configured.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Reads the shared ToggleState flag and resets it, so only the first load after something sets
     * it focuses the Q&A text box. Every other load focuses the Q&A layout instead.
     */
    private final void focusQaInput() {
        qaInputFocused = ToggleState.getInstance().isEnabled();
        ToggleState.getInstance().setEnabled(false);
        AppLog.debug("isQaInput", "focusOnQaInput : " + qaInputFocused);
        if (qaInputFocused) {
            if(scrollView != null){
                AppLog.debug("isQaInput","Not Null");
                // Posting to the scroll view runs the focus request after the pending layout pass,
                // when the input has its final position to scroll to.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        qaCommentInput.getParent().requestChildFocus(qaCommentInput, qaCommentInput);
                        qaCommentInput.requestFocus();
                    }
                });
            }
        } else {
            if (qaInputLayout != null) {
                qaInputLayout.requestFocus();
                qaInputLayout.getParent().requestChildFocus(qaInputLayout, qaInputLayout);
            }
        }

    }

    /**
     * Reloads the Q&A comments for the current tab. submitQuestion calls it after a successful
     * post, and it does nothing before the first community response.
     */
    public void refreshReviews(){
        if(tabData != null && tabData.getCommunityList() != null && tabData.getCommunityList().get(selectedTab) != null){
            loadQaReviews(tabData.getCommunityList().get(selectedTab).getQa(), tabData.getCommunityList().get(selectedTab).getQaShare());
        }
    }

    /**
     * Reloads the news pager for the current tab. It does nothing until tabData and its list
     * exist.
     */
    public void refreshNews(){
        if(tabData != null && tabData.getCommunityList() != null){
            loadCommunityNews(tabData.getCommunityList().get(selectedTab).getTabId());
        }

    }


}
