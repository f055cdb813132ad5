/*
 * Confirm handler on the gesture-unlock screen: closes the dialog, removes stored push info, then
 * starts logout.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

import com.norbetro.dingding.util.PushUtils;

class GestureClearConfirmListener implements DialogInterface.OnClickListener {
    final UnlockGesturePasswordActivity activity;

    GestureClearConfirmListener(final UnlockGesturePasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        dialog.dismiss();
        // Runs before logout, so push info is removed whatever the logout result.
        PushUtils.deletePushInfo(activity);
        activity.logout();
    }

}
