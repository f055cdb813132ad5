/*
 * Takes a Wi-Fi name and password and broadcasts them to a nearby device through a
 * DiscoveryService. It then polls the server until the device reports itself registered, and hands
 * the resulting device token to DeviceInitialActivity. startAuthentication builds auth headers,
 * shows progress step 1 and runs NetConfigAuthTask on a new thread. queryRegisteredDevice blocks
 * on sleeps and network calls, so it belongs off the UI thread and reaches the screen only through
 * runOnUiThread tasks and handler messages. The static lastNetName and lastNetPassword carry the
 * user's input from one instance of the screen to the next.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.lbs.LbsManager;
import com.norbetro.dingding.model.AuthInfo;
import com.norbetro.dingding.model.DeviceQuery;
import com.norbetro.dingding.net.DeviceTokenParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.WifiHelper;
import com.norbetro.wifi.DiscoveryService;
import com.norbetro.wifi.MulticastReceiver;

import java.util.HashMap;
import java.util.List;

public class NetConfigActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Static, so the values outlive this activity instance. They are saved on back press, restored
	 * in onResume and initViews, and lastNetName is sent to DeviceInitialActivity.
	 */
	static String lastNetName;
	static String lastNetPassword;

	/**
	 * Set when authentication starts; the elapsed time since then is reported as net_config_time.
	 */
	long startTime;

	View progressView;

	private Thread thread = null;

	EditText netNameEdit = null;
	EditText netPasswordEdit = null;

	private Button otherWifiButton = null;
	private TitleBar titleBar = null;

	private ListView wifiListView = null;
	private TextView currentWifiText;
	private LinearLayout popWindowLayout = null;
	private LinearLayout contentArea = null;

	private View dialogView;
	private AlertDialog wifiListDialog;

	private boolean dialogShowing = false;


	WifiHelper wifiHelper = null;

	private final int stateNone = 0;
	private final int stateSearching = 1;
	private final int stateDone = 2;

	AlertDialog progressDialog;

	private Handler handler = new ConfigHandler(this);

	private MulticastReceiver multicastReceiver = null;
	private DiscoveryService discoveryService = null;

	public boolean pending = false;
	/**
	 * Ensures discovery starts only once per round, and lets stopDiscovery act only after a start.
	 */
	public boolean discoveryStarted = false;




	/**
	 * Blocking flow. It starts discovery, waits about 3 s, then makes at most 10 registration
	 * queries, each preceded by about 3 s of sleep. Errors 4007 and 4018 clear the token and abort
	 * at once. Every other error uses up one attempt. After the third failure tryTimes is 7 and
	 * progress moves to step 3.
	 */
	void queryRegisteredDevice(AuthInfo authInfo) {

		if (!discoveryStarted) {
			discoveryStarted = true;
			// A failed start is swallowed: polling still runs and discoveryService stays null,
			// which stopDiscovery tolerates.
			try {
				discoveryService = startDiscovery(authInfo);
			} catch (Exception e) {
			}
		}

		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(
				this, "query_regist_device");

		if (headers != null) {
			headers.put("auth_code", authInfo.getAuthCode());

			DeviceTokenParser parser = new DeviceTokenParser();

			sendStartMessage();
			// Six 500 ms sleeps give about 3 s. An interrupt only cuts the wait short and the flow
			// goes on.
			for (int idx = 0; idx < 6; idx++) {
				try {
					Thread.sleep(500);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			showProgress(2);

			int tryTimes = 10;
			boolean apiSuccess = false;

			DeviceQuery deviceInfo = null;
			// poll the server until the device has registered or the attempts run out
			while (tryTimes > 0) {

				for (int idx = 0; idx < 6; idx++) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}

				deviceInfo = (DeviceQuery) HttpUtils.getRequest(this,
						"https://restfulapi.example", "query_regist_device", headers,
						parser, 5000);

				// The parser records the server's error number from the request it just parsed.
				int errNo = parser.getErrNo();

				if (errNo == 0) {
					apiSuccess = true;
					break;
				} else if (errNo == 4007 || errNo == 4018) {
					// the access token is no longer valid
					AccountUtils.clearAccessToken(this);

					// This early return skips the statistics below, but still sends the stop
					// message and stops discovery.
					sendStatusCode(errNo);
					dismissLoading();
					sendStopMessage();
					stopDiscovery();
					return;
				} else {
					--tryTimes;
					if (tryTimes == 7) {
						showProgress(3);
					}

				}
			}

			// Stopped whatever the outcome, before any dialog is shown.
			stopDiscovery();
			if (apiSuccess && deviceInfo != null) {
				showProgress(0);
				// Leaves the finished step 0 on screen for a second before the progress view is
				// dismissed.
				try {
					Thread.sleep(1000);

				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				dismissProgress();

				DebugLog.debug("NetConfigActivity", "deviceInfo" + deviceInfo.toString());
				// Accepted when the device is enabled or its name matches the signed-in user.
				// Otherwise a non-empty name shows the owner dialog, and anything else counts as
				// failure status 2.
				if (deviceInfo.isEnabled() != false || TextUtils.equals(deviceInfo.getDeviceName(), AccountUtils.getUserName(this))) {

					showMessage(getString(R.string.toast_join_success));
					Intent intent = new Intent(this, DeviceInitialActivity.class);
					intent.putExtra("device_id", deviceInfo.getDeviceToken());
					// Passes the static name saved on resume or back press, not the text currently
					// in the edit field.
					intent.putExtra("device_ssid", lastNetName);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

				} else if (!TextUtils.isEmpty(deviceInfo.getDeviceName())) {
					showOwnerDialog(deviceInfo.getDeviceName());
				} else {
					showFailDialog(2);
				}

			} else {
				showFailDialog(2);
			}
			sendStopMessage();

			// The second argument flags whether the chosen SSID differs from the phone's current
			// network. The next event instead appends the lowercased device model.
			StatService.onEvent(getApplicationContext(), "net_config_result", AppConstants.getWifiResultKey(apiSuccess,
					!TextUtils.equals(wifiHelper.getCurrentSsid(), this.netNameEdit.getText())));

			String model = Build.MODEL;
			StatService.onEvent(getApplicationContext(), "net_config_result",
					AppConstants.getWifiResultKey(apiSuccess, false) + "-" + model.toLowerCase());

			StatService.onEventDuration(getApplicationContext(), "net_config_time",
					apiSuccess ? "time_success" : "time_fail", System.currentTimeMillis() - startTime);



		} else {
			notifyFailure();
		}
	}

	/**
	 * The SSID and password are trimmed, and the auth code and its two parts are joined with
	 * colons as extra data.
	 */
	private DiscoveryService startDiscovery(AuthInfo authInfo) {
		String wifiSsid = netNameEdit.getText().toString()
				.trim();
		String wifiPwd = netPasswordEdit.getText()
				.toString().trim();
		String extraData = authInfo.getAuthCode() + ":"
				+ authInfo.getFirstPart() + ":" + authInfo.getSecondPart();

		if (extraData.length() == 0) {
			extraData = "EMW3161";
		}

		DiscoveryService discovery = DiscoveryService.create();
		// getBytes() encodes with the platform default charset.
		discovery.configure(wifiSsid.getBytes(), wifiPwd.getBytes(),
				extraData.getBytes());
		return discovery;
	}

	private void initViews() {

		netNameEdit = (EditText) findViewById(R.id.et_netname);
		netPasswordEdit = (EditText) findViewById(R.id.et_netpwd);

		popWindowLayout = (LinearLayout) findViewById(R.id.ll_pop_window);
		contentArea = (LinearLayout) findViewById(R.id.ll_content_area);

		otherWifiButton = (Button) findViewById(R.id.btn_other_wifi);
		otherWifiButton.setOnClickListener(this);
		// Restores the password typed before the screen was last left.
		if (!TextUtils.isEmpty(lastNetPassword)) {
			netPasswordEdit.setText(lastNetPassword);
		}
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_JOIN_NET);
		titleBar.setLeftClickListener(new NetConfigSaveClickListener(this));
		titleBar.setRightClickListener(new NetConfigSubmitClickListener(this));


		contentArea.setOnTouchListener(new NetConfigTouchListener(this));
	}

	/**
	 * Posts to the UI thread, so the worker thread can call it.
	 */
	private void showProgress(int status) {
		runOnUiThread(new NetConfigProgressTask(this, status));
	}

	final void startAuthentication() {
		startTime = System.currentTimeMillis();
		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, "auth");
		// With no headers there is no thread, no progress, and startTime is still recorded.
		if (headers == null) {
			notifyFailure();
		} else {
			showProgress(1);
			new Thread(new NetConfigAuthTask(this, headers)).start();
		}
	}


	private void dismissProgress() {
		runOnUiThread(new NetConfigDismissProgressTask(this));
	}

	/**
	 * Leaves discoveryStarted set, so the stopDiscovery at the end of polling still stops the
	 * transmission; any exception, including one from a receiver that was never set, is only logged.
	 */
	private void stopMulticastReceiver() {
		if (discoveryStarted) {
			try {
				multicastReceiver.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void stopDiscovery() {
		if (discoveryStarted) {
			try {
				// Cleared before stopping, so a second call does nothing.
				discoveryStarted = false;

				if (discoveryService != null) {
					discoveryService.stop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows the dialog first, then fills it with distinct low-frequency scan results. The network
	 * named in the edit field is shown separately and its scan entry is dropped from the list.
	 * Only the last matching entry is removed. The adapter and the click listener share the same
	 * filtered list, so item positions line up.
	 */
	@SuppressLint("NewApi")
	final void showOtherWifiDialog() {

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogView = this.getLayoutInflater().inflate(
				R.layout.dialog_other_wifi, null);

		wifiListView = (ListView) dialogView.findViewById(R.id.lv_wifilist);
		currentWifiText = (TextView) dialogView.findViewById(R.id.tv_current_wifi);


		dialogBuilder.setView(dialogView);
		wifiListDialog = dialogBuilder.create();
		wifiListDialog.setCancelable(true);
		wifiListDialog.setCanceledOnTouchOutside(true);

		wifiListDialog.show();

		List<ScanResult> wifiList = getWifiHelper()
				.getDistinctLowFreqScanResults();


		String currentSsid = netNameEdit.getText().toString();
		if (!TextUtils.isEmpty(currentSsid)) {
			currentWifiText.setVisibility(View.VISIBLE);
			currentWifiText.setText(currentSsid);
			wifiList.remove(currentSsid);

			ScanResult currentScanResult = null;
			for (ScanResult scanResult : wifiList) {
				if (TextUtils.equals(scanResult.SSID, currentSsid)) {
					currentScanResult = scanResult;
				}
			}

			if (currentScanResult != null) {
				wifiList.remove(currentScanResult);
			}
		}else {
			currentWifiText.setVisibility(View.GONE);
		}

		wifiListView.setAdapter(new NetConfigWifiListAdapter(NetConfigActivity.this,
				this, wifiList));
		// 0 is a transparent cache color hint.
		wifiListView.setCacheColorHint(0);

		wifiListView
				.setOnItemClickListener(new NetConfigWifiItemClickListener(this, wifiList));

		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(netNameEdit.getWindowToken(),
				0);
	}

	final void dismissOtherWifiDialog() {
		if (wifiListDialog != null) {
			wifiListDialog.dismiss();
		}
	}

	final boolean isOtherWifiDialogShowing() {
		return dialogShowing;
	}

	/**
	 * ConfigHandler reads what = 1 as start; stop below uses 2.
	 */
	private void sendStartMessage() {
		Message startMsg = new Message();
		startMsg.what = 1;
		handler.sendMessage(startMsg);
	}

	private void sendStopMessage() {
		Message stopMsg = new Message();
		stopMsg.what = 2;
		handler.sendMessage(stopMsg);
	}


	/**
	 * Lazily fetches the shared helper on first use.
	 */
	public WifiHelper getWifiHelper() {
		if (wifiHelper == null) {
			wifiHelper = WifiHelper.getInstance(this);
		}
		return wifiHelper;
	}


	protected void showFailDialog(int status) {

		dismissProgress();

		runOnUiThread(new NetConfigFailDialogTask(this, status));
	}

	protected void showOwnerDialog(String ownerName) {
		runOnUiThread(new NetConfigOwnerDialogTask(this, ownerName));
	}

	@Override
	public void onBackPressed() {
		if (dialogShowing) {
			dismissOtherWifiDialog();
		} else {
			// Saves the input so the next instance of this screen can restore it.
			lastNetName = netNameEdit.getText().toString();
			lastNetPassword = netPasswordEdit.getText().toString();
			finishWithSlideOut();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btn_other_wifi:
				if (isOtherWifiDialogShowing()) {
					dismissOtherWifiDialog();
				} else {
					showOtherWifiDialog();
				}

				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(netNameEdit.getWindowToken(), 0);
				break;
			case R.id.et_netpwd:
				dismissOtherWifiDialog();
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug("NetConfigActivity", "onCreate");


		this.setContentView(R.layout.activity_net_config);

		wifiHelper = getWifiHelper();

		initViews();
		LbsManager.getInstance(this).refreshLocation();



	}

	@Override
	public void onResume() {

		super.onResume();


		DebugLog.debug("NetConfigActivity", "onResume， sLastNetName=" + lastNetName);
		String ssid = getWifiHelper().getCurrentSsid();

		// The first visit uses the phone's current SSID; later visits keep the user's earlier
		// choice.
		if (TextUtils.isEmpty(lastNetName)) {
			netNameEdit.setText(ssid);
			lastNetName = ssid;
		} else {
			netNameEdit.setText(lastNetName);
		}

		List<ScanResult> scanResults = getWifiHelper().getHighFreqScanResults();

		// The 5 GHz check runs only when the field shows the connected network and high-frequency
		// results exist.
		if (!TextUtils.equals(ssid, lastNetName) || scanResults == null) {
			return;
		}


		// the phone is connected to a 5 GHz network, which the device cannot join
		boolean is5GNet = false;
		// Any high-frequency entry with the same SSID marks the network as 5 GHz, even if it is
		// also broadcast on a low-frequency band.
		for (ScanResult scanResult : scanResults) {
			if (TextUtils.equals(scanResult.SSID, ssid)) {
				is5GNet = true;
			}
		}

		if (is5GNet) {
			// Clears the name so the user has to pick another network.
			netNameEdit.setText("");
			lastNetName = "";

			AlertDialogBuilder builder = new AlertDialogBuilder(
					this);
			builder.setTitle(R.string.title_hint)
					.setMessage(getString(R.string.wifi_5g_hint, ssid))
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new NetConfigDialogListener(this));

			CustomDialog binding2gDialog = builder.create();

			// The dialog is built on the activity, so it uses the ordinary application window
			// type and needs no overlay permission.
			binding2gDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_APPLICATION);
			binding2gDialog.show();

			StatService
					.onEvent(this.getApplicationContext(), "net_config_5g", "phone_use_5g");

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.debug("NetConfigActivity", "onStop");
		// Discovery itself goes on until polling ends, which stops it.
		stopMulticastReceiver();
	}
}
