/*
 * Collects a Wi-Fi name and password, and on creation immediately opens CameraActivity with
 * jump_from 2 for a result. The two static fields carry the typed name and password across
 * instances. onBackPressed stores them, initViews restores the password, and onResume restores the
 * name or, when none is stored, fills in the current SSID. The other-Wi-Fi button opens a dialog
 * of scanned networks without the one already in the name field, and WifiListAdapter and
 * WifiItemClickListener share that list.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.lbs.LbsManager;
import com.norbetro.dingding.util.WifiHelper;

import java.util.List;

public class CenterConfigActivity extends BaseActivity implements
		View.OnClickListener {
	private Thread workerThread = null;

	EditText netNameEdit = null;
	EditText netPwdEdit = null;
	private Button otherWifiButton = null;
	private AlertDialog wifiDialog;
	private TitleBar titleBar = null;
	private ListView wifiListView = null;
	private LinearLayout popWindow = null;
	private LinearLayout contentArea = null;
	private View dialogView;
	private boolean popupShowing = false;
	private WifiHelper wifiHelper = null;
	private TextView currentWifiText;

	public boolean wifiScanned = false;
	public boolean connecting = false;

	private final int stateIdle = 0;
	private final int stateScanning = 1;
	private final int stateJoined = 2;

	/**
	 * Static, so the values outlive this activity and are shared by every instance in the process.
	 */
	static String sLastNetName = null;
	static String sLastNetPwd = null;

	private void initViews() {
		netNameEdit = (EditText) findViewById(R.id.et_netname);
		netPwdEdit = (EditText) findViewById(R.id.et_netpwd);
		popWindow = (LinearLayout) findViewById(R.id.ll_pop_window);
		contentArea = (LinearLayout) findViewById(R.id.ll_content_area);
		otherWifiButton = (Button) findViewById(R.id.btn_other_wifi);
		otherWifiButton.setOnClickListener(this);

		// Only the password is restored here; onResume fills in the name.
		if (!TextUtils.isEmpty(sLastNetPwd)) {
			netPwdEdit.setText(sLastNetPwd);
		}

		titleBar = new TitleBar(this,
				TitleBarType.TITLE_VIEW_JOIN_NET);
		titleBar.setLeftClickListener(new CenterConfigSaveListener(this));
		titleBar.setRightClickListener(new CenterConfigNextListener(this));

		contentArea.setOnTouchListener(new CenterConfigTouchListener(this));
	}

	@SuppressLint("NewApi")
	private void showOtherWifiDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialogView = this.getLayoutInflater().inflate(
				R.layout.dialog_other_wifi, null);
		wifiListView = (ListView) dialogView.findViewById(R.id.lv_wifilist);
		currentWifiText = (TextView) dialogView
				.findViewById(R.id.tv_current_wifi);
		dialog.setView(dialogView);
		wifiDialog = dialog.create();
		wifiDialog.setCancelable(true);
		wifiDialog.setCanceledOnTouchOutside(true);
		wifiDialog.show();
		// The dialog is already showing when the scan list is fetched and filtered.
		List<ScanResult> wifiList = getWifiHelper().getDistinctLowFreqScanResults();
		String currentWifi = netNameEdit.getText().toString();
		if (!TextUtils.isEmpty(currentWifi)) {
			currentWifiText.setVisibility(View.VISIBLE);
			currentWifiText.setText(currentWifi);
			wifiList.remove(currentWifi);
			ScanResult prevItem = null;
			// The match is found during iteration and removed afterwards, because removing inside
			// the for-each would throw ConcurrentModificationException. If several entries share
			// the SSID, only the last is removed.
			for (ScanResult item : wifiList) {
				if (TextUtils.equals(item.SSID, currentWifi)) {
					prevItem = item;
				}
			}
			if (prevItem != null) {
				wifiList.remove(prevItem);
			}
		} else {
			currentWifiText.setVisibility(View.GONE);
		}
		// The adapter and the click listener get the same list object, so a clicked position maps
		// to the entry shown.
		wifiListView.setAdapter(new WifiListAdapter(this, this, wifiList));
		// A transparent cache color hint stops ListView from drawing a solid background while
		// scrolling.
		wifiListView.setCacheColorHint(0);
		wifiListView.setOnItemClickListener(new WifiItemClickListener(this, wifiList));
		
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(netNameEdit.getWindowToken(), 0);
	}

	final void dismissWifiDialog() {
		if (wifiDialog != null) {
			wifiDialog.dismiss();
		}
	}

	final boolean isPopupShowing() {
		return popupShowing;
	}

	private void openScanActivity() {
		Intent cameraIntent = new Intent(getApplicationContext(),
				CameraActivity.class);
		cameraIntent.putExtra("jump_from", 2);
		startActivityForResult(cameraIntent, 0);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	/**
	 * Fetches the WifiHelper instance on first use and caches it in the field.
	 */
	public WifiHelper getWifiHelper() {
		if (wifiHelper == null) {
			wifiHelper = WifiHelper.getInstance(this);
		}
		return wifiHelper;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 100 is handled, and its "result" string is only logged.
		if (resultCode == 100) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			DebugLog.info("CenterNetConfigActivity", "scan result=" + scanResult);
		}
	}

	@Override
	public void onBackPressed() {
		if (popupShowing) {
			dismissWifiDialog();
		} else {
			// Saved before finishing so the next instance shows the same name and password.
			sLastNetName = netNameEdit.getText().toString();
			sLastNetPwd = netPwdEdit.getText().toString();
			finishWithSlideOut();
			overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_netpwd:
			dismissWifiDialog();
			break;
		case R.id.btn_other_wifi:
			if (isPopupShowing()) {
				dismissWifiDialog();
			} else {
				showOtherWifiDialog();
			}
			// Hides the keyboard whether the dialog was just opened or dismissed.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(netNameEdit.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.info("CenterNetConfigActivity", "onCreate");
		setContentView(R.layout.activity_center_net_config);
		wifiHelper = getWifiHelper();
		initViews();
		// The scan screen opens at once on top of this one, with request code 0.
		openScanActivity();
		LbsManager.getInstance(this).refreshLocation();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.info("CenterNetConfigActivity", "onResume， sLastNetName="
				+ sLastNetName);
		String currentWifiName = getWifiHelper().getCurrentSsid();
		// Example: on a first visit sLastNetName is null and the phone is on "Home", so "Home" is
		// shown and stored. After the user edits it to "Office" and backs out, the next visit
		// shows "Office" whatever network is current.
		if (TextUtils.isEmpty(sLastNetName)) {
			netNameEdit.setText(currentWifiName);
			sLastNetName = currentWifiName;
		} else {
			netNameEdit.setText(sLastNetName);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.info("CenterNetConfigActivity", "onStop");
	}
}
