/*
 * Decides for each registered device whether the phone's owner has arrived home or left. It uses
 * Wi-Fi scan matches and the distance between the phone's latest location fix and each device's
 * stored coordinates. checkHome and checkHomeForDevice queue a task and request a fix;
 * LocationListener stores the fix here and starts the queued tasks on new threads. checkHomeFlag
 * collects the devices whose state appears to change and hands each one to a HomeSyncTask thread.
 * The single shared instance holds the latest coordinates, the fix radius and a retry counter.
 */
package com.norbetro.dingding.lbs;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.GeoUtils;
import com.norbetro.dingding.util.WifiHelper;
import com.norbetro.logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class LbsManager {
	private static LbsManager instance = null;
	// 地理围栏
	private GeofenceClient geofenceClient;
	// 主Context
	Context appContext;
	// 经度
	private double longitude = 0.0;
	// 纬度
	private double latitude = 0.0;
	// 半径
	private double radius = 1000.0;
	// 设备管理
	private DeviceInfoManager deviceManager;
	// 获取wifi状态
	private WifiHelper wifiHelper;
	// 获取定位客户端
	LocationClient locationClient;
	// 定位监听器
	private LocationListener locationListener;

	/**
	 * Counts consecutive checks in which an at-home device did not qualify as having left. It is
	 * shared across all devices and calls, and it is reset at 30 or on a leave match.
	 */
	private int retryCount = 0;

	/**
	 * Tasks waiting for the next location fix. checkHome and checkHomeForDevice fill it;
	 * LocationListener starts and clears it when a non-null fix arrives.
	 */
	List pendingTasks = new ArrayList();

	/**
	 * Keeps the application context rather than the caller's; initClients runs last because it
	 * already requests a fix and needs the managers set.
	 */
	private LbsManager(Context context) {
		// 设置Context
		appContext = context.getApplicationContext();
		// 获取设备管理
		deviceManager = DeviceInfoManager.getInstance(context);
		wifiHelper = WifiHelper.getInstance(context);
		initClients();
	}

	/**
	 * Returns null only when no instance exists yet and context is null; once the instance is
	 * created, later context arguments are ignored.
	 */
	public static LbsManager getInstance(Context context) {
		if (instance == null) {
			if (context == null) {
				return null;
			} else {
				instance = new LbsManager(context);
			}
		}
		return instance;
	}

	/**
	 * Starts one unjoined thread per device, so syncs run in parallel and this returns before any
	 * server reply; an empty list starts nothing.
	 */
	private void syncDevices(List<DeviceInfo> devices) {
		for (DeviceInfo dev : devices) {
			Thread syncThread = new Thread(new HomeSyncTask(this, dev));
			syncThread.start();
		}
	}

	/**
	 * Looks only at devices with the given id; an unknown id gives false.
	 */
	boolean isDeviceAtHome(String paramString) {
		boolean b = false;
		List localArrayList1 = new ArrayList();
		boolean wifiAvailable = wifiHelper.isWifiAvailable();
		List scanResults = wifiHelper.getScanResults();
		for (DeviceInfo devInfo : deviceManager.getDevices()) {
			if (TextUtils.equals(paramString, devInfo.getId())) {
				// A BSSID in the current scan equal to the device MAC is enough on its own;
				// otherwise the distance test below decides.
				if (wifiAvailable && (scanResults != null)) {

					for (ScanResult scanRslt : (List<ScanResult>) scanResults) {
						if (!TextUtils.equals(scanRslt.BSSID,
								devInfo.getMacAddr())) {
							continue;
						}
						return  true;

					}

				}

				// A phone position failing isWithinLimits gives no distance verdict, and the
				// search moves on.
				if (!GeoUtils
				.isWithinLimits(this.getLongitude(), this.getLatitude())) {
					continue;
				}
				double distance = GeoUtils.calcDistance(
						devInfo.getBdLng(), devInfo.getBdLat(),
						this.getLongitude(), this.getLatitude());

				DebugLog.debug("LbsManager", "checkAtHomeRough distance="
						+ distance);

				// The threshold is tighter with Wi-Fi available: a distance of 100 passes without
				// Wi-Fi but fails with it.
				double d = wifiAvailable ? 60.0 : 200.0;
				if (distance > d) {
					continue;
				}
				b = true;
				return b;
			}
		}

		return b;
	}

	/**
	 * The listener is registered before refreshLocation so that the first fix reaches
	 * LocationListener; geofence triggers then feed checkHome.
	 */
	private void initClients() {

		// 初始化百度地图SDK
		SDKInitializer.initialize(appContext);
		locationClient = new LocationClient(appContext);
		// 初始化定位监听器
		locationListener = new LocationListener(this);

		locationClient.registerLocationListener(locationListener);

		// 定位一下
		refreshLocation();

		// 初始化地里围栏监听器
		geofenceClient = new GeofenceClient(appContext);
		geofenceClient
				.registerGeofenceTriggerListener(new GeofenceListener(this));
		geofenceClient.start();

	}

	/**
	 * Options are reapplied on every request; the client is started here and stopped by
	 * LocationListener after a fix is handled.
	 */
	private void requestLocation() {

		if (locationClient != null) {
			// 设置参数
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setProdName("homeguard");
			locationClient.setLocOption(option);
			// 开始请求
			locationClient.start();
			DebugLog.debug("LbsManager", "start request location");
			locationClient.requestLocation();

		}

	}

	final void clearPendingTasks() {
		this.pendingTasks.clear();
	}

	public double getLongitude() {
		return this.longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
		CommonUtils.saveDoubleData(appContext, "longitude", longitude);

	}

	public void addPendingTask(Runnable task) {
		this.pendingTasks.add(task);
	}

	/**
	 * Does nothing unless devices are ready and an account is logged in. The task is queued before
	 * the fix is requested, so the reply to that request runs it.
	 */
	public void checkHomeForDevice(String deviceId) {

		if (!deviceManager.isReady()) {
			DebugLog.debug("LbsManager", "has no device, do nothing");
			return;
		}

		if (!AccountUtils.isLoggedIn(appContext)) {
			DebugLog.debug("LbsManager", "has not login, do nothing");
			return;
		}

		synchronized (this.pendingTasks) {
			addPendingTask(new DeviceCheckTask(this, deviceId));
		}

		refreshLocation();

	}

	public double getLatitude() {
		return this.latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
		CommonUtils.saveDoubleData(appContext, "latitude", latitude);
	}

	public void stopLocationListening() {
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
		}
	}

	/**
	 * Holds the radius of the latest fix; in checkHomeFlag a radius of 2100 or more blocks a leave
	 * match.
	 */
	public void setRadius(double radius) {
		this.radius = radius;
	}

	public void refreshLocation() {
		requestLocation();
	}

	/**
	 * Same guards as checkHomeForDevice, but the queued task checks every device.
	 */
	public void checkHome() {
		if (!deviceManager.isReady()) {
			DebugLog.debug("LbsManager", "has no device, do nothing");
			return;
		}

		if (!AccountUtils.isLoggedIn(appContext)) {
			DebugLog.debug("LbsManager", "has not login, do nothing");
			return;
		}
		synchronized (this.pendingTasks) {
			addPendingTask(new CheckHomeTask(this));
		}
		this.refreshLocation();
	}

	/**
	 * Classifies each device as arriving, leaving or unchanged, then syncs only the devices that
	 * appear to change.
	 */
	public void checkHomeFlag() {
		DebugLog.debug("LbsManager", "doCheckHomeFlag");

		List mayAtHome = new ArrayList();
		boolean wifiAvailable = wifiHelper.isWifiAvailable();
		List scanResults = wifiHelper.getScanResults();
		List devices = deviceManager.getDevices();

		for (Object obj : devices) {
			boolean bssidMatchWifi = false;
			DeviceInfo devInfo = (DeviceInfo) obj;
			boolean SSIDMatch = false;
			if (wifiAvailable && (scanResults != null)) {
				for (Object networkObj : scanResults) {
					ScanResult scanRslt = (ScanResult) networkObj;
					// An exact BSSID match is decisive. It marks an away device as arriving, or,
					// for an at-home device, clears any pending unsynced state left by
					// HomeSyncTask; the distance test is then skipped.
					if (TextUtils.equals(scanRslt.BSSID, devInfo.getMacAddr())) {
						if (!devInfo.isOwnerAtHome()) {

							DebugLog.debug("LbsManager",
									"Bingo!!! Mac Come home match");

							mayAtHome.add(devInfo);
							StatService.onEvent(this.appContext,
									"geo_fence_in", "wifi");
						} else {
							devInfo.setMode(0);
							devInfo.setUpdateTime(0L);

						}

						bssidMatchWifi = true;
					} else {
						// An SSID match alone only widens the arrival threshold from 60 to 2500
						// below.
						if (!TextUtils.equals(scanRslt.SSID, devInfo.getSsid()))
							continue;
						SSIDMatch = true;
					}

				}

				if (bssidMatchWifi) {
					DebugLog.debug("LbsManager", "wifi at home, next device");
					continue;
				}

			}
			// Without a plausible phone position, no distance decision is made for this device.
			if (!GeoUtils.isWithinLimits(this.getLongitude(),
					this.getLatitude())) {
				continue;
			}
			DebugLog.debug("LbsManager", "device=(" + devInfo.getBdLng() + ", "
					+ devInfo.getBdLat() + ") phone=(" + this.getLongitude()
					+ ", " + this.getLatitude() + ")");
			double distance = GeoUtils.calcDistance(devInfo.getBdLng(),
					devInfo.getBdLat(), this.getLongitude(), this.getLatitude());
			DebugLog.debug("LbsManager", "Distance=" + distance + " Radius="
					+ this.getRadius());

			double limitValue = 60.0;

			if (devInfo.isOwnerAtHome()) {

				DebugLog.debug("LbsManager",
						"device at home: " + devInfo.getDes());
				// Leaving requires a valid distance, a fix radius under 2100, and a distance
				// beyond 60 with Wi-Fi or 200 without. Otherwise the check is retried through
				// DeviceDataService while the counter stays below 30; the 30th miss resets the
				// counter instead.
				double leaveLimitValue = wifiAvailable ? 60.0 : 200.0;
				if (!GeoUtils.isValidCoordinateValue(distance)
						|| (this.getRadius() >= 2100.0)
						|| (distance <= leaveLimitValue)) {
					this.retryCount += 1;
					if (this.retryCount < 30) {
						Intent intent = new Intent("ding.action.CHECK_HOME");
						intent.setClass(this.appContext,
								DeviceDataService.class);
						this.appContext.startService(intent);
						continue;
					}
					this.retryCount = 0;
					StatService.onEvent(this.appContext, "geo_fence_out",
							"retry_out");
					continue;
				}

				DebugLog.debug("LbsManager", "Bingo!!! Leave home match");
				StatService.onEvent(this.appContext, "geo_fence_out", "retry_"
						+ this.retryCount);
				String radiusValue;
				// Buckets the distance for statistics: 87.3 gives 80, 345.6 gives 300, and
				// anything over 1000 gives 1001. The int cast applies before the division.
				if (distance <= 100.0) {
					radiusValue = (int) distance / 10 * 10 + "";
				} else {
					if (distance <= 1000.0) {
						radiusValue = (int) distance / 100 * 100 + "";
					}
					else {
						radiusValue = "1001";
					}
				}

				StatService.onEvent(this.appContext, "geo_fence_radius",
						radiusValue);
				this.retryCount = 0;
				mayAtHome.add(devInfo);
			} else {

				// An away device counts as arriving within 60, or within 2500 when its SSID was
				// seen.
				if (SSIDMatch) {
					limitValue = 2500.0;
				}
				if (distance <= limitValue) {

					DebugLog.debug("LbsManager", "Bingo!!! Come home match");
					mayAtHome.add(devInfo);
					StatService.onEvent(this.appContext, "geo_fence_in",
							(int) distance / 10 * 10 + "");

				}
			}
		}

		syncDevices(mayAtHome);
	}

	public double getRadius() {
		return radius;
	}

}
