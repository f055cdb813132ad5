/*
 * Back click handler that only asks the locker auth activity to finish with its slide-out
 * transition.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class LockerAuthBackListener implements View.OnClickListener {

    final LockerAuthActivity activity;

    LockerAuthBackListener(LockerAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithSlideOut();
    }

}
