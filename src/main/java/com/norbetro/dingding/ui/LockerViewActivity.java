/*
 * Shows one locker, picked by the "uuid" intent extra, in one of five layouts that follow its
 * state: the main unlock panel, a pending authorization offer, a notice that access starts later,
 * a Bluetooth key setup screen, or an empty add-device screen. applyDeviceInfo picks a layout
 * code, initDeviceView inflates and wires that layout, and reloadDeviceView repeats both on every
 * resume so the screen tracks fresh data from DeviceInfoManager. Touch unlock is a per-locker flag
 * stored through CommonUtils, and turning it on or off also starts or stops BleTouchService. A
 * Bluetooth key request starts a 130-second countdown that is kept in CallbackRegistry under the
 * locker's uuid, so it survives view rebuilds.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.norbetro.dingding.data.BleInfo;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.model.TimestampedCount;
import com.norbetro.dingding.net.BleTokenParser;
import com.norbetro.dingding.service.BleTouchService;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.LoadingDialog;
import com.norbetro.dingding.util.BroadcastUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PushUtils;
import com.norbetro.view.UISwitchButton;
import com.zxing.view.ColorTextView;

import java.util.HashMap;

/**
 * Acts as the click listener for the views it wires with setOnClickListener(this), and onClick
 * tells them apart by view id.
 */
public class LockerViewActivity extends BaseActivity implements View.OnClickListener {
	
	private static final String TAG = "LockerViewActivity" ;
	/**
	 * Extra key that tells the next screen where it was opened from; the key-management click
	 * passes a class name string here, while the settings click passes the int 1.
	 */
	private static final String jumpTag = "jump_from";

	private RelativeLayout rootView = null;
	
	private RelativeLayout interactLayout = null;
	private LinearLayout lockerRegionLayout = null;
	
	ImageView unlockIcon;//开锁大图标
	TextView unlockHintText;//开锁提示文字
	private LinearLayout unlockDesLayout;//开锁按钮
	
	com.norbetro.view.UISwitchButton touchSwitch;
	
	private ImageView touchIcon;  //手动模式图标
	
	private ImageView settingIcon; //右上角的设置按钮
	
	private ImageView pwdManagerIcon; //密码管理图标
	private ImageView sorManagerIcon; //钥匙管理图标
	private ImageView historyManagerIcon; //历史记录图标
	private ImageView moreManagerIcon;    //更多管理图标 
	
	private TextView authFromText;
	
	//蓝牙操作
	TextView resetTimeText; //Ble倒计时时间
	ImageView resetBleIcon; //蓝牙创建开始，结束按钮
	private TextView resetText; //蓝牙创建开始，结束文字
	
	private Button acceptButton;
	private Button refuseButton;
	
	private ColorTextView bottomMsgText;
	
	private TextView secHintText; //安全指数提示文字 
	
	private LinearLayout pwdLayout = null;
	private LinearLayout sorLayout = null;
	private LinearLayout historyLayout = null;
	
	private ImageView batteryIcon;
	
	private TextView lockStateHint; //提示用户门锁是否在线,离线点击图标可以帮助门锁上线
	private ImageView lockOfflineIcon;//帮助门锁上线的图标
	
	private TitleBar mTilteBar;
	
	private LayoutInflater inflater ;
	
	AlertDialogBuilder dialogBuilder;
	
	private BleManager bleTokenStore;
	
	Locker deviceInfo = null;
	
	/**
	 * Layout code: 1 is the main panel, 4 is the authorization offer, 6 is the future-access
	 * notice, 7 is Bluetooth key setup, and any other value gives the empty view. It starts at 1,
	 * and applyDeviceInfo leaves it unchanged when none of its branches match.
	 */
	int viewType = 1;
	
	String uuid;
	
	LoadingDialog loadingDialog = null;
	
	/**
	 * Mirrors the stored touch-unlock flag for this locker; the unlock icon shows its hint dialog
	 * only while this is true.
	 */
	boolean touchEnabled = true;
	
	/**
	 * Checked in onResume before binding and in onStop before unbinding; onStop resets it to false
	 * after unbinding.
	 */
	boolean isBound = false;
	
	/**
	 * Handler message codes. 13 is posted one second after each countdown tick while the key
	 * countdown runs, and 15 is sent once pollBleKeyResult has stored a key.
	 */
	private static final int BLEKEY_COUNT_UPDATE = 13; //蓝牙钥匙倒计时 
	private static final int BLEKEY_START_POOL = 15;//启动轮询
	
	DeviceDataService deviceService;
	
	/**
	 * Created with a reference to this activity; it is registered in onResume and removed in
	 * onPause.
	 */
	private BroadcastReceiver unlockStatusReceiver = new UnlockStatusReceiver(this);
	
	Handler handler = new LockerViewHandler(this);
	
	/**
	 * Looks the locker up again by uuid and rebuilds the whole content view and title bar from it.
	 * If the locker is no longer found, the current view and viewType stay as they are.
	 */
	final void reloadDeviceView() {
		deviceInfo = DeviceInfoManager.getInstance(this).getLocker(uuid);
		if (deviceInfo != null) {
			applyDeviceInfo(deviceInfo);
			clearRootView();
			initDeviceView(inflater);
			setContentView(rootView);
			
			mTilteBar = new TitleBar(this, TitleBarType.TITLE_VIEW_MAIN);
			mTilteBar.setLeftClickListener(new CloseClickListener(LockerViewActivity.this));
			
			mTilteBar.setRightClickListener(new OpenLockerDetailClickListener(LockerViewActivity.this));
			mTilteBar.setTitle(deviceInfo.getAlias());
		}
	}
	
	/**
	 * Inflates the layout chosen by viewType and stores its views in fields. Only the fields of
	 * the chosen layout get assigned, so methods such as startUnlockAnimation or
	 * updateBleKeyCountdown need the matching layout to be built first.
	 */
	@SuppressLint("NewApi")
	private void initDeviceView(LayoutInflater inflater) {
		DebugLog.debug(TAG, "initUI viewType: " + viewType);
		if (viewType == 1) {
			if (deviceInfo != null) {
				// Each rebuild of the main panel starts again from the locked state.
				lockerState = LockerState.STATE_LOCK ;
				rootView = (RelativeLayout) inflater.inflate(R.layout.locker_view_duanzu, null);
				interactLayout = (RelativeLayout)rootView.findViewById(R.id.rl_interact_main);
				lockerRegionLayout = (LinearLayout)rootView.findViewById(R.id.ll_locker_region);
				batteryIcon = (ImageView)rootView.findViewById(R.id.battery_display);//电量显示
				
				unlockIcon = (ImageView)rootView.findViewById(R.id.iv_unlock);
				unlockIcon.setOnClickListener(this);
				unlockDesLayout = (LinearLayout)rootView.findViewById(R.id.ll_unlock_des);//开锁按钮
				unlockHintText = (TextView)rootView.findViewById(R.id.tv_unlock_hint);
				unlockHintText.setText(R.string.click_to_unlock );
				unlockDesLayout.setOnClickListener(this);
				
				settingIcon = (ImageView)rootView.findViewById(R.id.iv_setting);
				settingIcon.setOnClickListener(this);
				
				touchSwitch = (com.norbetro.view.UISwitchButton)rootView.findViewById(R.id.switch_btn);
				touchSwitch.setOnCheckedChangeListener(new BleSwitchListener(LockerViewActivity.this));
				
				touchIcon = (ImageView)rootView.findViewById(R.id.iv_touch);
				touchCloseBtn = (ImageView)rootView.findViewById(R.id.btn_touch_close);
				touchOpenBtn = (ImageView)rootView.findViewById(R.id.btn_touch_open);
				
				lockStateHint = (TextView)rootView.findViewById(R.id.tv_lock_state_hint);
				lockOfflineIcon = (ImageView)rootView.findViewById(R.id.iv_lock_offline_icon);
				
				// A stored flag of 1 means touch unlock is on for this locker. The service is
				// started again here so that reopening the screen resumes touch mode without a new
				// click.
				if (CommonUtils.getTouchUnlock(this, deviceInfo.getUuid()) == 1) {//开触摸登陆
					touchEnabled = true;
					unlockIcon.setImageResource(R.drawable.btn_click_open_suo_pressed);
					touchIcon.setImageResource(R.drawable.touch_close_hint);
					touchCloseBtn.setVisibility(View.GONE);
					touchOpenBtn.setVisibility(View.VISIBLE);
					
					touchSwitch.setChecked(true);					
					
					Intent touchIntent = new Intent("ding.action.touch.thread.start");
					touchIntent.setClass(this, BleTouchService.class);
					this.startService(touchIntent);
					
					startUnlockAnimation();
				} else {
					touchEnabled = false;
					unlockIcon.setImageResource(R.drawable.btn_click_close_suo_pressed);
					touchIcon.setImageResource(R.drawable.touch_open_hint);
					touchCloseBtn.setVisibility(View.VISIBLE);
					touchOpenBtn.setVisibility(View.GONE);
					
					touchSwitch.setChecked(false);
				}
				
				DebugLog.debug(TAG, "touch mode = " + CommonUtils.getTouchUnlock(this, deviceInfo.getUuid()));
				
				pwdManagerIcon = (ImageView)rootView.findViewById(R.id.iv_pwd_manager);
				pwdManagerIcon.setOnClickListener(this);
				
				sorManagerIcon = (ImageView)rootView.findViewById(R.id.iv_sor_manager);
				sorManagerIcon.setOnClickListener(this);
				
				historyManagerIcon = (ImageView)rootView.findViewById(R.id.iv_history_manager);
				historyManagerIcon.setOnClickListener(this);
				
				moreManagerIcon = (ImageView)rootView.findViewById(R.id.iv_more_manager);
				moreManagerIcon.setOnClickListener(this);
				
				moreManagerIcon.setVisibility(View.GONE);
				
				secHintText = (TextView)rootView.findViewById(R.id.tv_sec_hint);
				secHintText.setVisibility(View.GONE);
				
				pwdLayout = (LinearLayout)rootView.findViewById(R.id.lv_pwd);
				sorLayout = (LinearLayout)rootView.findViewById(R.id.lv_sor);
				historyLayout = (LinearLayout)rootView.findViewById(R.id.lv_history);
				
				// Role 1 gets the full panel. For other roles the locker region is hidden and 70
				// pixels are added to the top padding of both layouts; setPadding takes raw
				// pixels, not dp.
				if (deviceInfo.getRole() != 1) {//非管理员不显示开锁部分
					lockerRegionLayout.setVisibility(View.GONE);
					interactLayout.setPadding(interactLayout.getPaddingLeft(), interactLayout.getPaddingTop() + 70,
							interactLayout.getPaddingRight(), interactLayout.getPaddingBottom());
					lockerRegionLayout.setPadding(lockerRegionLayout.getPaddingLeft(), lockerRegionLayout.getPaddingTop() + 70,
							lockerRegionLayout.getPaddingRight(), lockerRegionLayout.getPaddingBottom());
				}
				
				if (deviceInfo.getOnlineState() == 1) {
					lockStateHint.setVisibility(View.GONE);
					lockOfflineIcon.setVisibility(View.GONE);
				} else{
					DebugLog.debug(TAG, "门锁不在线");
					lockStateHint.setVisibility(View.VISIBLE);
					lockOfflineIcon.setVisibility(View.VISIBLE);
					lockOfflineIcon.setOnClickListener(this);
				}
				
				DebugLog.debug(TAG, "mLocker power:"+deviceInfo.getPower());
				// Battery thresholds: below 10 shows the lowest icon, 10 to 19 shows the second
				// icon, and 20 or more hides the indicator. For example, a power of 15 shows
				// power_20.
				if (deviceInfo.getPower() < 20) {//需要显示电量 
					if (deviceInfo.getPower() < 10) {
						batteryIcon.setImageResource(R.drawable.power_10);
					} else {
						batteryIcon.setImageResource(R.drawable.power_20);
					}
					batteryIcon.setVisibility(View.VISIBLE);
				} else {//不用显示电量 
					batteryIcon.setVisibility(View.GONE);
				}
				
				DebugLog.debug(TAG, "start create view");
			}
		}
		else if (viewType == 4) {
			
			rootView = (RelativeLayout) inflater.inflate(R.layout.device_view_for_auth, null);
			authFromText = (TextView)rootView.findViewById(R.id.tv_auth_from);
			TextUtils.isEmpty(authFromText.getText());
			acceptButton = (Button)rootView.findViewById(R.id.btn_accept);
			acceptButton.setOnClickListener(this);			
			refuseButton = (Button)rootView.findViewById(R.id.btn_refuse);
			refuseButton.setOnClickListener(this);
			// Names the user who offered access, when the locker carries a non-empty master value.
			if (deviceInfo.getMaster() != null && !TextUtils.isEmpty(deviceInfo.getMaster()))
				authFromText.setText(deviceInfo.getMaster());
		}
		//消息提醒提示界面
		else if(viewType == 6){
			// The permission start time is stored in seconds, so it is multiplied by 1000 before
			// formatting. The same formatted date goes into the sentence and is also passed
			// separately with a colour.
			long start_time = deviceInfo.getPermissionBegin();
			rootView = (RelativeLayout) inflater.inflate(R.layout.center_fragment_future_view, null);
			bottomMsgText = (ColorTextView) rootView.findViewById(R.id.center_msg_bottom_tv);
			String buffer = getResources().getString(R.string.notify_future1)+ CommonUtils.formatChineseDateHour(start_time * 1000)+getResources().getString(R.string.notify_future2);
			int bufferColor = getResources().getColor(R.color.bg_green_light);
			String pattern = CommonUtils.formatChineseDateHour(start_time * 1000);
			bottomMsgText.a(buffer,pattern, bufferColor);
			
		}else if(viewType == 7){
			rootView = (RelativeLayout) inflater.inflate(R.layout.center_fragment_ble_setting, null);
			resetBleIcon = (ImageView) rootView.findViewById(R.id.iv_reset_ble);
			resetTimeText = (TextView)rootView.findViewById(R.id.tv_reset_time);
			resetText = (TextView)rootView.findViewById(R.id.tv_reset);
			resetBleIcon.setOnClickListener(this);
			batteryIcon = (ImageView)rootView.findViewById(R.id.battery_display);//电量显示
			if (deviceInfo.getPower() < 20) {//需要显示电量 
				if (deviceInfo.getPower() < 10) {
					batteryIcon.setImageResource(R.drawable.power_10);
				} else {
					batteryIcon.setImageResource(R.drawable.power_20);
				}
				batteryIcon.setVisibility(View.VISIBLE);
			} else {//不用显示电量 
				batteryIcon.setVisibility(View.GONE);
			}
			
			pwdManagerIcon = (ImageView)rootView.findViewById(R.id.iv_pwd_manager);
			pwdManagerIcon.setOnClickListener(this);
			
			sorManagerIcon = (ImageView)rootView.findViewById(R.id.iv_sor_manager);
			sorManagerIcon.setOnClickListener(this);
			
			historyManagerIcon = (ImageView)rootView.findViewById(R.id.iv_history_manager);
			historyManagerIcon.setOnClickListener(this);
			
			// The countdown entry lives in CallbackRegistry, not in this activity. If one exists,
			// the screen shows the "generating" state with the reset icon disabled and resumes
			// ticking; otherwise it offers a fresh reset.
			if(deviceInfo.isBleUnbound()){
				DebugLog.debug(TAG, "ble为空");
				if(CallbackRegistry.getInstance().getTagEntry(deviceInfo.getUuid()) != null){
					DebugLog.debug(TAG, "ble为空,timeModel不为空");
					resetTimeText.setVisibility(View.VISIBLE);
					resetBleIcon.setImageResource(R.drawable.bg_green);
					resetText.setText(R.string.generating_ble_key);
					resetBleIcon.setEnabled(false);
					updateBleKeyCountdown();
				}else {
					DebugLog.debug(TAG, "ble为空,timeModel为空");
					resetTimeText.setVisibility(View.INVISIBLE);
					resetBleIcon.setImageResource(R.drawable.img_generate_blekey);
					resetText.setText(R.string.reset_ble);
					resetBleIcon.setEnabled(true);
				}
			}else if(deviceInfo.getOperationStage() == 1){
				DebugLog.debug(TAG, "stage=1");
				if (CallbackRegistry.getInstance().getTagEntry(deviceInfo.getUuid()) != null) {//倒计时记录不为空
					DebugLog.debug(TAG, "stage=1,timeModel不为空");
					resetTimeText.setVisibility(View.VISIBLE);
					resetBleIcon.setImageResource(R.drawable.bg_green);
					resetText.setText(R.string.generating_ble_key);
					resetBleIcon.setEnabled(false);
					updateBleKeyCountdown();
				} else {
					DebugLog.debug(TAG, "stage=1,timeModel为空");
					resetTimeText.setVisibility(View.INVISIBLE);
					resetBleIcon.setImageResource(R.drawable.img_generate_blekey);
					resetText.setText(R.string.reset_ble);
					resetBleIcon.setEnabled(true);

					DebugLog.debug(TAG, "发送失败消息");
				}
			}
		}else {
			
			// Reached for viewType 5 and for any other code not handled above, so a missing locker
			// lands on the add-device screen.
			rootView = (RelativeLayout) inflater.inflate(R.layout.empty_device_view, null);
			addDeviceIcon = (ImageView)rootView.findViewById(R.id.iv_add_device);
			addDeviceIcon.setOnClickListener(this);
		}
	}
	private ImageView addDeviceIcon;
	private ImageView touchOpenBtn;
	private ImageView touchCloseBtn;
	/**
	 * Drops the old root so initDeviceView always inflates a new layout.
	 */
	private void clearRootView() {
		rootView = null;
    }
	
	/**
	 * Reset to STATE_LOCK whenever the main panel is rebuilt.
	 */
	LockerState lockerState = LockerState.STATE_LOCK ;
	
	/**
	 * 开始按钮闪烁动画
	 */
	final void startUnlockAnimation() {
		unlockIcon.setImageResource(R.anim.alpha_list_wave);
		AnimationDrawable mLockAnim = (AnimationDrawable) unlockIcon.getDrawable();
		mLockAnim.start();
	}
	
	/**
	 * Loads the animation resource again and stops it if it is running. Callers then replace the
	 * image themselves, as closeTouchMode does.
	 */
	final void stopUnlockAnimation() {
		unlockIcon.setImageResource(R.anim.alpha_list_wave);
		AnimationDrawable mLockAnim = (AnimationDrawable) unlockIcon.getDrawable();
		if (mLockAnim.isRunning()) {
			mLockAnim.stop();
		}
	}
	
	/**
	 * Recomputes the remaining seconds from the stored start time, writes the value back into the
	 * entry, and schedules the next tick. It does nothing when no entry exists for this locker.
	 */
	final void updateBleKeyCountdown(){//更新钥匙倒计时
		DebugLog.debug(TAG, "mode uuid" + deviceInfo.getUuid());
		TimestampedCount timeModel = CallbackRegistry.getInstance().getTagEntry(deviceInfo.getUuid());//取出指定的做匙model
		if (timeModel != null) {
			DebugLog.debug(TAG, "mode" + timeModel.toString());
			int modelValue  = timeModel.getCount();
			long modelTime = timeModel.getTimestamp();
			long myTime = (System.currentTimeMillis() / 1000);
			// The stored timestamp is in milliseconds and is divided down to seconds. For example,
			// a start at 1,000,000 ms with now at 1,030 s gives 30 elapsed and 100 left, shown as
			// "100s". A stored count of 0 or less yields 0.
			long seconds = myTime - modelTime/1000;
			int number = 0;
			if (modelValue > 0) {
				number = (int) (130L - seconds);
			}
			CallbackRegistry.getInstance().setTagEntryValue(deviceInfo.getUuid(), number);
			DebugLog.debug(TAG, "蓝牙钥匙生效倒计时:"+CallbackRegistry.getInstance().getTagEntry(deviceInfo.getUuid()).getCount());
			// A nonzero value shows the timer and posts the next tick one second later. The text
			// view is checked for null because it exists only in the key setup layout.
			if (number != 0) {
				if (resetTimeText != null) {
					resetTimeText.setVisibility(View.VISIBLE);
					resetBleIcon.setImageResource(R.drawable.bg_green);
					resetTimeText.setText(CallbackRegistry.getInstance().getTagEntry(deviceInfo.getUuid()).getCount() + "s");
				}
				Message msg = new Message();
				msg.what = BLEKEY_COUNT_UPDATE;
				handler.sendMessageDelayed(msg, 1000);
				return;
			}else{
				// A value of 0 ends the countdown: the entry is removed and a failure dialog is
				// shown, using the shared dialogBuilder.
				CallbackRegistry.getInstance().removeTagEntry(deviceInfo.getUuid());
				dialogBuilder.setTitle(R.string.title_hint).setMessage(R.string.hint_generate_ble_fail)
				.setCancelable(true).setPositiveButton(R.string.ok, new BleKeyResetListener(LockerViewActivity.this));
				dialogBuilder.create().show();
				return;
			}
		}
	}
	
	/**
	 * Blocks the calling thread for up to 40 rounds. Each round sleeps 3 s and then makes a
	 * request with a 5000 ms timeout, so it can run for well over two minutes and must not run on
	 * the main thread.
	 */
	final void pollBleKeyResult(){//轮询服务器，直至获取钥匙并保存
		DebugLog.debug(TAG, "check and sendresult");
		int retryNum = 40;
		while(retryNum > 0){
			try {
				// Sleeps before each request, so the first check comes 3 s after the call. An
				// interrupted sleep is only printed, and the loop goes on.
				Thread.sleep(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, "fetch_ble_tokens");
			// Without auth headers no request can be built, so polling ends quietly and the
			// countdown keeps running on its own.
			if(headers == null)
				break;
			headers.put("UUID", ""+deviceInfo.getUuid());
			BleTokenParser parser = new BleTokenParser();//做匙解析器
			BleInfo bleKey = (BleInfo) HttpUtils.getRequest(this, "https://device-server.example", "fetch_ble_tokens", headers, parser, 5000);
			int errNo = parser.getErrNo();
			if(bleKey != null){
				DebugLog.debug(TAG, "key.addr = " + bleKey.address);
				DebugLog.debug(TAG, "bleKey.operation_stage:"+bleKey.operationStage);
			}
			// A usable reply needs error 0, a non-empty token, and status 1 or 3. Only operation
			// stage 3 counts as done; any other reply uses up one retry.
			if (errNo == 0 && bleKey != null && (!TextUtils.isEmpty(bleKey.token)) && (bleKey.status == 3 || bleKey.status == 1)){
				//成功了则删掉CallbackRegistry中记录的倒计时实体
				if (bleKey.operationStage == 3) {
					DebugLog.debug(TAG, "成功");
					CallbackRegistry.getInstance().removeTagEntry(deviceInfo.getUuid());
					// The reply is tagged with this locker's uuid before it is stored, so
					// BleManager files the key under the right device.
					bleKey.uuid = deviceInfo.getUuid();
					BleManager.getInstance(this).addBleKey(bleKey);
					handler.sendEmptyMessage(BLEKEY_START_POOL);
					return;
				}
				else if(bleKey.operationStage == 1){//进行中
					DebugLog.debug(TAG, "send ui_event_update");
				}
			}
			retryNum--;
		}
	}
	
	/**
	 * Turns touch unlock off in the UI and in storage. The touch service is stopped only when
	 * BleManager reports that all devices are idle, so it can keep running for other work.
	 */
	final void closeTouchMode() {
		touchIcon.setImageResource(R.drawable.touch_open_hint);
		touchCloseBtn.setVisibility(View.VISIBLE);
		touchOpenBtn.setVisibility(View.GONE);
		
		stopUnlockAnimation();
		unlockIcon.setImageResource(R.drawable.btn_click_close_suo_pressed);
		CommonUtils.saveTouchUnlock(LockerViewActivity.this, deviceInfo.getUuid(), 0);
		touchEnabled = false;
		if(BleManager.getInstance(getApplicationContext()) != null
				&& BleManager.getInstance(getApplicationContext()).isAllDevicesIdle()){
			DebugLog.debug(TAG, "isAllClose");
			Intent touchIntent = new Intent("ding.action.touch.thread.stop");
			touchIntent.setClass(LockerViewActivity.this, BleTouchService.class);
			this.startService(touchIntent);
		}
	}
	
	/**
	 * Turns touch unlock on, saves the flag as 1, asks BleManager to enable Bluetooth, and starts
	 * the touch service.
	 */
	final void openTouchMode() {
		touchIcon.setImageResource(R.drawable.touch_close_hint);
		touchCloseBtn.setVisibility(View.GONE);
		touchOpenBtn.setVisibility(View.VISIBLE);
		
		startUnlockAnimation();
		CommonUtils.saveTouchUnlock(LockerViewActivity.this, deviceInfo.getUuid(), 1);
		touchEnabled = true;
		//==检测此时蓝牙是否开启==
		bleTokenStore = BleManager.getInstance(LockerViewActivity.this);
		if (bleTokenStore != null) {
			bleTokenStore.enableBluetooth();
		}
		
		Intent touchIntent = new Intent("ding.action.touch.thread.start");
		touchIntent.setClass(LockerViewActivity.this, BleTouchService.class);
		this.startService(touchIntent);
	}
	
	/**
	 * Listens for device data changes, device list init, network changes, login invalidation and
	 * badge updates, all handled by LockerViewReceiver.
	 */
	private void registerDeviceReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
		filter.addAction("com.norbetro.dingding.broadcast.devdataservice.devlistinit");
		filter.addAction("com.norbetro.dingding.broadcast.devdataservice.netchange");
		filter.addAction("com.norbetro.dingding.broadcast.login.invalid");
		filter.addAction("com.norbetro.dingding.broadcast.devdataservice.updatebadgeview");
		registerReceiver(deviceReceiver, filter);
	}
	
	/**
	 * Must stay paired with registerDeviceReceiver. Unregistering a receiver that is not
	 * registered throws IllegalArgumentException.
	 */
	private void unregisterDeviceReceiver() {
		unregisterReceiver(deviceReceiver);
	}
	
	/**
	 * Maps locker state to a layout code in priority order: missing, then not yet accepted, then
	 * bleState 3, then key setup, then the main panel. For example, a locker with accepted 0 shows
	 * the offer even if its key is unbound.
	 */
	public void applyDeviceInfo(Locker deviceInfo) {
		if(deviceInfo != null){
			DebugLog.debug(TAG, "deviceInfo.getOperation():"+deviceInfo.getBleOperation());
			DebugLog.debug(TAG, "deviceInfo.getOperation_stage():"+deviceInfo.getOperationStage());
			DebugLog.debug(TAG, "deviceInfo.isBleIsNull():"+deviceInfo.isBleUnbound());
			DebugLog.debug(TAG, "&&:"+((deviceInfo.getBleOperation() == 1)&&(deviceInfo.getOperationStage() != 3)));
		}
		if (deviceInfo == null) {
			viewType = 5;
		} else if (deviceInfo != null && deviceInfo.getAccepted() == 0) {
			viewType = 4;
		} else if (deviceInfo != null && deviceInfo.getBleState() == 3) {
			viewType = 6;
		} else {
			// The condition comes down to "key unbound or operation stage 1"; either case sends
			// the user to key setup.
			if(deviceInfo.isBleUnbound() || (!(deviceInfo.isBleUnbound())
					 && (deviceInfo.getOperationStage() == 1)) ){
				viewType = 7;
			}else if(deviceInfo.getBleOperation() != 2){
				viewType = 1;
			}
		}
	}
	
	/**
	 * Sends the accept or refuse answer for a pending authorization. The request runs
	 * asynchronously, and LockerViewAuthCallback receives the result.
	 */
	private void sendAuthResult(boolean agree) {
		String action = agree ? "slave_accept" : "slave_refuse";
		HashMap<String, String> http = HttpUtils.buildAuthHeaders(this, action);
		// If no auth headers can be built, nothing is sent and no progress dialog appears.
		if (http != null) {
			http.put("UUID", deviceInfo.getUuid());
			showOnUiThread("", "\u6b63\u5728\u5904\u7406\u4e2d....");
			HttpUtils.postAsync(this, "https://device-server.example", action, http,
					new ReqIdParser(), 5000, new LockerViewAuthCallback(this, action));
		}
	}
	
	@Override
	public void showOnUiThread(String title, String message) {
		runOnUiThread(new ShowProgressDialogTask(this, message, title));
	}
	
	@Override
	protected void dismissLoading(){
		runOnUiThread(new DismissProgressDialogTask(this));
	}
	
	@Override
	public void onClick(View view) {
		Intent intent ;
		switch (view.getId()) {
		//管理员密码设置
		case R.id.iv_pwd_manager:
			intent = new Intent();
			if(deviceInfo.getRole() == 1){
				intent.setClass(getApplicationContext(), PasswordListActivity.class);
				intent.putExtra("uuid", deviceInfo.getUuid());
				startActivity(intent);
				//AS动画
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				Toast.makeText(this, R.string.toast_no_permission, Toast.LENGTH_SHORT).show();
			}
			break;
		//添加钥匙
		case R.id.iv_sor_manager:
			intent = new Intent();
			if(deviceInfo.getRole() == 1){
				intent.setClass(getApplicationContext(), AuthUserListActivity.class);
				intent.putExtra("nextActivity", "AuthUserListActivity");
				intent.putExtra("uuid", deviceInfo.getUuid());
				intent.putExtra("center_sor", false);
				intent.putExtra(jumpTag, "LockerViewActivity");
				intent.putExtra(AppConstants.DEVICE_TYPE_SORT_KEY, AppConstants.STATUS_OFFLINE);
				startActivity(intent);
				//AS动画
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				Toast.makeText(this, R.string.toast_no_permission, Toast.LENGTH_SHORT).show();
			}
			break;
		//管理操作历史记录
		case R.id.iv_history_manager:
			if(deviceInfo.getRole() == 1){
				intent = new Intent(this, LockPwdHistoryActivity.class);
				if(deviceInfo != null){
					intent.putExtra("device_lock_info", deviceInfo);
				}
				startActivity(intent);
				//AS动画
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}else{
				Toast.makeText(this, R.string.toast_no_permission, Toast.LENGTH_SHORT).show();
			}
			break;
		//重置蓝牙钥匙
		case R.id.iv_reset_ble: {
			// This local locker shadows the field. It is fetched fresh so the online check uses
			// the latest state, while the countdown and request still use the field's uuid.
			Locker deviceInfo = DeviceInfoManager.getInstance(LockerViewActivity.this).getLocker(this.deviceInfo.getUuid());
			if(deviceInfo != null){
				if(deviceInfo.getOnlineState() != 1){
					AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
					alertDialogBuilder.setTitle("提示").setMessage("门锁不在线,请稍后重试...")
							.setCancelable(false).setPositiveButton(R.string.ok, new LockerViewOfflineOkListener(LockerViewActivity.this));
					alertDialogBuilder.create().show();
					break;
				}
				// Records the start time and a count of 130 under the uuid. updateBleKeyCountdown
				// turns that into the remaining seconds.
				CallbackRegistry.getInstance().putTagEntry(this.deviceInfo.getUuid(), new TimestampedCount(System.currentTimeMillis(), 130));
				resetTimeText.setVisibility(View.VISIBLE);
				resetBleIcon.setImageResource(R.drawable.bg_green);
				Message msg = new Message();
				msg.what = BLEKEY_COUNT_UPDATE;
				// The first tick is sent at once, so the timer appears without waiting one second.
				handler.sendMessage(msg);
				HashMap<String, String> headers = HttpUtils.buildAuthHeaders(LockerViewActivity.this, "add_ble_token");
				// The key request runs on its own thread. If headers are null, the countdown still
				// runs but no request is made.
				if(headers != null){
					headers.put("UUID", "" + this.deviceInfo.getUuid());
					final BleTokenParser parser = new BleTokenParser();
					Thread bleSendThread = new Thread(new LockerViewAddBleTokenTask(LockerViewActivity.this, headers, parser));
					bleSendThread.start();
				}
			}
			break;
		}
		case R.id.iv_setting:
			Intent mIntent = new Intent(this, LockerDetailActivity.class);
			mIntent.putExtra("uuid", deviceInfo.getUuid());
			mIntent.putExtra(jumpTag, 1);
			startActivity(mIntent);
			break;
		case R.id.btn_refuse:
			StatService.onEvent(getApplicationContext(), "auth_result", "refuse");
			sendAuthResult(false);
			break;
		case R.id.btn_accept:
			StatService.onEvent(getApplicationContext(), "auth_result", "accept");
			sendAuthResult(true);
			break;
		case R.id.iv_add_device:
			Intent addIntent = new Intent(this, AddDeviceEntryActivity.class);
			startActivity(addIntent);
			//AS动画
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.iv_unlock:
			// When touch mode is off, tapping the unlock icon does nothing.
			if (touchEnabled) {
				dialogBuilder.setTitle(R.string.title_hint).setMessage(R.string.hint_ble_lock)
				.setCancelable(true).setPositiveButton(R.string.known, new LockerViewDismissListener(this));
				dialogBuilder.create().show();
			}
			break;
		case R.id.iv_lock_offline_icon:
			Intent lockOfflineIntent = new Intent(this, LockOfflineWebActivity.class);
			lockOfflineIntent.putExtra(AppConstants.LOCK_OFFLINE_KEY, true);
			startActivity(lockOfflineIntent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// This button is visible while touch mode is off, so tapping it turns the mode on, but
		// only on devices that report Bluetooth LE support.
		case R.id.btn_touch_close:
			if(this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)){
				openTouchMode();
			}else{
				dialogBuilder.setTitle(R.string.title_hint).setMessage(R.string.hint_version_too_low)
				.setCancelable(true).setPositiveButton(R.string.ok, new LockerViewBleUnsupportedOkListener(LockerViewActivity.this));
				dialogBuilder.create().show();
			}
			break;
		// Visible while touch mode is on; tapping it turns the mode off.
		case R.id.btn_touch_open:
			closeTouchMode();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			//==检测此时蓝牙是否开启==
			bleTokenStore = BleManager.getInstance(LockerViewActivity.this);
			if(bleTokenStore != null && !bleTokenStore.isBluetoothEnabled()){
				if(!BleManager.getInstance(getApplicationContext()).isAllDevicesIdle()){
					bleTokenStore.enableBluetooth();
				}
			}
		}
		
		dialogBuilder = new AlertDialogBuilder(this);
		
		PushUtils.startPush(this);
		ActivityStack.getInstance().addActivity(this);
		
		// The uuid extra is kept in a field so that reloadDeviceView can look the locker up again
		// on each resume.
		uuid = getIntent().getStringExtra("uuid");
		deviceInfo = DeviceInfoManager.getInstance(this).getLocker(uuid);
		if (deviceInfo != null) {
			applyDeviceInfo(deviceInfo);
		} else {
			viewType = 5;
		}
		
		
		// The inflater is kept in a field for later rebuilds in reloadDeviceView.
		clearRootView();
		inflater = LayoutInflater.from(this);
		initDeviceView(inflater);
		// When deviceInfo is null, viewType is 5 and the empty device view is shown.
		setContentView(rootView);
		
		// The title is set only when a locker exists; the empty view keeps the title bar's default
		// title.
		mTilteBar = new TitleBar(this, TitleBarType.TITLE_VIEW_MAIN);
		mTilteBar.setLeftClickListener(new LockerViewBackClickListener(LockerViewActivity.this));
		
		mTilteBar.setRightClickListener(new OpenLockerDetailListener(LockerViewActivity.this));
		if(deviceInfo != null){
			mTilteBar.setTitle(deviceInfo.getAlias());
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.debug(TAG, "onDestroy");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.debug(TAG, "onPause");
		BroadcastUtils.unregisterReceiver(this, unlockStatusReceiver);
		unregisterDeviceReceiver();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug(TAG, "onResume");
		reloadDeviceView();

		DataManager.getInstance(getApplicationContext()).setUpdateEnabled(true);
		Intent intent = new Intent("ding.action.CONNECTIVITY_CHANGE");
		intent.setClass(getApplicationContext(), DeviceDataService.class);
		getApplicationContext().startService(intent);
		BroadcastUtils.registerUnlockReceiver(this, unlockStatusReceiver);
		registerDeviceReceiver();
		
		//绑定设备数据服务
		Intent serviceIntent = new Intent(this, DeviceDataService.class);
		if(!isBound){
			bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		DebugLog.debug(TAG, "onStart");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		DebugLog.debug(TAG, "onStop");
		DataManager.getInstance(getApplicationContext()).setUpdateEnabled(false);
		
		if(isBound){
			unbindService(serviceConnection);
			isBound = false;
		}
		
	}
	
	/**
	 * Field initializers run before onCreate, so this receiver and the service connection below
	 * are ready by the time onResume uses them, even though they are declared last.
	 */
	private BroadcastReceiver deviceReceiver = new LockerViewReceiver(this);

	private ServiceConnection serviceConnection = new LockerViewServiceConnection(this);

}
