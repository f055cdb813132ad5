/*
 * Lists the three scroll states a HorizontalListView moves between and reports.
 */
package com.norbetro.dingding.ui.lib;

/**
 * Scroll state reported to a ScrollStateListener: at rest, scrolled by the finger, or flinging.
 */
public enum ScrollState {
	SCROLL_STATE_IDLE,
	SCROLL_STATE_TOUCH_SCROLL,
	SCROLL_STATE_FLING
}
