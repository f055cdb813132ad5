/*
 * Dialog button that posts message 2 to the activity's refreshHandler, the code
 * DeviceDetailHandler handles by re-checking the stored position, and then dismisses the dialog.
 */
package com.norbetro.dingding.ui;

import android.content.DialogInterface;
import android.os.Message;

class RefreshMessageClickListener implements android.content.DialogInterface.OnClickListener{
	final DeviceDetailActivity activity;
	RefreshMessageClickListener(DeviceDetailActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Message message=new Message();
			message.what=2;
			activity.refreshHandler.sendMessage(message);
			dialog.dismiss();
		}
	}
