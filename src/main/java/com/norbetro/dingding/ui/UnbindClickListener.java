/*
 * Each instance serves one role, fixed by its constructor: only one of the two activity fields is
 * set, and the other stays null.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Two listeners under one name: the OK button of DeviceDetailActivity's position dialog, and the
 * delete icon of a SubDeviceListActivity row, which starts an unbind only when the gateway
 * reports online.
 */
class UnbindClickListener implements android.content.DialogInterface.OnClickListener, View.OnClickListener {
	final DeviceDetailActivity activity;

    /**
     * Row index handed to loadSubDevice; it stays 0 for instances built for DeviceDetailActivity.
     */
    private int position;
    private final SubDeviceListActivity subDeviceActivity;

	UnbindClickListener(DeviceDetailActivity activity) {
		this.activity = activity;
		this.subDeviceActivity = null;
	}

    /**
     * Only instances from this constructor may receive view clicks, because onClick(View) reads
     * subDeviceActivity.
     */
    public UnbindClickListener(SubDeviceListActivity activity, int position) {
        this.activity = null;
        this.subDeviceActivity = activity;
        this.position = position;
    }

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// activity is non-null only for instances from the first constructor, so dialog clicks
			// must reach only those.
			activity.startSetPositionThread();
			dialog.dismiss();
		}

    @Override
    public void onClick(View v) {
        // Only the value 1 counts as online; any other flag shows the offline message.
        if (this.subDeviceActivity.onlineFlag == 1) {
            // Acts on the row this listener was created for, not on the clicked view.
            subDeviceActivity.loadSubDevice(position);
        } else {
            subDeviceActivity.showMessage("网关不在线,无法解绑设备");
        }
    }
	}
