/*
 * Callback that receives each new ScrollState of a HorizontalListView, once per change.
 */
package com.norbetro.dingding.ui.lib;

/**
 * Told by a HorizontalListView when its scroll state changes.
 */
public interface ScrollStateListener {
	void onScrollStateChanged(ScrollState scrollState);
}
