/*
 * Button of the camera dialog. hasCamera is decided by the creator. The listener only chooses
 * between launching the camera app with a stat event and showing a not-installed toast.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.norbetro.dingding.util.CommonUtils;

/**
 * The dialog always closes. If the camera app exists it opens it and records a stat event, and
 * otherwise it shows a toast.
 */
class MainListIermuDialogListener implements DialogInterface.OnClickListener {
    final MainListActivity activity;
    private final boolean hasCamera;
    MainListIermuDialogListener(final MainListActivity activity, boolean hasCamera) {
        this.activity = activity;
        this.hasCamera = hasCamera;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissed before either branch, so the dialog closes whether or not the app opens.
        dialog.dismiss();
        if (hasCamera) {
            CommonUtils.openIermuApp(activity.getApplicationContext());
            StatService.onEvent(activity.getApplicationContext(), "camera", "iermu_show");
        } else {
            // The application context is used, so the toast does not depend on the activity still
            // being shown.
            Toast.makeText(activity.getApplicationContext(), "没有检测到爱耳目应用", Toast.LENGTH_SHORT).show();
        }
    }
}
