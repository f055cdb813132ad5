/*
 * Adapter over AuthSensorListActivity's slaveUsers list that shows each member's id, stored sensor
 * user name and authorization status. In edit mode each row shows a delete icon bound to
 * AuthSensorDeleteClickListener with that row's position. Otherwise the icon is hidden.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.util.AccountUtils;

class AuthSensorListAdapter extends BaseAdapter {
	final AuthSensorListActivity activity;

	AuthSensorListAdapter(
			AuthSensorListActivity paramAuthSensorListActivity) {
		this.activity = paramAuthSensorListActivity;
	}

	public int getCount() {
		return this.activity.slaveUsers.size();
	}

	public Object getItem(int paramInt) {
		return this.activity.slaveUsers.get(paramInt);
	}

	public long getItemId(int paramInt) {
		return paramInt;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		Member member = (Member) this.activity.slaveUsers.get(position);
		// Each call inflates a new row instead of reusing convertView, which is why the ViewHolder
		// and InflateParams lint warnings are suppressed.
		convertView = LayoutInflater.from(this.activity).inflate(R.layout.sersor_users_list_item, null);
		((TextView) convertView.findViewById(R.id.item_user_id)).setText(member.id);
		TextView textView = (TextView) convertView.findViewById(R.id.item_user_name);
		textView.setText(DeviceManager.getInstance(activity).getSensorUserName(this.activity.deviceId, member.id));
		// A member with an empty nick whose id equals the logged-in user name is shown with the
		// self string, replacing the stored name.
		if (TextUtils.isEmpty(member.nick) && TextUtils.equals(member.id, AccountUtils.getUserName(this.activity))) {
			textView.setText(R.string.self);
		}
		((TextView) convertView.findViewById(R.id.tv_user_status)).setText(member.status == 0 ? R.string.has_authed : R.string.wait_confirm);
		ImageView deleteView = (ImageView) convertView.findViewById(R.id.iv_delete_user);
		if (this.activity.editMode) {
			deleteView.setVisibility(View.VISIBLE);
			deleteView.setOnClickListener(new AuthSensorDeleteClickListener(this.activity, position));
		} else
			deleteView.setVisibility(View.GONE);
		return convertView;
	}
}
