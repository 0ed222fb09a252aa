/*
 * Shows a shop web page in container_webview, with an optional overlay fragment in
 * container_layout and a right-side drawer that lists other stores for price comparison. onCreate
 * reads the intent extras through initialize and then picks one of four setups: a product-group
 * collection (web page, overlay, and a store list filled by loadProductGroupData), a
 * single-product collection (plain, comment or point-purchase overlay), a personalized
 * notification product fetched from the API, or a plain item page. Merchant name, logo and id
 * gathered at start go into resultBundle. returnResult and onBackPressed send that bundle back
 * with the web view's history size. The toolbar frame toggles the drawer, and a tap in the store
 * list replaces the web page.
 */
package com.torrivik.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.R;
import com.torrivik.adapter.browser.BrowserProductGroupAdapter;
import com.torrivik.adapter.browser.BrowserSingleProductAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.fragment.ImageShowFragment;
import com.torrivik.overlay.CommentOverlayFragment;
import com.torrivik.overlay.OverlayScreenFragment;
import com.torrivik.overlay.WebViewFragment;
import com.torrivik.fragment2.BuyWithPointFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model.item.ProductDao;
import com.torrivik.model.item.ProductDetail;
import com.torrivik.model.item.ProductPage;
import com.torrivik.product2.Product;
import com.torrivik.product2.ProductCatalog;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.google.android.material.snackbar.Snackbar;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebviewActivity extends AppCompatActivity {
    /**
     * Keys for the intent extras read in initialize and onCreate, and reused as argument keys in
     * the bundles this class builds for its fragments.
     */
    public static String KEY_DAO_MANAGER_COLLECTION = "WebViewDaoManagerCollection";
    public static String KEY_REF = "ref";
    public static String KEY_ITEM_ID = "itemId";
    public static String KEY_TOOLBAR_TITLE = "toobarTitle";
    public static String KEY_MERCHANT_ID = "merchantId";
    public static String KEY_IS_DEEPLINK = "isDeeplink";
    public static String KEY_IS_BUY_WITH_POINT = "isBuyWithPoint";
    public static String KEY_FLAG_COMMENT = "flagComment";
    public static String EXTRA_WEB_URL = "webUrl";
    private boolean isDeeplink;
    private int itemId, merchantId;
    private String toolbarTitle, ref;
    private TextView tvTotalStores;
    private ImageView ivNotiMoreShop;
    private SystemBarTintManager tintManager;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private BrowserProductGroupAdapter productGroupAdapter;
    private BrowserSingleProductAdapter singleProductAdapter;
    private ListView productDataListItems, productSingle;
    private ProductDetail productGroupDao;
    private ProductCatalog daoManager;
    private FrameLayout containerLayout, frameMoreShop, containerWebview;
    // true while the "more shops" drawer is closed
    private boolean drawerClosed = true;
    /**
     * Filled during onCreate with merchant name, logo and id, and at exit with the web view
     * history count, then attached as the activity result with RESULT_OK.
     */
    private Intent resultIntent = new Intent();
    private Bundle resultBundle = new Bundle();
    private boolean isBuyWithPoint = false, flagComment = false;
    /**
     * Both default to 0 when the extra is absent. tabId == 1 together with flagComment selects the
     * comment overlay in the single-product setup.
     */
    private int tabId = 0, fiveProductPosition = 0;
    /**
     * "0" means no personalized product. onCreate takes the personalized branch only when this is
     * not "0" and both the notification text and the sending date are non-empty.
     */
    private String personalizeProductId = "0", personalizeNotification = "", dateSending = "";

    /**
     * Stores the history size only when container_webview currently holds a WebViewFragment, so
     * the caller gets no count otherwise. It then returns every collected extra with RESULT_OK and
     * finishes. The toolbar home button uses this path.
     */
    private void returnResult() {
        Fragment fragment=getSupportFragmentManager().findFragmentById(R.id.container_webview);
        if(fragment instanceof WebViewFragment){
            WebViewFragment webViewFragment=(WebViewFragment)fragment;
            AppLog.debug("WebViewBackStackHistory",""+webViewFragment.getHistorySize());
            resultBundle.putInt("webviewHistoryBackStackCount", webViewFragment.getHistorySize());
        }
        resultIntent.putExtras(resultBundle);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Looks up views by id, so it must run after setContentView. It copies every intent extra the
     * rest of the class reads into fields.
     */
    private void initialize(){
        Utils.getInstance().logStep("WebActivityInitInstance");
        // getStringExtra gives null for a missing extra, so the sentinel "0" is put back. That
        // keeps the later equals("0") call from failing on null.
        if (null == (personalizeProductId = getIntent().getStringExtra("personalize_productId"))) personalizeProductId = "0";
        personalizeNotification = getIntent().getStringExtra("personalize_notification");
        dateSending = getIntent().getStringExtra("date_sending");
        fiveProductPosition=getIntent().getIntExtra("five_product_position",0);
        isBuyWithPoint=getIntent().getBooleanExtra(KEY_IS_BUY_WITH_POINT,false);
        flagComment=getIntent().getBooleanExtra(KEY_FLAG_COMMENT,false);
        AppLog.debug("BuyWithPoint","bool:"+isBuyWithPoint);
        containerWebview=(FrameLayout)findViewById(R.id.container_webview);
        frameMoreShop= (FrameLayout) findViewById(R.id.frame_more_shop_toolbar_webveiw);
        frameMoreShop.setOnClickListener(toolbarClickListener);
        // itemId falls back to -1 and merchantId to 0 when the caller does not pass them.
        itemId = getIntent().getIntExtra(KEY_ITEM_ID, -1);
        toolbarTitle = getIntent().getStringExtra(KEY_TOOLBAR_TITLE);
        ref = getIntent().getStringExtra(KEY_REF);
        tabId=getIntent().getIntExtra("tabId",0);
        merchantId = getIntent().getIntExtra(KEY_MERCHANT_ID, 0);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar_webview);
        // Clears the toolbar's children before the more-shops frame is added back as its
        // right-aligned custom view.
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_close_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setTitle("Shop");
        toolbar.addView(frameMoreShop, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        productDataListItems = (ListView) findViewById(R.id.product_data_list_items);
        productSingle = (ListView) findViewById(R.id.product_single);
        productGroupAdapter = new BrowserProductGroupAdapter();
        singleProductAdapter = new BrowserSingleProductAdapter();
        // Null when the caller passed no collection. onCreate branches on this.
        daoManager = getIntent().getParcelableExtra(KEY_DAO_MANAGER_COLLECTION);
        productGroupDao = getIntent().getParcelableExtra("ProductGroupDao");
        tvTotalStores = (TextView) findViewById(R.id.tv_total_stores);
        ivNotiMoreShop = (ImageView) findViewById(R.id.iv_noti_more_shop);
        productDataListItems = (ListView) findViewById(R.id.product_data_list_items);
        // The status bar starts with the black tint resource. Comment mode then replaces it with
        // the orange one.
        this.tintManager=new SystemBarTintManager(this);
        this.tintManager.setStatusBarTintEnabled(true);
        this.tintManager.setStatusBarAlpha(50.0F);
        this.tintManager.setStatusBarTintResource(R.drawable.statusbar_black);
        if(flagComment) {
            this.tintManager.setStatusBarTintResource(R.drawable.statusbar_orange);
        }
        containerLayout=(FrameLayout)findViewById(R.id.container_layout);
    }

    /**
     * Runs only when the intent carried a ProductGroupDao. It reads the parent id of the first
     * group in daoManager, so that collection must hold at least one group. It is called only from
     * the product-group branch of onCreate, where this holds. Retrofit on Android delivers the
     * callback on the main thread, so the views and adapter can be touched directly.
     */
    private void loadProductGroupData() {
        Utils.getInstance().logStep("WebActivityReloadDataProductGroupList");
        if (productGroupDao != null) {
            int parentId = daoManager.getProductGroups().get(0).getParentId();
            ApiClient.createDefault().getApiService()
                    .getProductGroupSet(parentId)
                    .enqueue(new Callback<ProductPage>() {
                        @Override
                        public void onResponse(Call<ProductPage> call, Response<ProductPage> response) {
                            if (response.isSuccessful()) {
                                ProductPage product = response.body();
                                if (product != null) {
                                    // Builds the drawer header from two string resources around
                                    // the total, e.g. total 7 gives "<compare text> 7 <stores
                                    // text>".
                                    tvTotalStores.setText(String.valueOf(WebviewActivity.this.getString(R.string.webview_compare_price_from) + " " + product.getTotal() + " " + WebviewActivity.this.getString(R.string.stores)));
                                }
                                // The adapter gets the page even when the body is null, and the
                                // header text is then left unchanged.
                                productGroupAdapter.setResponse(product);
                                productGroupAdapter.notifyDataSetChanged();
                            } else {
                                try {
                                    // Reading the error body can throw IOException, hence the
                                    // nested catch.
                                    AppLog.error("", "Responding unsuccessful: " + response.errorBody().string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ProductPage> call, Throwable e) {
                            AppLog.error("productGroupSetDaoCall", "Non responding from server: " + e.toString());
                        }
                    });
        }
    }

    public SystemBarTintManager getSystemBarTintManager(){
        return tintManager;
    }
    public Toolbar getToolbar(){
        return toolbar;
    }
    public void setToolbar(Toolbar toolbar){
        this.toolbar = toolbar;
    }
    /**
     * Pushes the web container down by yOffset dp, converted to pixels, on API 21 and above. Older
     * versions keep zero padding.
     */
    public void applyStatusBarInset(int yOffset){
        if(Build.VERSION.SDK_INT>=21){
            containerWebview.setPadding(0,Utils.getInstance().dpToPx(yOffset),0,0);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Back handling. The result intent is always set first, so any finish() that follows returns
     * the history count. A BuyWithPointFragment overlay closes the activity. An ImageShowFragment
     * pops one back stack entry when one exists, and nothing further runs in that case.
     */
    @Override
    public void onBackPressed() {
        Utils.getInstance().logStep("WebActivityOnBackPressed");
        AppLog.debug("Back","Count"+getSupportFragmentManager().getBackStackEntryCount());
        // fragment is the page in the web container and fragment1 is whatever overlay sits in
        // container_layout.
        Fragment fragment =getSupportFragmentManager().findFragmentById(R.id.container_webview);
        Fragment fragment1 =getSupportFragmentManager().findFragmentById(R.id.container_layout);
        boolean isWebView=false;
        if(fragment instanceof WebViewFragment){
            WebViewFragment webViewFragment=(WebViewFragment)fragment;
            isWebView=true;
            AppLog.debug("WebViewBackStackHistory",""+webViewFragment.getHistorySize());
            resultBundle.putInt("webviewHistoryBackStackCount", webViewFragment.getHistorySize());
        }
        resultIntent.putExtras(resultBundle);
        setResult(RESULT_OK, resultIntent);
        // finish() does not return, so after a point-purchase overlay the checks below still run.
        if (fragment1 != null) {
            if(fragment1 instanceof BuyWithPointFragment){
                finish();
            }
            if(fragment1 instanceof ImageShowFragment){
                AppLog.debug("ViewPagerImageShowFragment","yeah");
                AppLog.debug("ViewPagerImageShowFragment",""+getSupportFragmentManager().getBackStackEntryCount());
                // The image overlay pops one entry only when the back stack is non-empty. With an
                // empty stack, control falls through to the comment and web view handling.
                if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStack();
                    return;
                }
            }
        }
        // In comment mode, back first closes an open write card, and pops only when no card is
        // shown. If the overlay is not a CommentOverlayFragment, the default back handling runs.
        if(flagComment) {
            if (fragment1 != null && fragment1 instanceof CommentOverlayFragment) {
                AppLog.debug("CommentOverlayFragment", "Back");
                AppLog.debug("CommentOverlayFragment", "fragment"+fragment);
                final CommentOverlayFragment commentOverlayFragment = (CommentOverlayFragment) fragment1;
                if(commentOverlayFragment.isWriteCardVisible()){
                    commentOverlayFragment.showCommentCard();

                }else{
                    super.onBackPressed();

                }
            } else {
                super.onBackPressed();
            }
        }else {
            // Outside comment mode, the activity finishes directly when exactly one back stack
            // entry remains and the web view is on its first page. Otherwise the default handling
            // pops an entry or finishes. In the product-group setup two entries exist, so the
            // first back press pops the overlay.
            if (fragment != null) {
                if (isWebView) {
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1 && ((WebViewFragment) fragment).getHistorySize() == 1) {
                        finish();
                    } else {
                        super.onBackPressed();
                    }
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Utils.getInstance().logStep("WebActivityOnCreate");
        initialize();
        AppLog.debug("Personalize","WebViewActivity");
        // The setup runs only on first creation. After a recreation the fragment manager restores
        // the fragments and this block is skipped.
        if (savedInstanceState == null) {
            if(daoManager != null) {
                Fragment fragment;
                Fragment fragment1;
                WebViewFragment webViewFragment;
                BuyWithPointFragment buyWithPointFragment;
                // Product groups take precedence when the collection has both groups and products.
                // Only the first group is used, so the list must be non-empty.
                if (daoManager.getProductGroups() != null) {
                    AppLog.debug("WebViewActivityData","ProductGroup");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ProductGroupDao", daoManager.getProductGroups().get(0));
                    bundle.putInt("productId",daoManager.getProductGroups().get(0).getProductId());
                    // The assignment inside the call also stores the merchant id in the field,
                    // which productItemClickListener later forwards.
                    bundle.putInt(KEY_MERCHANT_ID, merchantId=daoManager.getProductGroups().get(0).getMerchantId());
                    bundle.putString(KEY_REF,ref);
                    fragment = WebViewFragment.newInstance();
                    fragment.setArguments(bundle);
                    fragment1= OverlayScreenFragment.newInstance();
                    fragment1.setArguments(bundle);
                    productDataListItems.setAdapter(productGroupAdapter);
                    productDataListItems.setOnItemClickListener(productItemClickListener);
                    AppLog.debug("Call","ProductGroupDao");
                    // The web page and the overlay are committed in two transactions, each added
                    // to the back stack. That leaves two entries, which onBackPressed counts.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.container_webview, fragment, "WebviewFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                    FragmentTransaction transaction2=getSupportFragmentManager().beginTransaction();
                    transaction2.add(R.id.container_layout,fragment1,"OverlayScreenFragment");
                    transaction2.addToBackStack(null);
                    transaction2.commit();
                    // 8 is View.GONE. Only the group list is shown in this setup.
                    productSingle.setVisibility(8);
                    loadProductGroupData();
                    // These merchant fields reach the caller only through returnResult or the back
                    // path.
                    resultBundle.putString("merchantName", daoManager.getProductGroups().get(0).getStore());
                    resultBundle.putString("merchantLogoUrl", daoManager.getProductGroups().get(0).getLogo());
                    resultBundle.putInt(KEY_MERCHANT_ID, daoManager.getProductGroups().get(0).getMerchantId());
                } else if (daoManager.getProducts() != null) {
                    AppLog.debug("WebViewActivityData","Product");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("ProductGroup", daoManager.getProducts().get(0));
                    bundle.putInt("productId",daoManager.getProducts().get(0).getProductId());
                    bundle.putString(KEY_REF,ref);
                    bundle.putInt(KEY_MERCHANT_ID, merchantId=daoManager.getProducts().get(0).getMerchantId());
                    // The overlay container id is passed in the arguments for the fragments that
                    // receive this bundle.
                    bundle.putInt("containerId", R.id.container_layout);
                    webViewFragment =WebViewFragment.newInstance();
                    webViewFragment.setArguments(bundle);
                    fragment = OverlayScreenFragment.newInstance();
                    fragment.setArguments(bundle);
                    CommentOverlayFragment commentOverlayFragment=CommentOverlayFragment.newInstance();
                    // Three single-product variants follow: point purchase, comment overlay (tab 1
                    // with flagComment), or the plain overlay.
                    if(!isBuyWithPoint) {
                        if (tabId==1 && flagComment) {
                            // needreload is true only when the product has enableToApp == 1 and a
                            // non-empty Android scheme.
                            if(daoManager.getProducts().get(0).getEnableToApp()==1 && !TextUtils.isEmpty(daoManager.getProducts().get(0).getSchemeAndroid())){
                                bundle.putBoolean("needreload",true);
                            }else{
                                bundle.putBoolean("needreload",false);
                            }
                            webViewFragment.setArguments(bundle);
                            commentOverlayFragment.setArguments(bundle);
                            // In comment mode the web view's to-app switch is turned off, and the
                            // comment overlay reports to the web view through its listener.
                            webViewFragment.setToAppEnabled(false);
                            commentOverlayFragment.setListener(webViewFragment);
                            FragmentTransaction overlayCommentTransaction = getSupportFragmentManager().beginTransaction();
                            overlayCommentTransaction.add(R.id.container_webview, webViewFragment, "WebviewFragment");
                            overlayCommentTransaction.add(R.id.container_layout, commentOverlayFragment, "CommentOverlayFragment");
                            // The comment and plain variants add no back stack entry, so the back
                            // stack starts empty, unlike the group and point setups.
                            overlayCommentTransaction.commit();

                        } else {
                            FragmentTransaction overlayTransaction = getSupportFragmentManager().beginTransaction();
                            overlayTransaction.add(R.id.container_webview, webViewFragment, "WebviewFragment");
                            overlayTransaction.add(R.id.container_layout, fragment, "OverlayScreenFragment");
                            overlayTransaction.commit();
                        }
                    }else {
                        // The point overlay gets its own bundle with only point_use, rewardId and
                        // needreload. The web view keeps the product bundle.
                        Bundle bundle2= new Bundle();
                        bundle2.putInt("point_use",daoManager.getProducts().get(0).getPoint());
                        bundle2.putInt("rewardId",daoManager.getProducts().get(0).getRewardId());
                        if(daoManager.getProducts().get(0).getEnableToApp()==1 && !TextUtils.isEmpty(daoManager.getProducts().get(0).getSchemeAndroid())){
                            bundle2.putBoolean("needreload",true);
                        }else{
                            bundle2.putBoolean("needreload",false);
                        }
                        buyWithPointFragment = BuyWithPointFragment.newInstance();
                        buyWithPointFragment.setArguments(bundle2);
                        AppLog.debug("BuyWithPoint",daoManager.getProducts().get(0).getPoint()+ "- Point");
                        AppLog.debug("BuyWithPoint",daoManager.getProducts().get(0).getRewardId()+ "- RewardId");
                        webViewFragment.setToAppEnabled(false);
                        // As with comments, the point overlay drives the web view through the
                        // listener, and the to-app switch is off.
                        buyWithPointFragment.setListener(webViewFragment);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.container_webview, webViewFragment, "WebviewFragment");
                        transaction.addToBackStack(null);
                        transaction.commit();
                        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                        transaction2.add(R.id.container_layout, buyWithPointFragment, "BuyWithPointFragment");
                        transaction2.addToBackStack(null);
                        transaction2.commit();
                    }
                    // Fixed English text with the product count, e.g. 3 products gives "Compare
                    // price from 3 stores".
                    tvTotalStores.setText("Compare price from " + daoManager.getProducts().size() + " stores");
                    // The single-product list shows only the first product, and the group list is
                    // hidden (8 is View.GONE).
                    singleProductAdapter.setProduct(daoManager.getProducts().get(0));
                    productSingle.setAdapter(singleProductAdapter);
                    productDataListItems.setVisibility(8);
                    resultBundle.putString("merchantName", daoManager.getProducts().get(0).getStore());
                    resultBundle.putString("merchantLogoUrl", daoManager.getProducts().get(0).getLogo());
                    resultBundle.putInt(KEY_MERCHANT_ID, daoManager.getProducts().get(0).getMerchantId());
                }
            }else if (!personalizeProductId.equals("0") && !TextUtils.isEmpty(personalizeNotification) && !TextUtils.isEmpty(dateSending)) {
                AppLog.debug("Personalize","G:"+ personalizeNotification);
                ApiClient.createDefault().getApiService().getProduct(personalizeProductId)
                        .enqueue(new Callback<ProductDao>() {
                            @Override
                            public void onResponse(Call<ProductDao> call, Response<ProductDao> response) {
                                if (response.isSuccessful()) {
                                    AppLog.debug("DateEventOpen",":"+dateSending);
                                    // The event name is the notification-open constant with the
                                    // sending date appended.
                                    String eventName= AnalyticsTracker.fiveProductNotificationOpen+dateSending;
                                    AnalyticsTracker.getInstance().trackEvent(eventName,new Bundle());
                                    ProductDao productDao = response.body();
                                    com.torrivik.product2.ProductDetail productDetail=new com.torrivik.product2.ProductDetail(productDao.getProductId(),
                                            productDao.getName(),
                                            productDao.getDescription(),
                                            productDao.getImageUrl(),
                                            productDao.getPrice(),
                                            productDao.getStatus(),
                                            productDao.getStore(),
                                            productDao.getLogoUrl(),
                                            productDao.getMerchantId(),
                                            productDao.getEnableToApp(),
                                            productDao.getSchemeAndroid(),
                                            productDao.getCategory(),
                                            productDao.getSubcategory(),
                                            productDao.getPreviousPrice(),false);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("ProductGroup", productDetail);
                                    // personalizeProductId must be a decimal integer string here,
                                    // or parseInt throws NumberFormatException.
                                    bundle.putInt("productId", Integer.parseInt(personalizeProductId));
                                    bundle.putInt("five_product_position",fiveProductPosition);
                                    bundle.putString("personalize_notification", personalizeNotification);
                                    bundle.putString("date_sending",dateSending);
                                    bundle.putInt("containerId", R.id.container_layout);
                                    Fragment fragment = WebViewFragment.newInstance();
                                    fragment.setArguments(bundle);
                                    Fragment fragment1 = OverlayScreenFragment.newInstance();
                                    fragment1.setArguments(bundle);
                                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                                    transaction.add(R.id.container_webview, fragment,"WebviewFragment");
                                    transaction.add(R.id.container_layout, fragment1,"OverlayScreenFragment");
                                    // The response can arrive after the activity state is saved. A
                                    // plain commit would throw IllegalStateException then, so
                                    // state loss is allowed.
                                    transaction.commitAllowingStateLoss();
                                } else {

                                    AppLog.error("Personalize", "LoadProductError "+response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<ProductDao> call, Throwable e) {
                                AppLog.error("Personalize", "LoadProductFailure");
                            }
                        });
            } else {
                AppLog.debug("WebActivity","Test Promotion: " + itemId);
                // The plain item page has no store drawer, so the more-shops frame is removed and
                // the title comes from the intent.
                toolbar.removeView(frameMoreShop);
                toolbar.setTitle(toolbarTitle);
                if(daoManager == null) {
                    // Shows a copy confirmation when the ref mentions "coupon".
                    if (ref != null && ref.contains("coupon")) {
                        Snackbar.make(containerLayout, getString(R.string.copy_complete), Snackbar.LENGTH_LONG).show();
                    }
                }
                // This page is identified by itemId and merchantId rather than by a product
                // parcelable.
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_ITEM_ID, itemId);
                bundle.putString(KEY_TOOLBAR_TITLE, toolbarTitle);
                bundle.putString(KEY_REF, ref);
                bundle.putInt(KEY_MERCHANT_ID, merchantId);
                Fragment fragment = WebViewFragment.newInstance();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.container_webview, fragment, "WebviewFragment");
                transaction.commit();
            }
            // The deeplink flag is stored in the field and tested in one step. The full popup is
            // shown over the web container only on first creation.
            if(isDeeplink = getIntent().getBooleanExtra(KEY_IS_DEEPLINK, false)) {
                Utils.getInstance().loadAndShowFullPopup(getSupportFragmentManager(), this, R.id.container_webview, false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.getInstance().logStep("WebActivityOnOptionsItemSelected");
        switch (item.getItemId()){
            // The home button pops the back stack while an image overlay is shown, without
            // checking its size. Any other state returns the result and finishes.
            case android.R.id.home:
                Fragment fragment1 =getSupportFragmentManager().findFragmentById(R.id.container_layout);
                if (fragment1 != null) {
                    if(fragment1 instanceof ImageShowFragment){
                        getSupportFragmentManager().popBackStack();
                    }else{
                        returnResult();
                    }
                }else{
                    returnResult();
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private AdapterView.OnItemClickListener productItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Utils.getInstance().logStep("WebActivityProductDataListItemsDrawerOnItemClickListenerItemClick");
            // Ignores positions past the adapter count. Entries are read from the first list in
            // the response's product groups.
            if (position < productGroupAdapter.getCount()) {
                ProductDetail productGroup1 = productGroupAdapter.getResponse().getProductGroup().get(0).get(position);
                Bundle bundle = new Bundle();
                bundle.putInt("productId", productGroup1.getProductId());
                bundle.putString(KEY_REF, ref);
                bundle.putInt(KEY_MERCHANT_ID, merchantId);
                Fragment fragment = WebViewFragment.newInstance();
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Replaces the current page and records it on the back stack, so back returns to
                // the previous store page. The drawer closes afterwards.
                transaction.replace(R.id.container_webview, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                drawer.closeDrawer(GravityCompat.END);
            }
        }
    };

    View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Utils.getInstance().logStep("WebActivityFrameLayoutToolbarOnClick");
            // Opening the drawer logs the compare-price event and hides the notification dot.
            // Closing it shows the dot again. drawerClosed records which of the two the next tap
            // does.
            if (drawerClosed) {
                Bundle bundle = new Bundle();
                AnalyticsTracker.getInstance()
                        .trackEventWithLog(WebviewActivity.this, AnalyticsTracker.clickComparePrice, bundle);
                drawer.openDrawer(GravityCompat.END);
                ivNotiMoreShop.setVisibility(View.INVISIBLE);
                drawerClosed = false;
            } else {
                drawer.closeDrawer(GravityCompat.END);
                ivNotiMoreShop.setVisibility(View.VISIBLE);
                drawerClosed = true;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.debug("WebViewActivityLife","onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.debug("WebViewActivityLife","onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.debug("WebViewActivityLife","onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
       AppLog.debug("WebViewActivityLife","onStop");
    }
}
