/*
 * Holds the int codes that tell a lock, a sensor, a center and a time-limited shared lock apart.
 * It also holds the string keys under which screens pass values through Intent extras, a mutable
 * static switch for the shake feature, and a helper that builds the statistics label of a Wi-Fi
 * setup result. Screens compare a row level or a page type against the int codes to choose icons,
 * fragment lists and pages, so changing a value changes how stored and passed kinds are read.
 */
package com.norbetro.dingding;

/**
 * Constants shared by the screens: device kinds, intent extra keys and switches.
 */
public class AppConstants {

	/*
	 * Device kinds (list-row level, extra DEVICE_TYPE_KEY / DEVICE_TYPE_SORT_KEY, page type). The
	 * names say "status" but the values are kinds; 0/1/2 are also the DataManager modes
	 * (0 locker, 1 sensor, 2 center) saved with CommonUtils.saveDeviceMode.
	 */
	/** A lock. */
	public static final int STATUS_OFFLINE = 0;
	/** A sensor. */
	public static final int STATUS_ONLINE = 1;
	/** A center (gateway). */
	public static final int STATUS_BUSY = 2;
	/** A lock shared with a time window (it opens the lock screens too). */
	public static final int STATUS_LOCKED = 3;

	/** Touch/unlock mode off (1 is touch mode). */
	public static final int STATE_OFF = 0;

	/** Intent extra (int): the device kind of the screen to open. */
	public static final String DEVICE_TYPE_KEY = "device_type";
	/** Intent extra (int): the device kind an authorization is for. */
	public static final String DEVICE_TYPE_SORT_KEY = "device_type_sort";
	/** Intent extra (boolean): the device is shown as a shared (sub) device. */
	public static final String DEVICE_SHOW_TYPE_KEY = "device_show_type";
	/** Intent extra (boolean): the offline help is for a lock (true) or a center (false). */
	public static final String LOCK_OFFLINE_KEY = "lock_offline";
	/** Intent extra (boolean): the shop opens the activities page. */
	public static final String IS_ACTIVITIES_KEY = "is_activities";
	/** Intent extra (boolean): the admin password screen changes an existing password. */
	public static final String UPDATE_ADMIN_PASSWORD_KEY = "update_admin_password";
	/** Intent extra (long): start of a shared lock's time window. */
	public static final String VERIFIED_TIME_BEGIN_KEY = "verified_time_begin";
	/** Intent extra (long): end of a shared lock's time window. */
	public static final String VERIFIED_TIME_END_KEY = "verified_time_end";

	/** Shake-unlock feature switch: the shake service is started or stopped only when set. */
	public static boolean enabled = true;

	/**
	 * Statistics label of a Wi-Fi configuration result: "success" or "fail", with "_ssid_diff"
	 * appended when the SSID typed differs from the phone's current network.
	 */
	public static String getWifiResultKey(boolean success, boolean ssidDiffers) {
		// Only four labels can come out; for example, a failed setup with a differing SSID gives
		// "fail_ssid_diff", and a success on the same network gives just "success".
		return (success ? "success" : "fail") + (ssidDiffers ? "_ssid_diff" : "");
	}
}
