/*
 * Adds a horizontal ProgressBar as a child of the WebView itself and installs
 * ProgressWebChromeClient, which receives this view and drives the bar.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge; ProgressWebChromeClient moves the bar
 * while a page loads and hides it when loading is done.
 */
@SuppressWarnings("deprecation")
public class DingProgressWebView extends WebView {

	ProgressBar progressBar;

	public DingProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Three density-independent pixels, truncated to whole pixels: density 2.0 gives 6 px, and
		// 1.5 gives 4.
		int height = (int) (3 * context.getResources().getDisplayMetrics().density);
		// WebView lays out its children as an AbsoluteLayout, so x = 0 and y = 0 pin the
		// full-width bar to the top edge.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		addView(progressBar);
		setWebChromeClient(new ProgressWebChromeClient(this));
	}
}
