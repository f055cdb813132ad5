/*
 * Task that hides the soft keyboard for the nickname field; as a Runnable it can be posted to run
 * after the current UI work.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.util.DialogUtil;

class NickNameSyncRunnable implements Runnable {
    final UserNickNameEditActivity activity;

    NickNameSyncRunnable(final UserNickNameEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        DialogUtil.hideSoftInput(activity, activity.nickEdit);
    }
}
