package com.norbetro.dingding.ui;

import android.view.WindowManager;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;

/**
 * 联网失败弹窗
 *
 */

class NetConfigFailDialogTask implements Runnable {

    final NetConfigActivity activity;

    private final int failCode;

    NetConfigFailDialogTask(NetConfigActivity netConfigActivity, int fail) {
        activity = netConfigActivity;
        failCode = fail;
    }

    /**
     * Fail code 2 selects hint2, and every other code selects hint1.
     */
    public void run() {
        int hint = failCode == 2 ? R.string.net_config_fail_hint2 : R.string.net_config_fail_hint1;
        CustomDialog dialog = (new AlertDialogBuilder(activity)).setTitle(R.string.title_hint).setMessage(hint).setCancelable(false).setPositiveButton(R.string.ok, new NetConfigFailClickListener(this, failCode)).create();
        // The dialog is built on the activity context, so it uses the ordinary application window type
        // to be shown.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog.show();
    }
}
