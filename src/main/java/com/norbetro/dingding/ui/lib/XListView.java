/*
 * Extends ListView with a header row whose layout height is the part pulled down and a footer row
 * whose bottom padding is the part pulled up. onTouchEvent turns vertical finger movement into
 * those sizes while the list is at its top or bottom, and on release may start a refresh or a
 * load-more. resetHeaderHeight and resetFooterHeight then animate the size back with one shared
 * Scroller, which computeScroll applies frame by frame, with scrollBack telling which row it
 * drives. The pullRefreshing and pullLoading flags stay set until the caller ends them.
 */
package com.norbetro.dingding.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.norbetro.dingding.R;

/**
 * A ListView with pull-to-refresh and pull-to-load-more. Pulling the list down at its top opens a
 * header; released past its full height it starts a refresh ({@link XListViewListener#onRefresh()})
 * that lasts until {@link #stopRefresh()}. Pulling up at its bottom lifts a footer; released high
 * enough, or tapped, it starts loading more ({@link XListViewListener#onLoadMore()}) until
 * {@link #stopLoadMore()}. Both are off until enabled.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /**
     * States shared by header and footer: normal hint, ready to trigger on release, and loading
     * with progress shown.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_LOADING = 2;
    /**
     * Footer only: everything is loaded.
     */
    private static final int STATE_NO_MORE = 3;
    /**
     * Footer only: there is nothing to show, the footer stays empty.
     */
    private static final int STATE_EMPTY = 4;

    /**
     * Tell computeScroll whether the running animation sets the header height or the footer
     * padding; one Scroller serves both, so a new reset replaces an unfinished one.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    private static final int SCROLL_DURATION = 400;
    /**
     * How far (dp) the footer must be lifted to load more when released.
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Makes the pull feel heavier than the finger movement.
     */
    private static final float OFFSET_RADIO = 1.8f;

    /**
     * Raw screen y of the last touch event; -1 means no gesture is being tracked.
     */
    private float lastY = -1;
    private final Scroller scroller;
    private int scrollBack;
    private XListViewListener listViewListener;

    // header: its height is the part pulled into view
    private final LinearLayout headerView;
    private final LinearLayout headerContent;
    private final TextView headerHintText;
    private final TextView headerTimeText;
    private final ProgressBar headerProgress;
    /**
     * Full header height of 60 dp. Pulling past it makes the header ready to refresh, and a
     * refresh holds the header at this height.
     */
    private final int headerViewHeight;
    private boolean enablePullRefresh = true;
    /**
     * True from a release past full height until stopRefresh; while it is true, pulling no longer
     * changes the header hint.
     */
    private boolean pullRefreshing = false;

    // footer: its bottom padding is the part lifted
    private final LinearLayout footerView;
    private final TextView footerHintText;
    private final ProgressBar footerProgress;
    private boolean enablePullLoad;
    private boolean pullLoading;
    private int footerState = STATE_NORMAL;
    /**
     * Makes sure the footer row is added on the first setAdapter only.
     */
    private boolean footerAdded = false;

    /**
     * Item count last reported through onScroll; onTouchEvent compares the last visible position
     * with it to tell that the end of the list is in view.
     */
    private int totalItemCount;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers this view as its own scroll listener, so onScroll keeps totalItemCount
        // current.
        scroller = new Scroller(context);
        super.setOnScrollListener(this);

        headerView = new LinearLayout(context);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.INVISIBLE);
        headerContent.addView(headerProgress);
        LinearLayout headerTexts = new LinearLayout(context);
        headerTexts.setOrientation(LinearLayout.VERTICAL);
        headerTexts.setGravity(Gravity.CENTER);
        headerHintText = new TextView(context);
        headerHintText.setText(R.string.xlistview_header_hint_normal);
        headerTexts.addView(headerHintText);
        headerTimeText = new TextView(context);
        headerTexts.addView(headerTimeText);
        headerContent.addView(headerTexts);
        headerViewHeight = dp(60);
        // Bottom gravity with fixed-height content makes a partly pulled header reveal its content
        // from the bottom edge up.
        headerView.setGravity(Gravity.BOTTOM);
        headerView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerViewHeight));
        // Height 0, so the header row starts closed.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView);

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);
        footerView.addView(footerProgress);
        footerHintText = new TextView(context);
        footerHintText.setText(R.string.xlistview_footer_hint_normal);
        footerView.addView(footerHintText);
        footerView.setMinimumHeight(dp(48));
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap goes through the same guards as a pull: it does nothing when loading is
                // off or already running, or when the footer shows no-more or empty.
                startLoadMore();
            }
        });
    }

    private int dp(float value) {
        // Example: 60 dp on a screen of density 2 gives 120 px; the cast drops any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // the footer must be added before the adapter, and only once
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
            // Applies the stored flag again now that the footer is in the list; with the default
            // false, the footer starts hidden.
            setPullLoadEnable(enablePullLoad);
        }
        super.setAdapter(adapter);
    }

    /**
     * Enables or disables pull-to-refresh; when off the header never opens.
     */
    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        // Hides only the header content; pulling is blocked by the enablePullRefresh checks in
        // onTouchEvent.
        headerContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Enables or disables pull-to-load-more; when off the footer is hidden.
     */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (!enablePullLoad) {
            footerView.setVisibility(View.GONE);
            // Clearing the padding drops any lift left over from an earlier pull.
            footerView.setPadding(0, 0, 0, 0);
            footerView.setClickable(false);
        } else {
            // Enabling clears a stuck loading flag and replaces any no-more or empty hint with the
            // normal one.
            pullLoading = false;
            footerView.setVisibility(View.VISIBLE);
            footerView.setClickable(true);
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * Ends a refresh: the header closes.
     */
    public void stopRefresh() {
        if (pullRefreshing) {
            pullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            // With pullRefreshing now false, the header scrolls back to height 0.
            resetHeaderHeight();
        }
    }

    /**
     * Ends a load-more: the footer returns to its normal hint.
     */
    public void stopLoadMore() {
        if (pullLoading) {
            // The footer padding is left to the release animation; only the hint and the progress
            // change.
            pullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    /**
     * Sets the text shown under the header hint, the time of the last refresh.
     */
    public void setRefreshTime(String time) {
        // The time string is appended directly to the resource label.
        headerTimeText.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
    }

    /**
     * Sets the footer hint: 0 more can be loaded, 3 everything is loaded, 4 nothing to show
     * (empty footer). In the last two, pulling up or tapping the footer loads nothing.
     */
    public void setFooterViewHint(int state) {
        setFooterState(state);
    }

    public void setXListViewListener(XListViewListener listener) {
        listViewListener = listener;
    }

    private void setHeaderState(int state) {
        headerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
        if (state == STATE_READY) {
            headerHintText.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_LOADING) {
            headerHintText.setText(R.string.xlistview_header_hint_loading);
        } else {
            headerHintText.setText(R.string.xlistview_header_hint_normal);
        }
    }

    private void setFooterState(int state) {
        footerState = state;
        // Progress shows only while loading. The hint text is removed only in the empty state,
        // which leaves a blank footer of minimum height.
        footerProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
        footerHintText.setVisibility(state == STATE_EMPTY ? View.GONE : View.VISIBLE);
        if (state == STATE_NO_MORE) {
            footerHintText.setText(R.string.xlistview_footer_hint_no_more);
        } else if (state == STATE_READY) {
            footerHintText.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            // Loading reuses the header's loading text.
            footerHintText.setText(R.string.xlistview_header_hint_loading);
        } else {
            footerHintText.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    private int getHeaderVisibleHeight() {
        // The header's layout height is its visible part, since the row is sized to exactly what
        // has been pulled.
        return headerView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        AbsListView.LayoutParams lp = (AbsListView.LayoutParams) headerView.getLayoutParams();
        // Clamped at 0, so pushing up past closed does not give a negative height.
        lp.height = Math.max(height, 0);
        headerView.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (enablePullRefresh && !pullRefreshing) {
            // During a refresh the loading text must stay, so the hint is left alone.
            setHeaderState(getHeaderVisibleHeight() > headerViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // keep the header at the top while it is pulled
        setSelection(0);
    }

    /**
     * Scrolls the header back: closed, or to its full height while refreshing.
     */
    private void resetHeaderHeight() {
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        // refreshing and the header is not fully shown: do nothing
        if (pullRefreshing && height <= headerViewHeight) {
            return;
        }
        // Example: when refreshing with 90 px shown and a full height of 60 px, it scrolls from 90
        // to 60; when not refreshing, any height scrolls to 0 over 400 ms.
        int finalHeight = (pullRefreshing && height > headerViewHeight) ? headerViewHeight : 0;
        scrollBack = SCROLL_BACK_HEADER;
        // The Scroller only computes values; invalidate leads to computeScroll, which applies
        // them.
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = footerView.getPaddingBottom() + (int) delta;
        // Lifting past 50 dp shows the ready hint; a pull never replaces the no-more or empty
        // hints.
        if (enablePullLoad && !pullLoading && footerState != STATE_NO_MORE && footerState != STATE_EMPTY) {
            setFooterState(height > dp(PULL_LOAD_MORE_DELTA) ? STATE_READY : STATE_NORMAL);
        }
        // The state above is judged on the unclamped sum, but the stored padding never goes below
        // 0.
        footerView.setPadding(0, 0, 0, Math.max(height, 0));
    }

    private void resetFooterHeight() {
        int bottomPadding = footerView.getPaddingBottom();
        if (bottomPadding > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            // Animates the padding from its current value down to 0.
            scroller.startScroll(0, bottomPadding, 0, -bottomPadding, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        if (!enablePullLoad || pullLoading || footerState == STATE_NO_MORE || footerState == STATE_EMPTY) {
            return;
        }
        // Set before the callback, so a tap or release that arrives during onLoadMore is turned
        // away by the guard above.
        pullLoading = true;
        setFooterState(STATE_LOADING);
        if (listViewListener != null) {
            listViewListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When ACTION_DOWN was not seen here, lastY is still -1; the first event seen then sets
        // it, so its delta is 0.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Positive when the finger moves down. Divided by OFFSET_RADIO, a 90 px drag changes
            // the header or footer by 50 px.
            final float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            // Position 0 is the header row itself, so this holds only when the list is at its top;
            // once the header is open, it also shrinks when the finger moves up.
            if (enablePullRefresh && getFirstVisiblePosition() == 0
                    && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                // the first item is showing, header has shown or pull down
                updateHeaderHeight(deltaY / OFFSET_RADIO);
            } else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1
                    && (footerView.getPaddingBottom() > 0 || deltaY < 0)) {
                // last item, already pulled up or want to pull up
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }
            break;
        // Every action other than down and move, including up and cancel, ends the gesture here.
        default:
            // reset
            lastY = -1;
            // A refresh is judged only while the header row is in view.
            if (getFirstVisiblePosition() == 0) {
                // invoke refresh
                if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > headerViewHeight) {
                    // The header is still above full height at this point, so resetHeaderHeight
                    // below scrolls it back to exactly full height while loading.
                    pullRefreshing = true;
                    setHeaderState(STATE_LOADING);
                    if (listViewListener != null) {
                        listViewListener.onRefresh();
                    }
                }
                resetHeaderHeight();
            }
            if (getLastVisiblePosition() == totalItemCount - 1) {
                // invoke load more
                if (enablePullLoad && footerView.getPaddingBottom() > dp(PULL_LOAD_MORE_DELTA)) {
                    startLoadMore();
                }
                resetFooterHeight();
            }
            break;
        }
        // The event always goes on to ListView, so normal scrolling and item clicks still work
        // alongside the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                // getCurrY carries the animated height or padding, because the scroll was started
                // on the y axis from that value.
                setHeaderVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setPadding(0, 0, 0, scroller.getCurrY());
            }
            // Asks for another frame while the animation runs, so computeScroll is called again on
            // the next draw.
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This count includes the header and footer rows, matching the positions that
        // getLastVisiblePosition returns.
        this.totalItemCount = totalItemCount;
    }
}
