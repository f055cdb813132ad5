/*
 * Web client that loads every requested link inside the same WebView rather than handing it to
 * another app.
 */
package com.norbetro.dingding.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class LockOfflineWebViewClient extends WebViewClient {

    final LockOfflineWebActivity activity;

    LockOfflineWebViewClient(LockOfflineWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return false;
    }
}
