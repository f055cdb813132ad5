/*
 * Dialog click handler that logs the user out. It dismisses the dialog, finishes every tracked
 * activity and opens LoginActivity. It then stops push, clears stored device info, and sets the
 * config flags that the next login flow reads.
 */
package com.norbetro.dingding.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.ui.ActivityStack;
import com.norbetro.dingding.ui.LoginActivity;

class LogoutClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	
	LogoutClickListener(Activity activity) {
		this.activity = activity;
	}
	@Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.dismiss();
    	// Finishing the tracked activities before starting LoginActivity leaves the login screen
    	// as the only one open. The held activity is still used afterwards as the Context for the
    	// remaining calls.
    	ActivityStack.getInstance().finishAll();
    	
    	Intent intent = new Intent(activity, LoginActivity.class);
    	activity.startActivity(intent);
    	PushUtils.stopPush(activity);
    	DeviceInfoManager.getInstance(activity).clearAll();
    	CommonUtils.saveBooleanConfig(activity, "bdfirstcheckupdate", true);
    	CommonUtils.saveBooleanConfig(activity, "justlogin", true);
    }
}
