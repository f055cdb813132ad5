/*
 * Starts and stops the Baidu push service, using the API key from the app's manifest meta-data. It
 * also asks the sensor server to delete this phone's push ids and stores the bind flag in the
 * app's config. startPush only begins the binding; its result comes back through the receiver,
 * which also appends to the shared static pushStatus string.
 */
package com.norbetro.dingding.util;

import java.util.HashMap;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.logging.DebugLog;

/**
 * Baidu push: binding on login, unbinding on logout, and removing this phone's push binding from
 * the sensor server. The bind result arrives in receiver/BdMessageReceiver.
 */
public class PushUtils {
	/** Log of the tag callbacks, appended by BdMessageReceiver. */
	public static String pushStatus = "";

	/** Starts the push service; BdMessageReceiver.onBind then uploads the push ids. */
	public static void startPush(Context context) {
		// getMetaValue gives null when the manifest has no meta-data or no "api_key" entry, and
		// that value is handed on unchanged.
		String apiKey = getMetaValue(context, "api_key");
		DebugLog.debug("PushUtils", "start push");
		// The application context is passed, so the push service holds no reference to the caller,
		// which may be a short-lived activity.
		PushManager.startWork(context.getApplicationContext(),
				PushConstants.LOGIN_TYPE_API_KEY, apiKey);
	}

	public static void stopPush(Context context) {
		DebugLog.debug("PushUtils", "stop push");
		PushManager.stopWork(context.getApplicationContext());
	}

	/** Asks the sensor server to forget this phone's push ids; the answer is only logged. */
	public static void deletePushInfo(Context context) {
		// A null result from buildAuthHeaders means no request is sent at all.
		HashMap params = HttpUtils.buildAuthHeaders(context, "delete_push_info");
		if (params == null) {
			return;
		}
		// OSID is added after the auth headers, in the same parameter map that is posted.
		params.put("OSID", CommonUtils.getOsVersionTag());
		HttpUtils.postAsync(context, "https://restfulapi.example",
				"delete_push_info", params, new ReqIdParser(), 5000,
				new SensorPushDeleteCallback());
	}

	public static void saveBindFlag(Context context, boolean flag) {
		CommonUtils.saveBooleanConfig(context, "bind_flag", flag);
	}

	private static String getMetaValue(Context context, String name) {
		try {
			// Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle, so
			// the flag is required to read the key.
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				return metaData.getString(name);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package is not expected to fail; if it does, the stack
			// trace is printed and the method falls through to return null.
			e.printStackTrace();
		}
		return null;
	}
}
