/*
 * Shows the settings page for one lock and runs its key reset and unbind work. onCreate resolves
 * the lock from the "uuid" extra through DeviceInfoManager and starts an async power-info request.
 * onResume rebuilds the views and then reloads the lock record. Long network loops (unbind retry,
 * device-info polling) block with Thread.sleep, so they run on worker threads started here. Their
 * results come back through the main-looper handler or runOnUiThread. The key reset countdown is
 * shared through a CallbackRegistry entry keyed by lock UUID, so it survives leaving and reopening
 * the page.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.device.DeviceInfoBase;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.model.TimestampedCount;
import com.norbetro.dingding.model.UserInfo2;
import com.norbetro.dingding.net.DeviceLockOrCenterParser;
import com.norbetro.dingding.net.PowerInfoParser;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PreferenceHelper;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;

/**
 * 门锁详情界面。
 * 
 */
public class LockerDetailActivity extends BaseActivity implements View.OnClickListener {

	private static final String LOG_TAG = "LockerDetailActivity";
	
	/**
	 * What codes handled by LockerDetailHandler; MSG_UPDATE_COUNTDOWN is also posted as the
	 * literal 8 from onClick.
	 */
	private static final int MSG_SHOW_PROMPT = 6;
	private static final int MSG_CHECK_BLE_TOKEN = 7;
	private static final int MSG_UPDATE_COUNTDOWN = 8;
	
	/**
	 * Length in seconds of the key reset countdown; it is stored as the starting count and used to
	 * work out the seconds left.
	 */
	private static final int MAX_EFFCT_TIME = 130;
	
	// 标题栏。
	private TitleBar titleBar;

	private Locker latestLockerInfo;

	AlertDialogBuilder dialogBuilder;

	/**
	 * Passed to DeviceInfoActivity as "device_power"; the value -1 makes the battery row read "未知"
	 * (unknown).
	 */
	int devicePower = 0;

	/**
	 * Link-quality reading that decides whether the signal row is shown and which strength label
	 * it gets.
	 */
	int lqiValue = 0;

	String uuid = "";

	UserInfo2 userInfo = null;

	String gjVersion = "";

	String fwVersion = "";

	PreferenceHelper helper;

	protected boolean inProgress = false;
	
	private RelativeLayout lockerInfoLayout;
	
	private TextView bleKeyName;
	TextView bleKeyTime;
	TextView stayTime;
	Button resetButton;
	private ImageView shakeSwitchIcon;
	private ImageView lockerInfoIcon;
	private boolean shakeUnlockOn;
	/**
	 * Bound to the main looper so that messages sent from worker threads are handled on the UI
	 * thread.
	 */
	Handler handler = new LockerDetailHandler(this, Looper.getMainLooper());
	Locker lockerInfo;
	private RelativeLayout batteryLayout;
	TextView lockerName2;
	TextView batteryCount;
	RelativeLayout lqiLayout;
	TextView lqiCount;
	
	private Button unbindButton;

	/**
	 * Read from the "jump_from" extra with 2 as the default.
	 */
	private int jumpFrom = 2;
	
	/**
	 * Blocking unbind check that sleeps for seconds at a time, so it must not run on the UI
	 * thread. It tries up to 14 times with a 5000 ms sleep before each request, which is at least
	 * 70 s when every attempt fails. Error code 0 ends the loop with success. Codes 4007 and 4018
	 * clear the stored access token, report the code and return at once. Any other code uses up
	 * one attempt.
	 */
	final void unbindLocker(String token, String uuid) {
		// 构造请求参数。
		HashMap<String, Object> headers 
			= HttpUtils.buildAuthHeaders(getApplicationContext(), "unregister_check");
		// If no auth headers could be built, the method sends no request and reports failure.
		if (headers != null) {
			headers.put("ServiceID", token);
			// The + "" turns a null uuid into the text "null" rather than putting null into the
			// map.
			headers.put("UUID", uuid + "");

			ReqIdParser parser = new ReqIdParser();
			
			boolean success = false;
			int errCode = 0;
			int leftCount = 14;
			int interval = 5000;
			while(leftCount > 0) {
				try {
					Thread.sleep(interval);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 发送解绑请求。
				HttpUtils.getRequest(getApplicationContext(), 
						"https://device-server.example",
						"unregister_check", headers, parser, 5000);
				errCode = parser.getErrNo();
				DebugLog.debug(LOG_TAG, "check and sendreult errNo:" + errCode);
				if (errCode == 0) {
					success = true;
					break;
				} else if (errCode == 4007
						|| errCode == 4018) {
					AccountUtils.clearAccessToken(getApplicationContext());
					sendStatusCode(errCode);
					dismissLoading();
					return;
				}
				
				leftCount--;
			}
			dismissLoading();

			// On success the lock is dropped from the local store, the list page is opened, and
			// this page closes with a slide-back animation. The toast depends on the role: role 1
			// reads as the owner deleting the device, and any other role deletes only its
			// Bluetooth key.
			if (success && !TextUtils.isEmpty(uuid)) {
				DeviceInfoManager.getInstance(getApplicationContext()).removeLocker(lockerInfo.getUuid());
				LockerViewActivityOld.logExp(lockerInfo.getUuid());
				int role = lockerInfo.getRole();
				DeviceInfoManager.getInstance(this);
				if (role == 1) {
					showMessage(R.string.toast_unbind_lock_success);
				} else {
					showMessage(R.string.toast_delete_blekey_success);
				}
				handler.sendEmptyMessage(2);

				Intent intent = new Intent(getApplicationContext(), MainListActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			} else {
				// 5004 is the only failure code that gets its own dialog; other failures after the
				// retries just close the loading prompt.
				if (errCode == 5004) {
					showDeviceMissing();
				}
			}
		} else {
			notifyFailure();
		}
	}

	
	/**
	 * Runs on every onResume, so listeners and texts are set again each time the page returns. The
	 * owner of lockerInfo here is whatever onCreate or the previous onResume stored.
	 */
	private void initViews() {
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_DEVICE_DETAIL);
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setRightTextVisibility(View.GONE);
		titleBar.setTitle("更多");
		titleBar.setLeftClickListener(new LockerDetailClickListener(this));
		
		lockerInfoLayout = (RelativeLayout) findViewById(R.id.rl_locker_info);
		lockerInfoLayout.setOnClickListener(this);
		lockerInfoIcon = (ImageView) findViewById(R.id.iv_locker_info);
		lockerInfoIcon.setBackgroundResource(R.drawable.more_device_icon);
		bleKeyName = (TextView) findViewById(R.id.tv_my_ble_key_name);
		bleKeyTime = (TextView) findViewById(R.id.tv_my_ble_key_time);
		if((lockerInfo != null) && (lockerInfo.getBleInfo() != null)){
			bleKeyTime.setText("生成于 " + CommonUtils.formatDateTime(lockerInfo.getBleInfo().getModifyTime()));
		}else{
			bleKeyTime.setText("生成于 ");
		}
		
		stayTime = (TextView) findViewById(R.id.tv_stay_time);
		resetButton = (Button) findViewById(R.id.btn_reset);
		resetButton.setOnClickListener(this);
		// 存在重置倒计时记录时继续显示倒计时
		if (lockerInfo == null
				|| CallbackRegistry.getInstance().getTagEntry(lockerInfo.getUuid()) == null) {
			stayTime.setVisibility(View.INVISIBLE);
		} else {	
			refreshKeyCountdown();
			new Thread(new LockerDetailRefreshTask(this)).start();
		}
		
		lockerName2 = (TextView) findViewById(R.id.tv_locker_name);
		lockerName2.setText(lockerInfo.getAlias());
		batteryLayout = (RelativeLayout) findViewById(R.id.rl_device_detail_battery);
		batteryLayout.setOnClickListener(this);
		batteryCount = (TextView) findViewById(R.id.tv_battery_count);
		if(devicePower == -1){
			batteryCount.setText("未知");
		}else{
			batteryCount.setText("");
		}
		lqiLayout = (RelativeLayout) findViewById(R.id.rl_device_detail_lqi);
		lqiCount = (TextView) findViewById(R.id.tv_lqi_count);
		// Ranges are open: 1–39 weak, 41–79 medium, 81–255 strong; any other value, including the
		// default 0, hides the row.
		if(lqiValue > 0 && lqiValue < 40){
			lqiLayout.setVisibility(View.VISIBLE);
			lqiCount.setText("弱");
		}else if(lqiValue > 40 && lqiValue < 80){
			lqiLayout.setVisibility(View.VISIBLE);
			lqiCount.setText("中");
		}else if(lqiValue > 80 && lqiValue < 256){
			lqiLayout.setVisibility(View.VISIBLE);
			lqiCount.setText("强");
		}else{
			lqiLayout.setVisibility(View.GONE);
		}
		unbindButton = (Button) findViewById(R.id.btn_unbind);
		unbindButton.setOnClickListener(this);
		int role = lockerInfo.getRole();
		DeviceInfoManager.getInstance(this);
		if (role == 1) {
			unbindButton.setText(R.string.delete_device_hint);
		} else {
			unbindButton.setText(R.string.delete_blekey_hint);
		}
	}
		
	/**
	 * Works out the seconds left from the entry's saved timestamp. With count > 0 and a save 40 s
	 * ago, 130 − 40 = 90, so the view shows "90s", the button is locked and the next update is
	 * posted 1000 ms later. A count of 0 gives 0 left, which resets the button, removes the entry
	 * and posts the failure prompt.
	 */
	final void refreshKeyCountdown() {
		DebugLog.debug(LOG_TAG, "mode uuid" + lockerInfo.getUuid());
		TimestampedCount entry = CallbackRegistry.getInstance().getTagEntry(lockerInfo.getUuid());
			if (entry != null) {
				DebugLog.debug(LOG_TAG, "mode" + entry.toString());
				int count = entry.getCount();
				
				long savedTime = entry.getTimestamp();
				
				int leftTime = 0;
				if (count > 0) {
					// Both times are cut to whole seconds before subtracting, so the result counts
					// seconds elapsed since the reset began.
					long offsetTime = System.currentTimeMillis() / 1000l - savedTime / 1000l;
					leftTime = (int)(MAX_EFFCT_TIME - offsetTime);
				}
				
				// Writes the remaining seconds back into the shared entry so the display and other
				// readers of the registry agree.
				CallbackRegistry.getInstance().setTagEntryValue(this.lockerInfo.getUuid(), leftTime);
				if (leftTime != 0) {
					DebugLog.debug(LOG_TAG, "蓝牙钥匙生效倒计时:" + CallbackRegistry.getInstance().getTagEntry(this.lockerInfo.getUuid()).getCount());
					stayTime.setVisibility(View.VISIBLE);
					stayTime.setText(CallbackRegistry.getInstance().getTagEntry(this.lockerInfo.getUuid()).getCount() + "s");
					resetButton.setText("生成中");
					resetButton.setClickable(false);
					Message msg = new Message();
					msg.what = MSG_UPDATE_COUNTDOWN;
					handler.sendMessageDelayed(msg, 1000);
				} else {
					resetButton.setText(R.string.change);
					resetButton.setClickable(true);
					CallbackRegistry.getInstance().removeTagEntry(this.lockerInfo.getUuid());
					stayTime.setVisibility(View.INVISIBLE);
					Message msg = new Message();
					msg.what = MSG_SHOW_PROMPT;
					msg.obj = "蓝牙钥匙重置失败";
					handler.sendMessage(msg);
				}
			}
	}
	
	/**
	 * Blocking poll, up to 40 requests 3 s apart (about 2 minutes), for a new Bluetooth key. It
	 * stops early only when auth headers cannot be built or the key is found.
	 */
	final void pollDeviceInfo() {
		String webService = "user_device_info";
		for(int queryTimes = 40; queryTimes > 0; queryTimes--){
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	
			// 构造请求参数。
			HashMap<String, Object> headers 
				= HttpUtils.buildAuthHeaders(this, webService);
			if (headers != null) {
				headers.put("UUID", "" + lockerInfo.getUuid());
			} else {
				return;
			}
	
			// 查询设备信息。
			DeviceLockOrCenterParser parser = new DeviceLockOrCenterParser();
			DeviceInfoBase deviceInfo = (DeviceInfoBase) HttpUtils.getRequest(this, "https://device-server.example",
					webService, headers, parser, 5000);
			// 查询成功。
			if (parser.getErrNo() == 0
					&& !deviceInfo.isBleUnbound()
					&& !TextUtils.isEmpty(deviceInfo.getToken())) {
				int event = deviceInfo.getBleStatus();
				if(event == 3
						|| event == 1){
					// Stage 3 means the key is ready. The countdown entry is cleared so the UI
					// stops counting. The key is tagged with this lock's UUID and stored, and its
					// modify time is posted to the handler. Stage 1 only logs, and the loop keeps
					// polling.
					if(deviceInfo.getOperationStage() == 3){
						CallbackRegistry.getInstance().removeTagEntry(lockerInfo.getUuid());
						deviceInfo.getBleInfo().uuid = lockerInfo.getUuid();
						if(BleManager.getInstance(getApplicationContext()) != null){
							BleManager.getInstance(getApplicationContext()).addBleKey(deviceInfo.getBleInfo());
						}
						Message message = new Message();
						message.what = MSG_CHECK_BLE_TOKEN;
						message.obj = deviceInfo.getBleInfo().getModifyTime();
			    		handler.sendMessage(message);
			    		DebugLog.debug(LOG_TAG, "发送成功消息");
						break;
					}else if(deviceInfo.getOperationStage() == 1){
						DebugLog.debug(LOG_TAG, "send ui_event_update");
					}
				}
			}
		}
	}

	final void syncStatus() {
		new Thread(new LockerDetailUnbindTask(this)).start();
	}
	
	/***
	 * 是否开启摇晃开锁
	 */
	private void toggleShakeUnlock(){
		// Flips the in-memory flag, then saves 1 or 0 for this lock and swaps the switch icon. The
		// shake service is started or stopped only when AppConstants.enabled is set.
		shakeUnlockOn = !shakeUnlockOn;
		if (shakeUnlockOn) {
			CommonUtils.saveShakeUnlock(
					getApplicationContext(), lockerInfo.getUuid(), 1);
			shakeSwitchIcon.setImageResource(R.drawable.more_btn_open_icon);
			if (AppConstants.enabled) {
				CommonUtils.startShakeService(this);
			}
		} else {
			CommonUtils.saveShakeUnlock(
					getApplicationContext(), lockerInfo.getUuid(), 0);
			shakeSwitchIcon.setImageResource(R.drawable.more_btn_close_icon);
			if (AppConstants.enabled) {
				CommonUtils.stopShakeService(this);
			}
		}
	}

	protected void showUnbindConfirmDialog() {
		runOnUiThread(new LockerDetailUnbindConfirmDialogTask(this));
	}
	
	/**
	 * Async request; the loading prompt is shown before the call, and LockerInfoCallback receives
	 * the parsed power info. onCreate calls this only after a lock record is found.
	 */
	public void loadDeviceInfo(final String deviceId) {
		String webservice = "get_device_info";

		HashMap<String, Object> headers = HttpUtils.buildAuthHeaders(this, webservice);
		if (headers != null) {
			headers.put("UUID", deviceId);

			PowerInfoParser parser = new PowerInfoParser();
			showOnUiThread("", "获取设备信息中....");
			HttpUtils.getAsync(this, "https://device-server.example", webservice, headers, parser, 5000,
					new LockerInfoCallback(this));
		}
	}

	protected void startMasterUnbindThread() {
		new Thread(new LockerDetailMasterUnbindTask(this)).start();
	}

	protected void showDeviceMissing() {
		runOnUiThread(new DeviceOfflineDialogTask(this));
	}

	public void startBackgroundPoll() {
		new Thread(new LockerDetailForceUnbindTask(this)).start();
	}

	protected void updateUiOnThread() {
		runOnUiThread(new LockerDetailForceUnbindSuccessDialogTask(this));
	}

	protected void exitPage() {
		// Either value of jumpFrom ends in the same slide-out finish.
		if (jumpFrom == 2) {
			finishWithSlideOut();
		} else {
			finishWithSlideOut();
		}
	}
	
	@Override
	public void onBackPressed() {
		exitPage();
	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.iv_shake_unlock_switch:
			case R.id.rl_shake_unlock:
				toggleShakeUnlock();
				break;
			case R.id.rl_locker_info:
				intent.setClass(getApplicationContext(), DeviceInfoActivity.class);
		        intent.putExtra("uuid", lockerInfo.getUuid());
		        intent.putExtra("device_power", devicePower);
		        intent.putExtra("device_gj", gjVersion);
		        intent.putExtra("device_fw", fwVersion);
		        
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			// A reset needs the stored lock to be online (state 1); otherwise a dialog is shown
			// and nothing is started. When it is online, a fresh entry of (now, 130) is saved
			// before the first countdown message, so refreshKeyCountdown starts near 130. The
			// token task then runs in the background.
			case R.id.btn_reset:
				Locker locker = DeviceInfoManager.getInstance(getApplicationContext())
									.getLocker(lockerInfo.getUuid());
				if (locker != null) {
					if (locker.getOnlineState() != 1) {
						AlertDialogBuilder dialog = new AlertDialogBuilder(this);
						dialog.setTitle("提示")
						.setMessage("门锁不在线,请稍后重试...").setCancelable(false)
						.setPositiveButton(R.string.ok, new LockerDetailDismissListener(this));
						dialog.create().show();
					} else {
						CallbackRegistry.getInstance().putTagEntry(this.lockerInfo.getUuid(), 
								new TimestampedCount(System.currentTimeMillis(), MAX_EFFCT_TIME));
						stayTime.setVisibility(View.VISIBLE);
						Message msg = new Message();
						msg.what = 8;
						handler.sendMessage(msg);
						new Thread(new AddBleTokenTask(this)).start();
					}
				}
				break;
			case R.id.btn_unbind:
				showUnbindConfirmDialog();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug(LOG_TAG, "onCreate");
		dialogBuilder = new AlertDialogBuilder(this);
		helper = new PreferenceHelper(this);

		devicePower = 0;
		lqiValue = 0;

		setContentView(R.layout.activity_locker_detail);

		// Without a uuid extra, or when no lock with that uuid is stored, lockerInfo stays null
		// and the activity finishes.
		uuid = getIntent().getStringExtra("uuid");
		if (!TextUtils.isEmpty(uuid)) {
			lockerInfo = DeviceInfoManager.getInstance(this).getLocker(uuid);
			if (lockerInfo != null) {
				jumpFrom = getIntent().getIntExtra("jump_from", 2);
				loadDeviceInfo(uuid);
			}
		}
		if (lockerInfo == null) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DebugLog.debug(LOG_TAG, "destory");
	}

	@Override
	protected void onResume() {
		super.onResume();
		DebugLog.debug(LOG_TAG, "onResume");
		// Views are built from the current lockerInfo first. The lock is then reloaded from
		// DeviceInfoManager so a renamed alias replaces the one initViews just set.
		initViews();
		if (lockerInfo != null) {
			latestLockerInfo = DeviceInfoManager.getInstance(this).getLocker(lockerInfo.getUuid());
		}

		if (lockerInfo != null && latestLockerInfo != null) {
			lockerInfo = latestLockerInfo;
			// 更新显示的门锁名称。
			lockerName2.setText(lockerInfo.getAlias());
		}
	}
}
