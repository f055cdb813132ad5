/*
 * A ScrollView that consumes touch events without scrolling by them, and marks a line view as
 * selected whenever its content is scrolled down from the top.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A ScrollView the finger does not scroll: it takes the touches, so its OnTouchListener sees the
 * whole gesture, and its owner moves it with fullScroll. The line view (the pull handle on the
 * footer's edge) is shown selected while the view is scrolled away from its top.
 */
public class NoTouchScrollView extends ScrollView {
	private ImageView lineView;

	public NoTouchScrollView(Context context) {
		super(context);
	}

	public NoTouchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoTouchScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLineView(ImageView lineView) {
		this.lineView = lineView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true without calling super keeps this view the target of the whole gesture,
		// while the ScrollView's own dragging never runs.
		return true;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (lineView != null) {
			// t is the new vertical offset, so the line view is unselected only at the very top.
			lineView.setSelected(t > 0);
		}
	}
}
