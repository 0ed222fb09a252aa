/*
 * Holds one product record whose fields Gson fills from JSON by key, and carries it across Android
 * components as a Parcelable. Every field is a String, so numeric and flag-like values such as
 * price, score or outOfStock stay as text and callers must parse them. The Parcel constructor
 * reads the fields in the same order writeToParcel writes them, and CREATOR rebuilds instances
 * from a Parcel through that constructor. Getters return stored values directly, except image and
 * logo, which go through Utils helpers on each read while the parcel keeps the raw text.
 */
package com.torrivik.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.torrivik.util.Utils;
import com.google.gson.annotations.SerializedName;

public class Product implements Parcelable {
   
   /**
    * Three separate JSON keys relate to pictures: pictureNameList, picture_url and image. Only
    * image is passed through a Utils helper by its getter; the other two are returned exactly as
    * received.
    */
   @SerializedName("pictureNameList")
   private String pictureNameList;
   
   @SerializedName("picture_url")
   private String pictureUrl;
   
   @SerializedName("real_product_id")
   private String realProductId;
   
   @SerializedName("merchantRatingScore")
   private String merchantRatingScore;
   
   @SerializedName("score")
   private String score;
   
   @SerializedName("cal_attribute")
   private String calAttribute;
   
   /**
    * This field and merchant_id further down bind to two different JSON keys, merchantId and
    * merchant_id. A payload may fill either, both or neither. Each has its own getter, and neither
    * falls back to the other when null.
    */
   @SerializedName("merchantId")
   private String merchantId;
   
   /**
    * Kept as a String. Gson's String adapter also accepts a JSON number here and stores its text,
    * so a payload sending 199 or "199" both yield the text 199. Any arithmetic needs parsing by
    * the caller, which must also handle null when the key is absent.
    */
   @SerializedName("price")
   private String price;
   
   @SerializedName("logo")
   private String logo;
   
   /**
    * id, productId and realProductId map to three distinct keys and are held independently;
    * nothing in this class derives one from another.
    */
   @SerializedName("id")
   private String id;
   
   @SerializedName("like_all_time")
   private String likeAllTime;
   
   @SerializedName("create_date")
   private String createDate;
   
   @SerializedName("brand")
   private String brand;
   
   @SerializedName("slug")
   private String slug;
   
   @SerializedName("awardList")
   private String awardList;
   
   @SerializedName("image")
   private String image;
   
   @SerializedName("productId")
   private String productId;
   
   @SerializedName("appDescription")
   private String appDescription;
   
   @SerializedName("group_done")
   private String groupDone;
   
   @SerializedName("upc")
   private String upc;
   
   @SerializedName("appIosUrl")
   private String appIosUrl;
   
   @SerializedName("force_attribute")
   private String forceAttribute;
   
   @SerializedName("merchantRatingCount")
   private String merchantRatingCount;
   
   @SerializedName("mobileRedirectType")
   private String mobileRedirectType;
   
   /**
    * enableAppInstall and enableToApp hold flag values as strings. Gson's String adapter turns a
    * JSON true into the text true, and nothing here converts it back to a boolean.
    */
   @SerializedName("enableAppInstall")
   private String enableAppInstall;
   
   @SerializedName("update_date")
   private String updateDate;
   
   @SerializedName("view_all_time")
   private String viewAllTime;
   
   @SerializedName("brand_current_rank")
   private String brandCurrentRank;
   
   @SerializedName("brandId")
   private String brandId;
   
   @SerializedName("ranktype")
   private String ranktype;
   
   @SerializedName("name")
   private String name;
   
   @SerializedName("couponIdList")
   private String couponIdList;
   
   @SerializedName("subcategory")
   private String subcategory;
   
   @SerializedName("current_rank")
   private String currentRank;
   
   @SerializedName("startDate")
   private String startDate;
   
   @SerializedName("product_child_max_price")
   private String productChildMaxPrice;
   
   @SerializedName("status")
   private String status;
   
   @SerializedName("totalComment")
   private String totalComment;
   
   @SerializedName("schemeAndroid")
   private String schemeAndroid;
   
   @SerializedName("flag")
   private String flag;
   
   @SerializedName("merchant_date")
   private String merchantDate;
   
   @SerializedName("appLogo")
   private String appLogo;
   
   @SerializedName("avg_click")
   private String avgClick;
   
   @SerializedName("shippingType")
   private String shippingType;
   
   @SerializedName("sub_brand")
   private String subBrand;
   
   @SerializedName("description")
   private String description;
   
   @SerializedName("pdCountReview")
   private String pdCountReview;
   
   @SerializedName("schemeIOS")
   private String schemeIOS;
   
   /**
    * Second merchant key, separate from merchantId. Its getter, getMerchant_id, keeps the
    * underscore.
    */
   @SerializedName("merchant_id")
   private String merchant_id;
   
   @SerializedName("categoryName")
   private String categoryName;
   
   @SerializedName("mSumRate")
   private String mSumRate;
   
   @SerializedName("subCategoryName")
   private String subCategoryName;
   
   @SerializedName("total_child")
   private String totalChild;
   
   @SerializedName("last_week_rank_all_time_like")
   private String lastWeekRankAllTimeLike;
   
   @SerializedName("productRatingScore")
   private String productRatingScore;
   
   @SerializedName("random")
   private String random;
   
   @SerializedName("parent_product_id")
   private String parentProductId;
   
   @SerializedName("search")
   private String search;
   
   @SerializedName("total")
   private String total;
   
   @SerializedName("brand_avg_click")
   private String brandAvgClick;
   
   @SerializedName("sort_score")
   private String sortScore;
   
   @SerializedName("appAndroidUrl")
   private String appAndroidUrl;
   
   @SerializedName("related")
   private String related;
   
   @SerializedName("brandKeyword")
   private String brandKeyword;
   
   @SerializedName("totalGroupComment")
   private String totalGroupComment;
   
   @SerializedName("popularity")
   private String popularity;
   
   @SerializedName("base_price")
   private String basePrice;
   
   @SerializedName("outOfStock")
   private String outOfStock;
   
   @SerializedName("total_product_child")
   private String totalProductChild;
   
   @SerializedName("youtubeLink")
   private String youtubeLink;
   
   @SerializedName("enableToApp")
   private String enableToApp;
   
   @SerializedName("subBrandKeyword")
   private String subBrandKeyword;
   
   @SerializedName("percentDiscount")
   private String percentDiscount;
   
   /**
    * MPackage and mPackage below differ only in the case of their first letter. They bind to two
    * distinct JSON keys, because Gson key matching is case sensitive. Renaming either Java field
    * is harmless, but both annotation strings must stay as they are.
    */
   @SerializedName("MPackage")
   private String MPackage;
   
   @SerializedName("top_merchant")
   private String topMerchant;
   
   @SerializedName("verifyFlag")
   private String verifyFlag;
   
   @SerializedName("adsProduct")
   private String adsProduct;
   
   /**
    * Lower-case counterpart of MPackage. The two are parcelled as separate strings at different
    * positions.
    */
   @SerializedName("mPackage")
   private String mPackage;
   
   @SerializedName("last_week_rank_all_time_view")
   private String lastWeekRankAllTimeView;
   
   @SerializedName("like_this_week")
   private String likeThisWeek;
   
   @SerializedName("store")
   private String store;
   
   @SerializedName("redirectTypeRuntime")
   private String redirectTypeRuntime;
   
   @SerializedName("pdSumRate")
   private String pdSumRate;
   
   @SerializedName("url")
   private String url;
   
   @SerializedName("totalRecordCount")
   private String totalRecordCount;
   
   @SerializedName("update_status")
   private String updateStatus;
   
   @SerializedName("product_keyword")
   private String productKeyword;
   
   @SerializedName("group_merchant_id")
   private String groupMerchantId;
   
   @SerializedName("allCategoryAttribute")
   private String allCategoryAttribute;
   
   @SerializedName("last_week_rank_like")
   private String lastWeekRankLike;
   
   @SerializedName("productRatingCount")
   private String productRatingCount;
   
   @SerializedName("category")
   private String category;
   
   @SerializedName("mCountReview")
   private String mCountReview;
   
   @SerializedName("previous_price")
   private String previousPrice;
   
   /**
    * Reads the strings in exactly the order writeToParcel writes them. Because every value is a
    * String, a reordered or missing line does not throw; values just land in the wrong fields. For
    * example, swapping the price and logo reads would silently put the logo text into price. A
    * field added to the class must be added at the same position in both methods. A null written
    * by writeString comes back here as null.
    */
   protected Product(Parcel in) {
      pictureNameList = in.readString();
      pictureUrl = in.readString();
      realProductId = in.readString();
      merchantRatingScore = in.readString();
      score = in.readString();
      calAttribute = in.readString();
      merchantId = in.readString();
      price = in.readString();
      logo = in.readString();
      id = in.readString();
      likeAllTime = in.readString();
      createDate = in.readString();
      brand = in.readString();
      slug = in.readString();
      awardList = in.readString();
      image = in.readString();
      productId = in.readString();
      appDescription = in.readString();
      groupDone = in.readString();
      upc = in.readString();
      appIosUrl = in.readString();
      forceAttribute = in.readString();
      merchantRatingCount = in.readString();
      mobileRedirectType = in.readString();
      enableAppInstall = in.readString();
      updateDate = in.readString();
      viewAllTime = in.readString();
      brandCurrentRank = in.readString();
      brandId = in.readString();
      ranktype = in.readString();
      name = in.readString();
      couponIdList = in.readString();
      subcategory = in.readString();
      currentRank = in.readString();
      startDate = in.readString();
      productChildMaxPrice = in.readString();
      status = in.readString();
      totalComment = in.readString();
      schemeAndroid = in.readString();
      flag = in.readString();
      merchantDate = in.readString();
      appLogo = in.readString();
      avgClick = in.readString();
      shippingType = in.readString();
      subBrand = in.readString();
      description = in.readString();
      pdCountReview = in.readString();
      schemeIOS = in.readString();
      merchant_id = in.readString();
      categoryName = in.readString();
      mSumRate = in.readString();
      subCategoryName = in.readString();
      totalChild = in.readString();
      lastWeekRankAllTimeLike = in.readString();
      productRatingScore = in.readString();
      random = in.readString();
      parentProductId = in.readString();
      search = in.readString();
      total = in.readString();
      brandAvgClick = in.readString();
      sortScore = in.readString();
      appAndroidUrl = in.readString();
      related = in.readString();
      brandKeyword = in.readString();
      totalGroupComment = in.readString();
      popularity = in.readString();
      basePrice = in.readString();
      outOfStock = in.readString();
      totalProductChild = in.readString();
      youtubeLink = in.readString();
      enableToApp = in.readString();
      subBrandKeyword = in.readString();
      percentDiscount = in.readString();
      MPackage = in.readString();
      topMerchant = in.readString();
      verifyFlag = in.readString();
      adsProduct = in.readString();
      mPackage = in.readString();
      lastWeekRankAllTimeView = in.readString();
      likeThisWeek = in.readString();
      store = in.readString();
      redirectTypeRuntime = in.readString();
      pdSumRate = in.readString();
      url = in.readString();
      totalRecordCount = in.readString();
      updateStatus = in.readString();
      productKeyword = in.readString();
      groupMerchantId = in.readString();
      allCategoryAttribute = in.readString();
      lastWeekRankLike = in.readString();
      productRatingCount = in.readString();
      category = in.readString();
      mCountReview = in.readString();
      previousPrice = in.readString();
   }
   
   public String getAdsProduct() {
      return adsProduct;
   }
   
   public String getAllCategoryAttribute() {
      return allCategoryAttribute;
   }
   
   public String getAppAndroidUrl() {
      return appAndroidUrl;
   }
   
   public String getAppDescription() {
      return appDescription;
   }
   
   public String getAppIosUrl() {
      return appIosUrl;
   }
   
   public String getAppLogo() {
      return appLogo;
   }
   
   public String getAvgClick() {
      return avgClick;
   }
   
   public String getAwardList() {
      return awardList;
   }
   
   public String getBasePrice() {
      return basePrice;
   }
   
   public String getBrand() {
      return brand;
   }
   
   public String getBrandAvgClick() {
      return brandAvgClick;
   }
   
   public String getBrandCurrentRank() {
      return brandCurrentRank;
   }
   
   public String getBrandId() {
      return brandId;
   }
   
   public String getBrandKeyword() {
      return brandKeyword;
   }
   
   public String getCalAttribute() {
      return calAttribute;
   }
   
   public String getCategory() {
      return category;
   }
   
   public String getCategoryName() {
      return categoryName;
   }
   
   public String getCouponIdList() {
      return couponIdList;
   }
   
   public String getCreateDate() {
      return createDate;
   }
   
   public String getCurrentRank() {
      return currentRank;
   }
   
   public String getDescription() {
      return description;
   }
   
   public String getEnableAppInstall() {
      return enableAppInstall;
   }
   
   public String getEnableToApp() {
      return enableToApp;
   }
   
   public String getFlag() {
      return flag;
   }
   
   public String getForceAttribute() {
      return forceAttribute;
   }
   
   public String getGroupDone() {
      return groupDone;
   }
   
   public String getGroupMerchantId() {
      return groupMerchantId;
   }
   
   public String getId() {
      return id;
   }
   
   /**
    * Passes the raw image value through the product-image helper of the Utils singleton on every
    * call, so callers get the helper's output rather than the JSON text. The raw value is what
    * writeToParcel stores, so the helper is never applied to an already converted value after a
    * parcel round trip.
    */
   public String getImage() {
      return Utils.getInstance().getProductImageUrl(image);
   }
   
   public String getLastWeekRankAllTimeLike() {
      return lastWeekRankAllTimeLike;
   }
   
   public String getLastWeekRankAllTimeView() {
      return lastWeekRankAllTimeView;
   }
   
   public String getLastWeekRankLike() {
      return lastWeekRankLike;
   }
   
   public String getLikeAllTime() {
      return likeAllTime;
   }
   
   public String getLikeThisWeek() {
      return likeThisWeek;
   }
   
   /**
    * Uses the relative-image helper, not the product-image helper that getImage uses. Campaign
    * applies this same helper to its logo.
    */
   public String getLogo() {
      return Utils.getInstance().getRelativeImageUrl(logo);
   }
   
   /**
    * Returns the upper-case MPackage field; getmPackage returns the other, separately keyed one.
    */
   public String getMPackage() {
      return MPackage;
   }
   
   public String getMerchantDate() {
      return merchantDate;
   }
   
   public String getMerchantId() {
      return merchantId;
   }
   
   public String getMerchantRatingCount() {
      return merchantRatingCount;
   }
   
   public String getMerchantRatingScore() {
      return merchantRatingScore;
   }
   
   /**
    * Returns the value from the merchant_id key, independently of getMerchantId.
    */
   public String getMerchant_id() {
      return merchant_id;
   }
   
   public String getMobileRedirectType() {
      return mobileRedirectType;
   }
   
   public String getName() {
      return name;
   }
   
   /**
    * The class does not interpret this text, so callers decide which string values count as out of
    * stock.
    */
   public String getOutOfStock() {
      return outOfStock;
   }
   
   public String getParentProductId() {
      return parentProductId;
   }
   
   public String getPdCountReview() {
      return pdCountReview;
   }
   
   public String getPdSumRate() {
      return pdSumRate;
   }
   
   public String getPercentDiscount() {
      return percentDiscount;
   }
   
   public String getPictureNameList() {
      return pictureNameList;
   }
   
   /**
    * Returns the picture_url value untouched, unlike getImage, whose result is transformed by a
    * helper.
    */
   public String getPictureUrl() {
      return pictureUrl;
   }
   
   public String getPopularity() {
      return popularity;
   }
   
   public String getPreviousPrice() {
      return previousPrice;
   }
   
   /**
    * Returns the price text exactly as received, or null when the JSON lacked the key.
    */
   public String getPrice() {
      return price;
   }
   
   public String getProductChildMaxPrice() {
      return productChildMaxPrice;
   }
   
   public String getProductId() {
      return productId;
   }
   
   public String getProductKeyword() {
      return productKeyword;
   }
   
   public String getProductRatingCount() {
      return productRatingCount;
   }
   
   public String getProductRatingScore() {
      return productRatingScore;
   }
   
   public String getRandom() {
      return random;
   }
   
   public String getRanktype() {
      return ranktype;
   }
   
   public String getRealProductId() {
      return realProductId;
   }
   
   public String getRedirectTypeRuntime() {
      return redirectTypeRuntime;
   }
   
   public String getRelated() {
      return related;
   }
   
   public String getSchemeAndroid() {
      return schemeAndroid;
   }
   
   public String getSchemeIOS() {
      return schemeIOS;
   }
   
   public String getScore() {
      return score;
   }
   
   public String getSearch() {
      return search;
   }
   
   public String getShippingType() {
      return shippingType;
   }
   
   public String getSlug() {
      return slug;
   }
   
   public String getSortScore() {
      return sortScore;
   }
   
   public String getStartDate() {
      return startDate;
   }
   
   public String getStatus() {
      return status;
   }
   
   public String getStore() {
      return store;
   }
   
   public String getSubBrand() {
      return subBrand;
   }
   
   public String getSubBrandKeyword() {
      return subBrandKeyword;
   }
   
   public String getSubCategoryName() {
      return subCategoryName;
   }
   
   public String getSubcategory() {
      return subcategory;
   }
   
   public String getTopMerchant() {
      return topMerchant;
   }
   
   public String getTotal() {
      return total;
   }
   
   public String getTotalChild() {
      return totalChild;
   }
   
   public String getTotalComment() {
      return totalComment;
   }
   
   public String getTotalGroupComment() {
      return totalGroupComment;
   }
   
   public String getTotalProductChild() {
      return totalProductChild;
   }
   
   /**
    * Another count kept as text; parse it before comparing or adding, since string order puts "10"
    * before "9".
    */
   public String getTotalRecordCount() {
      return totalRecordCount;
   }
   
   public String getUpc() {
      return upc;
   }
   
   public String getUpdateDate() {
      return updateDate;
   }
   
   public String getUpdateStatus() {
      return updateStatus;
   }
   
   public String getUrl() {
      return url;
   }
   
   public String getVerifyFlag() {
      return verifyFlag;
   }
   
   public String getViewAllTime() {
      return viewAllTime;
   }
   
   public String getYoutubeLink() {
      return youtubeLink;
   }
   
   /**
    * The getters whose names start with a lower-case m (getmCountReview, getmPackage, getmSumRate)
    * pair with fields named m followed by an upper-case letter.
    */
   public String getmCountReview() {
      return mCountReview;
   }
   
   public String getmPackage() {
      return mPackage;
   }
   
   public String getmSumRate() {
      return mSumRate;
   }
   
   @Override
   public int describeContents() {
      // Zero declares that the parcel holds no file descriptors, which matches these plain string
      // fields.
      return 0;
   }
   
   /**
    * Writes the raw fields, not getter results, one writeString per field in the same order the
    * Parcel constructor reads them. The flags argument is not consulted.
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(pictureNameList);
      dest.writeString(pictureUrl);
      dest.writeString(realProductId);
      dest.writeString(merchantRatingScore);
      dest.writeString(score);
      dest.writeString(calAttribute);
      dest.writeString(merchantId);
      dest.writeString(price);
      dest.writeString(logo);
      dest.writeString(id);
      dest.writeString(likeAllTime);
      dest.writeString(createDate);
      dest.writeString(brand);
      dest.writeString(slug);
      dest.writeString(awardList);
      dest.writeString(image);
      dest.writeString(productId);
      dest.writeString(appDescription);
      dest.writeString(groupDone);
      dest.writeString(upc);
      dest.writeString(appIosUrl);
      dest.writeString(forceAttribute);
      dest.writeString(merchantRatingCount);
      dest.writeString(mobileRedirectType);
      dest.writeString(enableAppInstall);
      dest.writeString(updateDate);
      dest.writeString(viewAllTime);
      dest.writeString(brandCurrentRank);
      dest.writeString(brandId);
      dest.writeString(ranktype);
      dest.writeString(name);
      dest.writeString(couponIdList);
      dest.writeString(subcategory);
      dest.writeString(currentRank);
      dest.writeString(startDate);
      dest.writeString(productChildMaxPrice);
      dest.writeString(status);
      dest.writeString(totalComment);
      dest.writeString(schemeAndroid);
      dest.writeString(flag);
      dest.writeString(merchantDate);
      dest.writeString(appLogo);
      dest.writeString(avgClick);
      dest.writeString(shippingType);
      dest.writeString(subBrand);
      dest.writeString(description);
      dest.writeString(pdCountReview);
      dest.writeString(schemeIOS);
      dest.writeString(merchant_id);
      dest.writeString(categoryName);
      dest.writeString(mSumRate);
      dest.writeString(subCategoryName);
      dest.writeString(totalChild);
      dest.writeString(lastWeekRankAllTimeLike);
      dest.writeString(productRatingScore);
      dest.writeString(random);
      dest.writeString(parentProductId);
      dest.writeString(search);
      dest.writeString(total);
      dest.writeString(brandAvgClick);
      dest.writeString(sortScore);
      dest.writeString(appAndroidUrl);
      dest.writeString(related);
      dest.writeString(brandKeyword);
      dest.writeString(totalGroupComment);
      dest.writeString(popularity);
      dest.writeString(basePrice);
      dest.writeString(outOfStock);
      dest.writeString(totalProductChild);
      dest.writeString(youtubeLink);
      dest.writeString(enableToApp);
      dest.writeString(subBrandKeyword);
      dest.writeString(percentDiscount);
      dest.writeString(MPackage);
      dest.writeString(topMerchant);
      dest.writeString(verifyFlag);
      dest.writeString(adsProduct);
      dest.writeString(mPackage);
      dest.writeString(lastWeekRankAllTimeView);
      dest.writeString(likeThisWeek);
      dest.writeString(store);
      dest.writeString(redirectTypeRuntime);
      dest.writeString(pdSumRate);
      dest.writeString(url);
      dest.writeString(totalRecordCount);
      dest.writeString(updateStatus);
      dest.writeString(productKeyword);
      dest.writeString(groupMerchantId);
      dest.writeString(allCategoryAttribute);
      dest.writeString(lastWeekRankLike);
      dest.writeString(productRatingCount);
      dest.writeString(category);
      dest.writeString(mCountReview);
      dest.writeString(previousPrice);
   }
   
   /**
    * Android looks up a public static final field named exactly CREATOR to unparcel this class.
    * Renaming it or dropping a modifier breaks reading Product from a Bundle or Intent.
    */
   public static final Creator<Product> CREATOR = new Creator<Product>() {
      @Override
      public Product createFromParcel(Parcel in) {
         return new Product(in);
      }
      
      @Override
      public Product[] newArray(int size) {
         // Returns an array of the requested size with every slot null, which Parcel then fills
         // with instances built by createFromParcel.
         return new Product[size];
      }
   };
}
