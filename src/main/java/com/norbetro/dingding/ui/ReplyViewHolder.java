/*
 * Per-row cache of the header, date and content views, so recycled rows skip repeated findViewById
 * calls.
 */
package com.norbetro.dingding.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ReplyViewHolder {
    final ReplyListAdapter adapter;
    RelativeLayout headerLayout;
    TextView dateView;
    TextView contentView;

    ReplyViewHolder(final ReplyListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
