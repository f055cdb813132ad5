/*
 * Handles the back click by closing the sensor user-list screen through the activity's
 * finishWithSlideOut.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class AuthorSensorUserBackListener implements View.OnClickListener {
    final AuthorSensorUserListActivity activity;

     AuthorSensorUserBackListener(AuthorSensorUserListActivity authorSensorUserListActivity) {
        this.activity = authorSensorUserListActivity;
    }

    public void onClick(View view) {
        this.activity.finishWithSlideOut();
    }
}
