/*
 * Requests another autofocus pass only while previewActive is set; QrPreviewCallback clears that
 * flag after a decode, so focusing stops with the preview.
 */
package com.norbetro.dingding.ui;

class AutoFocusRetryRunnable implements Runnable {
	final CameraActivity activity;

    AutoFocusRetryRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.previewActive) {
            // Preview is still running
            activity.camera.autoFocus(activity.autoFocusCallback);
        }
    }
}
