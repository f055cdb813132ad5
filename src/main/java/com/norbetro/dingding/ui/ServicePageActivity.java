/*
 * Shows a fixed web page in a WebView under a title bar whose back action goes to
 * ServicePageClickListener. onCreate sets the layout before initViews looks up the views. The back
 * key only finishes the activity, with no custom transition.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.norbetro.dingding.R;

public class ServicePageActivity extends BaseActivity {
    private TitleBar titleBar;
    private WebView webView;

    private void initViews() {
        titleBar = new TitleBar(ServicePageActivity.this, TitleBarType.TITLE_VIEW_FIND_PWD);
        titleBar.setTitle(R.string.title_service_page);
        titleBar.setLeftClickListener(new ServicePageClickListener(this));
        
        webView = (WebView) findViewById(R.id.wv_main);
        // The page loads once, when the activity is created.
        webView.loadUrl("http://www.smartlock.example/st/html/protocal.html");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_page);
        this.initViews();
    }

}
