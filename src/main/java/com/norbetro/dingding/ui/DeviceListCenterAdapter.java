/*
 * List adapter that shows each gateway's nickname from centerList in DeviceListActivity. The list
 * is read live, so the activity must notify the adapter after changing it.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.dingding.R;

class DeviceListCenterAdapter extends BaseAdapter {
	final DeviceListActivity activity;

	DeviceListCenterAdapter(DeviceListActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.centerList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.centerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceItemViewHolder holder;
		View v;
		// Rows are inflated once and then reused. The holder is stored as the view tag and read
		// back when convertView is recycled.
		if (convertView == null) {
			v = LayoutInflater.from(activity).inflate(
					R.layout.linearlayout_list_item, null);
			holder = new DeviceItemViewHolder();
			holder.nameView = (TextView) v
					.findViewById(R.id.item_device_name);
			v.setTag(holder);
		} else {
			holder = (DeviceItemViewHolder) convertView.getTag();
			v = convertView;
		}

		// Only the name is rebound, so a recycled row shows the nickname at its new position.
		holder.nameView.setText(activity.centerList.get(position)
				.getNickname());

		return v;
	}
}
