/*
 * Shows a fixed cooperation web page under a title bar whose left button closes the screen.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.norbetro.dingding.R;

public class CooperatePageActivity extends BaseActivity {
	private TitleBar titleBar;
	private WebView webView;

	private void initViews() {
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_FIND_PWD);
		titleBar.setTitle(R.string.title_cooperate);
		titleBar.setLeftClickListener(new CooperatePageActionListener(this));

		webView = (WebView) findViewById(R.id.wv_main);
		webView.setWillNotCacheDrawing(false);
		// The page is loaded fresh each time the activity is created; the back key closes the
		// screen rather than stepping back through web history.
		webView.loadUrl("http://www.vendor.example/st/html/cooperate.html");
	}

	@Override
	public void onBackPressed() {
		finishWithSlideOut();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_page);
		initViews();
	}
}
