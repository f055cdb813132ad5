/*
 * Lays out every adapter item side by side and shows the row shifted left by currentX, the scroll
 * offset, which is clamped to 0..maxX. Touches go through one GestureDetector: a drag moves
 * currentX directly, a fling drives a Scroller that flingRunnable polls each frame, and a tap is
 * matched to a child by its hit rectangle. Each offset change only calls requestLayout; onLayout
 * then repositions all children and recomputes maxX. Adapter changes arrive through the
 * DataSetObserver and set dataChanged, so the next layout rebuilds the children.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * An AdapterView that lays its items out in one row and scrolls them sideways by drag or fling.
 * A tap on an item goes to the OnItemClickListener; changes of the scroll state go to the
 * ScrollStateListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Starts true so that the first layout builds the children; onLayout clears it once they are
	 * built.
	 */
	private boolean dataChanged = true;
	private int currentX = 0;
	/**
	 * Largest allowed offset: total child width minus view width, never below 0, recomputed on
	 * every layout.
	 */
	private int maxX = 0;
	private ScrollState scrollState = ScrollState.SCROLL_STATE_IDLE;
	private ScrollStateListener scrollStateListener;
	private Scroller scroller;
	private GestureDetector gestureDetector;

	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			// Invalidated data also sends the row back to its start, while a plain change keeps
			// the offset.
			currentX = 0;
			dataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
		init(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Stops a running fling on touch down; returning true lets the detector go on to
				// report scroll, fling and tap for this gesture.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				setScrollState(ScrollState.SCROLL_STATE_TOUCH_SCROLL);
				// distanceX is the previous finger x minus the current one, so moving the finger
				// left gives a positive distance and a larger offset.
				scrollToX(currentX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				setScrollState(ScrollState.SCROLL_STATE_FLING);
				// Velocity is negated for the same reason: a leftward fling has negative velocity
				// but must grow currentX. The bounds keep the fling's end within 0..maxX.
				scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
				post(flingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index equals the adapter position, because onLayout adds
						// exactly one child per item, in order.
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	private Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			// Posts itself again each frame until the Scroller finishes, then reports idle.
			if (scroller.computeScrollOffset()) {
				scrollToX(scroller.getCurrX());
				post(this);
			} else {
				setScrollState(ScrollState.SCROLL_STATE_IDLE);
			}
		}
	};

	public void setOnScrollStateChangedListener(ScrollStateListener listener) {
		scrollStateListener = listener;
	}

	private void setScrollState(ScrollState state) {
		// The listener hears only of a real change, not of each of the repeated onScroll calls.
		if (scrollState != state) {
			scrollState = state;
			if (scrollStateListener != null) {
				scrollStateListener.onScrollStateChanged(state);
			}
		}
	}

	private void scrollToX(int x) {
		// Example: with maxX 500, a request for 620 stores 500 and a request for -30 stores 0.
		currentX = Math.max(0, Math.min(x, maxX));
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering the old adapter stops its later changes from flagging this view once it is
		// replaced.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		currentX = 0;
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// A child's left already includes the -currentX shift, so adding currentX gives its
			// position in the row. A child at 300 with offset 100 has left 200, and 100 + 200
			// scrolls it to the left edge, clamped to maxX.
			scrollToX(currentX + getChildAt(position).getLeft());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (adapter == null) {
			removeAllViewsInLayout();
			return;
		}
		int height = bottom - top;
		if (dataChanged) {
			removeAllViewsInLayout();
			// Every item is created at once with no view reuse, since getView always gets a null
			// convertView.
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without layout params default to their own width and the row's full
					// height.
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
			dataChanged = false;
		}
		int x = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// An unspecified width lets each item take its natural width, while its height is
			// capped at the row's height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
			child.layout(x - currentX, 0, x - currentX + child.getMeasuredWidth(),
					child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Example: children totalling 900 wide in a 400 wide view give maxX 500; content narrower
		// than the view gives 0.
		maxX = Math.max(0, x - (right - left));
		if (currentX > maxX) {
			currentX = maxX;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A drag is taken from the items so it scrolls the row; taps still reach the items.
		return gestureDetector.onTouchEvent(ev) && scrollState == ScrollState.SCROLL_STATE_TOUCH_SCROLL;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// An up or cancel ends a finger scroll as idle. A fling started by that gesture has
		// already moved the state to FLING, so it is not reset here.
		boolean handled = gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
				&& scrollState == ScrollState.SCROLL_STATE_TOUCH_SCROLL) {
			setScrollState(ScrollState.SCROLL_STATE_IDLE);
		}
		return handled;
	}
}
