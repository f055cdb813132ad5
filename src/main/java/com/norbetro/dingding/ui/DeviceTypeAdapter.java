/*
 * List adapter that draws the activity's deviceTypes list, one row per entry with its name and
 * icon resource. Rows are recycled: a DeviceTypeViewHolder kept in the view's tag caches both
 * child views, so findViewById runs only when a row is first inflated.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceType;

class DeviceTypeAdapter extends BaseAdapter {
	DeviceTypeAdapter(AddDeviceEntryActivity addDeviceListActivity) {
		activity = addDeviceListActivity;
	}

	@Override
	public int getCount() {
		return activity.deviceTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.deviceTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an entry only while the list
		// order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceTypeViewHolder holder = null;
		if (convertView == null) {
			holder = new DeviceTypeViewHolder(activity);
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.device_type_list_item, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.item_device_type_name);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.item_add_device_image);
			convertView.setTag(holder);
		} else {
			holder = (DeviceTypeViewHolder) convertView.getTag();
		}

		holder.nameText.setText(((DeviceType) activity.deviceTypes.get(position)).name);
		DeviceType type = (DeviceType) activity.deviceTypes.get(position);
		holder.iconView.setImageResource(type.iconRes);

		return convertView;
	}

	final AddDeviceEntryActivity activity;
}
