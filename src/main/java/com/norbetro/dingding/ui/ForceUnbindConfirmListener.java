/*
 * Confirm button of the force-unbind success dialog. It deletes the locker from the local device
 * store, passes its uuid to LockerViewActivityOld.logExp, opens the main list and closes the
 * detail screen with a slide animation.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;

class ForceUnbindConfirmListener implements DialogInterface.OnClickListener {

    final LockerDetailForceUnbindSuccessDialogTask task;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeviceInfoManager.getInstance(task.activity.getApplicationContext()).removeLocker(task.activity.lockerInfo.getUuid());
        LockerViewActivityOld.logExp(task.activity.lockerInfo.getUuid());
        task.activity.startActivity(new Intent(task.activity.getApplicationContext(), MainListActivity.class));
        task.activity.finish();
        // Set right after finish so the slide animation applies to the detail screen as it closes.
        task.activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        dialog.dismiss();
    }

    ForceUnbindConfirmListener(LockerDetailForceUnbindSuccessDialogTask task) {
        this.task = task;
    }
}
