/*
 * Adapter that shows each DeviceType in the activity's modelList as a row with its name and icon
 * resource. Positions map one-to-one to modelList, and every getView call inflates a new row
 * without reusing convertView.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.R;

class ChooseModelAdapter extends BaseAdapter {

	final ChooseModelActivity activity;

	ChooseModelAdapter(ChooseModelActivity act) {
		this.activity = act;
	}

	@Override
	public int getCount() {
		return activity.modelList.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null parent, the layout params of the row's root element from XML are not
		// applied.
		View v = LayoutInflater.from(activity).inflate(
				R.layout.lock_model_list_item, null);
		((TextView) v.findViewById(R.id.tv_lock_model_name))
				.setText(activity.modelList.get(position).name);
		((ImageView) v.findViewById(R.id.iv_model))
				.setImageResource(activity.modelList.get(position).iconRes);
		return v;
	}
}
