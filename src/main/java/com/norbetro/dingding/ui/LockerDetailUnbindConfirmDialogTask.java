/*
 * Builds a cancelable two-button alert on the locker detail screen and shows it at once, so it
 * must run on the UI thread. Both listeners hold this task, and the OK listener reaches the
 * activity through it.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

/**
 * Asks the user to confirm an unbind; the wording depends on lock type.
 */
class LockerDetailUnbindConfirmDialogTask implements Runnable {

    /**
     * Read by the OK listener through task.activity to start syncStatus.
     */
    final LockerDetailActivity activity;
    @Override
    public void run() {
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        AlertDialogBuilder titled = builder.setTitle(R.string.title_hint);
        int lockType = activity.lockerInfo.getRole();
        DeviceInfoManager.getInstance(activity);
        // Lock type 1 gets the unbind text and every other type gets the delete-key text.
        titled.setMessage(lockType == 1 ? R.string.hint_unbind_device : R.string.hint_delete_ble_key).setCancelable(true).setPositiveButton(
               R.string.ok, new LockerDetailUnbindConfirmOkListener(this)).setNegativeButton(R.string.cancel, new LockerDetailUnbindCancelListener(this));
        // The role is read when the task runs, so the text matches the locker at the time the
        // dialog appears.
        builder.create().show();

    }

    LockerDetailUnbindConfirmDialogTask(LockerDetailActivity activity) {

        this.activity = activity;
    }
}
