/*
 * Shows the page named by the launching Intent's "url" extra in a WebView, under a toolbar whose
 * close icon finishes the activity. onCreate inflates the layout, then setupViews styles the
 * toolbar, reads the extras, configures the WebView and starts the load. The chrome client drives
 * the progress bar, and the custom WebViewClient routes link taps.
 */
package com.torrivik.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.torrivik.R;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

public class WebViewOther extends AppCompatActivity {

    private Toolbar toolbar;
    private WebView webView;
    private boolean isDeepLink = false;
    private ProgressBar progressBar;
    private String url;
    /**
     * This client uses progressBar, so it only works once setupViews has looked the bar up.
     */
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            Utils.getInstance().logStep("WebViewOtherWebViewOnLoadListener");
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
            // Each call shows the bar first, so at 80 or above it is hidden again in the same
            // call. For example, 85 leaves it gone, while 40 leaves it visible at 40.
            if (progress >= 80) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    private void setupViews() {
        Utils.getInstance().logStep("WebViewOtherInitInstance");
        toolbar = findViewById(R.id.toolbar_webview_other);
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_close_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setTitle(" ");
        setSupportActionBar(toolbar);
        url = getIntent().getStringExtra("url");
        // The extra defaults to false when it is absent, so no popup is shown.
        isDeepLink = getIntent().getBooleanExtra("isdeeplink", false);
        AppLog.debug("UrlWEBVIEWOTHER", "" + url);
        webView = findViewById(R.id.webView_other);
        progressBar = findViewById(R.id.progress_bar_webview_other);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String MyUrl) {
                if (MyUrl.startsWith("market://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(MyUrl));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppLog.debug("UrlWEBVIEWOTHER", "" + e.getMessage());
                    }
                } else {
                    // The scheme is compared in lower case, so these links are dropped in any
                    // letter case. Every other URL loads in this same WebView.
                    if (!MyUrl.toLowerCase().startsWith("priceza://"))
                        view.loadUrl(MyUrl);
                }
                // Returning true marks the navigation as handled here, so only the explicit
                // loadUrl above changes the page.
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // The first load starts only after the settings above are applied.
        webView.loadUrl(url);
        webView.setWebChromeClient(chromeClient);
        if (isDeepLink) {
            Utils.getInstance().loadAndShowFullPopup(getSupportFragmentManager(),
                    this, R.id.container_webview_other, false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_other);
        Utils.getInstance().logStep("WebViewOtherOnCreate");
        setupViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.getInstance().logStep("WebViewOtherOnOptionsItemSelected");
        int id = item.getItemId();
        // The home item is the toolbar's close navigation icon.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
