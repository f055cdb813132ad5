/*
 * Reacts to the locker view's touch switch. Checking it opens touch mode only when the package
 * manager reports Bluetooth LE support. Otherwise it shows a hint dialog whose button unchecks the
 * switch again. Unchecking it closes touch mode.
 */
package com.norbetro.dingding.ui;

import android.content.pm.PackageManager;
import android.widget.CompoundButton;

import com.norbetro.dingding.R;

class BleSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final LockerViewActivity activity;

	BleSwitchListener(LockerViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			if (activity.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_BLUETOOTH_LE)) {
				activity.openTouchMode();
			} else {
				// The activity's shared builder is reused, so title, message and button are all
				// set again before create().
				activity.dialogBuilder.setTitle(R.string.title_hint)
						.setMessage(R.string.hint_version_too_low)
						.setCancelable(true)
						.setPositiveButton(R.string.ok,
								new BleSwitchDismissListener(this));

				activity.dialogBuilder.create().show();
			}

		} else {
			activity.closeTouchMode();
		}
	}
}
