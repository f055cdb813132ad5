/*
 * Confirm handler on the account screen: closes the dialog, removes stored push info and then
 * starts the activity's logout.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

import com.norbetro.dingding.util.PushUtils;

class UnbindConfirmListener implements DialogInterface.OnClickListener {
    final AccountActivity activity;

    UnbindConfirmListener(final AccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        // Runs before logout, whatever its outcome.
        PushUtils.deletePushInfo(activity);
        activity.logout();

    }

}
