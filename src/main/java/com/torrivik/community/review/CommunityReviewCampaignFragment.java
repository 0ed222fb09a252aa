/*
 * Builds a community review campaign screen from per-tab data, loaded either from a bundled
 * Community.json asset or from the server depending on a Utils flag. initViews binds every view
 * and adapter, loads that data and binds the selected tab through bindCommunityItem, which fills
 * the compare, YouTube, review, banner, product-suggestion and Q&A sections and starts their
 * requests. Posting a question runs from the submit button through showProgressDialog, then
 * through uploadImage once per picked image, and ends in submitComment. The lists imagePaths,
 * imageIds and uploadedUrls are shared by the picker results, the uploads and the post, and all
 * three are cleared together after a successful post.
 */
package com.torrivik.community.review;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.community.adapter.CommunityCommentAdapter;
import com.torrivik.community.adapters.CommunityMediaAdapter;
import com.torrivik.community.adapters.CompareWidgetAdapter;
import com.torrivik.community.adapters.ProductSuggestAdapter;
import com.torrivik.community.adapters.ReviewDetailAdapter;
import com.torrivik.community.adapters.ReviewTabMenuAdapter;
import com.torrivik.community.adapters.YoutubeReviewAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.api.YouTubeClient;
import com.torrivik.manager.ObjectState;
import com.torrivik.fragment.OnItemClickListener;
import com.torrivik.community.CommunityQaFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model2.Post;
import com.torrivik.k.community.CommunityInfo;
import com.torrivik.k.community.ProductDetails;
import com.torrivik.k.community.TabInfo;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.api.model.ReviewSummary;
import com.torrivik.brand.SearchResult;
import com.torrivik.model.video.VideoItem;
import com.torrivik.model.video.VideoList;
import com.torrivik.util.AppLog;
import com.torrivik.util.ImageReviewBuilder;
import com.torrivik.util.Utils;
import com.torrivik.view.PointView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most fields are bound once in initViews and then read by asynchronous callbacks and click
 * listeners that bindCommunityItem re-registers on every tab switch.
 */
public class CommunityReviewCampaignFragment extends Fragment {
  /**
   * Position in communityData.getCommunityList() of the tab being shown. It starts at 0, so the
   * first tab is bound on load, is updated by tab clicks, and is read by reloadCommunityReviews so
   * a refresh after posting targets the visible tab.
   */
  private int selectedIndex = 0;
  private Toolbar toolbar;
  /**
   * Created and appended to the toolbar in setupToolbar.
   */
  private PointView pointView;


  /**
   * YouTube Review Section
   */
  private RecyclerView tabRecycler;
  /**
   * Receives the tab list once communityData is loaded; its click listener drives re-binding of
   * the whole screen.
   */
  private ReviewTabMenuAdapter tabMenuAdapter;
  private RecyclerView youtubeRecycler;
  /**
   * Filled in stages: titles and channel names from the tab, then the video list, then channel
   * thumbnails as the two chained YouTube calls return.
   */
  private YoutubeReviewAdapter youtubeAdapter;


  /**
   * Review Detail Section
   */
  private RecyclerView reviewRecycler;
  /**
   * Given the tab's review ids and review type synchronously in bindCommunityItem.
   */
  private ReviewDetailAdapter reviewAdapter;


  /**
   * Product Suggest Section
   */
  private RecyclerView productSuggestRecycler;
  /**
   * Receives the product search result together with the tab id.
   */
  private ProductSuggestAdapter productAdapter;
  private TextView sectionTitle;
  private ImageView bannerImage;


  /**
   * Article Section
   */
  private RecyclerView articleRecycler;
  private TextView articleTitle;
  private CommunityMediaAdapter articleAdapter;
  /**
   * Holds the tagged posts from the first article request; posts from the second request are
   * appended to this same list, so tagged posts come first in the adapter.
   */
  private ArrayList<Post> articles;
  /**
   * Both article requests ask for page 1 with 14 posts each; neither value changes in this class.
   */
  private int articlePage = 1;
  private int articlePageSize = 14;


  /**
   * Community Section
   */
  private TextView seeAllQa;
  private ImageView userImage;
  private EditText commentInput;
  private TextView charCountText;
  private Button submitButton;
  private RecyclerView qaRecycler;
  private ImageButton addPhotoButton;
  private LinearLayout imageContainer;
  private CommunityCommentAdapter commentAdapter;
  private LinearLayoutManager qaLayoutManager;
  private Button seeMoreButton;
  /**
   * The Q&A preview requests page 1 with 5 entries, and neither value changes here; the full list
   * is reached through openQaTalk.
   */
  private int qaPage = 1;
  private int qaPageSize = 5;


  /**
   * Compare Widget Section
   */
  private RecyclerView compareRecycler;
  private CompareWidgetAdapter compareAdapter;
  private TextView compareTitle;
  /**
   * Null until the community data arrives; the tab click listener and reloadCommunityReviews read
   * it.
   */
  private CommunityInfo communityData;
  private LinearLayoutCompat compareLayout;
  private LinearLayoutCompat recommendLayout;

  /**
   * Rebuilds the preview strip in imageContainer from the whole imagePaths list each time an image
   * is added.
   */
  private ImageReviewBuilder imageReviewBuilder;
  /**
   * Local file paths in the order they were picked; uploadImage walks this list by index.
   */
  private ArrayList<String> imagePaths;
  /**
   * Passed to the preview builder together with imagePaths; cleared with it after a successful
   * post.
   */
  private ArrayList<Integer> imageIds;
  /**
   * Download URLs gathered by uploadImage and sent with the question; a failed upload adds nothing
   * and a missing URL adds null, so its size can be smaller than imagePaths.
   */
  private ArrayList<String> uploadedUrls;
  /**
   * Output URI handed to the camera app; it is written into saved state so the photo can still be
   * found if the fragment is recreated while the camera is open.
   */
  private Uri cameraImageUri;

  /**
   * Container that openQaTalk adds fragments into and that the compare adapter receives; the other
   * adapters are given the same resource id directly.
   */
  private int containerId = R.id.container_community;



  // instance creation
  public static CommunityReviewCampaignFragment newInstance() {
    // The argument bundle is attached empty; nothing is read from it in this class.
    CommunityReviewCampaignFragment fragment = new CommunityReviewCampaignFragment();
    Bundle bundle = new Bundle();
    fragment.setArguments(bundle);
    return fragment;
  }

  public CommunityReviewCampaignFragment()
  {
    // The lists are created with the instance rather than with the view, so picked images survive
    // view recreation. Only cameraImageUri goes through saved state, so a recreated instance
    // starts with empty lists.
    imagePaths = new ArrayList<>();
    imageIds = new ArrayList<>();
    uploadedUrls = new ArrayList<>();
    imageReviewBuilder = new ImageReviewBuilder();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // All wiring and every initial network request happens in initViews, so each new view repeats
    // the loads.
    View rootView =
        inflater.inflate(R.layout.fragment_community_review_campaign_main, container, false);

    initViews(rootView,savedInstanceState);
    return rootView;
  }

  // initializing views
  private void initViews(View view, Bundle savedInstanceState) {
    /**
     * Toolbar
     */
    toolbar = view.findViewById(R.id.toolbar_community_campaign);
    // The toolbar must be found before setupToolbar runs, because that method works on it
    // directly.
    setupToolbar();

    /**
     * Tab Menu
     */
    tabRecycler = view.findViewById(R.id.recycler_tab_community_review_campaign);

    /**
     * Review Section
     */
    reviewRecycler = view.findViewById(R.id.recycler_community_review);

    /**
     * Youtube Recycler Section
     */
    youtubeRecycler = view.findViewById(R.id.recycler_youtube_community_review_campaign);


    /**
     * Article Recycler
     */
    articleRecycler = view.findViewById(R.id.recycler_article_community);

    /**
     * Product Suggestion Section
     */
    productSuggestRecycler = view.findViewById(R.id.recycler_product_suggest_community);
    productAdapter = new ProductSuggestAdapter(getActivity(), getFragmentManager(), R.id.container_community);
    productSuggestRecycler.setAdapter(productAdapter);
    // Product suggestions scroll sideways.
    productSuggestRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
    sectionTitle = view.findViewById(R.id.tv_title_section_product_community);
    articleTitle = view.findViewById(R.id.tv_title_article_community_review);
    bannerImage = view.findViewById(R.id.iv_community_review_banner);

    /**
     * Community Page
     */
    TextView qaTitle = view.findViewById(R.id.tv_title_community_qa);
    seeAllQa = view.findViewById(R.id.tv_see_all_community_qa);
    userImage = view.findViewById(R.id.iv_my_user_image_community_qa);
    commentInput = view.findViewById(R.id.edit_comment_community_qa);
    charCountText = view.findViewById(R.id.tv_count_char_comment_community_qa);
    submitButton = view.findViewById(R.id.btn_comment_community_qa);
    qaRecycler = view.findViewById(R.id.recycler_qa_community);
    commentAdapter = new CommunityCommentAdapter(getContext(), getFragmentManager(), getActivity(), R.id.container_community);
    qaLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
    qaRecycler.setLayoutManager(qaLayoutManager);
    qaRecycler.setAdapter(commentAdapter);
    // With nested scrolling off and auto-measure on, the Q&A list measures its full content height
    // instead of scrolling by itself.
    qaRecycler.setNestedScrollingEnabled(false);
    qaLayoutManager.setAutoMeasureEnabled(true);
    seeMoreButton = view.findViewById(R.id.btn_seemore_comment);
    seeAllQa = view.findViewById(R.id.tv_see_all_community_qa);
    addPhotoButton = view.findViewById(R.id.ibtn_add_photo_community);
    imageContainer = view.findViewById(R.id.linear_add_image_community);

    /**
     * Compare Widget Section
     */
    compareTitle = view.findViewById(R.id.titl_compare_widget);
    compareRecycler = view.findViewById(R.id.recycler_compare_widget);
    compareLayout = view.findViewById(R.id.linear_widget_compare_community);
    recommendLayout = view.findViewById(R.id.linear_recommend_review_community_campaign);
    compareAdapter = new CompareWidgetAdapter(getActivity(), getFragmentManager(), containerId);
    compareRecycler.setAdapter(compareAdapter);
    compareRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));



    // A tab click stores the position and rebinds every section for that tab. Tabs only exist
    // after communityData was assigned, so communityData is set when this runs.
    tabMenuAdapter = new ReviewTabMenuAdapter(getActivity(), getFragmentManager(), new OnItemClickListener() {
      @Override
      public void onItemClick2(View view, final int position) {
        AppLog.debug("recyclerViewListClicked", ":" + position);
        selectedIndex = position;
        TabInfo tabItem = communityData.getCommunityList().get(selectedIndex);
        bindCommunityItem(tabItem);
      }
    });
    tabRecycler.setAdapter(tabMenuAdapter);

    tabRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

    youtubeAdapter = new YoutubeReviewAdapter(getActivity(), getFragmentManager());
    youtubeRecycler.setAdapter(youtubeAdapter);
    youtubeRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

    reviewRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    reviewAdapter = new ReviewDetailAdapter(getActivity(), getFragmentManager(), R.id.container_community);
    reviewRecycler.setAdapter(reviewAdapter);

    // The flag picks the data source: when it is off, the tabs come asynchronously from the server
    // through the debug client; when it is on, they are parsed synchronously from the asset below.
    if (!Utils.getInstance().isEnabled()) {
      ApiClient.createDebug(true).getApiService().getCommunity().enqueue(new Callback<CommunityInfo>() {
        @Override
        public void onResponse(Call<CommunityInfo> call, Response<CommunityInfo> response) {
          if (response.isSuccessful()) {
            communityData = response.body();
            if (communityData != null) {
              AppLog.debug("LoadCommunitySuccess", "" + communityData);
              tabMenuAdapter.setTabs(communityData.getCommunityList());
              tabMenuAdapter.notifyDataSetChanged();
              // The first bind uses selectedIndex, which is 0 on a new instance or the last
              // clicked tab if only the view was recreated.
              TabInfo tabItem = communityData.getCommunityList().get(selectedIndex);
              bindCommunityItem(tabItem);
            }
          } else {
            AppLog.error("LoadCommunityReviewError", "" + response.message());
          }
        }

        @Override
        public void onFailure(Call<CommunityInfo> call, Throwable t) {
          AppLog.error("LoadCommunityReviewFailure", "" + t.getMessage());
        }
      });
    }


    // Asset path: the JSON is read and parsed on the main thread before the article request
    // starts, so the tabs are bound before this method returns.
    if (Utils.getInstance().isEnabled()) {
      String json = loadCommunityJson();
      Gson gson = new Gson();
      communityData = gson.fromJson(json, CommunityInfo.class);
      tabMenuAdapter.setTabs(communityData.getCommunityList());
      tabMenuAdapter.notifyDataSetChanged();
      TabInfo tabItem = communityData.getCommunityList().get(selectedIndex);
      bindCommunityItem(tabItem);
    }

    /**
     * Article Section
     */
    articleAdapter = new CommunityMediaAdapter(getActivity(), getFragmentManager(),
        R.id.container_community);
    articleRecycler.setAdapter(articleAdapter);
    LinearLayoutManager layoutManager
        = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
    articleRecycler.setLayoutManager(layoutManager);
    // Articles load in two steps: first posts carrying the tag, then posts excluding the same tag,
    // whose results are appended. The second request starts only after the first returns a body,
    // so the list it appends to exists. An error response or failure hides the article section.
    ApiClient.createDefault().getApiService().getPostsByTags(articlePage, articlePageSize, 1010).enqueue(new Callback<ArrayList<Post>>() {
      @Override public void onResponse(Call<ArrayList<Post>> call, Response<ArrayList<Post>> response) {
        if (response.isSuccessful()) {
          articles = response.body();
          if (articles != null) {
            // The section is shown only once a first batch of posts exists.
            setSectionVisibility(View.VISIBLE);
            articleAdapter.setItems(articles);
            AppLog.debug("ArticleList", "" + articles);
            articleAdapter.notifyDataSetChanged();

            ApiClient.createDefault().getApiService().getPostsExcludingTags(articlePage, articlePageSize, 1010).enqueue(new Callback<ArrayList<Post>>() {
              @Override public void onResponse(Call<ArrayList<Post>> call, Response<ArrayList<Post>> response) {
                if(response.isSuccessful())
                {
                  ArrayList<Post> mores = response.body();
                  if(articles != null && mores != null)
                  {
                    // The second batch is appended to the list the adapter already holds and
                    // passed again, so the adapter shows both batches.
                    articles.addAll(mores);
                    articleAdapter.setItems(articles);
                    articleAdapter.notifyDataSetChanged();
                  }
                }else{
                  AppLog.error("ArticleExcludeTagsError", ""+ response.message());
                }
              }

              @Override public void onFailure(Call<ArrayList<Post>> call, Throwable t) {
                // A failure here leaves the first batch on screen and is only logged.
                AppLog.debug("ArticleExcludeTagsFailure", ""+ t.getMessage());
              }
            });
          }

        } else {
          AppLog.error("Load ArticleNew Error", "" + response.message());
          setSectionVisibility(View.GONE);
        }
      }

      @Override public void onFailure(Call<ArrayList<Post>> call, Throwable t) {
        AppLog.error("Load Article Failure", "" + t.getMessage());
        setSectionVisibility(View.GONE);
      }
    });


    // The picker's result arrives in onActivityResult, which appends to imagePaths and refreshes
    // the previews.
    addPhotoButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        showImagePicker();
      }
    });
  }


  /**
   * Repopulates every tab-dependent section for one tab: synchronous adapter updates first, then
   * independent YouTube, product-search and Q&A requests whose callbacks fill their adapters when
   * they return. It runs on first load and on every tab click.
   */
  private void bindCommunityItem(TabInfo tabItem) {
    AppLog.debug("TabIndex", "t:" + selectedIndex);
    // The event name is the tab-view prefix joined with the tab id, so a tab with id 3 logs the
    // prefix followed by "3".
    AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.communityViewTab + tabItem.getTabId(), new Bundle());

    youtubeAdapter.setTitles(tabItem.getTitleCustomVideo());
    youtubeAdapter.setYoutubeNames(tabItem.getYoutubeNameStatus());


    AppLog.debug("CommuPro", "C:" + tabItem.getProductGroupIds().length);
    // The compare section is shown only when the tab lists at least one product group id.
    if (tabItem.getProductGroupIds().length == 0) {
      compareLayout.setVisibility(View.GONE);
    } else {
      compareLayout.setVisibility(View.VISIBLE);
    }

    // Likewise, the recommended reviews block is hidden when the tab has no review ids.
    if (tabItem.getReview().length == 0) {
      recommendLayout.setVisibility(View.GONE);
    } else {
      recommendLayout.setVisibility(View.VISIBLE);
    }

    compareAdapter.setData(tabItem.getProductGroupIds(), tabItem.getTabId());
    compareAdapter.notifyDataSetChanged();
    compareTitle.setText(tabItem.getProductGroupTitle());
    // Joins the video ids with commas and no trailing comma, e.g. ids a, b, c give "a,b,c"; an
    // empty id array gives an empty string.
    String youtubeIds = "";
    for (int i = 0; i < tabItem.getYoutubeIds().length; i++) {
      String appender = i == tabItem.getYoutubeIds().length - 1 ? "" : ",";
      youtubeIds += tabItem.getYoutubeIds()[i] + appender;
    }
    AppLog.debug("YoutubeIds", "" + youtubeIds);
    // Video details are requested with the snippet part; each video's channel id is then read from
    // that snippet for the second call.
    YouTubeClient.getInstance().getService().fetchVideos("snippet", "YOUR_YOUTUBE_API_KEY", youtubeIds).enqueue(new Callback<VideoList>() {
      @Override
      public void onResponse(Call<VideoList> call, Response<VideoList> response) {
        if (response.isSuccessful()) {
          AppLog.debug("LoadYoutubeSuccess", "yes");
          final VideoList videoList = response.body();
          if (videoList != null) {
            youtubeAdapter.setYoutubeList(videoList);
            youtubeAdapter.notifyDataSetChanged();
            AppLog.debug("ChannelIds", "Original" + videoList.getItems().size());
            // Channel ids are joined in video order, so a channel appears once per video that
            // belongs to it.
            String channelIds = "";
            for (int i = 0; i < videoList.getItems().size(); i++) {
              String appender = i == videoList.getItems().size() - 1 ? "" : ",";
              channelIds += videoList.getItems().get(i).getSnippet().getChannelId() + appender;
            }
            AppLog.debug("ChannelIds", "" + channelIds);
            YouTubeClient.getInstance().getService().fetchChannels("snippet", "YOUR_YOUTUBE_API_KEY", channelIds).enqueue(new Callback<VideoList>() {
              @Override
              public void onResponse(Call<VideoList> call, Response<VideoList> response) {
                if (response.isSuccessful()) {
                  VideoList channelList = response.body();
                  AppLog.debug("LoadChannelSuccess", "yes" + channelList);
                  if (channelList != null) {
                    // Each video is matched against every returned channel by id, so thumbnails
                    // come out in video order. Videos from channels A, B and A with channels A and
                    // B returned give thumbnails [A, B, A]; a video whose channel is absent adds
                    // no entry.
                    ArrayList<String> channelThumbs = new ArrayList<>();

                    for (VideoItem vItem : videoList.getItems()) {
                      for (VideoItem cItem : channelList.getItems()) {
                        AppLog.debug("CId", "C:" + vItem.getSnippet().getChannelId());
                        AppLog.debug("CId", "I:" + cItem.getId());
                        if (vItem.getSnippet().getChannelId().equals(cItem.getId())) {
                          channelThumbs.add(cItem.getSnippet().getThumbnails().getDefault().getUrl());
                          AppLog.debug("LoadChannelSuccess", "Url : " + cItem.getSnippet().getThumbnails().getDefault().getUrl());
                        }
                      }
                    }
                    // Thumbnails are set after the video list, so the adapter first shows videos
                    // and then fills in channel images.
                    youtubeAdapter.setChannelThumbs(channelThumbs);
                    youtubeAdapter.notifyDataSetChanged();

                  }
                } else {
                  AppLog.error("LoadChannelError", "" + response.message());
                }
              }

              @Override
              public void onFailure(Call<VideoList> call, Throwable t) {
                AppLog.error("LoadChannelFailure", "" + t.getMessage());
              }
            });
          }
        } else {
          AppLog.error("LoadYoutubeError", "wtf:" + response.toString());
        }
      }

      @Override
      public void onFailure(Call<VideoList> call, Throwable t) {
        AppLog.error("LoadYoutubeFailure", "" + t.getMessage());
      }
    });


    // Review ids and type are set directly from the tab, with no request in this class.
    reviewAdapter.setReviewIds(tabItem.getReview());
    reviewAdapter.setType(tabItem.getReviewType());


    reviewAdapter.notifyDataSetChanged();
    // Setting the same adapter again makes the list drop its current item views and rebuild them
    // for the new tab.
    reviewRecycler.setAdapter(reviewAdapter);

    // The banner is skipped while the fragment has no context, for example after it is detached.
    if (getContext() != null) {
      Glide.with(getContext()).load(tabItem.getBannerImage()).into(bannerImage);
    }

    // The tab's search parameters are copied into locals and passed straight to the product search
    // below.
    ProductDetails searchParams = tabItem.getSearchParam();
    String brandIds = searchParams.getBrandIds();
    String subbrand = searchParams.getSubBrand();
    String storeIds = searchParams.getStoreIds();
    String catId = searchParams.getCatId();
    String priceMin = searchParams.getPriceMin();
    String priceMax = searchParams.getPriceMax();
    String catAttr = searchParams.getCatAttr();
    String keyword = searchParams.getKeyword();

    sectionTitle.setText(searchParams.getTitle());
    // Requests the first page (pages count from 0) of 20 products for the tab's search parameters.
    ApiClient.createDefault().getApiService().searchWithStatus(0, 20, brandIds, subbrand, storeIds, 0, catId, priceMin, priceMax, catAttr, 1, true, keyword, 2).enqueue(new Callback<SearchResult>() {
      @Override
      public void onResponse(Call<SearchResult> call, Response<SearchResult> response) {
        if (response.isSuccessful()) {
          SearchResult result = response.body();
          AppLog.debug("ResponseSearch", "" + response.toString());
          if (result != null) {
            // The tab id is captured from the tab being bound, so results are stored with that
            // tab's id.
            productAdapter.setData(result, tabItem.getTabId());
            productAdapter.notifyDataSetChanged();
          }
        } else {
          AppLog.error("SearchSuggestItemError ", "" + response.message());
        }

      }

      @Override
      public void onFailure(Call<SearchResult> call, Throwable t) {
        AppLog.error("SearchSuggestItemFailure", "" + t.getMessage());
      }
    });

    // The same Q&A id drives both the question input and the Q&A list for this tab.
    String qaId = tabItem.getQa();
    setupCommentInput(qaId);
    /**
     * Community Section
     */
    loadQaReviews(qaId, tabItem.getQaShare());

    // Both links capture this tab's name and Q&A id; setOnClickListener replaces the previous
    // tab's listener, so the links follow the current tab.
    String title = tabItem.getName();
    seeMoreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The "see more" button and the "see all" link log the same event and open the same
        // screen.
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsTracker.viewAllQa, "1");
        AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.community, bundle);
        openQaTalk(title, qaId);
      }
    });
    seeAllQa.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(AnalyticsTracker.viewAllQa, "1");
        AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.community, bundle);

        openQaTalk(title, qaId);
      }
    });
  }


  /**
   * Fetches one page of Q&A entries for a Q&A id and replaces the adapter's list with the summary,
   * together with the share base URL. An error response or failure is only logged, and the list
   * shown before stays on screen.
   */
  private void loadQaReviews(String qaId, final String shareUrl) {
    ApiClient.createDefault().getApiService().getPageReview("getReview", qaId, qaPage, qaPageSize).enqueue(new Callback<ReviewSummary>() {
      @Override
      public void onResponse(Call<ReviewSummary> call, Response<ReviewSummary> response) {

        if (response.isSuccessful()) {
          ReviewSummary summary = response.body();
          if (summary != null) {
            commentAdapter.setCommentList(summary);
            commentAdapter.setShareBaseUrl(shareUrl);
            commentAdapter.notifyDataSetChanged();
          }
        } else {
          AppLog.error("LoadQAError", "" + response.message());
        }
      }

      @Override
      public void onFailure(Call<ReviewSummary> call, Throwable t) {
        AppLog.error("LoadQAFailure", "" + t.getMessage());
      }
    });
  }

  /**
   * Prepares the question input for one Q&A id: it shows the user's picture and name in the hint
   * when user data exists, keeps a live character count and wires the submit button to that id.
   */
  private void setupCommentInput(final String qaId) {
    if (getContext() != null && ObjectState.getInstance().getItemDao() != null) {
      Glide.with(getContext()).load(ObjectState.getInstance().getItemDao().getPictureUrl()).into(userImage);
      commentInput.setHint(ObjectState.getInstance().getItemDao().getDisplayName() + ", " + getString(R.string.ask_question));
    }

    // The first label uses the plain String length; later updates use Utils countChars.
    int charCount = commentInput.getText().toString().length();

    charCountText.setText(String.valueOf(charCount + " " + getString(R.string.characters)));

    commentInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        int charCount = Utils.getInstance().countChars(commentInput.getText().toString());
        charCountText.setText(String.valueOf(charCount + " " + getString(R.string.characters)));
      }
    });

    // The button only chooses the dialog title; showProgressDialog compares that title with the
    // submit_question string to decide whether to upload images first. Empty text shows an error
    // and starts nothing.
    submitButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (!TextUtils.isEmpty(commentInput.getText().toString())) {
          if (imagePaths != null) {
            if (imagePaths.size() > 0) {
              showProgressDialog(getString(R.string.upload_image), qaId);
            } else {
              showProgressDialog(getString(R.string.submit_question), qaId);
            }
          } else {
            showProgressDialog(getString(R.string.submit_question), qaId);
          }
        } else {
          commentInput.setError(getString(R.string.please_write_your_question));
        }
      }
    });
  }


  /**
   * Styles the toolbar and appends the point view. The widening of the last child runs before the
   * point view is added, so it applies to whatever was last before it.
   */
  private void setupToolbar() {
    toolbar.setBackgroundResource(R.color.navy);
    toolbar.setTitleTextColor(Color.WHITE);
    toolbar.setTitle(getString(R.string.community));
    toolbar.getChildAt(toolbar.getChildCount() - 1).setMinimumWidth(Utils.getInstance().getScreenWidth(getActivity()));
    // Right padding is 16dp converted to pixels for the current screen density.
    toolbar.setPadding(0, 0, Utils.getInstance().dpToPx(16.0F), 0);
    this.pointView = new PointView(getContext());
    toolbar.addView(pointView);
    if (getActivity() != null) {
      Utils.getInstance().setupToolbar(getActivity(), toolbar);
    }
  }


  /**
   * Shows a progress dialog and starts the post. The path depends on the message text: exactly the
   * submit_question string posts directly without a progress bar; any other text uploads
   * imagePaths first. show() runs after the work starts, but its results arrive in later
   * callbacks, so the dialog is showing before they can dismiss it.
   */
  private void showProgressDialog(String message, String qaId) {
    Dialog dialog = new Dialog(getActivity());
    dialog.setContentView(R.layout.dialog_progress);
    TextView title = dialog.findViewById(R.id.tv_title_dialog_progress);
    title.setText(message);
    TextView detail = dialog.findViewById(R.id.tv_detail_dialog_progress);
    detail.setText(getString(R.string.please_wait));
    TextView percent = dialog.findViewById(R.id.tv_percent_dialog_progress);
    TextView total = dialog.findViewById(R.id.tv_total_dialog_progress);
    ProgressBar progressBar = dialog.findViewById(R.id.progress_bar_dialog_progress);

    if (message.equals(getString(R.string.submit_question)))

    {
      progressBar.setVisibility(View.GONE);
      total.setVisibility(View.GONE);
      submitComment(qaId, dialog);
    } else

    {
      // Files go under an "Upload" folder, each with a fresh random UUID name and a .jpg suffix,
      // so uploads do not overwrite one another.
      final StorageReference storage = FirebaseStorage.getInstance().getReference().child("Upload");
      progressBar.setProgress(0);
      // The counter starts at 0 out of the number of picked images, e.g. "0/3".
      total.setText(String.valueOf("0" + "/" + imagePaths.size()));
      // URLs kept from an earlier attempt that failed to post are dropped, since every image is
      // uploaded again.
      uploadedUrls.clear();
      uploadImage(storage, 0, progressBar, total, dialog, title, qaId);
    }

    dialog.show();
  }


  /**
   * Posts the question text with the URLs in uploadedUrls, which is empty when no images were
   * uploaded. Success dismisses the dialog, clears the text, previews and all three image lists,
   * logs the event and reloads the Q&A preview. Error or failure only dismisses the dialog and
   * shows a toast, so text and picked images stay for another try, and uploadedUrls is cleared
   * again before the next upload run.
   */
  private void submitComment(String qaId, final Dialog dialogView) {
    String comment = commentInput.getText().toString();
    AppLog.debug("Dialog", "" + dialogView);
    if (!TextUtils.isEmpty(comment)) {
      ApiClient.createDefault().getApiService().submitPageReview("addReview", qaId, comment, uploadedUrls).enqueue(new Callback<NotificationResponse>() {
        @Override
        public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
          if (response.isSuccessful()) {
            dialogView.dismiss();
            // Clearing the previews goes with clearing imagePaths and imageIds below, so the strip
            // and the lists stay in step.
            imageContainer.removeAllViews();
            if (getContext() != null)
              Toast.makeText(getContext(),
                  getString(R.string.thank_you_for_your_question),
                  Toast.LENGTH_SHORT).show();
            commentInput.setText("");
            imagePaths.clear();
            uploadedUrls.clear();
            imageIds.clear();


            Bundle bundle = new Bundle();
            bundle.putString(AnalyticsTracker.submitQa, "1");
            AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.community, bundle);


            reloadCommunityReviews();
          } else {
            dialogView.dismiss();
            AppLog.error("CommentQAFailure", "" + response.message());
            if (getContext() != null)
              Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onFailure(Call<NotificationResponse> call, Throwable t) {
          dialogView.dismiss();
          AppLog.error("CommentQAFailure", "" + t.getMessage());
          if (getContext() != null)
            Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
        }
      });
    } else {
      commentInput.setError(getString(R.string.please_write_your_comment));
    }
  }


  /**
   * Offers gallery or camera. Each choice first checks its permissions; when one is missing it
   * only requests them with code 2 and opens nothing, so the user must choose again after
   * granting. Results come back to onActivityResult under codes 12001 for the gallery and 12000
   * for the camera.
   */
  private void showImagePicker() {
    AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
    alert.setTitle("Upload Pictures Option");
    alert.setMessage("How do you want to set your picture?");

    alert.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        String[] reads = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (ContextCompat.checkSelfPermission(getActivity().getBaseContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(getActivity(), reads, 2);
        } else {
          // The document picker allows several images; they come back as ClipData or, for one
          // image, as plain data.
          Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
          intent.addCategory(Intent.CATEGORY_OPENABLE);
          intent.setType("image/*");
          intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

          startActivityForResult(Intent.createChooser(intent, "Select Picture"),
              12001);
        }
      }
    });

    alert.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        };

        // The camera needs read, write and camera permission together; if any one is missing, all
        // three are requested.
        if (ContextCompat.checkSelfPermission(getActivity().getBaseContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(getActivity().getBaseContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(getActivity().getBaseContext(),
            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
          try {
            openCamera();
          } catch (IOException e) {
            // An IOException while preparing the photo file is only printed, and the camera does
            // not open.
            e.printStackTrace();
          }
        } else {
          ActivityCompat.requestPermissions(getActivity(), permissions, 2);
        }
      }
    });

    alert.show();
  }


  /**
   * Launches the camera only if some app can handle the capture intent and a temporary image file
   * can be created. The output URI comes from the FileProvider and is kept in cameraImageUri
   * before launching, so the result handler can find the photo when no bitmap is returned.
   */
  private void openCamera() throws IOException {
    AppLog.debug("ProductReveiw", "Camera Open");
    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    if (cameraIntent.resolveActivity(getActivity().getBaseContext().getPackageManager()) != null) {
      File imageFile = null;
      try {
        imageFile = Utils.getInstance().createImageFile();
      } catch (IOException ex) {
        // no file means no capture
      }
      if (imageFile != null) {
        // createImageFile is called again here for the URI; an IOException from this call reaches
        // the caller.
        Uri photoUri = FileProvider.getUriForFile(getActivity(), "com.torrivik.provider", Utils.getInstance().createImageFile());
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        cameraImageUri = photoUri;
        startActivityForResult(cameraIntent, 12000);
      }
    }
  }


  /**
   * Turns picker and camera results into entries of imagePaths and rebuilds the whole preview
   * strip after each one. Cancelled results add nothing.
   */
  @Override
  public void onActivityResult(final int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 12001) {
        // With several images selected, each selected URI is resolved to a file path and appended
        // before a single preview rebuild.
        if (data.getClipData() != null) {
          int count = data.getClipData().getItemCount();
          for (int i = 0; i < count; i++) {
            Uri imageUri = data.getClipData().getItemAt(i).getUri();
            AppLog.debug("ResultImage", "--" + imageUri);
            AppLog.debug("ResultImagePath",
                "--" + Utils.getInstance().getImagePathFromDocumentUri(imageUri));
            imagePaths.add(Utils.getInstance().getImagePathFromDocumentUri(imageUri));
          }
          imageReviewBuilder.populateImageReviewsSimple(getActivity().getBaseContext(),
              imageContainer, imageIds, imagePaths);
        } else if (data.getData() != null) {
          Uri imageUri = data.getData();
          AppLog.debug("ResultImage", "--" + imageUri);
          imagePaths.add(Utils.getInstance().getImagePathFromDocumentUri(imageUri));
          imageReviewBuilder.populateImageReviewsSimple(getActivity().getBaseContext(),
              imageContainer, imageIds, imagePaths);
        }
      }
    }

    // Separate from the gallery block because the camera reports under its own request code.
    if (requestCode == 12000 && resultCode == Activity.RESULT_OK) {
      // the camera may return an intent without a "data" bitmap when it wrote to the output uri
      if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
        // The small bitmap is stored in MediaStore and resolved back to a file path; if no path
        // can be found, nothing is added.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        Uri tempUri =
            Utils.getInstance().saveBitmapToMediaStore(getActivity().getApplicationContext(),
                bitmap);
        String tempPath = Utils.getInstance().getImagePathFromUri(tempUri);
        if (tempPath == null) return;
        File finalFile = new File(tempPath);
        AppLog.debug("cameraFile", "" + finalFile.getAbsolutePath());
        imagePaths.add(finalFile.getAbsolutePath());
        imageReviewBuilder.populateImageReviewsSimple(getActivity().getBaseContext(),
            imageContainer, imageIds, imagePaths);
      } else {
        AppLog.debug("pathImageIntent", "pp:" + cameraImageUri.getPath());
        // Without a "data" bitmap, the path is built from the FileProvider URI by swapping its
        // "/external_files" segment for the external storage root, so this only works while the
        // provider path keeps that name.
        String imagePath = cameraImageUri.getPath()
            .replace("/external_files",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        AppLog.debug("pathImage", "" + imagePath);
        imagePaths.add(imagePath);
        imageReviewBuilder.populateImageReviewsSimple(getActivity().getBaseContext(),
            imageContainer, imageIds, imagePaths);
      }
    }
  }


  /**
   * Uploads picked images one at a time by index. Whether the upload at index succeeds or fails,
   * the next starts only after it finishes, so URLs follow imagePaths order with failed images
   * left out. After the last index the dialog title switches to submit_question and submitComment
   * posts the question.
   */
  public void uploadImage(final StorageReference storage, final int index, final ProgressBar progressBar, final TextView total, final Dialog dialog, final TextView title, final String qaId) {
    AppLog.debug("UploadIndex", "Index:" + index);
    try {
      // The file at this index is streamed to a new randomly named object in the folder given by
      // storage.
      UploadTask uploadTask = storage.child(UUID.randomUUID().toString() + ".jpg").putStream(new FileInputStream(new File(imagePaths.get(index))));
      uploadTask.addOnFailureListener(new OnFailureListener() {
        @Override
        public void onFailure(Exception exception) {
          if (getContext() != null)
            Toast.makeText(getContext(), getString(R.string.fail_upload_some_image), Toast.LENGTH_SHORT).show();
          // A failed upload still moves the chain forward, so one bad image does not stop the
          // post; it just adds no URL.
          if (index + 1 < imagePaths.size()) {
            // Progress uses integer division: with 3 images it becomes 33 after the first and 66
            // after the second, and the last step sets 100 directly.
            int progress = ((index + 1) * 100) / imagePaths.size();
            progressBar.setProgress(progress);
            total.setText(String.valueOf(index + 1 + "/" + imagePaths.size()));
            uploadImage(storage, index + 1, progressBar, total, dialog, title, qaId);
          } else {
            progressBar.setProgress(100);
            total.setText(String.valueOf(index + 1 + "/" + imagePaths.size()));
            title.setText(title.getContext().getString(R.string.submit_question));
            submitComment(qaId, dialog);
          }
          AppLog.error("ProductReviewFragment", "UploadTask Fail: " + exception.getMessage());
        }
      });
      uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
        @Override
        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
          Uri downloadUrl = taskSnapshot.getDownloadUrl();
          // A null download URL still adds an entry, so the post receives null at that place.
          uploadedUrls.add(downloadUrl != null ? downloadUrl.toString() : null);

          if (index + 1 < imagePaths.size()) {
            // Same progress step as the failure branch, e.g. "2/3" and 66 after the second of
            // three images succeeds.
            int progress = ((index + 1) * 100) / imagePaths.size();
            progressBar.setProgress(progress);
            total.setText(String.valueOf(index + 1 + "/" + imagePaths.size()));
            uploadImage(storage, index + 1, progressBar, total, dialog, title, qaId);
          } else {
            progressBar.setProgress(100);
            total.setText(String.valueOf(index + 1 + "/" + imagePaths.size()));
            title.setText(title.getContext().getString(R.string.submit_question));
            submitComment(qaId, dialog);
          }
          AppLog.debug("downloadUrl", "DownloadUrl: " + (downloadUrl != null ? downloadUrl.toString() : "null"));
        }
      });
      uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
        @Override
        public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
          // Byte-level progress is only logged; the bar moves per finished image.
          AppLog.debug("Upload", taskSnapshot.getBytesTransferred() + "/" + taskSnapshot.getTotalByteCount());
        }
      });
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      // An image that cannot be opened is skipped like a failed upload, so the chain still ends
      // in submitComment.
      if (index + 1 < imagePaths.size()) {
        // This skip advances without moving the progress bar or counter.
        uploadImage(storage, index + 1, progressBar, total, dialog, title, qaId);
      } else {
        submitComment(qaId, dialog);
      }
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Restores cameraImageUri when saved state exists; that state is written in
    // onSaveInstanceState.
    restoreState(savedInstanceState);

    if (savedInstanceState != null) {
      restoreSavedState(savedInstanceState);
    }
  }

  private void restoreSavedState(Bundle savedInstanceState) {
    // Puts back the URI the camera was told to write to, so a camera result after recreation can
    // still be turned into a path.
    cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
  }

  @Override
  public void onStart() {
    super.onStart();

  }


  private void restoreState(Bundle savedInstanceState) {

  }


  /**
   * Reads the Community.json asset into a buffer sized by available() with a single read call and
   * decodes it as UTF-8; returns null if opening or reading fails.
   */
  public String loadCommunityJson() {
    String json = null;
    try {
      InputStream is = getActivity().getAssets().open("Community.json");

      int size = is.available();

      byte[] buffer = new byte[size];

      is.read(buffer);

      is.close();

      json = new String(buffer, "UTF-8");

    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    }
    return json;
  }


  /**
   * Reloads the Q&A preview for the tab currently selected, using its Q&A id and share URL; it
   * does nothing while the community data or its tab list is absent.
   */
  public void reloadCommunityReviews() {
    if (communityData != null && communityData.getCommunityList() != null && communityData.getCommunityList().get(selectedIndex) != null) {
      TabInfo tabItem = communityData.getCommunityList().get(selectedIndex);
      String qaId = tabItem.getQa();
      loadQaReviews(qaId, tabItem.getQaShare());
    }
  }

  @Override
  public void onStop() {
    super.onStop();
  }


  /**
   * The article title and list are shown or hidden together.
   */
  private void setSectionVisibility(int visibility) {
    articleTitle.setVisibility(visibility);
    articleRecycler.setVisibility(visibility);
  }


  /**
   * Opens the full Q&A screen for one tab, passing the container id, a title built from the
   * qa_talk_about string and the tab name, and the Q&A id as pageReviewId. The fragment is added
   * on top rather than replacing this one and goes on the back stack, so Back returns here.
   */
  private void openQaTalk(String name, String id) {
    Fragment fragment = CommunityQaFragment.newInstance();
    Bundle bundle = new Bundle();
    bundle.putInt("containerId", containerId);
    bundle.putString("title", getString(R.string.qa_talk_about) + " "+ name);
    bundle.putString("pageReviewId", id);
    fragment.setArguments(bundle);
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.add(containerId, fragment);
    transaction.addToBackStack(null);
    transaction.commit();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Saves only the camera URI; restoreSavedState reads it back in onCreate.
    outState.putParcelable("cameraImageUri", cameraImageUri);
  }
}
