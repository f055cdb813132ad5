// Stand-in for the Baidu Kirin update SDK (com.baidu.kirin.StatUpdateAgent), written from the app's
// calls. No update service can be reached, so the releases "published" on it live in this process:
// checkUpdate answers ALREADY_UP_TO_DATE unless publishUpdate(...) (for tests) has offered a
// release whose "buildid" is above the installed versionCode; then it answers NEWER_VERSION_FOUND
// with that release's map. Answers arrive on the main thread after the call returns, as from a
// network request.
package com.baidu.kirin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.kirin.objects.KirinCheckState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class StatUpdateAgent {
	// the latest release on the update service (keys as read by CheckUpdateListener), or null
	private static HashMap<String, String> publishedRelease;

	/** Puts a release on the update service (null withdraws it). For tests. */
	public static synchronized void publishUpdate(HashMap<String, String> release) {
		publishedRelease = release;
	}

	/** Checks the update service; the second argument does not change the answer here. */
	public static void checkUpdate(Context context, boolean flag, final CheckUpdateListener listener) {
		final KirinCheckState state;
		final HashMap<String, String> info = new HashMap<String, String>();
		synchronized (StatUpdateAgent.class) {
			if (publishedRelease == null) {
				state = KirinCheckState.ALREADY_UP_TO_DATE;
			} else {
				int installed;
				int offered;
				try {
					installed = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0).versionCode;
					offered = Integer.parseInt(publishedRelease.get("buildid"));
				} catch (PackageManager.NameNotFoundException e) {
					installed = -1;
					offered = -1;
				} catch (NumberFormatException e) {
					installed = -1;
					offered = -1;
				}
				if (installed < 0) {
					state = KirinCheckState.ERROR_CHECK_VERSION;
				} else if (offered > installed) {
					state = KirinCheckState.NEWER_VERSION_FOUND;
					info.putAll(publishedRelease);
				} else {
					state = KirinCheckState.ALREADY_UP_TO_DATE;
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.checkUpdateResponse(state, info);
			}
		});
	}

	/**
	 * Posts the user's answer (KirinConfig.CONFIRM_UPDATE / LATER_UPDATE) for the offered release;
	 * the service's answer echoes the choice and the release's buildid.
	 */
	public static void postUserChoice(Context context, int choice, final PostChoiceListener listener) {
		final JSONObject response = new JSONObject();
		synchronized (StatUpdateAgent.class) {
			try {
				response.put("choice", choice);
				if (publishedRelease != null) {
					response.put("buildid", publishedRelease.get("buildid"));
				}
			} catch (JSONException e) {
				// keys and values are plain; cannot happen
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.PostUpdateChoiceResponse(response);
			}
		});
	}
}
