/*
 * Registers and unregisters broadcast receivers for the app's custom actions on a given Context.
 * One receiver listens for the BLE scan-stop and service-running actions, and another listens for
 * unlock-status updates. Each register call must later be matched by unregisterReceiver on the
 * same Context.
 */
package com.norbetro.dingding.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

public class BroadcastUtils {

	public static void registerScanReceiver (Context context, BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
		// Both actions go into one filter, so this single receiver gets both broadcasts and must
		// branch on the intent's action.
		intentFilter.addAction("ding.action.scanble.stop");
		intentFilter.addAction("ding.action.service.isrun");
		context.registerReceiver(receiver, intentFilter);
		Log.d("DingBroadCastUtils", "start DingBlePairBroadCast");
	}

	public static void registerUnlockReceiver(Context context,BroadcastReceiver receiver) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ding.action.update.unlockstatus");
		context.registerReceiver(receiver, intentFilter);
		Log.d("DingBroadCastUtils", "start FragmentUnlockBroadCast");
	}
	
	/**
	 * A null receiver is only logged and never passed to the Context. Passing a receiver that was
	 * never registered is left to the platform to handle.
	 */
	public static void unregisterReceiver (Context context, BroadcastReceiver receiver) {
		if (null != receiver) {
			context.unregisterReceiver(receiver);
			Log.d("DingBroadCastUtils", "stop DingBlePairBroadCast");
		} else {
			Log.d("DingBroadCastUtils", "DingBlePairBroadCast is null");
		}
	}
}
