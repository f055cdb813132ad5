/*
 * Click handler on the center detail screen that delegates to the activity's handleBack.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class CenterDetailClickListener implements View.OnClickListener {
    final CenterDetailActivity activity;

    CenterDetailClickListener(CenterDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.handleBack();
    }
}
