/*
 * Shows the details of one device and lets the user rename it. The device is chosen by the "uuid"
 * intent extra and looked up through DeviceInfoManager. onCreate reads the intent extras into
 * fields, and initViews fills the labels from mDevice and those fields. loadDeviceInfo then starts
 * an asynchronous request whose response goes to FirmwareInfoCallback. Renaming starts at the edit
 * icon: showRenameDialog checks the typed name, and renameDevice posts it and hands the response
 * to DeviceNameSetCallback.
 */
package com.norbetro.dingding.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.UserInfo2;
import com.norbetro.dingding.device.DeviceInfoBase;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.GatewayDeviceInfo;
import com.norbetro.dingding.net.PowerInfoParser;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

public class DeviceInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView editButton;
	TextView deviceName;
	TextView zigbee;
	TextView app;
	TextView hardware;
	TextView kernel;
	TextView media;

	private TextView power;
	private TextView center;
	private TextView sn;
	private TextView model;
	private TitleBar titleBar;
	private ImageView centerIv;
	private RelativeLayout centerRl;
	DeviceInfoBase mDevice;
	CustomDialog mDialog2;
	UserInfo2 pendingSubDevice = null;
	String pendingName = "";
	String pendingSubtype = "";
	String pendingCode = "";
	String pendingValue = "";
	String pendingText = "";

	private RelativeLayout rlPower = null;
	private ImageView ivPowerLine = null;
	private RelativeLayout rlKernel = null;
	private ImageView ivKernelLine = null;
	private RelativeLayout rlMedia = null;
	private ImageView ivMediaLine = null;
	/**
	 * Filled from the "device_power" extra and left at 0 when the extra is absent; -1 is shown as
	 * a fixed placeholder text instead of a percentage.
	 */
	private int powerValue = 0;
	/**
	 * Read from the AppConstants.DEVICE_SHOW_TYPE_KEY extra. When true, the kernel and media rows
	 * stay visible and gjInfo/fwInfo are not read from the intent.
	 */
	private boolean bSubDevice = false;
	private String gjInfo = "";
	private String fwInfo = "";
	Handler handler = new DeviceInfoHandler(this);

	private void initViews(){
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_DEVICE_DETAIL);
		titleBar.setTitle(R.string.title_device_info);
		titleBar.setLeftClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finishWithSlideOut();
			}

		});
		deviceName = (TextView) findViewById(R.id.tv_device_name);
		power = (TextView) findViewById(R.id.tv_device_power);
		center = (TextView) findViewById(R.id.tv_device_center);
		sn = (TextView) findViewById(R.id.tv_device_sn);
		model = (TextView) findViewById(R.id.tv_device_model);
		zigbee = (TextView) findViewById(R.id.tv_device_zigbee);
		app = (TextView) findViewById(R.id.tv_device_app);
		hardware = (TextView) findViewById(R.id.tv_device_hardware);
		kernel = (TextView) findViewById(R.id.tv_device_kernel);
		media = (TextView) findViewById(R.id.tv_device_media);
		rlPower = (RelativeLayout) findViewById(R.id.rl_show_power);
		ivPowerLine = (ImageView) findViewById(R.id.iv_show_power_line);
		rlKernel = (RelativeLayout) findViewById(R.id.rl_device_kernel);
		ivKernelLine = (ImageView) findViewById(R.id.iv_kernel_line);
		rlMedia = (RelativeLayout) findViewById(R.id.rl_device_media);
		ivMediaLine = (ImageView) findViewById(R.id.iv_media_line);

		// mDevice is used without a null check, so initViews must only run after onCreate has
		// found the device.
		deviceName.setText(mDevice.getAlias());

		centerIv = (ImageView) findViewById(R.id.center_iv);
		centerRl = (RelativeLayout) findViewById(R.id.center_rl);
		// Both branches hide the power and center rows. Only the non-sub-device branch also hides
		// the kernel and media rows, so those rows appear only for sub-devices.
		if (bSubDevice) {
			rlPower.setVisibility(View.GONE);
			ivPowerLine.setVisibility(View.GONE);
			centerRl.setVisibility(View.GONE);
			centerIv.setVisibility(View.GONE);
			DebugLog.debug("DeviceInfoActivity", "mDevice.getSubDeviceType():"+mDevice.getDeviceModel());
			model.setText(mDevice.getDeviceModel());
		} else {
			rlPower.setVisibility(View.GONE);
			ivPowerLine.setVisibility(View.GONE);
			centerRl.setVisibility(View.GONE);
			centerIv.setVisibility(View.GONE);
			rlKernel.setVisibility(View.GONE);
			ivKernelLine.setVisibility(View.GONE);
			rlMedia.setVisibility(View.GONE);
			ivMediaLine.setVisibility(View.GONE);

			// Worked values: powerValue 80 gives "80%", -1 gives the placeholder, and a missing
			// extra gives "0%".
			if (powerValue == -1) {
				power.setText("未知");
			} else {
				power.setText(String.valueOf(powerValue) + "%");
			}
			model.setText(mDevice.getDeviceModel());
		}

		sn.setText(mDevice.getSerialNumber());

		// find center name by the parent uuid
		String parentUuid = mDevice.getParent();
		// The parent is looked up among the gateway sub-devices. If no match is found the raw
		// parent uuid is shown instead, and an empty parent leaves the center label as the layout
		// set it.
		if (!TextUtils.isEmpty(parentUuid)) {
			GatewayDeviceInfo centerDevice = DeviceInfoManager.getInstance(this).getSubDevice(parentUuid);
			if (centerDevice != null) {
				center.setText(centerDevice.getNickname());
			} else {
				center.setText(parentUuid);
			}
		}
		
		editButton = (ImageView) findViewById(R.id.iv_edit);
		editButton.setOnClickListener(this);
	}
	
	private void showRenameDialog(){
		DialogInterface.OnClickListener saveBtnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newName = ((EditText) mDialog2.findViewById(R.id.ding_dialog_edit_text)).getText().toString();
				// Allow A~Z/a~z/0~9/_
				Pattern pattern = Pattern.compile("^[_a-zA-Z0-9]+$");
				// An empty name passes this check and reaches renameDevice, which ignores it. Any
				// other name may hold only ASCII letters, digits and underscores: "Door_1" is
				// saved, while "front door" shows a toast and keeps the dialog open.
				if ((newName.length() > 0) && !pattern.matcher(newName).matches()) {
					Toast.makeText(DeviceInfoActivity.this, R.string.toast_input_improper_name, Toast.LENGTH_LONG).show();
					return;
				}
				renameDevice(newName);
				if (mDialog2.isShowing()) {
					mDialog2.dismiss();
				}
			}
		};

		DialogInterface.OnClickListener cancelBtnClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mDialog2.isShowing()) {
					mDialog2.dismiss();
				}
			}
		};

		// The dialog starts from the name currently on screen, which initViews set from mDevice's
		// alias.
		String title = deviceName.getText().toString();
		AlertDialogBuilder builder = new AlertDialogBuilder(DeviceInfoActivity.this);
		builder.setCancelable(true)
				.setEditText(true, title, false)
				.setPositiveButton(R.string.save, saveBtnClickListener)
				.setNegativeButton(R.string.cancel, cancelBtnClickListener);
		mDialog2 = builder.create();
		mDialog2.show();
		// The keyboard request runs 30 ms after show(), from a posted runnable, and looks the edit
		// text up again in the shown dialog.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager =
						(InputMethodManager) ((EditText) mDialog2.findViewById(R.id.ding_dialog_edit_text)).getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(((EditText) mDialog2.findViewById(R.id.ding_dialog_edit_text)), 0);
			}
		}, 30);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.iv_edit:
			showRenameDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * No request is sent when there is no device, or when the name is empty or equal to the
	 * current alias. If the auth headers can't be built, the failure is reported through
	 * notifyFailure. Otherwise the new name and the device uuid travel as request headers, and the
	 * response is handled by DeviceNameSetCallback, which receives newName.
	 */
	protected void renameDevice(String newName) {
		if (mDevice == null) {
			return;
		}
		final String oldName = mDevice.getAlias();
		if (TextUtils.isEmpty(newName) || TextUtils.equals(newName, oldName)) {
			DebugLog.debug("DeviceInfoActivity", "Name unchange or null, ignore");
			return;
		}
		String cmdId = "change_nickname";
		String url = "https://host-a.example";
		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, cmdId);
		if (headers == null) {
			notifyFailure();
			return;
		}
		headers.put("Nickname", newName);
		headers.put("UUID", mDevice.getUuid());
		ReqIdParser respParser = new ReqIdParser();
		DeviceNameSetCallback callback = new DeviceNameSetCallback(this, newName);
		HttpUtils.postAsync(getApplicationContext(), url, cmdId, headers, respParser, 5000, callback);
	}

	/**
	 * Unlike renameDevice, this returns silently when the auth headers are null, and then no
	 * loading text is shown. The loading text is shown before the asynchronous GET, and
	 * FirmwareInfoCallback receives the parsed response.
	 */
	public void loadDeviceInfo(String deviceId) {
		String cmdId = "get_device_info";
		String url = "https://host-a.example";
		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, cmdId);
		if (headers == null) {
			return;
		}
		headers.put("UUID", deviceId);

		PowerInfoParser respParser = new PowerInfoParser();
		FirmwareInfoCallback callback = new FirmwareInfoCallback(this);
		showOnUiThread("", "获取设备信息中....");
		HttpUtils.getAsync(this, url, cmdId, headers, respParser, 5000, callback);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug("DeviceInfoActivity", "onCreate");
		setContentView(R.layout.activity_device_info);

		String uuid = getIntent().getStringExtra("uuid");
		// If the uuid extra is missing or no device matches it, onCreate stops after setting the
		// layout. The labels then stay unfilled and no request is started.
		if (TextUtils.isEmpty(uuid)) {
			return;
		}

		mDevice = DeviceInfoManager.getInstance(DeviceInfoActivity.this).getAnyDevice(uuid);
		if (mDevice == null) {
			return;
		}
		bSubDevice = getIntent().getBooleanExtra(AppConstants.DEVICE_SHOW_TYPE_KEY, false);
		powerValue = getIntent().getIntExtra("device_power", 0);
		// gjInfo and fwInfo are read only for non-sub-devices; for sub-devices they keep their
		// empty-string defaults.
		if (!bSubDevice) {
			gjInfo = getIntent().getStringExtra("device_gj");
			fwInfo = getIntent().getStringExtra("device_fw");
		}
		// initViews must come after the extras are read, because it uses mDevice, bSubDevice and
		// powerValue.
		initViews();
		loadDeviceInfo(uuid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.debug("DeviceInfoActivity", "onResume");
	}

	@Override
	public void onBackPressed() {
		// Back uses the same slide-out exit as the title bar's left button.
		finishWithSlideOut();
	}
}
