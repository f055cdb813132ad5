/*
 * Shows the detail screen for one sensor and lets the user open its info page or remove it.
 * onCreate looks the sensor up in DeviceInfoManager using the "uuid" extra, and calls initViews
 * only when the lookup succeeds, so every later method assumes device is non-null. Removal starts
 * at the unbind button, which opens a confirmation dialog. unbindDevice then posts an
 * authenticated request and passes the parsed reply to SensorDetailUnbindCallback. The handler,
 * listeners and callback are all built with this activity, so they work on its fields.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.UserInfo2;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

public class SensorDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to DebugLog in onCreate and onResume.
     */
    private static final String TAG = "LockerDetailActivity";
    private TitleBar titleBar;

    private RelativeLayout lockerInfoLayout; //基本信息布局
    private ImageView lockerInfoIcon; //基本信息小图标

    private RelativeLayout myBleKeyLayout; //我的蓝牙钥匙布局
    TextView lockerNameView;
    TextView batteryCountView;
    /**
     * Reset to 0 in onCreate. initViews shows the unknown-battery text only when this equals -1,
     * and the device's own power value otherwise.
     */
    int batteryCount = 0;

    private Button unbindButton;

    DeviceInfo device;
    private UserInfo2 lockerData = null;
    private String sensorName = "";
    private String sensorDesc = "";

    /**
     * Read only by goBack.
     */
    private int modeFlag = 2;
    protected boolean isLoading = false;

    /**
     * Created along with the activity and given a reference to it.
     */
    private Handler uiHandler = new SensorDetailHandler(this);

    /**
     * 初始化控件和变量
     */
    private void initViews() {
        // Must run after device is assigned, because it reads device.getDes(), getPower() and
        // isOwner().
        titleBar = new TitleBar(SensorDetailActivity.this, TitleBarType.TITLE_VIEW_DEVICE_DETAIL);
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setRightTextVisibility(View.GONE);
        titleBar.setTitle("更多");
        titleBar.setLeftClickListener(new SensorDetailBackClickListener(this));
        
        lockerInfoLayout = (RelativeLayout) findViewById(R.id.rl_locker_info);
        lockerInfoLayout.setOnClickListener(this);
        // The layout reused here is the locker detail layout, so the info icon is swapped for the
        // sensor icon and the Bluetooth key row below is hidden.
        lockerInfoIcon = (ImageView)findViewById(R.id.iv_locker_info);
        lockerInfoIcon.setBackgroundResource(R.drawable.more_sensor_icon);
           
        myBleKeyLayout = (RelativeLayout) findViewById(R.id.rl_my_ble_key);
        myBleKeyLayout.setVisibility(View.GONE);

        lockerNameView = (TextView) findViewById(R.id.tv_locker_name);
        lockerNameView.setText(device.getDes());
        batteryCountView = (TextView) findViewById(R.id.tv_battery_count);
        // For example, a device power of 80 is shown as "80%".
        if (batteryCount == -1) {
            batteryCountView.setText("未知");
        } else {
            batteryCountView.setText(device.getPower() + "%");
        }
        
        unbindButton = (Button) findViewById(R.id.btn_unbind);
        unbindButton.setOnClickListener(this);
        if (device.isOwner()) {
            unbindButton.setText(R.string.pref_title_delete_device);
        } else {
            unbindButton.setText(R.string.pref_title_delete_device);
        }
    }

    /**
     * Does nothing when the manager no longer holds this device id. Owners call "unbind_device".
     * Other users call "slave_user_drop_device" and also send their account name in a slave_user
     * header. If auth headers cannot be built, notifyFailure runs and no request is sent.
     */
    final void unbindDevice() {
        DeviceInfoManager manager = DeviceInfoManager.getInstance(this);
        if (manager.hasDeviceId(device.getId())) {
            String method = "";
            if (device.isOwner()) {
                method = "unbind_device";
            } else {
                method = "slave_user_drop_device";
            }

            HashMap<String, String> headers = HttpUtils.buildAuthHeaders(
                    this, method);
            if (null == headers) {
                notifyFailure();
            } else {
                headers.put("DeviceID", this.device.getId());

                if (!device.isOwner()) {
                    headers.put("slave_user", AccountUtils.getUserName(this));
                }

                // The progress message is shown before the asynchronous post starts. The reply is
                // parsed by ReqIdParser and handed to SensorDetailUnbindCallback together with the
                // manager instance.
                showOnUiThread("", getString(R.string.loading_unbind_device));
                HttpUtils.postAsync(this,
                                "https://restfulapi.smartlock.example",
                                method,
                                headers,
                                new ReqIdParser(),
                                5000,
                                new SensorDetailUnbindCallback(this, manager));
            }
        }
    }

    /**
     * Owners see unbind_hint_message and other users see unbind_hint_message_slave. The dialog can
     * be cancelled. Its positive button goes to SensorDetailConfirmListener and its negative
     * button to SensorDetailDismissListener.
     */
    protected void showUnbindDialog() {
        int messageId = R.string.unbind_hint_message;
        if(device.isOwner()) {
            messageId = R.string.unbind_hint_message;
        }
        else {
            messageId = R.string.unbind_hint_message_slave;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setCancelable(true)
                .setMessage(messageId)
                .setPositiveButton(R.string.ok, new SensorDetailConfirmListener(this))
                .setNegativeButton(R.string.cancel, new SensorDetailDismissListener(this));
        CustomDialog dialog = builder.create();
        dialog.show();
    }

    protected void goBack() {
        if (modeFlag == 2) {
            finishWithSlideOut();
        } else {
            finishWithSlideOut();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key closes the screen with the slide-out transition, through goBack.
        goBack();
    }
    
    /**
     * The unbind button only opens the confirmation dialog, and removal happens after it is
     * confirmed. The info row opens SensorInfoActivity with the extras that activity reads in
     * onCreate: device_id, device_gj (set to the description) and is_sensor_owner.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_unbind: {
                showUnbindDialog();
            }
                break;
            case R.id.rl_locker_info: {
                intent.setClass(getApplicationContext(), SensorInfoActivity.class);
                intent.putExtra("device_id", device.getId());
                intent.putExtra("device_gj", device.getDes());
                intent.putExtra("is_sensor_owner", device.isOwner());
                startActivity(intent);
                // Uses the same right-to-left slide that the other screens use for forward
                // navigation.
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
                break;
            default:
                break;
        }
    }
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug(TAG, "onCreate");
        
        batteryCount = 0;
        setContentView(R.layout.activity_locker_detail);

        // If the extra is empty or the manager has no such device, the layout is still shown but
        // initViews never runs, so no listeners are attached.
        String deviceUuId = getIntent().getStringExtra("uuid");
        if (!TextUtils.isEmpty(deviceUuId)) {
            DeviceInfoManager manager = DeviceInfoManager.getInstance(this);
            device = manager.getDevice(deviceUuId);
            if (null != device) {
                initViews();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        DebugLog.debug(TAG, "onResume");
    }
}
