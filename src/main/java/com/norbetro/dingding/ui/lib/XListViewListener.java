package com.norbetro.dingding.ui.lib;

/**
 * Receives the pull gestures of an {@link XListView}.
 */
public interface XListViewListener {

    /**
     * The header was pulled down far enough and released: reload from the start.
     */
    void onRefresh();

    /**
     * The footer was pulled up far enough and released, or tapped: load the next part.
     */
    void onLoadMore();
}
