/*
 * Callback for a date range result: a confirm flag plus start and end values, both zero on cancel.
 */
package com.norbetro.dingding.ui.lib;

public interface InputWatcher {

	void onRangeSelected(boolean isRight, long start, long end);
}
