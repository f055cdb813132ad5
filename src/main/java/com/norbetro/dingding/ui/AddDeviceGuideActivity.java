/*
 * Walks the user through adding a device and runs the server-side binding sequence. onCreate reads
 * the intent extras and finishes at once when no device_type is given; initViews picks the guide
 * texts from the type code. registerSubdevice shows progress and starts a BindSubdeviceTask
 * thread. waitForRegister polls register_check and then calls bindDevice, which posts
 * bind_user_device and either calls finishRegister or opens AddOwnerPasswordActivity. These three
 * make blocking requests with sleeps, so they must run off the UI thread. Results reach the screen
 * through handler3 messages (failCode for failures) or toasts. Error codes 4007 and 4018 clear the
 * stored account and go to sendStatusCode.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleInfo;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.device.DeviceType;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.model.Setting;
import com.norbetro.dingding.net.BleTokenParser;
import com.norbetro.dingding.net.DeviceUuidParser;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

public class AddDeviceGuideActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "AddDeviceGuideActivity";

	private TitleBar titleBar;
	DeviceType deviceType;
	private ImageView guideImage;
	private TextView centerGuideText;
	private TextView lockGuideText;
	private TextView lockGuideWarnText;
	private TextView linkErrorText;
	private TextView waitStepText;
	private TextView waitStepNextText;
    private TextView bottomLockText;
    private View lockLineView;
	String deviceId;	
	String centerId;
	private Button nextStepButton = null;
	boolean reconfigDevice = false;
	private int step = 1;
	private final int successCode=0;
	/**
	 * The message "what" value handler3 receives with a failure text in obj.
	 */
	private final int failCode=3;
	
	AlertDialogBuilder dialogBuilder;
	
	/**
	 * Taken from the first_bind_center extra and false when absent.
	 */
	boolean firstBindCenter = false; 

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dialogBuilder = new AlertDialogBuilder(this);
		deviceId = getIntent().getStringExtra("device_id");
		centerId = getIntent().getStringExtra("center_id");
		
		if (deviceId != null && centerId != null) {
			DebugLog.debug(TAG, "mDeviceId="+deviceId+"  mCenterId="+centerId);
		}
		firstBindCenter = getIntent().getBooleanExtra("first_bind_center", false);	
		setContentView(R.layout.activity_wait_center_plugin);
		// Registered with ActivityStack so a later finishAll also closes this screen.
		ActivityStack.getInstance().addActivity(this);
		
		deviceType = (DeviceType) getIntent().getSerializableExtra("device_type");
		reconfigDevice = getIntent().getBooleanExtra("reconfig_device", false);
		// Without a device type no guide can be built, so the activity finishes before initViews
		// or the delayed message.
		if (deviceType == null){
			finish();
		} else{
			initViews();
			// Queues message 0 on handler3 500 ms after setup.
			handler3.sendEmptyMessageDelayed(0, 500);
		}
	}
	
	private void initViews(){
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_WAIT_PRESS);   
		DebugLog.debug(TAG, "添加门锁");
			if (reconfigDevice) {
				titleBar.setTitle(R.string.hint_press_title_reconfig);
			}
			titleBar.setRightClickListener(new GuideNextClickListener(this));
			titleBar.setLeftClickListener(new GuideBackClickListener(this));
			nextStepButton = (Button) findViewById(R.id.btn_next_step);	
			nextStepButton.setVisibility(View.GONE);
			
			waitStepText = (TextView)findViewById(R.id.wait_step);
			waitStepNextText = (TextView)findViewById(R.id.wait_step_next);
			bottomLockText = (TextView)findViewById(R.id.tv_bottom_lock);
			lockLineView = findViewById(R.id.tv_line_lock);
			
			guideImage = (ImageView) findViewById(R.id.iv_guide);
			centerGuideText = (TextView)findViewById(R.id.tv_center_guide);
			lockGuideText = (TextView)findViewById(R.id.tv_lock_guide);
			lockGuideWarnText = (TextView)findViewById(R.id.tv_lock_guide_warn);
			linkErrorText = (TextView) findViewById(R.id.tv_link_error);
			linkErrorText.setOnClickListener(this);
            bottomLockText.setOnClickListener(this);

			// The type code selects the guide: 101 shows the center image and hides the lock
			// texts, 102 shows the lock image and hides the center and wait-step texts, and 103
			// keeps the layout as inflated.
			if(TextUtils.equals(deviceType.typeCode, "101")){
				titleBar.setTitle(R.string.title_wait_center_plugin);
				guideImage.setImageResource(R.drawable.center_image);
                bottomLockText.setVisibility(View.GONE);
                lockLineView.setVisibility(View.GONE);
                lockGuideText.setVisibility(View.GONE);
                lockGuideWarnText.setVisibility(View.GONE);
			} else if(TextUtils.equals(deviceType.typeCode, "102"))
			{
				titleBar.setTitle(R.string.title_scan_lock);
				guideImage.setImageResource(R.drawable.guide_lock_image);
				centerGuideText.setVisibility(View.GONE);
				linkErrorText.setVisibility(View.GONE);
				waitStepText.setVisibility(View.GONE);
				waitStepNextText.setVisibility(View.GONE);
                bottomLockText.setVisibility(View.GONE);
                lockLineView.setVisibility(View.GONE);
			}
			else if(TextUtils.equals(deviceType.typeCode, "103"))
			{
			}
		
	}
	
	/**
	 * Blocks the calling thread; each of up to 20 tries sleeps 6000 ms before the request, so a
	 * device that never registers costs about 120 seconds plus request time.
	 */
	final void waitForRegister(String serviceId, String centerUuid) {
		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(getApplicationContext(),
				"register_check");
		
		if (headers != null) {
			headers.put("ServiceID", serviceId);
			headers.put("CenterUUID", "" + centerUuid);

			DeviceUuidParser parser = new DeviceUuidParser();
			boolean success = false;
			Setting setting = null;

			int count = 20;
			while (count > 0) {
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				setting = (Setting) HttpUtils.getRequest(getApplicationContext(), "https://device-server.example",
						"register_check", headers, parser, 5000);
				int errorCode = parser.getErrNo();

				// Codes other than 0, 4007 and 4018 are treated as not yet registered, and polling
				// continues.
				if (errorCode == 0) {
					success = true;
					break;
				} 
				else if (errorCode == 4007 || errorCode == 4018) {
					AccountUtils.clearAccount(getApplicationContext());
					sendStatusCode(errorCode);	
					
					showMessage(R.string.toast_bind_lock_fail);	
					dismissLoading();					
					return;
				}

				count--;
			}
			// Success alone is not enough; a missing setting or empty text is also reported as a
			// timeout through handler3.
			if (!success || setting == null || TextUtils.isEmpty(setting.text)) {
				dismissLoading();

				String toast = getApplicationContext().getString(R.string.toast_bind_lock_timeout); 
				Message msg = new Message();
				msg.what = failCode;
				msg.obj = toast;
				handler3.sendMessage(msg);	
				return;
			}

			// The setting's text becomes the device UUID for binding.
			bindDevice(setting, deviceId);
		} 
		else {
			notifyFailure();
		}		
	}
	
	/**
	 * Sends the device id and the registered UUID as headers. On any nonzero code loading is
	 * dismissed and the method stops; only 4007 and 4018 also clear the account.
	 */
	private void bindDevice(Setting setting, String deviceId) {
		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, "bind_user_device");
		if (headers == null) {
			notifyFailure();
		} else {
			headers.put("DeviceID", "" + deviceId);
			headers.put("UUID", "" + setting.text);

			ReqIdParser parser = new ReqIdParser();
			HttpUtils.postRequest(getApplicationContext(), "https://device-server.example", "bind_user_device",
					headers, parser, 5000);
			int errorCode = parser.getErrNo();
			String toast = "";
			if (errorCode == 0) {

			} else {
				if (errorCode == 4007 || errorCode == 4018) {
					toast = ErrorMessages.getLocalizedErrorMessage(getApplicationContext(), errorCode);
					if (TextUtils.isEmpty(toast)) {
						toast = getApplicationContext().getString(R.string.toast_join_fail);
					}
					AccountUtils.clearAccount(getApplicationContext());
					sendStatusCode(errorCode);					
				}
				
				dismissLoading();
				showMessage(toast);		
				return;
			}
			
			// A count of 1 completes registration here; any other count opens
			// AddOwnerPasswordActivity with the UUID and jump_from 1.
			if(setting.count == 1){
				  finishRegister(setting.text);
			}
			else{
				Intent intent = new Intent(getApplicationContext(),
						AddOwnerPasswordActivity.class);
				intent.putExtra("uuid", setting.text);
				intent.putExtra("jump_from", 1);
				startActivity(intent);

				dismissLoading();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		}
	}
	
	/**
	 * On success, refreshes lockers, starts the BLE token update, then polls fetch_ble_tokens up
	 * to 10 times 3000 ms apart (about 30 seconds). The poll stops early when a reply reports
	 * status 3, and the main list opens either way.
	 */
	private void finishRegister(String uuid){
		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, "register_finish");
		if (headers == null) {
			notifyFailure();
		} else {
			headers.put("UUID", "" + uuid);

			ReqIdParser parser = new ReqIdParser();
			HttpUtils.postRequest(getApplicationContext(), "https://device-server.example", "register_finish",
					headers, parser, 5000);
			int errorCode = parser.getErrNo();
			String toast = "";
			if (errorCode == 0) {
				toast = getApplicationContext().getString(R.string.toast_join_success);
				showMessage(toast);
				DataManager.getInstance(getApplicationContext()).refreshLockers();
				DebugLog.debug(TAG, "start grant ble key");
				BleManager bleManager = BleManager.getInstance(getApplicationContext());
				synchronized (bleManager) {
					DataManager.getInstance(getApplicationContext()).refreshLockers();
					if (bleManager != null) {
						bleManager.updateBleTokensAsync(uuid);
					}
				}
				
				HashMap<String, String> fetchHeaders = HttpUtils.buildAuthHeaders(this, "fetch_ble_tokens");
				if (fetchHeaders != null) {
					fetchHeaders.put("UUID", "" + uuid);
					BleTokenParser bleParser = new BleTokenParser();
					int count = 10;
					BleInfo authInfo = null;
					int result = 0;
					while (true) {
						if (count <= 0) {
							break;
						}
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						authInfo = (BleInfo) HttpUtils.getRequest(this, "https://device-server.example",
								"fetch_ble_tokens", fetchHeaders, bleParser, 5000);
						result = bleParser.getErrNo();

						if (result == 0) {
							DebugLog.debug(TAG, ""+authInfo.status);
							if (authInfo.status == 3) {
								break;
							}
						}
						count--;
					}
					dismissLoading();
				
					Intent intent = new Intent(getApplicationContext(),
							MainListActivity.class);
					// Saves 0 as the touch-unlock setting for the new UUID before the main list
					// opens.
					CommonUtils.saveTouchUnlock(getApplicationContext(), uuid, 0);
					startActivity(intent);
					finishWithSlideOut();
				}
			} else if (errorCode != 4007 && errorCode != 4018) {
				dismissLoading();
				DebugLog.debug(TAG, "toast:" + toast);		
				toast = getApplicationContext().getString(R.string.toast_join_fail);
				Message msg = new Message();
				msg.what = failCode;
				msg.obj = toast;
				handler3.sendMessage(msg);	
			} else {
				toast = ErrorMessages.getLocalizedErrorMessage(getApplicationContext(), errorCode);
				if (TextUtils.isEmpty(toast)) {
					toast = getApplicationContext().getString(R.string.toast_join_fail);
				}
				AccountUtils.clearAccount(getApplicationContext());
				sendStatusCode(errorCode);
			}
		}
	}
	
	private Handler handler3 = new AddDeviceGuideHandler(this);

	/**
	 * Posts to the UI thread so it can be called from the binding thread.
	 */
	protected void showLockBoundHint() {
		runOnUiThread(new LockBoundHintRunnable(this));
	}

	/**
	 * Shows progress on the UI thread, then starts the binding work on a new thread so its waits
	 * do not block the screen.
	 */
	protected void registerSubdevice(String centerUuid) {
		HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this, "regist_subdevice");
		if (headers == null) {
			notifyFailure();
		} else {
			headers.put("CenterUUID", "" + centerUuid);
			headers.put("DeviceID", "" + deviceId);
			String message = getString(R.string.loading_wait_for_bind_lock);
			showOnUiThread("", message);

			Thread thread = new Thread(new BindSubdeviceTask(this, headers, centerUuid));
			thread.start();
		}
	}
		
	protected void showMessage2(String text) {
		runOnUiThread(new NoCenterHintRunnable(this, text));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishWithSlideOut();
	}
	
	/**
	 * Both help links show the same guide message and differ only in the listener that closes the
	 * dialog.
	 */
	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.btn_next_step:
			intent.setClass(this, NetConfigActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.tv_link_error:
			AlertDialogBuilder linkBuilder = new AlertDialogBuilder(this);
            linkBuilder.setTitleVisible(true).setTitle(R.string.help)
                    .setMessage(R.string.add_lock_error_guide)
                    .setPositiveButton(R.string.known, new GuideCancelListener(this))
                    .setCancelable(false);
			CustomDialog linkDialog = linkBuilder.create();
			linkDialog.show();		
			break;
        case R.id.tv_bottom_lock:
            AlertDialogBuilder lockBuilder = new AlertDialogBuilder(this);
            lockBuilder.setTitleVisible(true).setTitle(R.string.help)
                    .setMessage(R.string.add_lock_error_guide)
                    .setPositiveButton(R.string.known, new GuideNoticeDismissListener(this))
                    .setCancelable(false);
            CustomDialog lockDialog = lockBuilder.create();
            lockDialog.show();
            break;
		default:				
			break;
		}
		
	}
		
	@Override
	protected void onResume() {
		super.onResume();	
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
