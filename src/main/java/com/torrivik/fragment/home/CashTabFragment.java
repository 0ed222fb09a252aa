/*
 * Builds a web view as the body and lets the base class put a toolbar above it. The web view is
 * kept so that callers can reach its history through getWebView.
 */
package com.torrivik.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torrivik.fragment.ToolbarScreenFragment;

/**
 * Home tab page that shows a web page under its own toolbar. MainActivity sends Back through the
 * web view's history before it leaves the tab.
 */
public class CashTabFragment extends ToolbarScreenFragment {
    /**
     * Null until onCreateView runs, and replaced whenever the view is recreated.
     */
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        return toolbarAbove(inflater, webView);
    }

    public WebView getWebView() {
        return webView;
    }
}
