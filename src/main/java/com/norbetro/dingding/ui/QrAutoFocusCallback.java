/*
 * Ignores whether focusing succeeded and always posts activity.delayedTask on handler11, so the
 * next step waits 1000 ms after every focus result.
 */
package com.norbetro.dingding.ui;

import android.hardware.Camera;

/**
 * 监听自动对焦.
 */
class QrAutoFocusCallback implements Camera.AutoFocusCallback {

	final CameraActivity activity;

	QrAutoFocusCallback(CameraActivity activity) {
        this.activity = activity;
    }
	
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Wait 1 sec to do next auto focus
    	activity.handler11.postDelayed(activity.delayedTask, 1000);
    }
}
