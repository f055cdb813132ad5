/*
 * Per-row cache of the name and icon views, kept in a row's tag by DeviceTypeAdapter.
 */
package com.norbetro.dingding.ui;

import android.widget.ImageView;
import android.widget.TextView;

class DeviceTypeViewHolder {
	DeviceTypeViewHolder(AddDeviceEntryActivity addDeviceListActivity) {
		activity = addDeviceListActivity;
	}

	TextView nameText;

	ImageView iconView;

	final AddDeviceEntryActivity activity;
}
