/*
 * Answers Wi-Fi questions from one shared instance built around the application context and the
 * WifiManager. Connection questions go to WifiInfo (SSID, BSSID) or to ConnectivityManager
 * (connected or not). Scan questions all go through getScanResults and then filter the same list.
 * Networks above 4900 MHz count as 5 GHz and those below 2500 MHz as 2.4 GHz. Only the 2.4 GHz
 * list is de-duplicated by name and is never null.
 */
package com.norbetro.dingding.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's Wi-Fi state: the network it is connected to and the networks of the last scan,
 * split into 2.4 GHz (a device can join them) and 5 GHz (it cannot).
 */
public class WifiHelper {
	/**
	 * The single instance is created lazily by getInstance and kept for the life of the process.
	 */
	private static WifiHelper instance = null;

	private final Context appContext;
	private final WifiManager wifiManager;

	private WifiHelper(Context context) {
		// Only the application context is kept, so the singleton never holds an activity;
		// whichever context comes first decides nothing else.
		appContext = context.getApplicationContext();
		wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Synchronized so that two threads calling this for the first time still create only one
	 * instance.
	 */
	public static synchronized WifiHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WifiHelper(context);
		}
		return instance;
	}

	/**
	 * Wi-Fi is switched on, so scan results can be read.
	 */
	public boolean isWifiAvailable() {
		// wifiManager is null when the system gives no Wi-Fi service; every method checks for this
		// before using it.
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	/**
	 * The phone is connected to a Wi-Fi network.
	 */
	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * The networks of the last scan; null when Wi-Fi gives none.
	 */
	public List<ScanResult> getScanResults() {
		if (wifiManager == null) {
			return null;
		}
		return wifiManager.getScanResults();
	}

	/**
	 * Name of the network the phone is connected to, without the quotes the system adds; null when
	 * it is not connected.
	 */
	public String getCurrentSsid() {
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return null;
		}
		String ssid = info.getSSID();
		// For example, "\"Home\"" becomes Home. The length check stops a lone quote character from
		// being cut to an empty name. A name without quotes is returned as it is, except the
		// system's "<unknown ssid>" marker, which gives null.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		} else if ("<unknown ssid>".equals(ssid)) {
			return null;
		}
		return ssid;
	}

	/**
	 * BSSID (router MAC) of the network the phone is connected to.
	 */
	public String getCurrentBssid() {
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (info == null) {
			return null;
		}
		return info.getBSSID();
	}

	/**
	 * BSSID of the scanned network named ssid; null when no scanned network has that name.
	 */
	public String getBssidForSsid(String ssid) {
		List<ScanResult> results = getScanResults();
		if (results == null || TextUtils.isEmpty(ssid)) {
			return null;
		}
		// The first match in scan order wins, so when several access points share a name, only the
		// first one's BSSID is returned.
		for (ScanResult result : results) {
			if (TextUtils.equals(result.SSID, ssid)) {
				return result.BSSID;
			}
		}
		return null;
	}

	/**
	 * The scanned 5 GHz networks; null when Wi-Fi gives no scan results.
	 */
	public List<ScanResult> getHighFreqScanResults() {
		List<ScanResult> results = getScanResults();
		if (results == null) {
			return null;
		}
		List<ScanResult> highFreq = new ArrayList<ScanResult>();
		for (ScanResult result : results) {
			// ScanResult.frequency is in MHz, so a 5180 result is kept and a 2437 one is not.
			if (result.frequency > 4900) {
				highFreq.add(result);
			}
		}
		return highFreq;
	}

	/**
	 * The scanned 2.4 GHz networks with a name, each name once; a new list the caller may change.
	 */
	public List<ScanResult> getDistinctLowFreqScanResults() {
		// Unlike getHighFreqScanResults, this never returns null; when there are no scan results
		// it returns an empty list.
		List<ScanResult> lowFreq = new ArrayList<ScanResult>();
		List<ScanResult> results = getScanResults();
		if (results == null) {
			return lowFreq;
		}
		List<String> names = new ArrayList<String>();
		for (ScanResult result : results) {
			// Hidden networks with an empty name are dropped. Only the first result per name is
			// kept: two access points named Home at 2412 and 2462 MHz yield just the first.
			if (result.frequency < 2500 && !TextUtils.isEmpty(result.SSID)
					&& !names.contains(result.SSID)) {
				names.add(result.SSID);
				lowFreq.add(result);
			}
		}
		return lowFreq;
	}
}
