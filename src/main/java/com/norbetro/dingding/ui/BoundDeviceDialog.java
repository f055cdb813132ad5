/*
 * Shows a non-cancelable alert with deviceId inserted into the bound-gateway text; its OK button
 * is the only way out and closes the camera screen through BoundDeviceDismissListener.
 */
package com.norbetro.dingding.ui;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

/**
 * 提示网关已被其他用户绑定。
 */
class BoundDeviceDialog implements Runnable {
	final CameraActivity activity;
    private final String deviceId;
 
    BoundDeviceDialog(CameraActivity activity, String deviceId) {
        this.activity = activity;
        this.deviceId = deviceId;
    }
    
    @Override
    public void run() {
    	AlertDialogBuilder adb = new AlertDialogBuilder(activity);
        adb.setMessage("该网关已被" + deviceId + "绑定").setCancelable(false)
            .setPositiveButton(R.string.ok, new BoundDeviceDismissListener(this));
        adb.create().show();
    }
}
