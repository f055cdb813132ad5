// Stand-in for the Baidu location SDK's geofence client (com.baidu.location.GeofenceClient), written
// from the app's calls (lbs/LbsManager, lbs/GeofenceListener). The app adds no fences itself; the
// fence events reach this client as a broadcast, which start() begins to listen for:
//   action ACTION_GEOFENCE = "com.baidu.location.action.GEOFENCE",
//   extras "fence_id" (String) and "exit" (boolean: true = left the fence, false = entered it).
// Each one is handed to the registered OnGeofenceTriggerListener (onGeofenceExit / onGeofenceTrigger).
package com.baidu.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class GeofenceClient {
	public static final String ACTION_GEOFENCE = "com.baidu.location.action.GEOFENCE";

	/** Told when the phone enters or leaves a fence. */
	public interface OnGeofenceTriggerListener {
		void onGeofenceTrigger(String fenceId);

		void onGeofenceExit(String fenceId);
	}

	private final Context context;
	private OnGeofenceTriggerListener listener;
	private BroadcastReceiver receiver;

	public GeofenceClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerGeofenceTriggerListener(OnGeofenceTriggerListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (receiver != null) {
			return;
		}
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				OnGeofenceTriggerListener target = listener;
				if (target == null) {
					return;
				}
				String fenceId = intent.getStringExtra("fence_id");
				if (intent.getBooleanExtra("exit", false)) {
					target.onGeofenceExit(fenceId);
				} else {
					target.onGeofenceTrigger(fenceId);
				}
			}
		};
		context.registerReceiver(receiver, new IntentFilter(ACTION_GEOFENCE));
	}
}
