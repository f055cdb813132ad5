/*
 * Dialog button handler on the device view fragment that only closes the dialog and leaves the
 * fragment's state untouched.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

class DeviceViewFragmentDismissListener implements DialogInterface.OnClickListener {
    final DeviceViewFragment fragment;

    DeviceViewFragmentDismissListener(DeviceViewFragment deviceViewFragment) {
        this.fragment = deviceViewFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}
