/*
 * Confirm button of a delete prompt: it removes the reminder at the position captured when the
 * dialog was built, then closes the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DeviceViewFragmentConfirmListener implements DialogInterface.OnClickListener {
    private final int position;
    final DeviceViewFragment fragment;

    DeviceViewFragmentConfirmListener(DeviceViewFragment deviceViewFragment, int position) {
        this.fragment = deviceViewFragment;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Deletion runs first, so the dialog stays up until deleteRemindAt returns.
        this.fragment.deleteRemindAt(this.position);
        dialogInterface.dismiss();
    }
}
