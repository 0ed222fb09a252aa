/*
 * Shows one guide article in an embedded WebView, under a styled toolbar and with a loading
 * progress bar. onCreate reads the Guide from the fragment arguments. onCreateView then inflates
 * the layout and calls setupViews, so the guide has to be in the arguments under "guide_data_dao"
 * before the view is built. setupViews loads the guide's full path with JavaScript enabled and
 * local file access turned off. A WebChromeClient field shows or hides the progress bar as the
 * page loads.
 */
package com.torrivik.fragment2;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torrivik.R;
import com.torrivik.model2.Guide;
import com.torrivik.util.Utils;

public class ArticleWebViewFragment extends Fragment {

    /**
     * Set from the arguments in onCreate and read in setupViews, where its full path becomes the
     * URL the WebView loads.
     */
    private Guide guideData;
    private WebView webView;

    private ProgressBar progressBar;
    private Toolbar toolbar;

    /**
     * getArguments() must be non-null here; newInstance always attaches a Bundle, but the guide
     * parcel has to be added to it by the caller.
     */
    private void readArguments(Bundle savedInstance){
        int containerId = getArguments().getInt("container_id");
        guideData = getArguments().getParcelable("guide_data_dao");
    }

    private void setupViews(View view,Bundle savedInstance){

        Utils.getInstance().logStep("ArticleWebViewFragmentInitInstance");

        progressBar = view.findViewById(R.id.progress_bar);

        toolbar = view.findViewById(R.id.toolbar_article_webview);
        // Starts from a toolbar with no child views, so the navigation icon, title and share
        // button added below are the only content.
        toolbar.removeAllViews();

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.colorOrangePz);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(getString(R.string.article));

        Utils.getInstance().addToolbarImageButton(getContext(),toolbar, getActivity(), R.drawable.ic_share_white, R.drawable.selector_white_oval);

        // setupToolbar needs an activity, so it is skipped while the fragment is detached.
        if(getActivity() !=null){
            Utils.getInstance().setupToolbar(getActivity(),toolbar);
        }

        webView = view.findViewById(R.id.webView_article);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to another app.
        webView.setWebViewClient(new WebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Scripts may run, but the page gets no access to local files, whether through file URLs
        // or cross-origin from them.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.loadUrl(guideData.getFullPath());
        webView.setWebChromeClient(webChromeClient);
    }

    /**
     * Each callback shows the bar and sets the percent, then hides it once 80 is reached; for
     * example 45 leaves it visible at 45, while 80 or 95 hides it.
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
            if (newProgress >= 80) {
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Returns a fragment with an empty argument Bundle; the guide must be put into it before
     * onCreate runs.
     */
    public static ArticleWebViewFragment newInstance(){
        ArticleWebViewFragment fragment = new ArticleWebViewFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null until onCreateView has run setupViews.
     */
    public Toolbar getToolbar() {
        return toolbar;
    }

    public WebView getWebView() {
        return webView;
    }

    /*
    *
    * LifeCycle
    *
    * */

    public ArticleWebViewFragment(){}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);

        // Only reached when the fragment is being re-created from saved state, after the arguments
        // have been read.
        if(savedInstanceState != null){
            restoreState(savedInstanceState);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_webview, container, false);

        setupViews(rootView,savedInstanceState);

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
    private void restoreState(Bundle savedInstanceState) {

    }



}
