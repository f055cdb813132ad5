/*
 * Handles taps on the sensor user list by logging the tapped position only; it starts no screen
 * and changes no state.
 */
package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norbetro.logging.DebugLog;

class AuthorSensorUserItemClickListener implements AdapterView.OnItemClickListener {
    final AuthorSensorUserListActivity activity;

     AuthorSensorUserItemClickListener(AuthorSensorUserListActivity authorSensorUserListActivity) {
        this.activity = authorSensorUserListActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        DebugLog.debug("AuthorSensorUserListActivity", new StringBuilder("onItemClick position=").append(i).toString());
    }
}
