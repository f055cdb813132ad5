/*
 * Shows one lock device as a page of the main screen, picking one of several layouts from the
 * device state given to setDeviceInfo. setDeviceInfo must run before the view is built: it sets
 * viewType, and onCreateView reads it through initUI to inflate the main unlock screen (1), the
 * pending authorization screen (4), the not-yet-valid permission screen (6), the Bluetooth key
 * setup screen (7), or the add-device screen for any other value (5 when no device is set). Clicks
 * go through onClick to other activities, to touch-unlock toggles that start or stop
 * BleTouchService, to authorization replies posted over HTTP, and to a Bluetooth key request. That
 * request's countdown is kept in CallbackRegistry under the device uuid and advanced by handler
 * messages. A receiver is registered in onCreate and unregistered in onDestroy, and helper
 * listener and task objects receive this fragment so they can reach its package-visible fields.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.model.TimestampedCount;
import com.norbetro.dingding.net.BleTokenParser;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.service.BleTouchService;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.LoadingDialog;
import com.norbetro.dingding.util.BroadcastUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.view.UISwitchButton;
import com.zxing.view.ColorTextView;

import java.util.HashMap;

//主框架中的一个item
public class LockerViewFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach; used as the context for the settings and add-device intents and for
	 * analytics events.
	 */
	private Activity activity = null;
	/**
	 * Set only through setDeviceInfo; null selects viewType 5. It is package-visible, so the
	 * helper objects built with this fragment can reach it.
	 */
	Locker deviceInfo = null;//主机信息

	/**
	 * Reset to null by clearView on every onCreateView and then inflated again by initUI. It stays
	 * null when viewType is 1 but no device is set, so onCreateView then returns null.
	 */
	private RelativeLayout rootView = null;//根view

	/*单组设备*/
	private RelativeLayout rlInteractMain = null;
	private LinearLayout llLockerRegion = null;
	private ImageView ivBattery;

	/*点击开锁区域*/
	ImageView ivUnlock;
	private LinearLayout unlockDescLayout;
	TextView tvUnlockHint;
	TextView tvResetTime;
	private TextView tvReset;

	/*顶部栏*/
	private ImageView ivSetting;//门锁设置界面图标

	/*触碰解锁*/
	private UISwitchButton touchSwitch;
	private ImageView ivTouch;
	private ImageView ivTouchOpen;
	private ImageView ivTouchClose;

	/*门锁在线状态*/
	private TextView tvLockStateHint;//门锁在线状态
	private ImageView ivLockOfflineIcon;//门锁不在线时的图标

	/*下面四个按钮区域*/
	private LinearLayout lvPwd = null;
	private LinearLayout lvSor = null;
	private LinearLayout lvHistory = null;

	private ImageView ivPwdManager;//密码管理
	private ImageView ivSorManager;//授权管理
	private ImageView ivHistoryManager;//历史管理
	private ImageView ivMoreManager;//更多管理
	private TextView tvSecHint;//提醒文字

	/*没有任何设备时的描述*/
	private ImageView ivAddDevice;
	private TextView tvAuthFrom;//授权的门锁
	private Button btnAccept;//按钮 同意授权
	private Button btnRefuse;//按钮 拒绝授权
	/**
	 * Layout selector filled in by setDeviceInfo: 1 main, 4 authorization, 6 future permission, 7
	 * Bluetooth key setup, any other value the add-device view.
	 */
	int viewType = 1;//描述View的类型

	private int fragmentType;

	private int powerThreshold = 20;
	private int powerLimit = 20;


	private long lastUpdateTime = 0;
	private BleManager lockerManager;

	private int defaultMode = AppConstants.STATE_OFF;
	private boolean loading = false;
	/**
	 * One countdown tick. Each startKeyCountdown call that still has time left queues this again
	 * one second later, and onDestroy removes any pending one.
	 */
	public static final int MSG_KEY_COUNTDOWN = 13;
	/**
	 * Queued 5 seconds after the main view is built, on each build.
	 */
	public static final int MSG_BLE_CHANGE = 16;
	LoadingDialog popupDialog = null;

	/**
	 * Mirrors the saved touch-unlock mode for this uuid. Clicks on the unlock image only open the
	 * hint dialog while it is true.
	 */
	boolean touchEnabled = true;

	private BroadcastReceiver receiver = new LockerFragmentReceiver(this);
	/**
	 * Created with the fragment itself, so countdown and Bluetooth messages posted here can reach
	 * its fields.
	 */
	Handler handler = new LockerFragmentHandler(this);
	/**
	 * Built once in onCreate and reused: each caller sets the title, message and button again
	 * before calling create().
	 */
	AlertDialogBuilder alertDialog;


	/**
	 * Reset to STATE_LOCK each time the main view is built.
	 */
	LockerState lockState = LockerState.STATE_LOCK;

	/**
	 * The activity argument is not stored; only fragmentType is kept. The caller must still call
	 * setDeviceInfo before the view is created.
	 */
	public static final LockerViewFragment newInstance(Activity activity,
			int fragmentType) {
		LockerViewFragment f = new LockerViewFragment();
		f.fragmentType = fragmentType;
		return f;
	}


	// 初始化Fragment布局
	@SuppressLint("NewApi")
	private void initUI(LayoutInflater inflater, ViewGroup container) {
		DebugLog.debug("LockerViewFragment", "initUI viewType: " + viewType);
		// Branches on the viewType chosen by setDeviceInfo. Each branch inflates its own layout
		// and binds only the views that layout holds, so views from other branches stay null.
		if (viewType == 1) {
			if (deviceInfo != null) {
				lockState = LockerState.STATE_LOCK;
				// Posted on every rebuild of the main view, whether or not an earlier one is still
				// pending.
				handler.sendEmptyMessageDelayed(MSG_BLE_CHANGE, 5000);
				rootView = (RelativeLayout) inflater.inflate(
						R.layout.locker_view_duanzu, container, false);

				rlInteractMain = (RelativeLayout) rootView.findViewById(R.id.rl_interact_main);
				llLockerRegion = (LinearLayout) rootView.findViewById(R.id.ll_locker_region);
				ivBattery = (ImageView) rootView.findViewById(R.id.battery_display);//电池电量
				ivUnlock = (ImageView) rootView.findViewById(R.id.iv_unlock);
				ivUnlock.setOnClickListener(this);
				unlockDescLayout = (LinearLayout) rootView.findViewById(R.id.ll_unlock_des);
				tvUnlockHint = (TextView) rootView.findViewById(R.id.tv_unlock_hint);
				tvUnlockHint.setText(R.string.click_to_unlock);
				unlockDescLayout.setOnClickListener(this);
				ivSetting = (ImageView) rootView.findViewById(R.id.iv_setting);
				ivSetting.setOnClickListener(this);
				touchSwitch = (UISwitchButton) rootView.findViewById(R.id.switch_btn);
					touchSwitch.setOnCheckedChangeListener(new LockerCheckedChangeListener(this));
				ivTouch = (ImageView) rootView.findViewById(R.id.iv_touch);
				ivTouchClose = (ImageView) rootView.findViewById(R.id.btn_touch_close);
				ivTouchOpen = (ImageView) rootView.findViewById(R.id.btn_touch_open);
				ivTouch.setOnTouchListener(new LockerTouchListener(this));
				ivTouchClose.setOnClickListener(this);
				ivTouchOpen.setOnClickListener(this);

				tvLockStateHint = (TextView) rootView.findViewById(R.id.tv_lock_state_hint);
				ivLockOfflineIcon = (ImageView) rootView.findViewById(R.id.iv_lock_offline_icon);

				// Saved per uuid; only 1 counts as enabled, and any other stored value builds the
				// view with touch unlock off.
				int touchMode = CommonUtils.getTouchUnlock(getActivity(), deviceInfo.getUuid());
				if (touchMode == 1) {
					touchEnabled = true;
					ivUnlock.setImageResource(R.drawable.btn_click_open_suo_pressed);
					ivTouch.setImageResource(R.drawable.touch_close_hint);
					ivTouchClose.setVisibility(View.GONE);
					ivTouchOpen.setVisibility(View.VISIBLE);
					touchSwitch.setChecked(true);
					// Replaces the still unlock image set above with the wave animation while
					// touch mode is on.
					startWaveAnimation();
				} else {
					touchEnabled = false;
					ivUnlock.setImageResource(R.drawable.btn_click_close_suo_pressed);
					ivTouch.setImageResource(R.drawable.touch_open_hint);
					ivTouchClose.setVisibility(View.VISIBLE);
					ivTouchOpen.setVisibility(View.GONE);
					touchSwitch.setChecked(false);
				}

				DebugLog.debug("LockerViewFragment",
						"touch mode = "
								+ CommonUtils.getTouchUnlock(getActivity(),
								deviceInfo.getUuid()));

				ivPwdManager = (ImageView) rootView.findViewById(R.id.iv_pwd_manager);
				ivPwdManager.setOnClickListener(this);
				ivSorManager = (ImageView) rootView.findViewById(R.id.iv_sor_manager);
				ivSorManager.setOnClickListener(this);
				ivHistoryManager = (ImageView) rootView.findViewById(R.id.iv_history_manager);
				ivHistoryManager.setOnClickListener(this);
				ivMoreManager = (ImageView) rootView.findViewById(R.id.iv_more_manager);
				ivMoreManager.setOnClickListener(this);
				ivMoreManager.setVisibility(View.GONE);
				tvSecHint = (TextView) rootView.findViewById(R.id.tv_sec_hint);
				tvSecHint.setVisibility(View.GONE);
				lvPwd = (LinearLayout) rootView.findViewById(R.id.lv_pwd);
				lvSor = (LinearLayout) rootView.findViewById(R.id.lv_sor);
				lvHistory = (LinearLayout) rootView.findViewById(R.id.lv_history);

				//调整rl_interact_main和ll_locker_region的布局
				if (deviceInfo.getRole() != 1) {//没有管理员权限
						llLockerRegion.setVisibility(View.GONE);
					// A role other than 1 counts as no admin rights; both layouts get 70 extra
					// pixels of top padding.
					rlInteractMain.setPadding(rlInteractMain.getPaddingLeft(),
							rlInteractMain.getPaddingTop() + 70, rlInteractMain.getPaddingRight(),
							rlInteractMain.getPaddingBottom());
					llLockerRegion.setPadding(llLockerRegion.getPaddingLeft(), llLockerRegion.getPaddingTop() + 70,
							llLockerRegion.getPaddingRight(), llLockerRegion.getPaddingBottom());
				}

				// Online state 1 hides the offline hint. Any other value shows the hint and makes
				// the offline icon clickable, and onClick then opens LockOfflineWebActivity.
				if (deviceInfo.getOnlineState() == 1) {//门锁在线,不显示
					tvLockStateHint.setVisibility(View.GONE);
					ivLockOfflineIcon.setVisibility(View.GONE);
				} else {//不在线，显示
					DebugLog.debug("LockerViewFragment", "\u95e8\u9501\u4e0d\u5728\u7ebf");
					tvLockStateHint.setVisibility(View.VISIBLE);
					ivLockOfflineIcon.setVisibility(View.VISIBLE);
					ivLockOfflineIcon
							.setOnClickListener(this);
				}

				DebugLog.debug("LockerViewFragment",
						"mLocker power:" + deviceInfo.getPower());

				// Power below 10 shows power_10, 10 to 19 shows power_20, and 20 or more hides the
				// icon. For example, 15 shows power_20 and 20 hides it.
				if (deviceInfo.getPower() < 20) {
					if (deviceInfo.getPower() < 10) {
						ivBattery.setImageResource(R.drawable.power_10);
					} else {
						ivBattery.setImageResource(R.drawable.power_20);
					}
					ivBattery.setVisibility(View.VISIBLE);
				} else {
					ivBattery.setVisibility(View.GONE);
				}

				DebugLog.debug("LockerViewFragment", "start create view");

			}

		} else {
			// Authorization offer: accept and refuse both go to sendAuthResult through onClick.
			if (viewType == 4) {//门锁授权
				rootView = (RelativeLayout) inflater.inflate(
						R.layout.device_view_for_auth, container, false);
					//授权来源的文字
				tvAuthFrom = (TextView) rootView.findViewById(R.id.tv_auth_from);
				if (TextUtils.isEmpty(tvAuthFrom.getText())) {
				}
					//同意
				btnAccept = (Button) rootView.findViewById(R.id.btn_accept);
				btnAccept.setOnClickListener(this);
					//拒绝
				btnRefuse = (Button) rootView.findViewById(R.id.btn_refuse);
				btnRefuse.setOnClickListener(this);

				// The master name replaces the layout's text only when it is non-empty.
				if (deviceInfo.getMaster() != null && !TextUtils.isEmpty(deviceInfo.getMaster())) {
					tvAuthFrom.setText(deviceInfo.getMaster());
				}
			} else if (viewType == 6) {
				//未来时效
				long time = deviceInfo.getPermissionBegin();
				// The permission start time is treated as seconds and multiplied by 1000 to give
				// milliseconds. The same formatted time is both embedded in the message and passed
				// on its own with a green color.
				rootView = (RelativeLayout) inflater.inflate(
						R.layout.center_fragment_future_view, container, false);
				centerMsgBottomTv = (ColorTextView) rootView.findViewById(R.id.center_msg_bottom_tv);
				String origin = getResources().getString(R.string.notify_future1)
						+ CommonUtils.formatChineseDateHour(time * 1000L) + getResources().getString(R.string.notify_future2);
				centerMsgBottomTv.a(origin, CommonUtils.formatChineseDateHour(time * 1000L), getResources().getColor(R.color.bg_green_light));
			} else if (viewType == 7) {
				// Bluetooth key setup screen. It shows the same battery icon rules as the main
				// view and the same three manager buttons.
				rootView = (RelativeLayout) inflater.inflate(R.layout.center_fragment_ble_setting, container, false);
				ivResetBle = (ImageView) rootView.findViewById(R.id.iv_reset_ble);
				tvResetTime = (TextView) rootView.findViewById(R.id.tv_reset_time);
				tvReset = (TextView) rootView.findViewById(R.id.tv_reset);
				ivResetBle.setOnClickListener(this);
				ivBattery = (ImageView) rootView.findViewById(R.id.battery_display);//电池电量
				if (deviceInfo.getPower() < 20) {
					if (deviceInfo.getPower() < 10) {
						ivBattery.setImageResource(R.drawable.power_10);
					} else {
						ivBattery.setImageResource(R.drawable.power_20);
					}
					ivBattery.setVisibility(View.VISIBLE);
				} else {
					ivBattery.setVisibility(View.GONE);
				}
				ivPwdManager = (ImageView) rootView.findViewById(R.id.iv_pwd_manager);
				ivPwdManager.setOnClickListener(this);
				ivSorManager = (ImageView) rootView.findViewById(R.id.iv_sor_manager);
				ivSorManager.setOnClickListener(this);
				ivHistoryManager = (ImageView) rootView.findViewById(R.id.iv_history_manager);
				ivHistoryManager.setOnClickListener(this);
				// Both branches, an unbound key or operation stage 1, pick the UI the same way. If
				// a countdown entry exists for this uuid, the button is disabled with the
				// generating text and the countdown resumes. If none exists, the button is enabled
				// for a new request.
				if (deviceInfo.isBleUnbound()) {//如果蓝牙为空
					DebugLog.debug("LockerViewFragment", "ble\u4e3a\u7a7a");
					TimestampedCount timeModel = CallbackRegistry.getInstance().getTagEntry(deviceInfo.getUuid());
					if (timeModel != null) {
						DebugLog.debug("LockerViewFragment", "ble\u4e3a\u7a7a,timeModel\u4e0d\u4e3a\u7a7a");
						tvResetTime.setVisibility(View.VISIBLE);
						ivResetBle.setImageResource(R.drawable.bg_green);
						tvReset.setText(R.string.generating_ble_key);
						ivResetBle.setEnabled(false);
						// Without this check a second tick chain would start, and the count would
						// drop twice per second.
						if (!handler.hasMessages(MSG_KEY_COUNTDOWN)) {
							startKeyCountdown();
						}
					} else {
						DebugLog.debug("LockerViewFragment", "ble\u4e3a\u7a7a,timeModel\u4e3a\u7a7a");
						tvResetTime.setVisibility(View.INVISIBLE);
						ivResetBle.setImageResource(R.drawable.img_generate_blekey);
						tvReset.setText(R.string.reset_ble);
						ivResetBle.setEnabled(true);
					}
				} else if (deviceInfo.getOperationStage() == 1) {
					DebugLog.debug("LockerViewFragment", "stage=1");
					TimestampedCount timeModel = CallbackRegistry.getInstance().getTagEntry(deviceInfo.getUuid());
					if (timeModel != null) {
						DebugLog.debug("LockerViewFragment", "stage=1,timeModel\u4e0d\u4e3a\u7a7a");
						tvResetTime.setVisibility(View.VISIBLE);
						ivResetBle.setImageResource(R.drawable.bg_green);
						tvReset.setText(R.string.generating_ble_key);
						ivResetBle.setEnabled(false);
						if (!handler.hasMessages(MSG_KEY_COUNTDOWN)) {
							startKeyCountdown();
						}
					} else {
						DebugLog.debug("LockerViewFragment", "stage=1,timeModel\u4e3a\u7a7a");
						tvResetTime.setVisibility(View.INVISIBLE);
						ivResetBle.setImageResource(R.drawable.img_generate_blekey);
						tvReset.setText(R.string.reset_ble);
						ivResetBle.setEnabled(true);
						DebugLog.debug("LockerViewFragment", "\u53d1\u9001\u5931\u8d25\u6d88\u606f");
					}
				}
			} else {
				rootView = (RelativeLayout) inflater.inflate(
					R.layout.empty_device_view, container, false);
				ivAddDevice = (ImageView) rootView.findViewById(R.id.iv_add_device);
				ivAddDevice.setOnClickListener(this);
			}

		}
	}

	/**
	 * The action string is both the request name and the tag given to the callback, and its value
	 * follows from agree. If the auth headers cannot be built, nothing is sent and no loading
	 * dialog appears.
	 */
	private void sendAuthResult(boolean agree) {
		String action = agree ? "slave_accept" : "slave_refuse";
		HashMap<String, String> http = HttpUtils.buildAuthHeaders(getActivity(), action);

		if (http != null) {

			http.put("UUID", deviceInfo.getUuid());

			// The loading dialog is shown before the asynchronous post starts.
			showMessage("", "\u6b63\u5728\u5904\u7406\u4e2d....");

			ReqIdParser parser = new ReqIdParser();

			HttpUtils.postAsync(getActivity(),
					"https://device-server.example", action, http,
					parser, 5000, new LockerFragmentCallback(this,
							action));

		}
	}

	/**
	 * Called from onResume; it only logs.
	 */
	public void updateUi() {
		DebugLog.debug("LockerViewFragment", "updateUi");
	}


	/**
	 * 清除保存的信息
	 */
	private void clearView() {
		// The next initUI call rebuilds the view from scratch.
		rootView = null;//恢复到默认状态
	}

	/**
	 * Loads the animation resource into the unlock image and starts it. The cast needs that
	 * resource to be an animation list.
	 */
	final void startWaveAnimation() {
		ivUnlock.setImageResource(R.anim.alpha_list_wave);
		AnimationDrawable animationDrawable = (AnimationDrawable) ivUnlock.getDrawable();
		animationDrawable.start();
	}

	/**
	 * Loads the animation resource again before stopping it, so the image is left on that
	 * drawable. closeTouchMode sets a still image right after calling this.
	 */
	final void stopWaveAnimation() {
		ivUnlock.setImageResource(R.anim.alpha_list_wave);
		AnimationDrawable animationDrawable = (AnimationDrawable) ivUnlock.getDrawable();
		if (animationDrawable.isRunning())
			animationDrawable.stop();
	}

	/**
	 * Runs one countdown tick for this device's registry entry. If there is no entry it does
	 * nothing and queues nothing, so the chain stops.
	 */
	final void startKeyCountdown() {
		DebugLog.debug("LockerViewFragment", "mode uuid" + deviceInfo.getUuid());
		TimestampedCount timeModel = CallbackRegistry.getInstance().getTagEntry(deviceInfo.getUuid());

			if (timeModel != null) {

				DebugLog.debug("LockerViewFragment", "mode" + timeModel.toString());
				// 倒计时减一秒
				int countTime = timeModel.getCount() > 0 ? timeModel.getCount() - 1: 0;
				// The count is written back to the registry singleton under the uuid, so initUI on
				// a rebuilt view can see that a countdown is still running.
				CallbackRegistry.getInstance().setTagEntryValue(deviceInfo.getUuid(), countTime);
				DebugLog.debug("LockerViewFragment",
						"\u84dd\u7259\u94a5\u5319\u751f\u6548\u5012\u8ba1\u65f6:" + CallbackRegistry.getInstance().getTagEntry(deviceInfo.getUuid()).getCount());
				// At 0 the entry is removed, the reset button is enabled again if it exists, and
				// the failure dialog is shown.
				if (countTime == 0) {
					CallbackRegistry.getInstance().removeTagEntry(deviceInfo.getUuid());
					if (ivResetBle != null) {
						ivResetBle.setEnabled(true);
					}
					alertDialog.setTitle(R.string.title_hint).setMessage(R.string.hint_generate_ble_fail)
							.setCancelable(true).setPositiveButton(R.string.ok, new LockerFragmentOkListener(this));
					alertDialog.create().show();
				} else {
					// tvResetTime only exists when the key setup layout was built. Without it,
					// only the registry count moves on.
					if (tvResetTime != null) {
						tvResetTime.setVisibility(View.VISIBLE);
						ivResetBle.setImageResource(R.drawable.bg_green);
						tvResetTime.setText(CallbackRegistry.getInstance().getTagEntry(deviceInfo.getUuid()).getCount() + "s");
					}
					//1s 执行倒计时
					Message msg = new Message();
					msg.what = MSG_KEY_COUNTDOWN;
					handler.sendMessageDelayed(msg, 1000);
				}
			}
	}

	/**
	 * Saves mode 0 for this uuid and shows the touch-off images. It sends the stop action to
	 * BleTouchService only when BleManager.isAllDevicesIdle returns true.
	 */
	final void closeTouchMode() {
		ivTouch.setImageResource(R.drawable.touch_open_hint);
		ivTouchClose.setVisibility(View.VISIBLE);
		ivTouchOpen.setVisibility(View.GONE);
		stopWaveAnimation();
		ivUnlock.setImageResource(R.drawable.btn_click_close_suo_pressed);
		CommonUtils.saveTouchUnlock(getActivity(), deviceInfo.getUuid(),
				0);
		touchEnabled = false;
		if (BleManager.getInstance(getActivity()).isAllDevicesIdle()) {
			DebugLog.debug("LockerViewFragment", "isAllClose");
			Intent bleServiceIntent = new Intent("ding.action.touch.thread.stop");
			bleServiceIntent.setClass(getActivity(), BleTouchService.class);
			getActivity().startService(bleServiceIntent);
		}
	}

	/**
	 * Saves mode 1 for this uuid, starts the wave animation, and always sends the start action to
	 * BleTouchService.
	 */
	final void openTouchMode() {
		ivTouch.setImageResource(R.drawable.touch_close_hint);
		ivTouchClose.setVisibility(View.GONE);
		ivTouchOpen.setVisibility(View.VISIBLE);
		startWaveAnimation();
		CommonUtils.saveTouchUnlock(getActivity(), deviceInfo.getUuid(),
				1);
		touchEnabled = true;
		Intent bleServiceIntent = new Intent("ding.action.touch.thread.start");
		bleServiceIntent.setClass(getActivity(), BleTouchService.class);
		getActivity().startService(bleServiceIntent);
	}


	/**
	 * Checks run in this order: null gives 5, not accepted gives 4, Bluetooth state 3 gives 6, an
	 * unbound key or operation stage 1 gives 7, Bluetooth operation 2 keeps the previous viewType,
	 * and anything else gives 1. For example, a device with accepted 0 and Bluetooth state 3 gets
	 * 4, because acceptance is checked first.
	 */
	public void setDeviceInfo(Locker deviceInfo) {
		this.deviceInfo = deviceInfo;

		if (deviceInfo != null) {
			DebugLog.debug("LockerViewFragment", "deviceInfo.getOperation():" + deviceInfo.getBleOperation());
			DebugLog.debug("LockerViewFragment", "deviceInfo.getOperation_stage():" + deviceInfo.getOperationStage());
			DebugLog.debug("LockerViewFragment", "deviceInfo.isBleIsNull():" + deviceInfo.isBleUnbound());
			DebugLog.debug("LockerViewFragment", "&&:"
					+ (deviceInfo.getBleOperation() == 1 && deviceInfo.getOperationStage() != 3));
		}

		if (deviceInfo == null) {
				viewType = 5;
		} else if (deviceInfo != null && deviceInfo.getAccepted() == 0) {
			// 等待授权
				viewType = 4;
		} else if (deviceInfo != null && deviceInfo.getBleState() == 3) {
			viewType = 6;
		} else if (deviceInfo.isBleUnbound() || (!deviceInfo.isBleUnbound()
					&& deviceInfo.getOperationStage() == 1)) {//bluetooth 为空 或 蓝牙绑定处理中
			viewType = 7;
		} else if (deviceInfo.getBleOperation() == 2) {
			;
			//不处理
		} else {
			// 最正常的主界面,显示主界面
			viewType = 1;
		}
	}

	/**
	 * 显示一个消息
	 */
	public void showMessage(String title, String message) {
		// Runs the dialog task on the UI thread, so it may be called from a background thread.
		// getActivity must be non-null, so the fragment must still be attached.
		getActivity().runOnUiThread(
				new ShowLoadingDialogTask(this, title, message));
	}

	/**
	 * 隐藏蒙层
	 */
	protected void hideLoading() {
		getActivity().runOnUiThread(new DismissLoadingDialogTask(this));
	}

	@Override
	public void onAttach(Activity activity) {
		DebugLog.debug("LockerViewFragment", "onAttach");
		super.onAttach(activity);
		this.activity = activity;
	}

		//点击事件处理
	@Override
	public void onClick(View v) {
		// The password, authorization and history buttons open their screens only for role 1. Any
		// other role shows a no-permission toast.
		switch (v.getId()) {
			case R.id.iv_pwd_manager:
				Intent intent1 = new Intent();
				if (deviceInfo.getRole() == 1){
					intent1.setClass(getActivity().getApplicationContext(),PasswordListActivity.class);
					intent1.putExtra("uuid",deviceInfo.getUuid());
					startActivity(intent1);
					getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}else
					Toast.makeText(getActivity(),R.string.toast_no_permission,Toast.LENGTH_SHORT).show();
				break;
			case R.id.iv_sor_manager:
				Intent intent2 = new Intent();
				if (deviceInfo.getRole() == 1){
					intent2.setClass(getActivity().getApplicationContext(),AuthUserListActivity.class);
					intent2.putExtra("nextActivity","AuthUserListActivity");
					intent2.putExtra("uuid", deviceInfo.getUuid());
					intent2.putExtra("center_sor", false);
					intent2.putExtra("jump_from", "LockerViewActivity");
					intent2.putExtra(AppConstants.DEVICE_TYPE_SORT_KEY, AppConstants.STATUS_OFFLINE);
					startActivity(intent2);
					getActivity().overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
				}else
					Toast.makeText(getActivity(),R.string.toast_no_permission,Toast.LENGTH_SHORT).show();
				break;
			case R.id.iv_history_manager:
				if (deviceInfo.getRole() == 1){
					Intent lockHistoryIntent = new Intent(getActivity(), LockPwdHistoryActivity.class);
					if (deviceInfo != null) {
						lockHistoryIntent.putExtra("device_lock_info", deviceInfo);
					}
					startActivity(lockHistoryIntent);
					getActivity().overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}else
					Toast.makeText(getActivity(),R.string.toast_no_permission,Toast.LENGTH_SHORT).show();
				break;
			case R.id.iv_reset_ble:
				// Loads the current Locker for this uuid, so the online check uses fresh state
				// rather than the copy given to setDeviceInfo. If there is none, the click does
				// nothing.
				Locker deviceInfoNew = DeviceInfoManager.getInstance(getActivity()).getLocker(deviceInfo.getUuid());
				if (deviceInfoNew != null) {
					if (deviceInfoNew.getOnlineState() == 1) {//门锁在线
						// Starts a 120-step countdown entry, sends the first tick at once, and
						// runs the token request on a new thread so the UI thread is not blocked.
						CallbackRegistry.getInstance().putTagEntry(deviceInfo.getUuid(), new TimestampedCount(System.currentTimeMillis(), 120));
						ivResetBle.setEnabled(false);
						tvResetTime.setVisibility(View.VISIBLE);
						ivResetBle.setImageResource(R.drawable.bg_green);
						Message msg = new Message();
						msg.what = MSG_KEY_COUNTDOWN;
						handler.sendMessage(msg);
						HashMap<String, String> httpParams  = HttpUtils.buildAuthHeaders(getActivity(), "add_ble_token");
						if (httpParams != null) {
							httpParams.put("UUID", "" + deviceInfo.getUuid());
							BleTokenParser parser = new BleTokenParser();
							new Thread(new LockerFragmentAddBleTokenTask(this, httpParams, parser)).start();
						}
					} else {//门锁不在线
						// A local builder separate from the shared field. This dialog cannot be
						// cancelled, so the OK button has to close it.
						AlertDialogBuilder alertDialog = new AlertDialogBuilder(getActivity());
						alertDialog.setTitle("\u63d0\u793a").setMessage("\u95e8\u9501\u4e0d\u5728\u7ebf,\u8bf7\u7a0d\u540e\u91cd\u8bd5...").setCancelable(false).setPositiveButton(R.string.ok, new LockerFragmentOkListener(this));
						alertDialog.create().show();
					}

				}

				break;
			case R.id.iv_setting:
			{
				Intent intent = new Intent(activity, LockerDetailActivity.class);
				intent.putExtra("uuid", deviceInfo.getUuid());
				intent.putExtra("jump_from", 1);
				startActivity(intent);
			}
				break;
			case R.id.btn_refuse:
				sendAuthResult(false);
				// The analytics event is sent after the reply request has been started.
				StatService.onEvent(activity.getApplicationContext(), "auth_result", "refuse");
				break;
			case R.id.btn_accept:
				sendAuthResult(true);
				StatService.onEvent(activity.getApplicationContext(), "auth_result", "accept");
				break;
			case R.id.iv_add_device:
				Intent intentToOpt = new Intent(activity, AddDeviceEntryActivity.class);
				startActivity(intentToOpt);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);

				break;
			case R.id.iv_unlock:
				// When touch mode is off, the click has no effect.
				if (touchEnabled) {
					alertDialog.setTitle(R.string.title_hint).setMessage(R.string.hint_ble_lock).setCancelable(true)
							.setPositiveButton(R.string.known, new LockerFragmentDismissListener(this));
					alertDialog.create().show();
				}
				break;
			case R.id.iv_lock_offline_icon:
				Intent intent = new Intent(getActivity(),
						LockOfflineWebActivity.class);
				intent.putExtra(AppConstants.LOCK_OFFLINE_KEY, true);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				break;
			case R.id.btn_touch_close:
				// Touch mode is only turned on when the device reports the Bluetooth LE feature.
				// Otherwise a dialog is shown instead.
				boolean bleMode = getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
				if (bleMode)
					openTouchMode();
				else {
					alertDialog.setTitle(R.string.title_hint).setMessage(R.string.hint_version_too_low)
							.setCancelable(true).setPositiveButton(R.string.ok, new LockerFragmentCancelListener(this));
					alertDialog.create().show();
				}
				break;
			case R.id.btn_touch_open:
				closeTouchMode();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.debug("LockerViewFragment", "onCreate");
		super.onCreate(savedInstanceState);

			// The shared Bluetooth manager and dialog builder are set up before any view exists,
			// because initUI and onClick use them.
			lockerManager = BleManager.getInstance(getActivity());

			// The receiver is registered here so it gets broadcasts for the whole life of the
			// fragment, until onDestroy unregisters it.
			alertDialog = new AlertDialogBuilder(getActivity());

			//注册广播，即活过来就可以接收广播
			BroadcastUtils.registerUnlockReceiver(getActivity(), receiver);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DebugLog.debug("LockerViewFragment", "onCreateView");
		// The view is rebuilt from the current viewType every time the fragment needs a view.
		clearView();
		initUI(inflater, container);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.debug("LockerViewFragment", "onDestroy");
		// Stops further ticks after destruction. The registry entry is left in place, so a new
		// fragment for the same uuid resumes from the saved count.
		handler.removeMessages(MSG_KEY_COUNTDOWN);

			BroadcastUtils.unregisterReceiver(getActivity(), receiver);//注销广播
	}

	@Override
	public void onDetach() {
		super.onDetach();
		DebugLog.debug("LockerViewFragment", "onDetach");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugLog.debug("LockerViewFragment", "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug("LockerViewFragment", "onResume");
			// Runs on every resume; updateUi only logs.
			updateUi();
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.debug("LockerViewFragment", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.debug("LockerViewFragment", "onStop");
	}

	/**
	 * Only bound in the key setup layout (viewType 7). It is null otherwise, which is why
	 * startKeyCountdown checks it before enabling it.
	 */
	ImageView ivResetBle;
	private ColorTextView centerMsgBottomTv;//center fragment 未来时效 显示的文字

}
