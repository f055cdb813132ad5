/*
 * When OK is pressed after a forced unbind, this drops the center from the local device store,
 * opens the main list and closes the detail screen.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.norbetro.dingding.device.DeviceInfoManager;

class ForceUnbindSuccessOkListener implements DialogInterface.OnClickListener {
    final ForceUnbindSuccessDialogTask parent;

    ForceUnbindSuccessOkListener(ForceUnbindSuccessDialogTask parent) {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Local removal happens here rather than in ForceUnbindTask, so cancelling the dialog
        // leaves the local record in place.
        DeviceInfoManager.getInstance(this.parent.parent.getApplicationContext())
                .removeSubDevice(this.parent.parent.center.getUuid());
        this.parent.parent.startActivity(new Intent(this.parent.parent.getApplicationContext(),
                MainListActivity.class));
        this.parent.parent.handleBack();
        dialog.dismiss();
    }
}
