/*
 * Setup screen shown while waiting for a long press on the device. onCreate reads sensor_reg,
 * reconfig_device and jump_from from the intent, pushes itself on ActivityStack and schedules
 * message 0 to WaitHandler after 500 ms. The next step needs Wi-Fi and offers a settings dialog
 * when it is not connected. Leaving runs finishFlow, whose target depends on jumpFrom.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.norbetro.dingding.R;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.util.WifiHelper;

/**
 * 长按开锁按钮界面
 */
public class WaitPressLongActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBar titleBar;

	WifiHelper wifiHelper = null;

	private Button nextButton = null;

	boolean reconfigDevice = false;
	/**
	 * 是否传感器设备注册
	 */
	private boolean sensorReg = false;

	/**
	 * jump_from 跳转的来源，2为添加子设备界面
	 */
	private int jumpFrom = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_press_long);

		sensorReg = getIntent().getBooleanExtra("sensor_reg", false);
		ActivityStack.getInstance().push(this);
		wifiHelper = WifiHelper.getInstance(this);
		jumpFrom = getIntent().getIntExtra("jump_from", 1);
		reconfigDevice = getIntent().getBooleanExtra("reconfig_device", false);
		initTitleBar();
		// Code 0 matches the removal in onDestroy, which cancels it if the screen closes first.
		handler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * 初始化界面
	 */
	private void initTitleBar() {
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_WAIT_PRESS);
		// sensorReg is applied second, so when both flags are set its title wins.
		if (reconfigDevice) {
			titleBar.setTitle(R.string.hint_press_title_reconfig);
		}
		if (sensorReg) {
			titleBar.setTitle(R.string.hint_press_title); // 传感器
		}
		titleBar.setRightClickListener(new WaitNextListener(this));
		titleBar.setLeftClickListener(new WaitRetryListener(this));
		nextButton = (Button) findViewById(R.id.btn_next_step);
		nextButton.setVisibility(View.GONE);
	}

	/**
	 * 提示用户是否需要设置Wi-Fi
	 */

	protected void showWifiSettingsDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setCancelable(true)
				.setTitle(R.string.hint_press_setwifi)
				.setPositiveButton(R.string.hint_press_yes,
						new WifiSettingsListener(this))
				.setNegativeButton(R.string.cancel,
						new WaitDismissListener(this));
		builder.create().show();
	}

	/**
	 * wifi连接配置
	 */

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.btn_next_step:
			// Without Wi-Fi the user is only offered the settings dialog; with it,
			// NetConfigActivity opens with a right-to-left slide.
			if (!wifiHelper.isWifiConnected()) {
				showWifiSettingsDialog();
				return;
			}
			i = new Intent();
			i.setClass(WaitPressLongActivity.this, NetConfigActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回键监听
	 */

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishFlow();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Wi-Fi check posted in onCreate must not show its dialog on a closed screen.
		handler.removeMessages(0);
	}

	/**
	 * jump_from 2 just closes this screen; any other value, including the default 1, first opens
	 * MainListActivity so leaving lands on the main list.
	 */
	final void finishFlow() {
		if (jumpFrom != 2) {
			Intent i = new Intent();
			i.setClass(WaitPressLongActivity.this, MainListActivity.class);
			startActivity(i);
			finishWithSlideOut();
		} else {
			finishWithSlideOut();
		}
	}

	/**
	 * Built at construction, before onCreate, so it exists when onCreate posts message 0.
	 */
	private Handler handler = new WaitHandler(this);
	private final int defaultCode = 0;
}
