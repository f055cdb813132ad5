/*
 * Drives the owning DingProgressWebView's progressBar from page load progress: below 100 the bar
 * is shown and set to the value, and at 100 it is hidden.
 */
package com.norbetro.dingding.ui.lib;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressWebChromeClient extends WebChromeClient {

	final DingProgressWebView webView;

	public ProgressWebChromeClient(DingProgressWebView webView) {
		super();
		this.webView = webView;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (newProgress == 100) {
			webView.progressBar.setVisibility(View.GONE);
		} else {
			// Reshowing the bar here means a new load after a finished one displays it again.
			if (webView.progressBar.getVisibility() == View.GONE)
				webView.progressBar.setVisibility(View.VISIBLE);
			webView.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}

}
