/*
 * Opens PasswordInfoActivity for the tapped row, passing the device UUID, a jump_from value of 2,
 * and the selected password serialized under pwd_object. The transition slides in from the right.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.dingding.R;

import java.io.Serializable;

/**
 * 密码信息点击
 * 
 * 
 */

class PasswordListItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final PasswordListActivity activity;

	PasswordListItemClickListener(PasswordListActivity passwordlistactivity) {
		activity = passwordlistactivity;
	}

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		Intent intent = new Intent();
		intent.setClass(activity.getApplicationContext(), PasswordInfoActivity.class);
		intent.putExtra("uuid", activity.device.getUuid());
		intent.putExtra("jump_from", 2);
		Bundle bundle = new Bundle();
		// The row position indexes activity.passwords directly, so the adapter must show rows in
		// that list's order.
		bundle.putSerializable("pwd_object", (Serializable) activity.passwords.get(i));
		intent.putExtras(bundle);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
