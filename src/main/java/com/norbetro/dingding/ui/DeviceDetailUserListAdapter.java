/*
 * List adapter over userListData in DeviceDetailActivity that draws each member as a name and a
 * grey status line. The status is chosen in order: the owner text for role 1, otherwise the last
 * four id characters or the waiting text, depending on whether the device is enabled. When the
 * device position is 1, the age value then overrides that status.
 */
package com.norbetro.dingding.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.util.AccountUtils;

class DeviceDetailUserListAdapter extends BaseAdapter {
	final DeviceDetailActivity activity;

	DeviceDetailUserListAdapter(DeviceDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The activity's list is read live, so the adapter must be notified after userListData
		// changes.
		return activity.userListData.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.userListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so rows are not reused.
		View item = LayoutInflater.from(activity).inflate(
				R.layout.horizontal_user_list_item, null);
		TextView nameView = (TextView) item.findViewById(R.id.tv_user_name);
		TextView statusView = (TextView) item.findViewById(R.id.tv_user_status);

		Member info = activity.userListData.get(position);
		nameView.setText(info.getDisplayName());
		statusView.setTextColor(Color.rgb(153, 153, 153));

		DebugLog.debug("DeviceDetailActivity", "info.status" + info.status + "info.username"
				+ info.toString());

		if ((info.role == 1)) {
			statusView.setText(R.string.master);

		} else if (activity.device.isEnabled()) {

			// Shows the last four characters of the member id; for example, an id ending in 5678
			// shows 5678. The id must have at least four characters.
			statusView.setText(info.id.substring(info.id.length() - 4,
					info.id.length()));
		} else if ((!activity.device.isEnabled())) {

			statusView.setText(R.string.wait_confirm);
		}

		String user = AccountUtils.getUserName(activity);
		// The signed-in user shows as self only when no nickname is set.
		if (TextUtils.equals(info.id, user) && TextUtils.isEmpty(info.nick)) {
			nameView.setText(R.string.self);
		}

		// This check runs last. At position 1, an age of 1, 2 or 3 replaces the earlier status
		// text, and any other age keeps it.
		if (activity.device.getPosition() == 1) {
			if (info.age == 1) {
				statusView.setText(R.string.at_home);
			} else if (info.age == 2) {
				statusView.setText(R.string.out_home);
			} else if (info.age == 3) {
				statusView.setText(R.string.logout);
			}
		}

		return item;
	}
}
