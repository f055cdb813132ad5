/*
 * Touch handler that closes the Wi-Fi list popup on any touch while the popup is showing.
 */
package com.norbetro.dingding.ui;

import android.view.MotionEvent;
import android.view.View;

class CenterConfigTouchListener implements View.OnTouchListener {
    final CenterConfigActivity activity;

    CenterConfigTouchListener(CenterConfigActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (this.activity.isPopupShowing()) {
            this.activity.dismissWifiDialog();
        }

        // Returning false leaves the touch unconsumed, so the touched view still handles it
        // normally.
        return false;
    }
}
