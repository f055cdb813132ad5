/*
 * Keeps the app's settings in a private "config" preferences file through typed getters and
 * setters. Unless a default is passed, missing values read as false, 0 or 0L, and per-lock
 * switches are stored under the lock's uuid followed by a fixed suffix. The class also formats and
 * parses times in the default locale and time zone, builds the reminder schedule JSON, hashes
 * request signatures and sends shake on/off intents to DeviceDataService. Its system checks cover
 * foreground state, screen size, overlay permission and a camera app package. Every write uses
 * commit, and the class keeps no state apart from the preferences.
 */
package com.norbetro.dingding.util;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.norbetro.common.crypto.Md5Util;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.model.RemindTime;
import com.norbetro.dingding.service.DeviceDataService;

/**
 * App-wide helpers: the settings kept in the "config" preferences, date and time formats, and a
 * few system checks.
 */
public class CommonUtils {
	/**
	 * A separate file from AccountUtils' "account", so logging out there resets none of these
	 * settings.
	 */
	private static final String PREFS_NAME = "config";

	private static final String KEY_DEVICE_MODE = "device_mode";
	private static final String KEY_CHANNEL_ID = "channel_id";
	private static final String KEY_PUSH_USER_ID = "push_user_id";
	private static final String KEY_PUSH_CHANNEL_ID = "push_channel_id";
	/**
	 * This and the shake key are suffixes: lock uuid "A1" is stored as "A1touch_unlock", giving
	 * each lock its own switch.
	 */
	private static final String KEY_TOUCH_UNLOCK = "touch_unlock";
	private static final String KEY_SHAKE_UNLOCK = "shake_unlock";
	private static final String KEY_HINT_BLE = "hint_ble";
	private static final String KEY_GUIDE_FLAG_HINT = "guide_flag_hint";
	private static final String KEY_GUIDE_FLAG_DETAIL = "guide_flag_detail";
	private static final String KEY_GUIDED = "is_guided";

	/** Package of the iErmu camera app opened from the camera hints. */
	private static final String IERMU_PACKAGE = "com.iermu.client";

	/** New-year artwork period: from 2015-02-10 00:00 (inclusive) to 2015-03-06 00:00 (exclusive). */
	private static final int[] PROMO_START = { 2015, Calendar.FEBRUARY, 10 };
	/**
	 * Both arrays hold year, 0-based Calendar month and day of month, read by index in
	 * isInPromoPeriod.
	 */
	private static final int[] PROMO_END = { 2015, Calendar.MARCH, 6 };

	/** Daytime hours: from 6:00 (inclusive) to 18:00 (exclusive). */
	private static final int DAY_START_HOUR = 6;
	private static final int DAY_END_HOUR = 18;

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// ---- settings ----

	public static boolean getBooleanConfig(Context context, String key) {
		// A key must always be written with the same type; SharedPreferences throws
		// ClassCastException when getBoolean meets a value stored as another type.
		return getPreferences(context).getBoolean(key, false);
	}

	public static boolean getBooleanConfigOrDefault(Context context, String key, boolean defValue) {
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void saveBooleanConfig(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getIntConfig(Context context, String key) {
		return getPreferences(context).getInt(key, 0);
	}

	public static void saveIntConfig(Context context, String key, int value) {
		getPreferences(context).edit().putInt(key, value).commit();
	}

	public static long getLongConfig(Context context, String key) {
		return getPreferences(context).getLong(key, 0L);
	}

	public static void saveLongConfig(Context context, String key, long value) {
		getPreferences(context).edit().putLong(key, value).commit();
	}

	/** Saved as its decimal text. */
	public static void saveDoubleData(Context context, String key, double value) {
		// Stored as a string, so 1.5 becomes "1.5"; read it back with getString and
		// Double.parseDouble, not with getLong or getFloat.
		getPreferences(context).edit().putString(key, String.valueOf(value)).commit();
	}

	/** The DataManager mode: 0 locker, 1 sensor (the default), 2 center. */
	public static int getDeviceMode(Context context) {
		// Reads getInt directly because the default here is 1; going through getIntConfig would
		// give 0 for a fresh install.
		return getPreferences(context).getInt(KEY_DEVICE_MODE, 1);
	}

	public static void saveDeviceMode(Context context, int mode) {
		saveIntConfig(context, KEY_DEVICE_MODE, mode);
	}

	/** 1 when a device of the customer channel ("relex") is bound, otherwise 0. */
	public static int getChannelId(Context context) {
		return getIntConfig(context, KEY_CHANNEL_ID);
	}

	public static void saveChannelId(Context context, int channelId) {
		saveIntConfig(context, KEY_CHANNEL_ID, channelId);
	}

	/** The push service ids given on bind. */
	public static void savePushIds(Context context, String userId, String channelId) {
		// Both ids go in one commit, so neither is saved without the other.
		getPreferences(context).edit().putString(KEY_PUSH_USER_ID, userId)
				.putString(KEY_PUSH_CHANNEL_ID, channelId).commit();
	}

	/** Touch unlock of a lock: 1 on, 0 off (the default). */
	public static int getTouchUnlock(Context context, String uuid) {
		// The key is plain concatenation, so a null uuid gives the key "nulltouch_unlock".
		return getIntConfig(context, uuid + KEY_TOUCH_UNLOCK);
	}

	public static void saveTouchUnlock(Context context, String uuid, int value) {
		saveIntConfig(context, uuid + KEY_TOUCH_UNLOCK, value);
	}

	/** Shake unlock of a lock: 1 on, 0 off (the default). */
	public static int getShakeUnlock(Context context, String uuid) {
		return getIntConfig(context, uuid + KEY_SHAKE_UNLOCK);
	}

	public static void saveShakeUnlock(Context context, String uuid, int value) {
		saveIntConfig(context, uuid + KEY_SHAKE_UNLOCK, value);
	}

	/** True when there are locks and every one has shake unlock on. */
	public static boolean areAllDevicesShakeUnlocked(Context context) {
		ArrayList<Locker> lockers = DeviceInfoManager.getInstance(context).getLockers();
		// No locks, or a null list from DeviceInfoManager, gives false: an empty set does not
		// count as all unlocked.
		if (lockers == null || lockers.isEmpty()) {
			return false;
		}
		for (Locker locker : lockers) {
			// Any value other than 1, including 0 for a lock never set, ends the check with false.
			if (getShakeUnlock(context, locker.getUuid()) != 1) {
				return false;
			}
		}
		return true;
	}

	/** Whether the "no BLE on this phone" hint was shown. */
	public static boolean isHintBle(Context context) {
		return getBooleanConfig(context, KEY_HINT_BLE);
	}

	public static void saveHintBle(Context context, boolean value) {
		saveBooleanConfig(context, KEY_HINT_BLE, value);
	}

	/** 1 once the hint-setting guide bubble was shown. */
	public static int getGuideFlagHint(Context context) {
		return getIntConfig(context, KEY_GUIDE_FLAG_HINT);
	}

	public static void saveGuideFlagHint(Context context, int value) {
		saveIntConfig(context, KEY_GUIDE_FLAG_HINT, value);
	}

	/** 1 once the device-detail guide bubble was shown. */
	public static int getGuideFlagDetail(Context context) {
		return getIntConfig(context, KEY_GUIDE_FLAG_DETAIL);
	}

	public static void saveGuideFlagDetail(Context context, int value) {
		saveIntConfig(context, KEY_GUIDE_FLAG_DETAIL, value);
	}

	/** Whether the main-screen guide was done (boolean setting "is_guided", false by default). */
	public static boolean isGuided(Context context) {
		return getBooleanConfig(context, KEY_GUIDED);
	}

	// ---- shake service ----

	/** Asks DeviceDataService to turn the shake detector on. */
	public static void startShakeService(Context context) {
		sendShakeSwitch(context, true);
	}

	/** Asks DeviceDataService to turn the shake detector off. */
	public static void stopShakeService(Context context) {
		sendShakeSwitch(context, false);
	}

	private static void sendShakeSwitch(Context context, boolean enable) {
		// The service is told on from off by the "boolean_value" extra, and setClass makes the
		// intent explicit so only DeviceDataService receives it.
		Intent intent = new Intent("ding.action.ENABLE_SHAKE");
		intent.setClass(context, DeviceDataService.class);
		intent.putExtra("boolean_value", enable);
		context.startService(intent);
	}

	// ---- formats ----

	/** 0-9 get a leading zero. */
	public static String padTwoDigits(int value) {
		// 7 gives "07" and 12 gives "12".
		return value < 10 ? "0" + value : "" + value;
	}

	/** e.g. "08:30-22:00". */
	public static String formatTimeRange(int startHour, int startMinute, int endHour, int endMinute) {
		return padTwoDigits(startHour) + ":" + padTwoDigits(startMinute) + "-"
				+ padTwoDigits(endHour) + ":" + padTwoDigits(endMinute);
	}

	/** Milliseconds as "yyyy年MM月dd日 HH时". */
	public static String formatChineseDateHour(long timeMillis) {
		return format("yyyy年MM月dd日 HH时", timeMillis);
	}

	/** Milliseconds as "yyyy-MM-dd HH:mm:ss". */
	public static String formatDateTime(long timeMillis) {
		return format("yyyy-MM-dd HH:mm:ss", timeMillis);
	}

	/** Milliseconds as "yyyy-MM-dd". */
	public static String formatDate(long timeMillis) {
		return format("yyyy-MM-dd", timeMillis);
	}

	/** Milliseconds as "HH:mm". */
	public static String formatHourMinute(long timeMillis) {
		return format("HH:mm", timeMillis);
	}

	/** Milliseconds as "HH:mm:ss". */
	public static String formatHourMinuteSecond(long timeMillis) {
		return format("HH:mm:ss", timeMillis);
	}

	private static String format(String pattern, long timeMillis) {
		// A new SimpleDateFormat is made on each call because that class is not thread-safe; the
		// default time zone applies.
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
	}

	/** Parses date with pattern (local time) and returns Unix seconds, or 0 when it does not parse. */
	public static long parseDateToSeconds(String date, String pattern) {
		try {
			// Milliseconds are divided down with truncation, so a parsed time of 1,500,999 ms
			// gives 1500 seconds.
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			// 0 for a failed parse cannot be told apart from a date that parses to the epoch
			// itself.
			return 0;
		}
	}

	/**
	 * The "remind_time" value of hint_setting: a JSON array of {begin_hour, begin_min, end_hour,
	 * end_min, mask}, the same shape the device parsers read.
	 */
	public static String buildScheduleJson(ArrayList<RemindTime> remindTimes) {
		JSONArray array = new JSONArray();
		// A null list gives "[]".
		if (remindTimes != null) {
			try {
				// One object per entry, in list order; a JSONException stops the loop, and the
				// entries added before it are still returned.
				for (RemindTime remindTime : remindTimes) {
					JSONObject obj = new JSONObject();
					obj.put("begin_hour", remindTime.startHour);
					obj.put("begin_min", remindTime.startMinute);
					obj.put("end_hour", remindTime.endHour);
					obj.put("end_min", remindTime.endMinute);
					obj.put("mask", remindTime.position);
					array.put(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}

	/** first followed by second; a null first gives a copy of second. */
	public static byte[] concatBytes(byte[] first, byte[] second) {
		if (first == null) {
			// A copy, so the result is never the same array object as second.
			return second.clone();
		}
		// With first of length 2 and second of length 3, the result has length 5 and second starts
		// at index 2.
		byte[] result = new byte[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}

	/** MD5 of the UTF-8 bytes of text, 32 lower-case hex digits (the request Sign). */
	public static String md5(String text) {
		try {
			// Encoding as UTF-8 makes the hash the same on every device's default charset; every
			// Java platform must support UTF-8, so the catch is not expected to run.
			return Md5Util.md5Hex(text.getBytes("UTF-8"), false);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- system ----

	/** The OSID sent at login and with the push info: "android_" and the Android release. */
	public static String getOsVersionTag() {
		// Android release "9" gives "android_9".
		return "android_" + Build.VERSION.RELEASE;
	}

	public static String getAppVersionName(Context context) {
		try {
			// Flag 0 asks only for the basic package info; a missing package gives "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Whether one of this app's processes is in the foreground. */
	public static boolean isAppForeground(Application application) {
		ActivityManager am = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			// The process name must equal the package name exactly, so a process whose name has a
			// suffix after the package does not count, even in the foreground.
			if (process.processName.equals(application.getPackageName())
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	/** Whether the local time is between 6:00 and 18:00. */
	public static boolean isDaytime() {
		// HOUR_OF_DAY runs 0 to 23 in local time: 5:59 gives false, 17:59 gives true and 18:00
		// gives false.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= DAY_START_HOUR && hour < DAY_END_HOUR;
	}

	/** Whether today is in the new-year artwork period. */
	public static boolean isInPromoPeriod() {
		Calendar start = Calendar.getInstance();
		// clear() zeroes the hour, minute, second and millisecond; without it, set(year, month,
		// day) would keep the current time of day and both bounds would move.
		start.clear();
		start.set(PROMO_START[0], PROMO_START[1], PROMO_START[2]);
		Calendar end = Calendar.getInstance();
		end.clear();
		end.set(PROMO_END[0], PROMO_END[1], PROMO_END[2]);
		long now = System.currentTimeMillis();
		// Start is inclusive and end exclusive, both at local midnight.
		return now >= start.getTimeInMillis() && now < end.getTimeInMillis();
	}

	/** Large or extra-large screens count as tablets. */
	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits, and the size constants rise from small to
		// extra-large, so >= LARGE matches large and extra-large.
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/** Phones are held in portrait; tablets may rotate. */
	public static void setPortraitIfSmallScreen(Activity activity) {
		// Tablets keep whatever orientation the manifest allows.
		if (!isTablet(activity)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/** Whether the app may draw over other apps (always true before Android 6). */
	public static boolean checkOverlayPermission(Context context) {
		// From API level 23 (Android 6) drawing over other apps needs a permission granted at
		// runtime, so it has to be asked.
		if (Build.VERSION.SDK_INT >= 23) {
			return Settings.canDrawOverlays(context);
		}
		return true;
	}

	/** Opens the package installer on a downloaded APK. */
	public static void installApk(Context context, Uri apkUri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		// NEW_TASK lets a Service or Application context start the installer, not only an
		// Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean isIermuInstalled(Context context) {
		try {
			// Only checks that the package exists; flag 0 asks for no extra info.
			context.getPackageManager().getPackageInfo(IERMU_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Starts the iErmu app; does nothing when it is not installed. */
	public static void openIermuApp(Context context) {
		// Null when the package is not installed or has no launcher activity, and nothing is
		// started then.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(IERMU_PACKAGE);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
