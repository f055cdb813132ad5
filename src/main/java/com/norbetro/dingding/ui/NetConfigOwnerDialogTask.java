/*
 * Builds and shows a hint dialog that cannot be cancelled. Its message embeds the given owner name
 * through a formatted string resource. Its single OK button is handled by
 * NetConfigOwnerClickListener, which leaves the setup screen.
 */
package com.norbetro.dingding.ui;

import android.view.WindowManager;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;

/**
 * 联网已绑定弹窗
 *
 */
class NetConfigOwnerDialogTask implements Runnable {

    final NetConfigActivity activity;

    private final String ownerName;

    NetConfigOwnerDialogTask(NetConfigActivity netConfigActivity, String s) {
        activity = netConfigActivity;
        ownerName = s;
    }

    public void run() {
        CustomDialog dialog = (new AlertDialogBuilder(activity)).setTitle(R.string.title_hint).setMessage(activity.getString(R.string.has_owner_hint, ownerName)).setCancelable(false).setPositiveButton(R.string.ok, new NetConfigOwnerClickListener(this)).create();
        // The window type is set explicitly before show, the same way the failure dialog sets its
        // own.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.show();
    }
}
