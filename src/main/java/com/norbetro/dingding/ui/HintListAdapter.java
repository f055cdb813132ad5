/*
 * Feeds DeviceDetailActivity's reminder list straight from device.getRemindTimes(), so the count,
 * items and rows always reflect that live list. Each row shows a formatted start-to-end time range
 * and the hint-way label for the reminder's position, plus an at-home suffix when no-disturb is
 * on.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.RemindTime;
import com.norbetro.dingding.util.CommonUtils;

class HintListAdapter extends BaseAdapter {
	final DeviceDetailActivity activity;
	HintListAdapter(DeviceDetailActivity activity) {
		this.activity = activity;
	}
	
		@Override
		public int getCount() {
			// device must already be set; with a null device this throws.
			return activity.device.getRemindTimes().size();
		}
	
		@Override
		public Object getItem(int arg0) {
			return activity.device.getRemindTimes().get(arg0);
		}
	
		@Override
		public long getItemId(int arg0) {
			// Row ids are simply the positions, so they change if reminders are reordered.
			return arg0;
		}
	
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// A fresh row view is inflated on every call; the recycled view in arg1 is not used.
			View view = LayoutInflater.from(activity).inflate(R.layout.hint_list_item, null);
			TextView timeTv = (TextView) view.findViewById(R.id.tv_device_detail_hint_time);
			RemindTime remindTime = activity.device.getRemindTimes().get(position);
			timeTv.setText(CommonUtils.formatTimeRange(remindTime.startHour, remindTime.startMinute,
					remindTime.endHour, remindTime.endMinute));
			TextView wayTv = (TextView) view.findViewById(R.id.tv_device_detail_hint_way);
			// When getNoDisturbAt returns exactly 1, the text becomes the hint-way text, then " |
			// ", then the at-home title; any other value adds nothing.
			wayTv.setText(activity.getString(R.string.hint_type_pre, activity.device.getHintWayLabel(remindTime.position))
					+ (activity.device.getNoDisturbAt(remindTime.position) == 1 ? " | " + activity.getString(R.string.pref_title_hint_at_home) : ""));
			return view;
		}
	
	}
