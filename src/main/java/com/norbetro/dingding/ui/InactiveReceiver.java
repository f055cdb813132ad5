/*
 * On any broadcast it receives, without reading the intent's action or extras, stores is_active as
 * false in the app config through the application context.
 */
package com.norbetro.dingding.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norbetro.dingding.util.CommonUtils;

class InactiveReceiver extends BroadcastReceiver {
	
	final BaseActivity activity;

	InactiveReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		CommonUtils.saveBooleanConfig(activity.getApplicationContext(), 
				"is_active", false);
	}
}
