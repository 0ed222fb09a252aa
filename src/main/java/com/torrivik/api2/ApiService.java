/*
 * Declares, for Retrofit, the HTTP endpoints the app calls on its backend. They cover product
 * feeds, reviews, comments, rewards, messages, search, tracking, login and profile updates. Each
 * method only describes a request: Retrofit.create turns the interface into an implementation
 * whose methods return a Call, and the caller executes or enqueues that Call once. Reads mostly
 * use GET with query parameters, writes mostly use form-encoded POST bodies, and three methods use
 * DELETE. Many methods share one path and differ only in the cmd value or parameters they send and
 * the model the JSON reply is parsed into. The interface keeps no state of its own.
 */
package com.torrivik.api2;

import com.torrivik.model.ApiResponse;
import com.torrivik.model.Category;
import com.torrivik.model.MemberResponse;
import com.torrivik.model.MemberResult;
import com.torrivik.model.Ref;
import com.torrivik.model.Identifier;
import com.torrivik.model.StatusFlag;
import com.torrivik.model.StatusResult;
import com.torrivik.brand.BrandCompareResponse;
import com.torrivik.brand.BrandReviewList;
import com.torrivik.brand.CommentContainer;
import com.torrivik.brand.CommentResponse;
import com.torrivik.brand.ReplyResponse;
import com.torrivik.brand.ReviewList;
import com.torrivik.brand.SearchFilters;
import com.torrivik.brand.SearchResult;
import com.torrivik.brand.TrendingData;
import com.torrivik.api.model.Campaign;
import com.torrivik.api.model.CategoryInfo;
import com.torrivik.api.model.CouponResponse;
import com.torrivik.api.model.HomePageData;
import com.torrivik.api.model.HomeResponse;
import com.torrivik.api.model.MerchantPage;
import com.torrivik.api.model.ProductRanking;
import com.torrivik.api.model.ReviewSummary;
import com.torrivik.k.community.CommunityInfo;
import com.torrivik.k.community.CommunityNewsListResponse;
import com.torrivik.k.community.NewsCommentPage;
import com.torrivik.k.community.RatingSummary;
import com.torrivik.k.community.ReviewListResponse;
import com.torrivik.k.community.UserReviewRankListResponse;
import com.torrivik.model2.Author;
import com.torrivik.model2.BannerList;
import com.torrivik.model2.CategoryTab;
import com.torrivik.model2.ForYouCategories;
import com.torrivik.model2.GuideDataList;
import com.torrivik.model2.HomeData;
import com.torrivik.model2.MediaItem;
import com.torrivik.promotion.MerchantBanner;
import com.torrivik.model2.MobilePopupList;
import com.torrivik.model2.Post;
import com.torrivik.model2.ProductListData;
import com.torrivik.model2.ProductPage;
import com.torrivik.model2.ProductStats;
import com.torrivik.model2.StatusInfo;
import com.torrivik.model2.Thumbnail;
import com.torrivik.model2.VoteResponse;
import com.torrivik.api.account.SignUpReply;
import com.torrivik.api.account.SignUpResult;
import com.torrivik.api.account.UserId;
import com.torrivik.api.account.ValidationResult;
import com.torrivik.model3.Member;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.model3.PriceAlertList;
import com.torrivik.model3.QaList;
import com.torrivik.model3.ReviewHistory;
import com.torrivik.model3.ReviewHistoryAlt;
import com.torrivik.model3.ReviewHistoryBatch;
import com.torrivik.model3.UserProfile;
import com.torrivik.model3.WishlistItem;
import com.torrivik.product.MessageList;
import com.torrivik.product.StringResult;
import com.torrivik.product.UnreadCount;
import com.torrivik.banner.Banner;
import com.torrivik.model.item.ProductDao;
import com.torrivik.model.item.ProductGroupSummary;
import com.torrivik.model.item.ProductSearchResult;
import com.torrivik.reply.CommentListResponse;
import com.torrivik.reply.ReviewReplyListResponse;
import com.torrivik.merchant2.BrandReviewResponse;
import com.torrivik.merchant2.MerchantDataResponse;
import com.torrivik.merchant2.MerchantReviewHistory;
import com.torrivik.merchant2.MerchantReviewResponse;
import com.torrivik.merchant2.ProductReviewByIdResult;
import com.torrivik.merchant2.ProductReviewHistory;
import com.torrivik.merchant2.ReviewProductResponse;
import com.torrivik.campaign.CampaignBundle;
import com.torrivik.redeem.RedeemHistoryRef;
import com.torrivik.redeem.RedeemItem;
import com.torrivik.redeem.RedeemRecord;
import com.torrivik.redeem.RedeemStatus;
import com.torrivik.redeem.RedeemStatusRef;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Paths with no leading slash, such as "android/popup", are resolved against the path of the base
 * URL, not the host root. Arguments are turned into text with toString, so booleans go out as true
 * or false and ints as decimal digits.
 */
public interface ApiService {

    /**
     * Reads one page of posts from a WordPress REST route, leaving out every post tagged with
     * excludeTag. The reply is a bare JSON array parsed into a list. For example, page 2 with
     * perPage 10 asks for the second slice of ten posts in the filtered set.
     */
    @GET("article/wp-json/wp/v2/posts")
    Call<ArrayList<Post>> getPostsExcludingTags(
            @Query("page") int page,
            @Query("per_page") int perPage,
            @Query("tags_exclude") int excludeTag
    );

    /**
     * Same route as getPostsExcludingTags but sends tags instead of tags_exclude. Passing the same
     * tag id to both methods splits the feed into posts with that tag and posts without it.
     */
    @GET("article/wp-json/wp/v2/posts")
    Call<ArrayList<Post>> getPostsByTags(
            @Query("page") int page,
            @Query("per_page") int perPage,
            @Query("tags") int includeTag
    );

     /**
      * Posts to the home product route and parses the reply as HomeData. getHomeProductsByTab
      * sends the same five fields to the same path but reads ProductListData, so the choice
      * between them only decides which model the JSON is bound to.
      */
     @FormUrlEncoded
     @POST("android/homeProduct")
     Call<HomeData> getHomeProductsPage(
            @Field("tabId") int tabId,
            @Field("useraction") boolean userAction,
            @Field("page") int page,
            @Field("limit") int limit,
            @Field("v") int v
     );

    /**
     * Fetches the popup list for one screen and language. A null screen or lang is left out of the
     * query string rather than sent empty.
     */
    @GET("android/popup")
    Call<MobilePopupList> getPopup(
            @Query("activity") String screen,
            @Query("lang") String lang,
            @Query("v") int version
    );

    /**
     * Get Home Tab Product
     */
    @FormUrlEncoded
    @POST("android/homeProduct")
    Call<ProductListData> getHomeProductsByTab(
            @Field("tabId") int tabId,
            @Field("useraction") boolean userAction,
            @Field("page") int page,
            @Field("limit") int limit,
            @Field("v") int version
    );

    /**
     * Get Home Tab Product filtered by sub categories
     */
    @FormUrlEncoded
    @POST("android/homeProduct")
    Call<ProductListData> getHomeProductsBySubCategory(
            @Field("tabId") int tabId,
            @Field("useraction") boolean userAction,
            @Field("page") int page,
            @Field("limit") int limit,
            @Field("v") int version,
            @Field("subCateId") ArrayList<Integer> subCategoryIds
    );

    /**
     * Same request as above, read as HomeData like getHomeProductsPage.
     */
    @FormUrlEncoded
    @POST("android/homeProduct")
    Call<HomeData> getForYouTabProducts(
            @Field("tabId") int tabId,
            @Field("useraction") boolean userAction,
            @Field("page") int page,
            @Field("limit") int limit,
            @Field("v") int version,
            @Field("subCateId") ArrayList<Integer> subCategoryIds
    );

    /**
     * getHotPrices, getNewItems and getMostRecommended all return ProductPage and take only the
     * useraction flag. This method and getMostRecommended send the flag as a query parameter,
     * while getNewItems posts it as a form field.
     */
    @GET("android/hotPrices")
    Call<ProductPage> getHotPrices(
            @Query("useraction") boolean userAction
    );

    /**
     * The single Field parameter is what allows FormUrlEncoded here, because Retrofit rejects a
     * form-encoded method that declares no Field parameter.
     */
    @FormUrlEncoded
    @POST("android/newItems")
    Call<ProductPage> getNewItems(
            @Field("useraction") boolean userAction
    );

    @GET("android/mostRecommend")
    Call<ProductPage> getMostRecommended(
            @Query("useraction") boolean userAction
    );

    /**
     * Reads hot-deal banners. For example, v set to 3 produces the request bannerHotDeal?v=3.
     */
    @GET("android/bannerHotDeal")
    Call<BannerList> getBannerHotDeals(
            @Query("v") int v
    );

    /**
     * Reads one promotion chosen by id, with cmd telling the server what to return.
     * getPromotionItems and getPromotionPage post to the same path with a different set of
     * parameters.
     */
    @GET("android/promotion")
    Call<Campaign> getPromotion(
            @Query("cmd") String cmd,
            @Query("id") int id
    );

    /**
     * A bare GET with a Url parameter takes its address at call time. An absolute URL replaces the
     * base URL entirely, while a relative one is resolved against it. getRemoteContent,
     * getDynamicResource and getDynamicBody work the same way but parse other models.
     */
    @GET
    Call<MerchantBanner> fetchResource(
            @Url String url
    );


    /**
     * Get Shop Review List
     */
    @GET("android/merchant")
    Call<MerchantPage> getMerchants(
            @Query("cmd") String cmd,
            @Query("sort") String sortBy,
            @Query("order") String orderBy,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * Get product group detail
     */
    @GET("android/productGroup")
    Call<ProductStats> getProductGroupDetails(
            @Query("productId") int productId
    );

    /**
     * Pages through a ranking of one type within one sub category, using page and limit to fix the
     * slice. A null type is left out of the query.
     */
    @GET("android/productRanking")
    Call<ProductRanking> getProductRanking(
            @Query("type") String type,
            @Query("subcat") int subCategoryId,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * getCommunityNews and getCommunityDetail share the communityNews route. This one keys the
     * request by newsId and reads NewsCommentPage; the other keys it by communityId and reads
     * CommunityNewsListResponse. In both, cmd selects the kind of reply.
     */
    @GET("android/communityNews")
    Call<NewsCommentPage> getCommunityNews(
            @Query("cmd") String cmd,
            @Query("newsId") int newsId,
            @Query("page") int page,
            @Query("limit") int limit
    );

    @GET("android/communityNews")
    Call<CommunityNewsListResponse> getCommunityDetail(
            @Query("cmd") String cmd,
            @Query("communityId") int id,
            @Query("page") int page,
            @Query("limit") int limit
    );


    /**
     * Submit Review Of Shop
     */
    @FormUrlEncoded
    @POST("android/member/merchantReview")
    Call<NotificationResponse> submitMerchantOrderReview(
            @Field("cmd") String cmd,
            @Field("merchantId") int merchantId,
            @Field("orderDate") String orderDate,
            @Field("invoiceNum") String invoiceNum,
            @Field("orderProduct") String orderProduct,
            @Field("detail") String detail,
            @Field("rate") int rate,
            @Field("recommend") int recommend,
            @Field("notRecommend") int notRecommend,
            @Field("feature") String feature,
            @Field("source") String source,
            @Field("imageList") ArrayList<String> imageList
    );

    /**
     * getMerchantReview and getMerchantReviews post to the same merchantReview route with a cmd
     * and an id. This one reads a single MerchantDataResponse; the other adds paging and a
     * sortType code and reads MerchantReviewHistory.
     */
    @FormUrlEncoded
    @POST("android/merchantReview")
    Call<MerchantDataResponse> getMerchantReview(
            @Field("cmd") String cmd,
            @Field("id") int id
    );
    @FormUrlEncoded
    @POST("android/merchantReview")
    Call<MerchantReviewHistory> getMerchantReviews(
            @Field("cmd") String cmd,
            @Field("id") int id,
            @Field("page") int page,
            @Field("limit") int limit,
            @Field("sortType") int sortType
    );

    /**
     * Same layout as getMerchantReviews on the productReview route: page, limit and the integer
     * sortType shape the list, which is read as ProductReviewHistory.
     */
    @FormUrlEncoded
    @POST("android/productReview")
    Call<ProductReviewHistory> getProductReviews(
            @Field("cmd") String cmd,
            @Field("id") int id,
            @Field("page") int page,
            @Field("limit") int limit,
            @Field("sortType") int sortType
    );

    @FormUrlEncoded
    @POST("android/productReview")
    Call<ReviewProductResponse> getProductReview(
            @Field("cmd") String cmd,
            @Field("id") int id
    );

    /**
     * Reads one merchant review by reviewId on the member path, where submitMerchantOrderReview
     * and voteMerchantReview also post. getMerchantReview instead sends an id on the path without
     * the member segment.
     */
    @FormUrlEncoded
    @POST("android/member/merchantReview")
    Call<MerchantReviewResponse> getMemberMerchantReview(
            @Field("cmd") String cmd,
            @Field("reviewId") int reviewId
    );

    /**
     * Mirrors getMemberMerchantReview for product reviews and reads ProductReviewByIdResult.
     */
    @FormUrlEncoded
    @POST("android/member/productReview")
    Call<ProductReviewByIdResult> getMemberProductReview(
            @Field("cmd") String cmd,
            @Field("reviewId") int reviewId
    );


    /**
     * Get member brand review detail
     */
    @GET("android/member/brandReview")
    Call<BrandReviewResponse> getBrandReview(
            @Query("cmd") String cmd,
            @Query("reviewId") int reviewId
    );

    /**
     * Get rewards available for redemption
     */
    @GET("android/reward")
    Call<ArrayList<RedeemItem>> getRewards();

    /**
     * Several methods share member/me. This one sends only cmd and expects a bare JSON array of
     * RedeemRecord, so cmd must select a reply of that shape for the converter to bind it.
     */
    @GET("android/member/me")
    Call<ArrayList<RedeemRecord>> getMemberItems(
            @Query("cmd") String cmd
    );


    /**
     * submitRewardClaim and redeemReward send the same eight form fields to the same reward route.
     * They differ only in parsing the reply as RedeemStatusRef or RedeemStatus. A null contact
     * field is dropped from the body instead of being sent empty.
     */
    @FormUrlEncoded
    @POST("android/reward")
    Call<RedeemStatusRef> submitRewardClaim(
            @Field("cmd") String cmd,
            @Field("id") int id,
            @Field("name") String name,
            @Field("addr") String address,
            @Field("postCode") String postCode,
            @Field("idCard") String idCard,
            @Field("phone") String phone,
            @Field("email") String email
    );

    /**
     * Reads a reward by id and cmd on the reward route that submitRewardClaim posts to, parsing
     * RedeemHistoryRef.
     */
    @GET("android/reward")
    Call<RedeemHistoryRef> getReward(
            @Query("cmd") String cmd,
            @Query("id") int id
    );
    /**
     * Get Brand Reviews
     */
    @GET("android/brandReview")
    Call<BrandReviewList> getBrandReviews(
            @Query("cmd") String cmd,
            @Query("brandId") int brandId,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("sortType") int sortType
    );

    /**
     * Each element of imageList becomes its own imageList field in the form body, so two strings
     * send the key twice. An empty list sends no imageList field at all, and null elements are
     * skipped.
     */
    @FormUrlEncoded
    @POST("android/member/brandReview")
    Call<NotificationResponse> submitBrandReview(
            @Field("cmd") String cmd,
            @Field("brandId") int brandId,
            @Field("detail") String detail,
            @Field("rate") int rate,
            @Field("source") String source,
            @Field("category") int category,
            @Field("imageList") ArrayList<String> imageList
    );

    /**
     * Votes on one brand review, sending the integer type unchanged. voteMerchantReview and
     * voteProductReview use the same three fields on their own member paths.
     */
    @FormUrlEncoded
    @POST("android/member/brandReview")
    Call<NotificationResponse> voteBrandReview(
            @Field("cmd") String cmd,
            @Field("reviewId") int reviewId,
            @Field("type") int type
    );

    /**
     * Looks brands up by name rather than id. The brand string is URL-encoded in the query, so
     * spaces and symbols in a name are escaped before sending.
     */
    @GET("android/brandReview")
    Call<BrandCompareResponse> getBrandReviewsByBrand(
            @Query("cmd") String cmd,
            @Query("brand") String brand
    );

    /**
     * enable goes out as true or false, together with an id and a string type. setPageReviewType,
     * on the member path, sends type as an int instead.
     */
    @FormUrlEncoded
    @POST("android/pageReview")
    Call<NotificationResponse> setPageReviewStatus(
            @Field("cmd") String cmd,
            @Field("id") int id,
            @Field("type") String type,
            @Field("enable") boolean enable
    );

    /**
     * Fetches one product comment by commentId as CommentContainer. getProductComments pages
     * through the same route by commentId, and getProductCommentList pages through it by
     * productId.
     */
    @GET("android/productComment")
    Call<CommentContainer> getProductComment(
            @Query("cmd") String cmd,
            @Query("commentId") int commentId
    );

    /**
     * Looks a product up by a group id sent as a string in a POST body. getProduct uses GET with
     * productId instead; both read ProductDao.
     */
    @FormUrlEncoded
    @POST("android/product")
    Call<ProductDao> getProductByGroup(
            @Field("groupId") String groupId,
            @Field("useraction") boolean userAction
    );

    /**
     * limit and limitPG are two separate caps sent side by side, for example limit=10 and
     * limitPG=3. Each one is read by the server independently of the other.
     */
    @GET("android/relatedService")
    Call<ProductSearchResult> getRelatedProducts(
            @Query("cmd") String cmd,
            @Query("useraction") boolean userAction,
            @Query("productId") int productId,
            @Query("limit") int limit,
            @Query("limitPG") int groupLimit
    );

    /**
     * productId is a String here but an int in getProductGroup and getProductGroupSet. A null
     * value leaves productId out of the query.
     */
    @GET("android/product")
    Call<ProductDao> getProduct(
            @Query("productId") String productId
    );

    /**
     * getProductGroupDetails sends the same GET to the same productGroup route but reads
     * ProductStats, so the two methods differ only in the target model.
     */
    @GET("android/productGroup")
    Call<ProductGroupSummary> getProductGroup(
            @Query("productId") int productId
    );

    /**
     * The return type is written fully qualified because the imported model2 ProductPage already
     * holds the simple name in this file.
     */
    @GET("android/productGroupSet")
    Call<com.torrivik.model.item.ProductPage> getProductGroupSet(
            @Query("productId") int productId
    );

    /**
     * pageReviewId is a string key here, unlike the int id that getPageReviews sends on the same
     * route.
     */
    @GET("android/pageReview")
    Call<ReviewSummary> getPageReview(
            @Query("cmd") String cmd,
            @Query("pageReviewId") String pageReviewId,
            @Query("page") int page,
            @Query("limit") int limit
    );

    @GET("android/productComment")
    Call<ReplyResponse> getProductComments(
            @Query("cmd") String cmd,
            @Query("commentId") int commentId,
            @Query("page") int page,
            @Query("limit") int limit
    );

    @GET("android/productComment")
    Call<CommentResponse> getProductCommentList(
            @Query("cmd") String cmd,
            @Query("productId") int productId,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * Reads replies for a categoryId and a string pageReviewId, parsed as a user ranking list.
     * getReplies uses the same route but pages by refId and replygroup.
     */
    @GET("android/reviewReply")
    Call<UserReviewRankListResponse> getReviewReply(
            @Query("cmd") String cmd,
            @Query("categoryId") int categoryId,
            @Query("pageReviewId") String pageReviewId
    );

    /**
     * refId together with replygroup is the same pair that postReviewReply sends, so both methods
     * address a reply thread in the same way.
     */
    @GET("android/reviewReply")
    Call<CommentListResponse> getReplies(
            @Query("cmd") String cmd,
            @Query("refId") int refId,
            @Query("replygroup") String replyGroup,
            @Query("page") int page,
            @Query("limit") int limit
    );

    @FormUrlEncoded
    @POST("android/reviewReply")
    Call<NotificationResponse> postReviewReply(
            @Field("cmd") String cmd,
            @Field("refId") int refId,
            @Field("replygroup") String replyGroup,
            @Field("detail") String detail
    );

    /**
     * Posts a comment on the public productComment route, carrying both productId and commentId.
     * submitProductComment posts to the member path with merchantId and showType instead of
     * commentId.
     */
    @FormUrlEncoded
    @POST("android/productComment")
    Call<NotificationResponse> postProductComment(
            @Field("cmd") String cmd,
            @Field("productId") int productId,
            @Field("commentId") int commentId,
            @Field("detail") String detail
    );

    @FormUrlEncoded
    @POST("android/member/productComment")
    Call<NotificationResponse> submitProductComment(
            @Field("cmd") String cmd,
            @Field("productId") int productId,
            @Field("detail") String detail,
            @Field("merchantId") int merchantId,
            @Field("showType") int showType
    );

    /**
     * Only cmd is sent, so the keyword data returned depends entirely on its value.
     */
    @GET("android/keyword")
    Call<TrendingData> getKeywords(@Query("cmd") String cmd);

    /**
     * getMobileContests and getMobileContestPage call the same route and parse the same model. The
     * only difference is the extra debug value sent here; offset and pageSize are passed through
     * as given.
     */
    @GET("android/mobileContest")
    Call<ReviewListResponse> getMobileContests(
            @Query("debug") int debug,
            @Query("offset") int offset,
            @Query("pageSize") int pageSize
    );

    @GET("android/mobileContest")
    Call<ReviewListResponse> getMobileContestPage(
            @Query("offset") int offset,
            @Query("pageSize") int pageSize
    );

    /**
     * Three member/me GETs take cmd, page, limit and sortReview and differ only in their reply
     * model. This one reads ReviewHistoryAlt, getMemberProfile reads ReviewHistoryBatch and
     * getMemberReviews reads ReviewHistory. getMemberPage drops the sort and reads QaList.
     */
    @GET("android/member/me")
    Call<ReviewHistoryAlt> getMemberSummary(
            @Query("cmd") String cmd,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("sortReview") String sortBy
    );

    @GET("android/member/me")
    Call<ReviewHistoryBatch> getMemberProfile(
            @Query("cmd") String cmd,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("sortReview") String sortBy
    );


    /**
     * Takes no parameters, so this is the plain member/me request with no query string, read as
     * Member.
     */
    @GET("android/member/me")
    Call<Member> getMemberInfo();

    @GET("android/member/me")
    Call<QaList> getMemberPage(
            @Query("cmd") String cmd,
            @Query("page") int page,
            @Query("limit") int limit
    );

    /**
     * Get User Reviews
     */
    @GET("android/member/me")
    Call<ReviewHistory> getMemberReviews(
            @Query("cmd") String cmd,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("sortReview") String sortReview
    );

    /**
     * Reads only the profile for userId. getUserDetails, getUserActivity and getUserProfile add
     * cmd, paging and sortReview on the same route. They read the same three review models as the
     * member/me methods, but for the given user.
     */
    @GET("android/user")
    Call<UserProfile> getUser(
            @Query("userId") int userId
    );

    @GET("android/user")
    Call<ReviewHistoryAlt> getUserDetails(
            @Query("userId") int userId,
            @Query("cmd") String cmd,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("sortReview") String sortReview
    );

    @GET("android/user")
    Call<ReviewHistoryBatch> getUserActivity(
            @Query("userId") int userId,
            @Query("cmd") String cmd,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("sortReview") String sortReview
    );

    @GET("android/user")
    Call<ReviewHistory> getUserProfile(
            @Query("userId") int userId,
            @Query("cmd") String cmd,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("sortReview") String sortReview
    );


    /**
     * Twin of submitRewardClaim, reading RedeemStatus from the same request.
     */
    @FormUrlEncoded
    @POST("android/reward")
    Call<RedeemStatus> redeemReward(
            @Field("cmd") String cmd,
            @Field("id") int id,
            @Field("name") String name,
            @Field("addr") String address,
            @Field("postCode") String postCode,
            @Field("idCard") String idCard,
            @Field("phone") String phone,
            @Field("email") String email
    );

    /**
     * recommend, notRecommend and verifyFlag are integers sent unchanged. imageList expands to
     * repeated fields, as in submitBrandReview.
     */
    @FormUrlEncoded
    @POST("android/member/productReview")
    Call<NotificationResponse> submitProductReview(
            @Field("cmd") String cmd,
            @Field("groupId") int groupId,
            @Field("productId") int productId,
            @Field("title") String title,
            @Field("detail") String detail,
            @Field("rate") int rate,
            @Field("recommend") int recommend,
            @Field("notRecommend") int notRecommend,
            @Field("feature") String feature,
            @Field("verifyFlag") int verifyFlag,
            @Field("source") String source,
            @Field("imageList") ArrayList<String> imageList
    );

    /**
     * Sends an action on the item identified by type and refId and reads a VoteResponse.
     * voteDynamicDeal sends a DELETE to the same path with a voteId.
     */
    @FormUrlEncoded
    @POST("android/member/mobileDynamicDeal")
    Call<VoteResponse> postDynamicDeal(
            @Field("cmd") String cmd,
            @Field("action") String action,
            @Field("type") int type,
            @Field("refId") int refId
    );

    /**
     * The plain DELETE annotation has no request body, so voteId travels in the query string.
     */
    @retrofit2.http.DELETE("android/member/mobileDynamicDeal")
    Call<StatusInfo> voteDynamicDeal(
            @Query("voteId") int voteId
    );

    /**
     * getPromotionItems and getPromotionPage send identical fields to the promotion route and
     * differ only in reading CouponResponse or HomePageData.
     */
    @FormUrlEncoded
    @POST("android/promotion")
    Call<CouponResponse> getPromotionItems(
            @Field("cmd") String cmd,
            @Field("catId") int catId,
            @Field("mId") int mId,
            @Field("page") int page,
            @Field("offset") int offset,
            @Field("sort") int sort
    );

    @FormUrlEncoded
    @POST("android/promotion")
    Call<HomePageData> getPromotionPage(
            @Field("cmd") String cmd,
            @Field("catId") int catId,
            @Field("mId") int mId,
            @Field("page") int page,
            @Field("offset") int offset,
            @Field("sort") int sort
    );

    /**
     * tag and cat are strings that are dropped from the body when null, so passing null removes
     * that filter from the request entirely.
     */
    @FormUrlEncoded
    @POST("android/guide")
    Call<GuideDataList> getGuides(
            @Field("cmd") String cmd,
            @Field("sort") int sort,
            @Field("offset") int offset,
            @Field("page") int page,
            @Field("tag") String tag,
            @Field("cat") String category
    );

    /**
     * The usermessage route is called in three shapes: cmd alone, read as UnreadCount; cmd with an
     * id, read as StringResult; and cmd with page and offset, read as MessageList.
     */
    @FormUrlEncoded
    @POST("android/member/usermessage")
    Call<UnreadCount> getUserMessages(
            @Field("cmd") String cmd
    );

    @FormUrlEncoded
    @POST("android/member/usermessage")
    Call<StringResult> getUserMessage(
            @Field("cmd") String cmd,
            @Field("id") int id
    );

    @FormUrlEncoded
    @POST("android/member/usermessage")
    Call<MessageList> getUserMessageList(
            @Field("cmd") String cmd,
            @Field("page") int page,
            @Field("offset") int offset
    );

    /**
     * Sends an id and type pair like setPageReviewStatus, but on the member path, with an int type
     * and a StatusInfo reply.
     */
    @FormUrlEncoded
    @POST("android/member/pageReview")
    Call<StatusInfo> setPageReviewType(
            @Field("cmd") String cmd,
            @Field("id") int id,
            @Field("type") int type
    );

    /**
     * Posts a type and a name and reads an Identifier. Both values are form-encoded, so names
     * containing spaces are escaped in the body.
     */
    @FormUrlEncoded
    @POST("android/idresolve")
    Call<Identifier> resolveIdentifier(
            @Field("type") String type,
            @Field("name") String name
    );

    /**
     * Full-URL fetch like `fetchResource`, but parsed as `CategoryInfo` of model2.
     */
    @GET
    Call<com.torrivik.model2.CategoryInfo> getRemoteContent(
            @Url String url
    );

    /**
     * Pages the reviews of one page by its int id and parses ReviewReplyListResponse.
     */
    @GET("android/pageReview")
    Call<ReviewReplyListResponse> getPageReviews(
            @Query("cmd") String cmd,
            @Query("id") int id,
            @Query("page") int page,
            @Query("limit") int limit
    );
    /**
     * The key here is reviewPageId, not the pageReviewId used by getPageReview. Each image becomes
     * its own imageList field.
     */
    @FormUrlEncoded
    @POST("android/pageReview")
    Call<NotificationResponse> submitPageReview(
            @Field("cmd") String cmd,
            @Field("reviewPageId") String reviewPageId,
            @Field("detail") String detail,
            @Field("imageList") ArrayList<String> imageList
    );
    /**
     * Sends new detail text for the given id on the same pageReview route.
     */
    @FormUrlEncoded
    @POST("android/pageReview")
    Call<NotificationResponse> updatePageDetail(
            @Field("cmd") String cmd,
            @Field("id") int id,
            @Field("detail") String detail
    );

    /**
     * Get IOS Ranking List
     */
    @GET("img/appupload/ios_ranking.json")
    Call<ArrayList<ArrayList<CategoryInfo>>> getIosRankings();

    /**
     * Get review campaigns
     */
    @GET("img/appupload/ReviewMultiCampaign.json")
    Call<CampaignBundle> getReviewCampaigns();

    /**
     * Three communityNews POSTs differ by key and model. This one votes on a newsId and reads
     * RatingSummary; setCommunityNewsType sets a type on a commentId and reads StatusInfo;
     * updateCommunityNews sends newsId with type and detail and reads the community
     * CommentResponse.
     */
    @FormUrlEncoded
    @POST("android/communityNews")
    Call<RatingSummary> voteCommunityNews(
            @Field("cmd") String cmd,
            @Field("newsId") int newsId,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("android/communityNews")
    Call<StatusInfo> setCommunityNewsType(
            @Field("cmd") String cmd,
            @Field("commentId") int commentId,
            @Field("type") int type
    );

    /**
     * The community CommentResponse is named in full because brand.CommentResponse is imported
     * under the same simple name.
     */
    @FormUrlEncoded
    @POST("android/communityNews")
    Call<com.torrivik.k.community.CommentResponse> updateCommunityNews(
            @Field("cmd") String cmd,
            @Field("newsId") int newsId,
            @Field("type") int type,
            @Field("detail") String detail
    );

    /**
     * Posts an action for productId on the member userAction route. sendUserAction sends the same
     * two values as query parameters with DELETE.
     */
    @FormUrlEncoded
    @POST("android/member/userAction")
    Call<NotificationResponse> postUserAction(
            @Field("action") String action,
            @Field("productId") int productId
    );


    /**
     * Community Data
     */
    @GET("img/appupload/Community.json")
    Call<CommunityInfo> getCommunity();


    /**
     * Home Tabs
     */
    @GET("img/appupload/HomeTabList.json")
    Call<ArrayList<CategoryTab>> getHomeTabs();

    /**
     * Home Tabs
     */
    @GET("img/appupload/HomeTabListID.json")
    Call<ArrayList<CategoryTab>> getHomeTabIds();


    /**
     * Search Review Data
     */
    @GET("img/appupload/SearchReview.json")
    Call<ReviewList> getSearchReviews();

    /**
     * Every string filter left null is dropped from the form body. A search with only keyword set
     * therefore sends page, pageSize, category, sort, useraction and keyword. subBrand goes out
     * under the key s00ubBrand exactly as written.
     */
    @FormUrlEncoded
    @POST("android/search")
    Call<SearchResult> search(
            @Field("page") int page,
            @Field("pageSize") int pageSize,
            @Field("brand") String brand,
            @Field("s00ubBrand") String subBrand,
            @Field("merchant") String merchant,
            @Field("category") int category,
            @Field("subcategory") String subCategory,
            @Field("priceMin") String priceMin,
            @Field("priceMax") String priceMax,
            @Field("catAttrId") String catAttrId,
            @Field("sort") int sort,
            @Field("useraction") boolean userAction,
            @Field("keyword") String keyword
    );

    /**
     * Identical to search apart from the trailing int status field, which is always sent because a
     * primitive cannot be null.
     */
    @FormUrlEncoded
    @POST("android/search")
    Call<SearchResult> searchWithStatus(
            @Field("page") int page,
            @Field("pageSize") int pageSize,
            @Field("brand") String brand,
            @Field("s00ubBrand") String subBrand,
            @Field("merchant") String merchant,
            @Field("category") int category,
            @Field("subcategory") String subCategory,
            @Field("priceMin") String priceMin,
            @Field("priceMax") String priceMax,
            @Field("catAttrId") String catAttrId,
            @Field("sort") int sort,
            @Field("useraction") boolean userAction,
            @Field("keyword") String keyword,
            @Field("status") int status
    );

    /**
     * Posts keyword with cmd and ctype to service/suggest, the only path under service, and parses
     * SearchFilters.
     */
    @FormUrlEncoded
    @POST("service/suggest")
    Call<SearchFilters> getSearchSuggestions(
            @Field("cmd") String cmd,
            @Field("keyword") String keyword,
            @Field("ctype") String contentType
    );

    /**
     * Brand tracking
     */
    @FormUrlEncoded
    @POST("brandtracker")
    Call<Void> trackBrandEvent(
            @Field("t") String clickId,
            @Field("id") int campaignId,
            @Field("r") int sourceId,
            @Field("s") int resultId,
            @Field("w") String watchId,
            @Field("p") String point
    );

    /**
     * Event tracking
     */
    @FormUrlEncoded
    @POST("tracker")
    Call<Void> trackEvent(
            @Field("m") int clickId,
            @Field("p") int campaignId,
            @Field("t") String sourceId,
            @Field("ref") String resultId,
            @Field("r") String watchId,
            @Field("s") int point
    );

    /**
     * statKey fills the path segment and is URL-encoded by default before insertion. Call<Void>
     * discards any reply body.
     */
    @POST("android/notificationStat/{statKey}/open")
    Call<Void> trackNotificationOpen(
            @Path("statKey") String statKey
    );


    /**
     * Reads a static JSON array of Banner from the base URL's appupload folder, as several other
     * methods here do for their own files.
     */
    @GET("img/appupload/OnboardDetail.json")
    Call<ArrayList<Banner>> getOnboardDetails();

    /**
     * Reads a single Thumbnail object from a static JSON file.
     */
    @GET("img/appupload/PointDetailBanner.json")
    Call<Thumbnail> getPointDetailBanner();
    /**
     * Get For You categories
     */
    @GET("img/appupload/ForYouCategory.json")
    Call<ForYouCategories> getForYouCategories();


    /**
     * Posts a point event made of a string type, a detail and an int ref, and reads
     * NotificationResponse.
     */
    @FormUrlEncoded
    @POST("android/member/point")
    Call<NotificationResponse> addMemberPoints(
        @Field("type") String type,
        @Field("detail") String detail,
        @Field("ref") int ref
    );

    /**
     * Full-URL fetch like fetchResource, parsed as MediaItem.
     */
    @GET
    Call<MediaItem> getDynamicResource(@Url String url);

    /**
     * All eight values go in the form body. A null value, such as a missing birthday, is dropped
     * rather than sent empty. The reply is read as SignUpResult.
     */
    @FormUrlEncoded
    @POST("android/login/facebook")
    Call<SignUpResult> loginWithFacebook(
            @Field("fbId") String fbId,
            @Field("email") String email,
            @Field("fbName") String fbName,
            @Field("firstName") String firstName,
            @Field("lastName") String lastName,
            @Field("gender") String gender,
            @Field("birthday") String birthday,
            @Field("referrer") String referrer
    );

    /**
     * loginWithGoogleProfile and loginWithGoogle post to the same route, and both read
     * SignUpReply. This one adds displayName, so passing a null displayName makes the two requests
     * identical.
     */
    @FormUrlEncoded
    @POST("android/login/google")
    Call<SignUpReply> loginWithGoogleProfile(
            @Field("gId") String id,
            @Field("referrer") String referrer,
            @Field("email") String email,
            @Field("imageUrl") String imageUrl,
            @Field("displayName") String displayName
    );

    @FormUrlEncoded
    @POST("android/login/google")
    Call<SignUpReply> loginWithGoogle(
            @Field("gId") String id,
            @Field("referrer") String referrer,
            @Field("email") String email,
            @Field("imageUrl") String imageUrl
    );

    /**
     * The password is sent as a form field in the POST body, and allowSubscription goes out as
     * true or false.
     */
    @FormUrlEncoded
    @POST("android/signup")
    Call<ValidationResult> signUp(
            @Field("email") String email,
            @Field("username") String username,
            @Field("password") String password,
            @Field("allowSubscription") boolean allowSubscription,
            @Field("referrer") String referrer
    );

    /**
     * version is a string here, sent with email and password, and the reply is parsed as UserId.
     */
    @FormUrlEncoded
    @POST("android/login/email")
    Call<UserId> loginWithEmail(
            @Field("email") String email,
            @Field("password") String pass,
            @Field("version") String version
    );


    /**
     * voteMerchantReview and voteProductReview send cmd, reviewId and an int type to their own
     * member review paths, both reading NotificationResponse.
     */
    @FormUrlEncoded
    @POST("android/member/merchantReview")
    Call<NotificationResponse> voteMerchantReview(
            @Field("cmd") String cmd,
            @Field("reviewId") int reviewId,
            @Field("type") int type
    );

    @FormUrlEncoded
    @POST("android/member/productReview")
    Call<NotificationResponse> voteProductReview(
            @Field("cmd") String cmd,
            @Field("reviewId") int reviewId,
            @Field("type") int type
    );

    /**
     * gender is an int and is always present. The ten string fields are dropped when null, so a
     * null link is left out of the body rather than sent as empty. The reply is discarded as Void.
     */
    @FormUrlEncoded
    @POST("android/member/me")
    Call<Void> updateMemberProfile(
            @Field("username") String fullName,
            @Field("firstName") String firstName,
            @Field("lastName") String lastName,
            @Field("birthDay") String birthDay,
            @Field("gender") int gender,
            @Field("mWebsite") String website,
            @Field("mFacebook") String facebookProfile,
            @Field("mGooglePlus") String googleProfile,
            @Field("mInstagram") String instagramProfile,
            @Field("mTwitter") String twitterProfile,
            @Field("mAboutMe") String about
    );

    /**
     * userId is a long, so ids beyond the int range are still sent intact as decimal text.
     */
    @FormUrlEncoded
    @POST("android/notificationToken")
    Call<StatusResult> updateNotificationToken(
            @Field("userId") long userId,
            @Field("platform") String platform,
            @Field("token") String token,
            @Field("deviceModel") String model,
            @Field("operator") String operator
    );

    /**
     * Sends the token as a query parameter with DELETE and reads a StatusResult, the same model
     * that updateNotificationToken reads.
     */
    @retrofit2.http.DELETE("android/notificationToken")
    Call<StatusResult> registerNotificationToken(
            @Query("token") String token
    );

    /**
     * Sends cmd, email and otp together and parses the reply as MemberResponse.
     */
    @FormUrlEncoded
    @POST("android/validateOTP")
    Call<MemberResponse> validateOtp(
            @Field("cmd") String cmd,
            @Field("email") String email,
            @Field("otp") String otp
    );

    /**
     * updatePasswordResult and updatePassword send identical fields. This one types the reply as
     * Object, so the converter decides its runtime shape, while updatePassword binds MemberResult.
     */
    @FormUrlEncoded
    @POST("android/updateMemberPassword")
    Call<Object> updatePasswordResult(
            @Field("cmd") String cmd,
            @Field("memberId") String memberId,
            @Field("newPassword") String password
    );

    @FormUrlEncoded
    @POST("android/updateMemberPassword")
    Call<MemberResult> updatePassword(
            @Field("cmd") String cmd,
            @Field("memberId") String memberId,
            @Field("newPassword") String password
    );

    /**
     * DELETE counterpart of postUserAction, carrying action and productId in the query string.
     */
    @retrofit2.http.DELETE("android/member/userAction")
    Call<NotificationResponse> sendUserAction(
            @Query("action") String action,
            @Query("productId") int productId
    );

    /**
     * Sends cmd and email as form fields and reads an ApiResponse.
     */
    @FormUrlEncoded
    @POST("android/memberForgotPassword")
    Call<ApiResponse> forgotPassword(
            @Field("cmd") String cmd,
            @Field("email") String email
    );

    /**
     * The full URL is supplied at call time, and api and currentVersion are appended to it as
     * query parameters. For example, api=30 adds api=30 to that address.
     */
    @GET
    Call<StatusFlag> checkAppVersion(
            @Url String url,
            @Query("api") int api,
            @Query("currentVersion") String version
    );

    /**
     * Sends uuidkey and version as query parameters and reads a Ref.
     */
    @GET("android/member/validate")
    Call<Ref> validateMember(
            @Query("uuidkey") String uuidKey,
            @Query("version") String version
    );

    /**
     * Reads a bare JSON array of categories for the given categoryId.
     */
    @GET("android/category")
    Call<ArrayList<Category>> getCategories(
            @Query("categoryId") int categoryId
    );

    /**
     * Full-URL fetch like fetchResource, parsed as Author.
     */
    @GET
    Call<Author> getDynamicBody(
            @Url String url
    );

    /**
     * Posts cmd, action and type as strings with an int rankId to the member ranking route.
     */
    @FormUrlEncoded
    @POST("android/member/productRanking")
    Call<NotificationResponse> updateProductRanking(
            @Field("cmd") String cmd,
            @Field("action") String action,
            @Field("type") String type,
            @Field("rankId") int rankId
    );

    // Populate Saved Items
    @FormUrlEncoded
    @POST("android/member/me/savedItems")
    Call<PriceAlertList> getSavedItems(
            @Field("actionType") String id,
            @Field("page") int page,
            @Field("limit") int limit
    );

    // Populate Saved Items
    @FormUrlEncoded
    @POST("android/member/me/savedItems")
    Call<WishlistItem> getSavedItemsPage(
            @Field("actionType") String id,
            @Field("page") int page,
            @Field("limit") int limit
    );

    /**
     * The Java parameter names differ from the form keys: commentId is sent as id, type as
     * actionType and likeType as actionGroup.
     */
    @FormUrlEncoded
    @POST("android/member/productComment")
    Call<NotificationResponse> updateProductComment(
            @Field("cmd") String cmd,
            @Field("id") int commentId,
            @Field("actionType") int type,
            @Field("actionGroup") String likeType
    );

    /**
     * Get browse screen configuration
     */
    @GET("img/appupload/android_browse.json")
    Call<HomeResponse> getBrowseConfig();
}
