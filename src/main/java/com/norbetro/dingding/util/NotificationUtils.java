/*
 * Posts and cancels status-bar notifications. Notification.Builder is used on API 11 and above,
 * and the older constructor with setLatestEventInfo below that. Both paths end with the same
 * defaults, ticker and notify call.
 */
package com.norbetro.dingding.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.norbetro.dingding.R;

public class NotificationUtils {
	
	
	public static void cancelAllNotifications(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}
	
	@SuppressLint("NewApi")
	public static void showNotification(Context context, String title, String content, int notificationid, Intent gotoIntent, int defaults) {
		NotificationManager mNM = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Request code 0 with FLAG_CANCEL_CURRENT means each new notification replaces the pending
		// intent of an earlier one whose intent matches, so a tap always launches the latest
		// gotoIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, gotoIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notif = null;
		
    	
		if (Build.VERSION.SDK_INT >= 11) {
			
			 notif = new Notification.Builder(context)
				    .setSmallIcon(R.drawable.ding_icon)
				    .setContentText(content)
				    .setContentTitle(title)
				    .setAutoCancel(true)
				    .setContentIntent(contentIntent)
				    .getNotification();
		}else {
			notif = new Notification(R.drawable.ding_icon, content, System.currentTimeMillis());
			notif.setLatestEventInfo(context, title, content, contentIntent); 
		}
		
		// These fields are set after building on both paths, so the caller's defaults and a ticker
		// equal to the title apply to every API level.
		notif.defaults = defaults;
		notif.tickerText = title;
		// Reusing a notificationid replaces the notification already shown under that id rather
		// than adding another.
		mNM.notify(notificationid, notif);
	}
	
}
