// Stand-in for the Baidu Frontia push receiver (com.baidu.frontia.api.FrontiaPushMessageReceiver),
// written from the app's subclass (receiver/PushMessageReceiver). It takes the same broadcasts and
// gives the same callbacks as the push service's receiver (see
// com.baidu.android.pushservice.PushMessageReceiver for the actions and extras), except that Frontia
// has no notification-arrived callback: an ARRIVED broadcast is not reported to the subclass.
package com.baidu.frontia.api;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

public abstract class FrontiaPushMessageReceiver extends PushMessageReceiver {
	@Override
	public final void onNotificationArrived(Context context, String title, String description,
			String customContentString) {
		// Frontia receivers are not told of arrivals, only of clicks
	}
}
