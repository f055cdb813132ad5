/*
 * Shows offline help for a device in a web view. onCreate reads a boolean flag from the intent
 * before initViews, because initViews uses it to pick both the title and which question anchor of
 * the help page to load. The back key walks back through the page history first and closes the
 * screen only when no history is left.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.DingProgressWebView;

/**
 * 设备离线帮助网页
 */
public class LockOfflineWebActivity extends BaseActivity {

    private DingProgressWebView webView;
    private TitleBar titleBar;
    /**
     * True when the intent carries the lock-offline flag; when the extra is absent it defaults to
     * false, and the other title and help anchor are used.
     */
    private boolean lockMode;

    /**
     * 初始化标题栏和网页
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_LEFT_ONLY);
        if (lockMode) {
            titleBar.setTitle(R.string.web_lock_offline_hint);
        } else {
            titleBar.setTitle(R.string.web_center_offline_hint);
        }
        titleBar.setLeftClickListener(new LockOfflineWebBackListener(this));
        webView = (DingProgressWebView) findViewById(R.id.wv_ding_shop);
        webView.setWillNotCacheDrawing(false);
        final WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        if (lockMode) {
            webView.loadUrl("http://vendor.example/pc/questions#question25");
        } else {
            webView.loadUrl("http://vendor.example/pc/questions#question24");
        }
        webView.setWebViewClient(new LockOfflineWebViewClient(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockMode = getIntent().getBooleanExtra(AppConstants.LOCK_OFFLINE_KEY, false);
        setContentView(R.layout.activity_ding_shop);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consume the back key while the web view has history, so in-page navigation is undone
            // before the screen closes.
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finishWithSlideOut();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
