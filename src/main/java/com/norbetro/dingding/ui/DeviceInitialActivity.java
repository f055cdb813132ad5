/*
 * Finishes setting up a device reached through its Wi-Fi SSID and id: the user picks where it is
 * mounted, and that choice is sent to the server with location and naming data. onCreate checks
 * whether deviceId is already known to DeviceInfoManager. That flag decides the preselected
 * position and the values buildConfigJson packs. The complete button starts NewConfigTask or
 * ExistingConfigTask on a new thread. configDeviceRequest and confirmRegisterRequest read their
 * result from the parser right after postRequest returns. onConfigResult ends the flow by
 * refreshing sensors and opening MainListActivity.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.lbs.LbsManager;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.GeoUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.WifiHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInitialActivity extends BaseActivity implements View.OnClickListener {

	private Button completeButton;
	private RadioGroup positionGroup;

	private String deviceSsid;
	private String deviceId;

	private TitleBar titleBar = null;
	private DeviceInfo configDevice;
	/**
	 * True only when deviceId is non-empty and DeviceInfoManager knows it. configDevice can still
	 * be null here, so every use checks both.
	 */
	boolean isExistingDevice = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_initial);

		deviceSsid = getIntent().getStringExtra("device_ssid");
		deviceId = getIntent().getStringExtra("device_id");
		if (!TextUtils.isEmpty(deviceId)) {
			if (DeviceInfoManager.getInstance(this).hasDeviceId(deviceId)) {
				isExistingDevice = true;
				configDevice = DeviceInfoManager.getInstance(this).getDevice(deviceId);
			}
		}
		DebugLog.debug("DeviceInitialActivity", "onCreate, deviceSSID="+deviceSsid+ " newDeviceId="+deviceId);
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Inverse of getPositionType: 2 selects window, 3 drawer and 9 other. Every other value,
	 * including 1 and codes such as 0, selects door.
	 */
	private int positionToRadioId(int position) {
		int id = R.id.rb_door;
		switch (position) {
			case 2:
				id = R.id.rb_window;
				break;
			case 3:
				id = R.id.rb_drawer;
				break;
			case 9:
				id = R.id.rb_other;
				break;
			default:
				break;
		}
		return id;
	}

	private void initViews() {
		positionGroup = (RadioGroup) findViewById(R.id.radio_group_position);
		int defaultId = R.id.rb_door;
		if (isExistingDevice) {
			if (configDevice != null) {
				defaultId = positionToRadioId(configDevice.getPosition());
			}
		}
		positionGroup.check(defaultId);

		// complete button is hidden
		completeButton = (Button) findViewById(R.id.btn_complete);
		completeButton.setVisibility(View.GONE);

		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_FINISH_CONFIG);
		titleBar.setLeftClickListener(new DeviceInitialClickListener(this));
		titleBar.setRightClickListener(new DeviceInitialConfirmListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_complete:
				showOnUiThread("", getString(R.string.loading_config_device));
				if (isExistingDevice) {
					startExistingConfigTask();
				} else {
					startNewConfigTask();
				}
				break;
		}
	}

	final void startNewConfigTask() {
		Thread worker = new Thread(new NewConfigTask(this));
		worker.start();
	}

	/**
	 * Sends dev_conf with the device id and the JSON from buildConfigJson as headers, and returns
	 * true only when errNo is 0. Errors 4007 and 4018 clear the stored access token and pass the
	 * code to sendStatusCode without showing the message. Error 4015 also opens
	 * WaitPressLongActivity and finishes this screen, then shows the failure text like every other
	 * error.
	 */
	final boolean configDeviceRequest() {
		String cmdId = "dev_conf";
		String url = "https://host-b.example";
		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, cmdId);
		if (headers == null) {
			notifyFailure();
			return false;
		}
		headers.put("DeviceID", deviceId);
		headers.put("dev_data", buildConfigJson());

		ReqIdParser respParser = new ReqIdParser();
		HttpUtils.postRequest(this, url, cmdId, headers, respParser, 5000);

		int errNo = respParser.getErrNo();
		DebugLog.debug("DeviceInitialActivity", "Config device return, errNo:"+errNo+", errMsg:"+respParser.getErrMsg());
		boolean success = false;
		String msg = "";
		if (errNo == 0) {
			success = true;
			// Three statistics events record that the name, hint time and position came from this
			// initial screen.
			StatService.onEvent(getApplicationContext(), "set_device_name", "set_from_default");
			StatService.onEvent(getApplicationContext(), "set_hint_time", "set_from_default");
			StatService.onEvent(getApplicationContext(), "set_position", "set_from_initial");
		}
		else {
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.toast_config_device_fail);
			}
			if (errNo == 4007 || errNo == 4018) {
				AccountUtils.clearAccessToken(this);
				sendStatusCode(errNo);
				success = false;
			} else {
				if (errNo == 4015) {
					startActivity(new Intent(this, WaitPressLongActivity.class));
					finishWithSlideOut();
				}

				showMessage(msg);
			}
		}

		return success;		
	}

	private String buildConfigJson() {
		JSONObject devConf = new JSONObject();
		DeviceInfoManager dm = DeviceInfoManager.getInstance(this);
		try {
			String deviceMac;
			// mac_addr joins a BSSID and the SSID as "<bssid>-<ssid>". The BSSID is the one that
			// advertises deviceSsid, or the currently connected one when that lookup gives null.
			String routerMac = WifiHelper.getInstance(this).getBssidForSsid(deviceSsid);
			if (routerMac == null) {
				routerMac = WifiHelper.getInstance(this).getCurrentBssid();
			}
			deviceMac = routerMac + "-" + deviceSsid;
			devConf.put("mac_addr", deviceMac);
			int position = getPositionType();
			devConf.put("dev_pos", position);
			String name;
			if (isExistingDevice && configDevice != null) {
				// Two values are packed as the tens and units digits: an owner-at-home of 1 and a
				// hint-at-home of 0 give 10. A new device always sends 11.
				int hintAtHome = configDevice.getOwnerAtHome() * 10 + configDevice.getHintAtHome();
				devConf.put("inhome", hintAtHome);
				name = configDevice.getDes();
				devConf.put("dev_desc", configDevice.getDes());
				devConf.put("hint_way", configDevice.getHintWay());
			} else {
				devConf.put("inhome", 11);
				// A new device takes its description from the label DeviceInfoManager gives the
				// chosen position, and hint_way 1.
				name = dm.getDoorLabel(position);
				devConf.put("dev_desc", name);
				devConf.put("hint_way", 1);
			}
			JSONObject gc = new JSONObject();
			double phoneLat = LbsManager.getInstance(this).getLatitude();
			double phoneLng = LbsManager.getInstance(this).getLongitude();
			// convert the map location back before submitting it
			LatLng gcLatLng = GeoUtils.inverseConvertCoordinate(new LatLng(phoneLat, phoneLng));
			// The coordinates sent are the converted ones, while the log line below prints the
			// unconverted phone values.
			gc.put("latitude", gcLatLng.latitude);
			gc.put("longitude", gcLatLng.longitude);
			devConf.put("dev_gc", gc);
			DebugLog.debug("DeviceInitialActivity", "Config device: name=" + name + " routerMac=" + deviceMac + " GEO="+"("+phoneLng+", "+phoneLat+")"+" position="+position+" hintAtHome=yes");
		} catch (JSONException e) {
			// A JSONException keeps the keys already put, so the returned string can be partial.
			e.printStackTrace();
		}
		return devConf.toString();
	}

	protected void startExistingConfigTask() {
		// When configDevice is null no thread starts and nothing is sent.
		if(configDevice != null){
			Thread worker = new Thread(new ExistingConfigTask(this));
			worker.start();
		}
	}

	/**
	 * The flow always returns to MainListActivity after refreshing sensors, whatever the outcome.
	 * The message text stays empty unless success is true. Loading is dismissed and the message
	 * shown only after finishWithSlideOut.
	 */
	protected void onConfigResult(boolean success){
		String msg = "";
		if (success) {
			msg = getString(R.string.toast_config_device_success);
		}
		DataManager dm = DataManager.getInstance(this);
		dm.refreshSensors();
		
		Intent i = new Intent(this, MainListActivity.class);
		startActivity(i);
		finishWithSlideOut();

		dismissLoading();
		showMessage(msg);
	}

	/**
	 * Confirms registration with register_value "10". It handles errors the same way
	 * configDeviceRequest does: 4007/4018 clear the token, 4015 opens WaitPressLongActivity, and
	 * true is returned only for errNo 0.
	 */
	protected boolean confirmRegisterRequest() {
		String cmdId = "device_register_sure";
		String url = "https://host-b.example";
		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, cmdId);
		if (headers == null) {
			notifyFailure();
			return false;
		}
		headers.put("DeviceID", deviceId);
		headers.put("register_value", "10");

		ReqIdParser respParser = new ReqIdParser();
		showOnUiThread("", getString(R.string.loading_config_device));
		HttpUtils.postRequest(this, url, cmdId, headers, respParser, 5000);

		int errNo = respParser.getErrNo();
		DebugLog.debug("DeviceInitialActivity", "confirm register device return, errNo:"+errNo+", errMsg:"+respParser.getErrMsg());
		boolean success = false;
		String msg = "";
		if (errNo == 0) {
			success = true;
			// The cast binds to the radius before the division, so all the arithmetic is on
			// integers. A radius of 57.8 becomes 57, then 5, then 50, and is reported as
			// "config_radius_50".
			StatService.onEvent(DeviceInitialActivity.this, "geolocation", "config_radius_"
					+ (int) LbsManager.getInstance(this).getRadius() / 10 * 10);
		} else {
			if (TextUtils.isEmpty(msg)) {
				msg = getString(R.string.toast_config_device_fail);
			}
			if (errNo == 4007 || errNo == 4018) {
				AccountUtils.clearAccessToken(this);
				sendStatusCode(errNo);
				success = false;
			} else {
				if (errNo == 4015) {
					startActivity(new Intent(this, WaitPressLongActivity.class));
					finishWithSlideOut();
				}
				showMessage(msg);
			}
		}
		return success;
	}

	protected int getPositionType() {
		// Stays 0 if no radio button is checked. initViews always checks one, so the result is
		// normally 1, 2, 3 or 9.
		int pos = 0;
		int index = positionGroup.getCheckedRadioButtonId();
		switch (index) {
			case R.id.rb_door:
				pos = 1;
				break;
			case R.id.rb_window:
				pos = 2;
				break;
			case R.id.rb_drawer:
				pos = 3;
				break;
			case R.id.rb_other:
				pos = 9;
				break;
		}
		return pos;
	}
	
	/**
	 * The empty body makes the back key do nothing on this screen.
	 */
	@Override
	public void onBackPressed() {
	}

}
