/*
 * Shows a store page in a progress web view with JavaScript enabled. An intent flag chooses
 * between the activities page and the mall, and sets both the title and the start URL. The back
 * key steps back through the web history before the screen is left.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.DingProgressWebView;

public class DingShopActivity extends BaseActivity
{
  private boolean fromActivities;
  private TitleBar titleBar;
  private DingProgressWebView webView;

  /**
   * The title and start page both depend on fromActivities, which onCreate reads before calling
   * this.
   */
  @SuppressLint({"SetJavaScriptEnabled"})
  private void initViews()
  {
    this.titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_LEFT_ONLY);
    if(this.fromActivities){
      this.titleBar.setTitle(R.string.activies_hint);
    }else
      this.titleBar.setTitle(R.string.ding_shop_hint);
    this.titleBar.setLeftClickListener(new DingShopBackClickListener(this));

    this.webView = ((DingProgressWebView)findViewById(R.id.wv_ding_shop));
    this.webView.setWillNotCacheDrawing(false);

    WebSettings webSettings = this.webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    if(this.fromActivities)
      this.webView.loadUrl("http://store.example/activities");
    else
      this.webView.loadUrl("http://store.example/mall?refer=android&state=1");
    this.webView.setWebViewClient(new DingShopWebViewClient(this));
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    // Read before the UI is set up, because initViews chooses the title and URL
    // from it.
    this.fromActivities = getIntent().getBooleanExtra(AppConstants.IS_ACTIVITIES_KEY, false);
    setContentView(R.layout.activity_ding_shop);

    initViews();
  }

  /**
   * While the web view has history, back goes back one page and the key is consumed. Without
   * history the screen slides out, and the key is still passed on to the superclass.
   */
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    if (paramInt == KeyEvent.KEYCODE_BACK) {
      if (this.webView.canGoBack()) {
        this.webView.goBack();
        return true;
      }
      finishWithSlideOut();
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }
}
