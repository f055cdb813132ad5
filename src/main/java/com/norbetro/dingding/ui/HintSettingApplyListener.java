/*
 * Closes the dialog, then passes the remind times, hint way and no-disturb value captured at
 * construction to the activity's saveRemind.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

class HintSettingApplyListener implements DialogInterface.OnClickListener {

    final HintSettingActivity activity;

    private final ArrayList remindTimes;

    private final int hintWay;

    private final int noDisturbValue;

    HintSettingApplyListener(HintSettingActivity activity, ArrayList remindTimes, int hintWay, int noDisturbValue) {
        this.activity = activity;
        this.remindTimes = remindTimes;
        this.hintWay = hintWay;
        this.noDisturbValue = noDisturbValue;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The captured values are fixed, so edits made after the dialog opened are not seen here.
        activity.saveRemind(remindTimes, hintWay, noDisturbValue);
    }
}
