/*
 * Supplies ListView rows for a list of AccountInfo items; each row shows a type icon chosen from
 * the item's level, and the item's name. Rows are recycled through a ViewHolder stored as the
 * row's tag, so findViewById runs only when a row is first inflated. setItems swaps the list
 * without notifying, so the list only changes on screen once notifyDataSetChanged is called.
 */
package com.norbetro.dingding.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.AccountInfo;

import java.util.ArrayList;

/**
 * Rows of the main device list: locks, gateways and sensors, each held in an AccountInfo whose
 * level tells the kind of device (STATUS_OFFLINE/STATUS_LOCKED lock, STATUS_BUSY gateway,
 * STATUS_ONLINE sensor).
 */
public class DeviceListAdapter extends BaseAdapter {
	private Context context;
	private Activity activity;
	private ArrayList<AccountInfo> items;

	public DeviceListAdapter(Context context, Activity activity,
			ArrayList<AccountInfo> items) {
		this.context = context;
		this.activity = activity;
		this.items = items;
	}

	public void setItems(ArrayList<AccountInfo> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.main_device_list_item, null);
			holder = new ViewHolder();
			holder.typeImage = (ImageView) convertView
					.findViewById(R.id.iv_device_type);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.item_device_name);
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its holder from an earlier item, so both the image and the text
			// are set again below for every position.
			holder = (ViewHolder) convertView.getTag();
		}

		AccountInfo item = items.get(position);
		int level = item.getLevel();
		if (level == AppConstants.STATUS_BUSY) {
			holder.typeImage.setImageResource(R.drawable.btn_device_type_center_normal);
		} else if (level == AppConstants.STATUS_ONLINE) {
			holder.typeImage.setImageResource(R.drawable.btn_device_type_sensor_normal);
		} else {
			// Levels 0 and 3, and any other value not tested above, get the lock icon.
			holder.typeImage.setImageResource(R.drawable.btn_device_type_lock_normal);
		}
		holder.nameText.setText(item.getName());
		return convertView;
	}

	static class ViewHolder {
		ImageView typeImage;
		TextView nameText;
	}
}
