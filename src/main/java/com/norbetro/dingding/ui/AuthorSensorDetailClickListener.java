/*
 * Handles a click by starting DeviceDetailActivity and finishing the current sensor user-list
 * screen, which removes it from the back stack.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

class AuthorSensorDetailClickListener implements View.OnClickListener {
    final AuthorSensorUserListActivity activity;

     AuthorSensorDetailClickListener(AuthorSensorUserListActivity authorSensorUserListActivity) {
        this.activity = authorSensorUserListActivity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, DeviceDetailActivity.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
