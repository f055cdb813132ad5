/*
 * Dialog button handler that dismisses the dialog and reopens MainListActivity unless the
 * foreground activity in ActivityStack is the locker view.
 */
package com.norbetro.dingding.service;

import android.content.DialogInterface;
import android.content.Intent;

import com.norbetro.dingding.ui.ActivityStack;
import com.norbetro.dingding.ui.MainListActivity;
import com.norbetro.logging.DebugLog;

class  MainListRestartListener implements DialogInterface.OnClickListener {
	final DeviceDataService service;
	
	MainListRestartListener(DeviceDataService deviceservice) {
		this.service = deviceservice;
	}

	@Override
	public void onClick (DialogInterface dialog,int which) {
		dialog.dismiss();
		String actName = ActivityStack.getInstance().currentActivity().getLocalClassName();
		DebugLog.info("tjc", "act name ="+actName);
		// Only an exact match of "ui.LockerViewActivity" stops the launch; a null or empty name
		// still launches.
		if (actName == null || actName.length() <= 0 || !"ui.LockerViewActivity".equals(actName))
		{
			Intent intent = new Intent(service.getBaseContext(), MainListActivity.class);
			// NEW_TASK is required because the launch goes through the Application context rather
			// than an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			service.getApplication().startActivity(intent);
		}
	}

}
