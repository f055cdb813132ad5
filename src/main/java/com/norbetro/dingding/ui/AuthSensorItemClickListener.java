/*
 * Item-click listener for AuthSensorListActivity's user list that writes the clicked position to
 * the debug log. It also looks up the row's delete icon by id.
 */
package com.norbetro.dingding.ui;

import android.view.View;
import android.widget.AdapterView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;

class AuthSensorItemClickListener implements
		AdapterView.OnItemClickListener {
	final AuthSensorListActivity activity;

	AuthSensorItemClickListener(AuthSensorListActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int position, long paramLong) {
		DebugLog.debug("AuthSensorListActivity", "onItemClick position="
				+ position);
		paramView.findViewById(R.id.iv_delete_user);
	}
}
