/*
 * List adapter over the activity's centerList that adds one extra row at the end for adding a
 * center. getView inflates a new row on every call and never reuses convertView.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.dingding.R;

class ChooseCenterAdapter extends BaseAdapter {

	final ChooseCenterActivity activity;

	ChooseCenterAdapter(ChooseCenterActivity act) {
		this.activity = act;
	}

	@Override
	public int getCount() {
		// The count is one more than the list size; for example, 3 centers give 4 rows, and
		// position 3 is the add row.
		return activity.centerList.size() + 1;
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
		View v;
		// Only the last position is the add row; every other position indexes centerList directly
		// and shows that center's nickname.
		if (position == getCount() - 1) {// add btn
			LayoutInflater inflater = LayoutInflater.from(activity
					.getApplicationContext());
			v = inflater.inflate(R.layout.center_list_item_add, null);
			TextView tv = (TextView) v.findViewById(R.id.item_device_name);
			tv.setText(R.string.add_center);
		} else {
			LayoutInflater inflater = LayoutInflater.from(activity
					.getApplicationContext());
			v = inflater.inflate(R.layout.center_list_item, null);
			TextView textView = (TextView) v.findViewById(R.id.item_center_name);
			textView.setText(activity.centerList.get(position).getNickname());
		}
		return v;
	}
}
