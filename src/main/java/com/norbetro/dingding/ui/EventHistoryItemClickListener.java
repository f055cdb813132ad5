/*
 * Item tap handler for the event history list; its body is empty, so tapping an entry does nothing
 * through this listener.
 */
package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.AdapterView;

class EventHistoryItemClickListener implements AdapterView.OnItemClickListener {
    final EventHistoryActivity activity;

    EventHistoryItemClickListener(EventHistoryActivity eventHistoryActivity) {
        this.activity = eventHistoryActivity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
    }
}
