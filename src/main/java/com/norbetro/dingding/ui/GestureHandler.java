/*
 * Handles messages for the gesture-password settings screen. Message 1 toggles a per-user switch.
 * If the switch is on, it is turned off, the switch image changes and the reset row hides; if it
 * is off, the gesture creation screen opens and no flag is set here. Message 2 always opens that
 * creation screen, naming the caller in the jump_from extra.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;

class GestureHandler extends Handler {
    final GestureActivity activity;

    GestureHandler(GestureActivity gestureactivity) {
        this.activity = gestureactivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                // The key is the current user name followed by a fixed suffix, so each account
                // keeps its own setting.
                if (CommonUtils.getBooleanConfig(this.activity.getApplicationContext(), AccountUtils.getUserName(this.activity.getApplicationContext()) + "getsture_pwd_is_open")) {
                    DebugLog.debug("SettingsActivity", "关");
                    this.activity.statusText.setBackgroundResource(R.drawable.more_btn_close_icon);
                    CommonUtils.saveBooleanConfig(this.activity.getApplicationContext(), AccountUtils.getUserName(this.activity.getApplicationContext()) + "getsture_pwd_is_open", false);
                    // INVISIBLE keeps the row's space in the layout, unlike GONE.
                    this.activity.resetLayout.setVisibility(View.INVISIBLE);
                    return;
                }
                DebugLog.debug("SettingsActivity", "开");
                Intent toCreate = new Intent();
                toCreate.setClass(this.activity, CreateGesturePasswordActivity.class);
                toCreate.putExtra("jump_from", "GestureActivity");
                this.activity.startActivity(toCreate);
                this.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return;
            case 2:
                Intent createIntent = new Intent();
                createIntent.setClass(this.activity, CreateGesturePasswordActivity.class);
                createIntent.putExtra("jump_from", "GestureActivity");
                this.activity.startActivity(createIntent);
                this.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return;
            default:
                return;
        }
    }
}
