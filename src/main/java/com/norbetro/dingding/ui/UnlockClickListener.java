/*
 * Switches the current device to the locker screen in offline mode. It saves false in
 * lockStateStore for deviceUuid, records the offline mode through CommonUtils and DataManager,
 * then starts LockerViewActivity with the uuid and device type, and closes this screen.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.util.CommonUtils;

class UnlockClickListener implements View.OnClickListener {
    final AuthUserListActivity activity;

     UnlockClickListener(AuthUserListActivity authUserListActivity) {
        this.activity = authUserListActivity;
    }

    public void onClick(View view) {
        this.activity.lockStateStore.putBoolean(this.activity.deviceUuid, Boolean.valueOf(false));
        Intent intent = new Intent(this.activity, LockerViewActivity.class);
        intent.putExtra("uuid", this.activity.deviceUuid);
        intent.putExtra(AppConstants.DEVICE_TYPE_KEY, AppConstants.STATUS_OFFLINE);
        CommonUtils.saveDeviceMode(this.activity.getApplicationContext(), AppConstants.STATUS_OFFLINE);
        // DataManager's mode 0, device id and scheduled update are set before startActivity, so
        // they are in place before the locker screen is launched.
        DataManager.getInstance(this.activity).setMode(0);
        DataManager.getInstance(this.activity).setDeviceId(this.activity.deviceUuid);
        DataManager.getInstance(this.activity).scheduleUpdate();
        this.activity.startActivity(intent);
        this.activity.finishWithSlideOut();
    }
}
