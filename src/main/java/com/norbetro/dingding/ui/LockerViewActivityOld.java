/*
 * Shows one device's page in a ViewPager, and the static deviceType from the launching intent
 * decides both which of three fragment lists the pager adapter gets and whether the page is filled
 * by showDevice (online) or refreshDevice (every other type). onCreate reads the intent extras,
 * may show an event dialog, builds the pager and title bar, starts DeviceDataService and push,
 * checks Bluetooth LE support, and schedules a guide check on messageHandler. onStart and onStop
 * pair a broadcast receiver registration with a service binding, and serviceBound records whether
 * an unbind is due. onResume rebuilds the page when the public static updateUiSemaphore is above
 * zero. The listeners, handler, receiver and service connection are separate classes that each
 * receive this activity.
 */
package com.norbetro.dingding.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.GlobalState;
import com.norbetro.dingding.R;
import com.norbetro.dingding.adapter.LockerViewFragmentStatePagerAdapter;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.GatewayDeviceInfo;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PushUtils;

import java.util.ArrayList;

/**
 * 主页.
 *
 */
public class LockerViewActivityOld extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, TextView.OnEditorActionListener {
    public ViewPager devViewPager = null;
    private LockerViewFragmentStatePagerAdapter pagerAdapter = null;
    /**
     * Each of the three lists holds at most one fragment, because refreshDevice and showDevice
     * clear the list before adding.
     */
    private ArrayList lockerFragments = new ArrayList();    //智能门锁列表
    private ArrayList centerFragments = new ArrayList();    //智能中心列表
    private ArrayList deviceFragments = new ArrayList();    //其他设备列表
    /**
     * Stays -1 only until onCreate sets it to 0. After that onPageSelected tracks it, and
     * refreshDevice resets it to 0.
     */
    private int currentIndex = -1;
    private boolean hintShown = false;
    private boolean dialogShown = false;
    private RelativeLayout guideLayout;
    private ImageView guideImageOne, guideImageTwo;
    /**
     * Static, so the value is shared by every instance of the activity and outlives any one of
     * them. onCreate overwrites it from the intent, and it defaults to STATUS_OFFLINE.
     */
    static int deviceType = AppConstants.STATUS_OFFLINE;
    boolean serviceBound = false;
    DeviceDataService deviceDataService;
    TitleBar titleView;
    String deviceUuid = "";
    /**
     * deviceId is also static. It is assigned only from the launching intent in onCreate, and
     * onNewIntent does not change it.
     */
    static String deviceId = null, TAG = LockerViewActivityOld.class.getSimpleName();
    /**
     * onResume consumes this: any value above 0 is reset to 0 and triggers one reload.
     */
    public static int updateUiSemaphore = 0; //0表示不刷新,1表示刷新 
    /**
     * Event ids compared in showEventHint: 1 means low battery, and 2 uses the same test as 3 to
     * 5.
     */
    private final int typeOne = 1, typeTwo = 2;
    /**
     * Only the value 1 allows the camera hint in showEventHint.
     */
    private int jumpFrom = 0;
    /**
     * Counts taps on the guide views. The first tap swaps the two images, and every later tap
     * hides the whole guide.
     */
    private int guideClickCount = 0;

    private BleManager bleManager;

    public static void logExp(String exp) {
        DebugLog.debug(TAG, "exp = " + exp);
    }

    /**
     * 初始化设备页面.
     */
    private void initViewPager() {
        // Must run after setContentView. It also creates titleView, which showDevice and
        // refreshDevice both write to, so those two depend on this method having run.
        devViewPager = (ViewPager) findViewById(R.id.dev_view_pager);

        pagerAdapter = new LockerViewFragmentStatePagerAdapter(getSupportFragmentManager());
        // STATUS_LOCKED shares the offline page type and the locker list. If the type matches none
        // of the branches, the adapter gets no list at all.
        if (deviceType == AppConstants.STATUS_OFFLINE || deviceType == AppConstants.STATUS_LOCKED) {
            pagerAdapter.setPageType(AppConstants.STATUS_OFFLINE);
            pagerAdapter.setFirstList(lockerFragments);
        }else if (deviceType == AppConstants.STATUS_BUSY) {
            pagerAdapter.setPageType(AppConstants.STATUS_BUSY);
            pagerAdapter.setSecondList(centerFragments);
        }else if (deviceType == AppConstants.STATUS_ONLINE) {
            pagerAdapter.setPageType(AppConstants.STATUS_ONLINE);
            pagerAdapter.setThirdList(deviceFragments);
        }

        devViewPager.setAdapter(pagerAdapter);
        devViewPager.setOnPageChangeListener(this);

        //1.设置标题
        titleView = new TitleBar(this, TitleBarType.TITLE_VIEW_MAIN);
        titleView.setLeftClickListener(new CloseOldActivityListener(this));
        titleView.setRightClickListener(new OpenDeviceDetailListener(this));

        //2.设置device_view_pager的OnTouchListener
        devViewPager.setOnTouchListener(new OldLockerTouchListener(this));

        showNetworkHint();

      // Online devices are shown from deviceFragments through showDevice; every other type is
      // built by refreshDevice.
      if (deviceType == AppConstants.STATUS_ONLINE) {
          showDevice(deviceId);
        } else {
            refreshDevice();
        }
    }


    /**
     * Returns true once the stored count reaches 3. For example, a stored 2 gives false, so one
     * more hint is allowed, and that hint saves 3.
     */
    private boolean isCameraHintExceeded() {
        int count = CommonUtils.getIntConfig(this, "camera_hint_count");
        if (count >= 3) {
            return true;
        }
        return false;
    }

    /** 根据事件显示提示对话框. **/
    private void showEventHint(int event) {
        // The low-battery dialog does not depend on jumpFrom and cannot be dismissed by back.
        if (event == typeOne) {
            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.setTitle("电量状态").setMessage("当前剩余电量低于10%,请及时更换电池").setCancelable(false)
            .setPositiveButton(R.string.ok, new HideDialogListener(this))
            .setNegativeButton(R.string.cancel, new ConfirmDialogListener(this));
            builder.create().show();
        } else if (jumpFrom == 1 && (event == typeTwo || event == 3
                                     || event == 4 || event == 5)) {
            boolean hasInstalled = CommonUtils.isIermuInstalled(LockerViewActivityOld.this);
            // The hint shows when the camera app is installed or fewer than 3 hints have been
            // counted. The count grows only while the app is not installed, so an installed app
            // gets the hint every time. For example, not installed with a count of 1: the hint
            // shows and 2 is saved.
            if (hasInstalled || !isCameraHintExceeded()) {
            	StatService.onEvent(this.getApplicationContext(), "camera", "iermu_hint");
                if (!hasInstalled) {
                    int count = CommonUtils.getIntConfig(this, "camera_hint_count");
                    CommonUtils.saveIntConfig(this, "camera_hint_count", ++count);
                }

                AlertDialogBuilder builder = new AlertDialogBuilder(LockerViewActivityOld.this);
                builder.setTitle(R.string.title_hint)
                        .setMessage(R.string.hint_iermu)
                        .setCancelable(true)
                        .setPositiveButton(R.string.have_a_look, new IermuDialogListener(this, hasInstalled))
                        .setNegativeButton(R.string.cancel, new LockerViewOldIermuCancelListener(this));
                builder.create().show();
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.getBooleanConfig(getApplicationContext(), "is_reseting_ble");
        // requestWindowFeature must come before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        Intent intent = getIntent();
        deviceUuid = intent.getStringExtra("uuid");
        deviceType = getIntent().getIntExtra(AppConstants.DEVICE_TYPE_KEY, AppConstants.STATUS_OFFLINE);
        currentIndex = 0;
        deviceId = intent.getStringExtra("device_id");
        jumpFrom = intent.getIntExtra("jump_from", 0);
        int eventId = intent.getIntExtra("event_id", 0);
        // Runs before setContentView, so the dialog is built over a window that has no content
        // yet.
        showEventHint(eventId);
        setContentView(R.layout.activity_main_control);
        ActivityStack.getInstance().push(this);
        initViewPager();
        PushUtils.startPush(this);
        // The service is started with this action so that its start intent carries it. The binding
        // in onStart is separate from this start.
        Intent serviceIntent = new Intent("ding.action.CONNECTIVITY_CHANGE");
        serviceIntent.setClass(getApplicationContext(), DeviceDataService.class);
        getApplicationContext().startService(serviceIntent);

        DeviceInfoManager.getInstance(this).refreshFactoryInfo();

        // Without BLE the hint is shown once only, because the flag is saved before the dialog
        // appears.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (!CommonUtils.isHintBle(getApplicationContext())) {
                CommonUtils.saveHintBle(getApplicationContext(), true);
                AlertDialogBuilder builder = new AlertDialogBuilder(LockerViewActivityOld.this);
                builder
                    .setCanceledOnTouchOutside(true)
                    .setTitle(R.string.title_hint)
                    .setMessage(R.string.hint_not_support_ble)
                    .setPositiveButton(R.string.ok, new CloseDialogListener(this))
                    .setCancelable(false);
                builder.create().show();
            }
        } else {
            bleManager = BleManager.getInstance(this);
            // The shake service starts only when Bluetooth is on, all devices are shake-unlocked,
            // and AppConstants.enabled is set.
            if (bleManager != null && bleManager.isBluetoothEnabled()) {
                boolean isAllDevicesShaked = CommonUtils.areAllDevicesShakeUnlocked(this);

                if (isAllDevicesShaked && AppConstants.enabled) {
                    CommonUtils.startShakeService(this);
                }
            }
        }

        delayLoginCheck();
    }

    /**
     * Looks the device up by the activity's deviceUuid field. If nothing is found, the pager and
     * title are left as they were.
     */
    final void showDevice(String deviceId) {
        DeviceInfo deviceInfo = DeviceInfoManager.getInstance(this).getDevice(deviceUuid);
        if (deviceInfo != null) {
        	DeviceViewFragment fragment = DeviceViewFragment.newInstance(this,
                    currentIndex);
            deviceFragments.clear();
            deviceFragments.add(fragment);
            fragment.setDevice(deviceInfo);
            DebugLog.debug(TAG, "mcur =" + currentIndex );
            titleView.setTitle(deviceInfo.getDes());
            pagerAdapter.notifyDataSetChanged();
            devViewPager.setCurrentItem(currentIndex);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.debug(TAG, "onResume, expectDevcie=" + getIntent().getStringExtra("device_id"));
        // Updates are enabled only while the activity is in the foreground; onPause turns them off
        // again.
        DataManager.getInstance(getApplicationContext()).setUpdateEnabled(true);
        DebugLog.debug(TAG, "updateUiSemophore = " + updateUiSemaphore);
        if (updateUiSemaphore > 0) {
            updateUiSemaphore = 0;
            if (deviceType == AppConstants.STATUS_ONLINE) {
            showDevice(deviceId);
            }
            DeviceInfoManager.getInstance(this).refreshFactoryInfo();
        }
        DebugLog.debug(TAG, "当前设备类型:"+ deviceType);
        // Non-online types are rebuilt on every resume. On first launch this repeats the refresh
        // that initViewPager already did.
        if (deviceType == AppConstants.STATUS_OFFLINE || deviceType == AppConstants.STATUS_BUSY || deviceType == AppConstants.STATUS_LOCKED) {
            refreshDevice();
        }
        StatService.onResume(this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.debug(TAG, "onPause");
        DataManager.getInstance(getApplicationContext()).setUpdateEnabled(false);
        StatService.onPause(this);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.debug(TAG, "onDestroy");
        // onStop resets the same timestamp.
        GlobalState.setTimestamp(0);
    }
    /**
     * 刷新页面.
     */
    public void refreshDevice() {
        // Builds the single fragment for a locker (offline or locked) or a gateway sub-device
        // (busy). An unknown uuid returns before the adapter is notified. For STATUS_ONLINE both
        // branches are skipped, so only the notify and the page reset run.
        LockerViewFragment contentFragment = null;
        CenterViewFragment centerFragment = null;

        DebugLog.debug(TAG, "mCurrentDeviceType = " + deviceType);
       if (deviceType == AppConstants.STATUS_OFFLINE || deviceType == AppConstants.STATUS_LOCKED) {
            //门锁设备
            Locker dev = DeviceInfoManager.getInstance(this).getLocker(deviceUuid);
            if (dev == null) {
                return;
            }
            contentFragment = LockerViewFragment.newInstance(this, currentIndex);
            lockerFragments.clear();
            lockerFragments.add(contentFragment);
            contentFragment.setDeviceInfo(dev);
            titleView.setTitle(dev.getAlias());
        } 
       else if(deviceType == AppConstants.STATUS_BUSY){
        	DebugLog.error(TAG, "update11....device");
        	GatewayDeviceInfo dev = DeviceInfoManager.getInstance(this).getSubDevice(deviceUuid);
            if (dev == null) {
                return;
            }
            DebugLog.error(TAG, "update12....device");
            centerFragment = CenterViewFragment.newInstance(this, currentIndex);
            centerFragments.clear();
            centerFragments.add(centerFragment);
            centerFragment.setCenterInfo(dev);
            titleView.setTitle(dev.getAlias());
		}
        pagerAdapter.notifyDataSetChanged();
        devViewPager.setCurrentItem(0);
        // Keeps currentIndex in line with the page just selected.
        currentIndex = 0;
    }

    /* 尚未引导过时，延时1秒发送消息.
     */
    public void delayLoginCheck() {
        // Only when no guide has been shown yet: messageHandler receives what=1 about 1000 ms
        // later.
        if (!CommonUtils.isGuided(this)) {
            Message msg = new Message();
            msg.what = 1;
            messageHandler.sendMessageDelayed(msg, 1000);
        }
    }

    /**
     * 显示网络问题的提示信息.
     */
    protected void showNetworkHint() {
        int msgId = 0;
        // A status of 1 means a network hint and 2 means a server hint; any other value shows no
        // toast.
        if (HttpUtils.getStatus() == 1) {
            msgId = R.string.net_problem_hint;
        } else if (HttpUtils.getStatus() == 2) {
            msgId = R.string.server_problem_hint;
        }

        if (msgId != 0) {
            Toast.makeText(this, msgId, Toast.LENGTH_LONG).show();
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.debug(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);

        // Request code 1 is the Bluetooth-enable request. A refusal only shows a toast.
        switch (requestCode) {
            case 1: // 请求打开蓝牙
                if (resultCode == RESULT_OK) {
                    DebugLog.debug(TAG, "onActivityResult REQUEST_ENABLE_BT");
                } else {
                    Toast.makeText(getApplicationContext(), "Bluetooth was not enabled.", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Created with the activity. onStart registers it and onStop unregisters it, so broadcasts are
     * received only while the activity is visible.
     */
    private BroadcastReceiver deviceReceiver = new LockerViewOldReceiver(this);

    private void registerDeviceReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
        filter.addAction("com.norbetro.dingding.broadcast.devdataservice.devlistinit");
        filter.addAction("com.norbetro.dingding.broadcast.devdataservice.netchange");
        filter.addAction("com.norbetro.dingding.broadcast.login.invalid");
        filter.addAction("com.norbetro.dingding.broadcast.devdataservice.updatebadgeview");
        registerReceiver(deviceReceiver, filter);
    }

    private void unregisterDeviceReceiver() {
        // Android throws if the receiver is not registered, so this must stay paired with
        // registerDeviceReceiver in onStart.
        unregisterReceiver(deviceReceiver);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        DebugLog.debug(TAG, "onStart");
        registerDeviceReceiver();
        Intent intent = new Intent(this, DeviceDataService.class);
        // This call does not set serviceBound; onStop unbinds only when serviceBound is true.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.debug(TAG, "onStop");
        GlobalState.setTimestamp(0);
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        unregisterDeviceReceiver();
        DebugLog.debug(TAG, TAG + "---->stop service");
    }

    private ServiceConnection serviceConnection = new LockerViewOldServiceConnection(this);

    /**
     * Receives the delayed what=1 message that delayLoginCheck sends.
     */
    Handler messageHandler = new LockerViewOldHandler(this);

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_main_guide_bubble:
            case R.id.iv_main_guide1:
            case R.id.iv_main_guide2:
                guideClickCount++;
                // For example, the first tap gives a count of 1 and shows the second image; the
                // second tap gives 2 and hides the guide layout.
                if (guideClickCount == 1) {
                    guideImageOne.setVisibility(View.GONE);
                    guideImageTwo.setVisibility(View.VISIBLE);
                } else {
                    guideImageOne.setVisibility(View.GONE);
                    guideImageTwo.setVisibility(View.GONE);
                    guideLayout.setVisibility(View.GONE);
                }
                break;
        }
    }



    /* (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent updates jumpFrom and may show an event hint, but deviceUuid and deviceType
        // stay as they were set in onCreate.
        String expectDeviceId = intent.getStringExtra("device_id");
        jumpFrom = intent.getIntExtra("jump_from", 0);
        int eventId = intent.getIntExtra("event_id", 0);
        DebugLog.debug(TAG, "onNewIntent, expectDeviceId=" + expectDeviceId + " from=" + jumpFrom);
        showEventHint(eventId);
        // The page is reloaded only when the new intent names a device and the current type is
        // online.
        if (!TextUtils.isEmpty(expectDeviceId) && deviceType==AppConstants.STATUS_ONLINE) {
            showDevice(deviceId);
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrolled(int, float, int)
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.ViewPager.OnPageChangeListener#onPageSelected(int)
     */
    @Override
    public void onPageSelected(int position) {
        DebugLog.verbose(TAG, "onPageSelected:" + position + " currentIndex=" + currentIndex);
        currentIndex = position;
    }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		DebugLog.debug(TAG, "action id="+actionId+" keyevent="+event);
		// When the keyboard's Done action fires, focus leaves the title. Returning false lets the
		// default editor handling run as well.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			titleView.getTitle();
			titleView.clearTitleFocus();
		}
		return false;
	}
}
