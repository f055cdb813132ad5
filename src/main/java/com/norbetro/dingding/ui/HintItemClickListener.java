/*
 * Opens HintSettingActivity for a tapped reminder row, passing along the device and the RemindTime
 * at that row.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class HintItemClickListener implements AdapterView.OnItemClickListener {
	final DeviceDetailActivity activity;
	HintItemClickListener(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			intent.putExtra("device_info", activity.device);
			// position indexes the same getRemindTimes list that HintListAdapter draws, so the
			// tapped row and the reminder always match; the cast selects the Serializable putExtra
			// overload.
			intent.putExtra("remind_time", (Serializable) activity.device.getRemindTimes().get(position));
			intent.setClass(activity, HintSettingActivity.class);
			activity.startActivity(intent);
		}

	}
