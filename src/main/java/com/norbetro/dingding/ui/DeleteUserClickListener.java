/*
 * Handles a tap on a row's delete icon: it shows a toast, then asks the activity to delete the
 * user at the position captured when the row was built.
 */
package com.norbetro.dingding.ui;

import android.view.View;

import com.norbetro.logging.DebugLog;

class DeleteUserClickListener implements View.OnClickListener {
    final AuthUserListActivity activity;
    private int position;

    public DeleteUserClickListener(AuthUserListActivity authUserListActivity, int i) {
        this.activity = authUserListActivity;
        this.position = i;
    }

    public void onClick(View view) {
        DebugLog.debug("AuthUserListActivity", "delete onClick");
        this.activity.showToast("已下发删除指令");
        this.activity.deleteUserAt(this.position);
    }
}
