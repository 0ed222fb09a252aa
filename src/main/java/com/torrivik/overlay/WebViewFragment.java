/*
 * Shows a merchant or promotion page inside a WebView, hosted by an activity whose layout holds
 * container_layout and, for the toolbar code, a WebviewActivity. onCreate reads the product id,
 * promotion item id, ref, merchant id and optional product parcelables from the arguments.
 * onCreateView then binds the views, and setupWebView stores the product in local SQLite tables,
 * builds the redirect URL, records referral and purchase events and loads the page. While the page
 * loads, the chrome client broadcasts progress and pops the overlay fragment once, and the
 * WebViewClient decides for each link whether to load it here or hand it to another app. The
 * openingApp flag, set during navigation, makes onResume close the activity when the user comes
 * back from that app.
 */
package com.torrivik.overlay;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torrivik.R;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.api.ServiceStarter;
import com.torrivik.db.PersonalizeDbHelper;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model.item.ProductDao;
import com.torrivik.product2.Product;
import com.torrivik.product2.ProductDetail;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import java.net.URISyntaxException;

public class WebViewFragment extends Fragment {

	/**
	 * Argument key for the merchant id; onCreate falls back to 0 when it is absent.
	 */
	public static String merchantIdArg = "merchantId";
	/**
	 * productId and itemId use -1 for "absent"; setupWebView takes the product redirect first and
	 * uses the promotion path only when productId is -1.
	 */
	private int productId;
	private int itemId;
	private int merchantId;
	/**
	 * When both parcelables are present, productGroup wins, both in setupWebView and in
	 * shouldOverrideUrlLoading.
	 */
	private Product productGroupDao;
	private ProductDetail productGroup;
	PersonalizeDbHelper databaseHelper;
	/**
	 * Set to true only in the productGroupDao branch after a hand-off to another app; onResume
	 * finishes the activity while it is true.
	 */
	private boolean openingApp = false;
	/**
	 * Consulted only in the productGroup branch of shouldOverrideUrlLoading; changed through
	 * setToAppEnabled.
	 */
	private boolean toAppEnabled = true;
	private String ref;
	/**
	 * These three feed the utm parameters, which are added only when personalizeNotification is
	 * non-empty.
	 */
	private int fiveProductPosition = 0;
	private String personalizeNotification = "";
	private String dateSending = "";

	private FrameLayout containerLayout;
	private WebView webView;
	private ProgressBar progressBar;

	/**
	 * The flag lives as long as this client, which belongs to the fragment, so the overlay is
	 * popped at most once even when the page is reloaded.
	 */
	private final WebChromeClient chromeClient = new WebChromeClient() {
		boolean overlayDismissed = false;

		@Override
		public void onProgressChanged(WebView view, int progress) {

			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(progress);

			// Local receivers get the raw 0–100 value under "progressLoader"; nothing is sent
			// while the fragment is detached.
			Intent intent = new Intent("ProgressIntentServiceUpdate");
			intent.putExtra("progressLoader", progress);
			if (getActivity() != null) {
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			}

			if (progress >= 80) {
				progressBar.setVisibility(View.GONE);

				// Once the page is mostly loaded, remove the overlay screen a single time
				if (!overlayDismissed && getActivity() != null && getActivity().getSupportFragmentManager().findFragmentByTag("OverlayScreenFragment") != null) {
					overlayDismissed = true;
					if(isVisible()){
						containerLayout.setVisibility(View.GONE);
					}
					// popBackStack throws IllegalStateException after onSaveInstanceState, so the
					// pop is skipped in that state, but overlayDismissed is already set.
					if (isAdded() && !isStateSaved()) {
						getActivity().getSupportFragmentManager().popBackStack();
					}

				}
			}

		}
	};

	/**
	 * Only these nine fields are copied; every other field keeps whatever a new ProductDao holds,
	 * and saveProduct writes it as is.
	 */
	private ProductDao convertDao(Product product){
		ProductDao productDao = new ProductDao();
		productDao.setProductId(product.getProductId());
		productDao.setName(product.getName());
		productDao.setImage(product.getImage());
		productDao.setPrice(product.getPrice());
		productDao.setMerchantId(product.getMerchantId());
		productDao.setStore(product.getStore());
		productDao.setLogo(product.getLogo());
		productDao.setCategory(product.getCategory());
		productDao.setSubcategory(product.getSubcategory());
		return productDao;
	}

	private ProductDao convertGroup(ProductDetail productDetail){
		ProductDao productDao = new ProductDao();
		productDao.setProductId(productDetail.getProductId());
		productDao.setName(productDetail.getName());
		productDao.setImage(productDetail.getImage());
		productDao.setPrice(productDetail.getPrice());
		productDao.setMerchantId(productDetail.getMerchantId());
		productDao.setStore(productDetail.getStore());
		productDao.setLogo(productDetail.getLogo());
		productDao.setCategory(productDetail.getCategory());
		productDao.setSubcategory(productDetail.getSubcategory());
		return productDao;
	}

	private void initViews(View rootView) {
		Utils.getInstance().logStep("WebViewFragmentInitInstance");
		webView = (WebView) rootView.findViewById(R.id.webView);
		// This view is looked up in the activity, not in rootView, so the host layout must contain
		// container_layout for the overlay hiding to work.
		containerLayout = (FrameLayout) getActivity().findViewById(R.id.container_layout);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
		LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.linear_webview_fragment);
	}

	private void openExternalUrl(String url, WebView webView) {
		try {
			if(isAdded()) {
				Intent intent1 = new Intent(Intent.ACTION_VIEW);
				intent1.setData(Uri.parse(url));
				// startActivity throws ActivityNotFoundException when no app handles the URI, so
				// finish runs only after a launch that succeeds.
				startActivity(intent1);
				if(getActivity() != null){
					getActivity().finish();
				}
			}
		} catch (ActivityNotFoundException e) {
			AppLog.debug("ActivityNotFoundException","url:" + url);

			// Only intent-scheme URIs get a second try; any other unhandled URI is logged and
			// dropped.
			if ( url.startsWith("intent://") ) {
				try {
					Context context = webView.getContext();
					Intent i = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					if ( null != i ) {
						i.addCategory(Intent.CATEGORY_BROWSABLE);
						i.setComponent(null);
						i.setSelector(null);
						webView.stopLoading();

						PackageManager pm = context.getPackageManager();
						ResolveInfo info = pm.resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY);

						if ( null != info ) { // app is installed!
							context.startActivity(i);
						}
						else { // app is not installed!
							String fallbackUrl = i.getStringExtra("browser_fallback_url");
							if (fallbackUrl != null) {
								// The fallback re-enters this method, so an http fallback opens in
								// an outside viewer and finishes the activity.
								openExternalUrl(fallbackUrl, webView);
							}
						}
					}
				} catch (URISyntaxException uriException) {
					// malformed intent URIs are ignored
				}
			}
		}
	}

	/**
	 * The Bundle is empty but not null, and onCreate relies on that: missing keys give -1 for the
	 * ids, 0 for the merchant and position, and null for the strings.
	 */
	public static WebViewFragment newInstance() {
		WebViewFragment fragment = new WebViewFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	private void setupWebView() {
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
				AppLog.debug("SslError","Error:" + error.getPrimaryError());

				if (getContext() != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					AlertDialog dialog = builder.create();

					String message = "SSL Certificate error.";
					// Other primary errors keep the generic first sentence.
					switch (error.getPrimaryError()) {
						case SslError.SSL_UNTRUSTED:
							message = "The certificate authority is not trusted.";
							break;
						case SslError.SSL_EXPIRED:
							message = "The certificate has expired.";
							break;
						case SslError.SSL_IDMISMATCH:
							message = "The certificate Hostname mismatch.";
							break;
						case SslError.SSL_NOTYETVALID:
							message = "The certificate is not yet valid.";
							break;
					}
					message += " The page cannot be loaded securely.";

					dialog.setTitle("SSL Certificate Error");
					dialog.setMessage(message);
					dialog.setCanceledOnTouchOutside(false);
					dialog.setCancelable(false);
					dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});
					dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
							if (getActivity() != null) {
								getActivity().finish();
							}
						}
					});

					dialog.show();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				AppLog.debug("WebViewUrl", url + "");
				if (productGroup != null) {
					AppLog.debug("WebViewFragmentD", "productWebViewDao");
					// Opening in the app is enabled and an Android scheme is present
					if (productGroup.getEnableToApp() == 1 && !TextUtils.isEmpty(productGroup.getSchemeAndroid())) {
						AppLog.debug("WebViewFragmentD", "true:" + toAppEnabled);
						if (isAdded() && toAppEnabled) {
							openExternalUrl(url, view);
						}
						// openingApp stays false in this branch even after a hand-off, so closing
						// relies on openExternalUrl finishing the activity after a successful
						// ACTION_VIEW.
						openingApp = false;
					} else {
						AppLog.debug("WebViewFragmentD", "false:" + toAppEnabled);
						AppLog.debug("UrlWithSchee1",url + "");
						// Non-https URLs are handed to other apps, https ones load here
						if (!url.startsWith("https")) {
							openExternalUrl(url, view);
						} else {
							view.loadUrl(url);
						}
						openingApp = false;
					}
				} else if (productGroupDao != null) {
					if (productGroupDao.getEnableToApp() == 1 && !TextUtils.isEmpty(productGroupDao.getSchemeAndroid())) {

						openExternalUrl(url,view);
						// Marks the hand-off so that returning to this fragment finishes the
						// activity in onResume.
						openingApp = true;
					} else {
						AppLog.debug("UrlWithSchee2",url + "");
						if (!url.startsWith("https")) {
							openExternalUrl(url, view);
						} else {
							view.loadUrl(url);
						}
						openingApp = false;
					}
				} else {
					AppLog.debug("WebViewFragmentD", "Else");
					AppLog.debug("UrlWithSchee3",url + "");
					if (!url.startsWith("https")) {
						openExternalUrl(url, view);
					} else {
						AppLog.debug("UrlWithSchee3Else",url);
						view.loadUrl(url);
					}
					openingApp = false;
				}
				return true;
			}
		});

		WebSettings settings = webView.getSettings();

		// The loaded pages get JavaScript and DOM storage, while file URL access is turned off.
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		settings.setAllowFileAccessFromFileURLs(false);
		settings.setAllowUniversalAccessFromFileURLs(false);
		settings.setDomStorageEnabled(true);

		// Example: productId 42, ref "home" and an app-enabled product give server +
		// "r/redirect?id=42&ctype=app&toApp=1&filter=android-home-OpenApp". With neither
		// parcelable, the URL ends up with "&toApp=" and no value, and nothing is saved.
		if (productId != -1) {
			String toApp = "&toApp=";
			if (productGroup != null) {
				// The product row is written on the calling thread before the URL is built, and
				// again each time the view is created.
				saveProduct(convertGroup(productGroup));
				if (productGroup.getEnableToApp() == 1 && !TextUtils.isEmpty(productGroup.getSchemeAndroid())) {
					toApp += "1";
					ref += "-OpenApp";
				}
			} else if (productGroupDao != null) {
				saveProduct(convertDao(productGroupDao));
				if (productGroupDao.getEnableToApp() == 1 && !TextUtils.isEmpty(productGroupDao.getSchemeAndroid())) {
					toApp += "1";
					ref += "-OpenApp";
				}
			}

			String urlRedirect = ApiClient.createDefault().getServerUrl() + "r/redirect?id=" + productId + "&ctype=app"
							+ toApp + "&filter=android-" + ref;

			// For example, position 3 and notification "daily" append
			// "&utm_source=app_and&utm_medium=3&utm_campaign=daily_" plus dateSending plus
			// "&delay=1".
			if (!TextUtils.isEmpty(personalizeNotification)) {
				urlRedirect = urlRedirect.concat("&utm_source=app_and&utm_medium=" + fiveProductPosition + "&utm_campaign="
								+ personalizeNotification + "_" + dateSending + "&delay=1");
			}

			webView.loadUrl(urlRedirect);
			AppLog.debug("Redirect",urlRedirect);
			// The referral is tracked after the load has been started; the promotion path below
			// passes the constant 2 as product id and the item id as a string.
			ServiceStarter.getInstance().trackReferral(merchantId,productId,ref,"");
			AnalyticsTracker.getInstance().trackPurchase(getActivity());
			AppLog.debug("Tracker","Merchant:" + merchantId + " Product:" + productId + " REf:" + ref);
		} else if (itemId != -1) {
			webView.loadUrl(ApiClient.createDefault().getServerUrl() + "android/promotion?cmd=getRedirect&id=" + itemId);
			ServiceStarter.getInstance().trackReferral(merchantId,2,ref,String.valueOf(itemId));
			AnalyticsTracker.getInstance().trackPurchase(getActivity());
			AppLog.debug("Tracker","Merchant:" + merchantId + " Product:2 REf:" + ref);
		}
		webView.setWebChromeClient(chromeClient);

		// Merchant points are requested even when no page was loaded, possibly with merchantId 0.
		ServiceStarter.getInstance().getMerchantPoints(merchantId);
		// For promotions, swiping up hides the toolbar and swiping down shows it again
		webView.setOnTouchListener(new View.OnTouchListener() {
			// Swipes only act for promotions (itemId != -1), and the host must then be a
			// WebviewActivity because of the casts. For example, if dpToPx(50) is 150, going down
			// at y=600 and up at y=400 gives -200 < -150, which hides the toolbar and sets inset
			// 24. Returning false keeps normal WebView scrolling.
			float startY = 0;
			float endY = 0;

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(itemId != -1){
					if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
						AppLog.debug("DownY", motionEvent.getY() + "");
						startY = motionEvent.getY();
					}
					if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
						AppLog.debug("UpY", motionEvent.getY() + "");
						endY = motionEvent.getY();
						if (endY - startY < -Utils.getInstance().dpToPx(50.0F)) {
							AppLog.debug("Slide", "Up");
							((WebviewActivity)getActivity()).getToolbar().setVisibility(View.GONE);
							((WebviewActivity)getActivity()).applyStatusBarInset(24);
						} else if (endY - startY > Utils.getInstance().dpToPx(50.0F)) {
							AppLog.debug("Slide", "Down");
							((WebviewActivity)getActivity()).getToolbar().setVisibility(View.VISIBLE);
							((WebviewActivity)getActivity()).applyStatusBarInset(0);
						}
					}
				}
				return false;
			}
		});
	}
	
	/**
	 * The back/forward list is copied for each call; it needs webView, which exists only after
	 * onCreateView.
	 */
	public int getHistorySize() {
		int size = webView.copyBackForwardList().getSize();
		return size;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, as newInstance ensures; every later read falls back to
		// the defaults shown.
		productId = getArguments().getInt("productId",-1);
		itemId = getArguments().getInt("itemId",-1);
		String toolbarTitle = getArguments().getString("toobarTitle");
		ref = getArguments().getString("ref");
		merchantId = getArguments().getInt(merchantIdArg, 0);
		productGroup = getArguments().getParcelable("ProductGroup");
		productGroupDao = getArguments().getParcelable("ProductGroupDao");
		fiveProductPosition = getArguments().getInt("five_product_position");
		personalizeNotification = getArguments().getString("personalize_notification");
		dateSending = getArguments().getString("date_sending");
		AppLog.debug("WebviewFragment", "PromotionId: " + itemId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)  {
		View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
		initViews(rootView);
		setupWebView();

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, but only after a productGroupDao hand-off has set the flag.
		if(openingApp){
			getActivity().finish();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// Logs the contents of the product and product history tables
	public void logDatabase(SQLiteDatabase db){
		Cursor cursor = db.query(
						"product",  // The table to query
						null,             // The array of columns to return (pass null to get all)
						null,              // The columns for the WHERE clause
						null,          // The values for the WHERE clause
						null,                   // don't group the rows
						null,                   // don't filter by row groups
						null               // The sort order
		);

		while(cursor.moveToNext()) {
			long itemId = cursor.getLong(
							cursor.getColumnIndexOrThrow("product_id"));
			String itemName = cursor.getString(cursor.getColumnIndexOrThrow("product_name"));
			String itemImage = cursor.getString(cursor.getColumnIndexOrThrow("product_picture"));
			double itemPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("price"));
			double itemPreviousPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("previous_price"));
			long itemMerchantId = cursor.getLong(cursor.getColumnIndexOrThrow("merchant_id"));
			String itemMerchantName = cursor.getString(cursor.getColumnIndexOrThrow("merchant_name"));
			String itemMerchantLogo = cursor.getString(cursor.getColumnIndexOrThrow("merchant_logo"));
			long category = cursor.getLong(cursor.getColumnIndexOrThrow("category"));
			long subCategory = cursor.getLong(cursor.getColumnIndexOrThrow("sub_category"));
			String lastUpdate = cursor.getString(cursor.getColumnIndexOrThrow("last_update"));
			AppLog.debug("ProductDatabase","Product ID:" + itemId + " Name:" + itemName + " Price:" + itemPrice + " PreviousPrice:" + itemPreviousPrice + " MID:" + itemMerchantId + " MName:" + itemMerchantName + " Category:" + category + " SubCategory:" + subCategory + " LUpdate:" + lastUpdate);

		}
		cursor.close();

		Cursor cursor2 = db.query(
						"product_history",  // The table to query
						null,             // The array of columns to return (pass null to get all)
						null,              // The columns for the WHERE clause
						null,          // The values for the WHERE clause
						null,                   // don't group the rows
						null,                   // don't filter by row groups
						null               // The sort order
		);

		while(cursor2.moveToNext()) {
			long id = cursor2.getLong(
							cursor2.getColumnIndexOrThrow("id"));
			long productId = cursor2.getLong(cursor2.getColumnIndexOrThrow("product_id"));
			String createDate = cursor2.getString(cursor2.getColumnIndexOrThrow("create_date"));
			AppLog.debug("ProductDatabase","History ID:" + id + " productID:" + productId + " createDate:" + createDate);
		}
		cursor2.close();
	}

	public void reloadPage(){
		if(webView != null){
			webView.reload();
		}
	}

	/**
	 * Each call opens a new helper and a writable database. replace inserts the row, and any
	 * existing row that clashes on a unique or primary key is deleted first. The history row sets
	 * only product_id and leaves the other columns to the table's definition.
	 */
	public void saveProduct(ProductDao productDao){
		databaseHelper = new PersonalizeDbHelper(getContext());
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("product_id",productDao.getProductId());
		values.put("product_name",productDao.getName());
		values.put("product_picture",productDao.getImageUrl());
		values.put("price",productDao.getPrice());
		values.put("previous_price",productDao.getPreviousPrice());
		values.put("merchant_id",productDao.getMerchantId());
		values.put("merchant_name",productDao.getStore());
		values.put("merchant_logo",productDao.getLogoUrl());
		values.put("category",productDao.getCategory());
		values.put("sub_category",productDao.getSubcategory());

		long newRowId = db.replace("product",
										null,
										values);

		ContentValues valuesHistory = new ContentValues();
		valuesHistory.put("product_id",productDao.getProductId());

		long newRowId1 = db.replace("product_history",
										null,
										valuesHistory);

		if(Utils.getInstance().isEnabled()){
			logDatabase(db);
		}

	}

	/**
	 * Affects only links handled in the productGroup branch, and only from the next navigation.
	 */
	public void setToAppEnabled(boolean toAppEnabled) {
		AppLog.debug("SetEnableToApp","Enable:" + toAppEnabled);
		this.toAppEnabled = toAppEnabled;
	}

	/**
	 * Does nothing unless the host is a WebviewActivity; the toolbar is found in the activity's
	 * layout, not in this fragment's view.
	 */
	public void setupToolbar(){
		if(getActivity() != null) {
			if(getActivity() instanceof WebviewActivity) {
				Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_webview);
				((WebviewActivity)getActivity()).setToolbar(toolbar);

			}
		}
	}
}
