/*
 * Closes the shared progress dialog, unless the activity is already finishing. It then clears both
 * the dialog and its view, so NetConfigProgressTask inflates a fresh pair next time.
 */
package com.norbetro.dingding.ui;

class NetConfigDismissProgressTask implements Runnable {

    final NetConfigActivity activity;

    NetConfigDismissProgressTask(NetConfigActivity netConfigActivity) {
        activity = netConfigActivity;
    }

    public void run() {
        if (activity.progressDialog != null && !activity.isFinishing()) {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = null;
        activity.progressView = null;
    }
}
