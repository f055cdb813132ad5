/*
 * When OK is pressed after an unbind, this removes the center from the local device store, starts
 * the main list, closes the detail screen and then dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.norbetro.dingding.device.DeviceInfoManager;

class UnbindSuccessOkListener implements DialogInterface.OnClickListener {
    final UnbindSuccessDialogTask parent;

    UnbindSuccessOkListener(UnbindSuccessDialogTask parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The UUID is read from the activity's center at click time, so center must still be set
        // when the dialog is answered.
        DeviceInfoManager.getInstance(this.parent.parent.getApplicationContext())
                .removeSubDevice(this.parent.parent.center.getUuid());
        this.parent.parent.startActivity(new Intent(this.parent.parent.getApplicationContext(),
                MainListActivity.class));
        this.parent.parent.handleBack();
        dialog.dismiss();
    }
}
