/*
 * Runs once a password has been added. It records the new password id with the current time in the
 * shared CallbackRegistry, then opens the password list for the same lock with the add_ok flag
 * set. Last, it closes the generating screen through its slide-out finish.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;

import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.model.TimestampedCount;

class AddPasswordSuccessTask implements Runnable {
    final GeneratePwdActivity activity;
    private final int pwdId;

    AddPasswordSuccessTask(GeneratePwdActivity generatepwdactivity, int pwdId) {
        this.activity = generatepwdactivity;
        this.pwdId = pwdId;
    }

    public void run() {
        CallbackRegistry.getInstance().putIdEntry(Integer.valueOf(this.pwdId), new TimestampedCount(System.currentTimeMillis(), 140));
        Intent intent = new Intent(this.activity, PasswordListActivity.class);
        intent.putExtra("add_ok", true);
        // The list needs the lock's uuid; the list already open below is replaced, not stacked.
        intent.putExtra("uuid", this.activity.uuid);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        this.activity.finishWithSlideOut();
    }
}
