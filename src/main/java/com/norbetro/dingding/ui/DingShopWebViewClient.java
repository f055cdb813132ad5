/*
 * Keeps navigation inside the shop's WebView: each URL the page asks to open is loaded into that
 * same view.
 */
package com.norbetro.dingding.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class DingShopWebViewClient extends WebViewClient {
    final DingShopActivity activity;

    DingShopWebViewClient(DingShopActivity dingShopActivity) {
        this.activity = dingShopActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return false;
    }
}
