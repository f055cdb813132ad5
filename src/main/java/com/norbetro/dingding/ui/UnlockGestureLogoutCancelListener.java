/*
 * Dialog button handler that only dismisses the dialog it was invoked on, whichever button was
 * pressed, and takes no other action.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class UnlockGestureLogoutCancelListener implements DialogInterface.OnClickListener {
    final UnlockGesturePasswordActivity activity;

    UnlockGestureLogoutCancelListener(final UnlockGesturePasswordActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
