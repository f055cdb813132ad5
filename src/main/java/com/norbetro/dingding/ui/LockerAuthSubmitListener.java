/*
 * Submit click handler that shows a toast when the key name field is empty, and otherwise starts
 * the activity's sync task.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class LockerAuthSubmitListener implements View.OnClickListener {

    final LockerAuthActivity activity;

    LockerAuthSubmitListener(LockerAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (activity.nickNameInput.getText().toString().length() <= 0) {
            activity.showToast("请输入钥匙名称");
        } else {
            activity.startSyncTask();
        }
    }

}
