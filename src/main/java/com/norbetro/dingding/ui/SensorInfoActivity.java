/*
 * Shows a sensor's name and lets its owner rename it. onCreate reads device_id and is_sensor_owner
 * and resolves the DeviceInfo. Only when that succeeds does it build the views and request
 * "about_device" data, which SensorAboutDeviceParser parses and SensorInfoFirmwareCallback
 * receives. Renaming opens an edit dialog prefilled with the displayed name. updateDescription
 * sends a "device_desc" request and passes the new name to SensorInfoSetNameCallback. The handler,
 * listeners, runnable and callbacks all receive this activity, so they share its fields, such as
 * device, editDialog and deviceNameView.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.AccountDetail;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.net.SensorAboutDeviceParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

public class SensorInfoActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    TextView deviceNameView;
    TextView deviceSnView;
    TextView deviceTypeView;
    TextView deviceNoView;
    DeviceInfo device;
    AccountDetail deviceInfo;
    String deviceDesc = "";
    String deviceDescCopy = "";
    String deviceFwHint = "";
    private ImageView editButton; //编辑按钮
    CustomDialog editDialog; //编辑设备名称框
    /**
     * Comes from the is_sensor_owner extra and defaults to false, so the edit icon is hidden
     * unless the caller sets it.
     */
    private boolean isOwner; //是否为设备主人
    /**
     * Comes from the AppConstants.DEVICE_SHOW_TYPE_KEY extra. When it is true, device_gj and
     * device_fw are not read, and both fields keep their empty-string defaults.
     */
    private boolean isShared = false;
    private String deviceGj = "";
    private String deviceFw = "";

   Handler uiHandler = new SensorInfoHandler(this);

    /**
     * 初始化界面
     */
   private void initViews() {
       // Requires device to be non-null, because it reads device.getDes().
       titleBar = new TitleBar(SensorInfoActivity.this, TitleBarType.TITLE_VIEW_DEVICE_DETAIL);
       titleBar.setTitle(R.string.title_device_info);
       titleBar.setLeftClickListener(new SensorInfoClickListener(this));

       deviceNameView = (TextView) findViewById(R.id.tv_device_name);
       deviceSnView = (TextView) findViewById(R.id.tv_device_sn);
       deviceTypeView = (TextView) findViewById(R.id.tv_device_type);
       deviceNoView = (TextView) findViewById(R.id.tv_device_no);

       deviceNameView.setText(device.getDes());
       
       editButton = (ImageView)findViewById(R.id.iv_edit);
       // Non-owners get a hidden icon with no listener, so onClick only receives iv_edit for
       // owners.
       if (isOwner) {
           editButton.setOnClickListener(this);
       } else {
           editButton.setVisibility(View.GONE);
       }
   }

   /**
    * 修改设备名称的弹框
    */
   private void showEditNameDialog() {
       AlertDialogBuilder builder = new AlertDialogBuilder(this);

       // The edit box starts with the name currently on screen, not with device.getDes().
       builder.setCancelable(true)
               .setEditText(true, deviceNameView.getText().toString(), false)
               .setPositiveButton(R.string.save, new SensorNameDialogListener(this))
               .setNegativeButton(R.string.cancel, new SensorInfoDismissListener(this));
       editDialog = builder.create();
       editDialog.show();
       // Runs SensorInfoHideKeyboardRunnable 30 ms after the dialog is shown, on a Handler bound
       // to the calling thread's looper.
       new Handler().postDelayed(new SensorInfoHideKeyboardRunnable(this), 30);
   }

   /**
    * 修改设备名称
    * @param newDeviceName 新设备名称
    */
   protected void updateDescription(String newDeviceName) {
       // Sends nothing when device is null, when the new name is empty, or when it equals the
       // stored name. For example, renaming "Door" to "Door" returns early.
       if (null != device) {
           String oldDeviceName = device.getDes();
           if (TextUtils.isEmpty(newDeviceName) || TextUtils.equals(newDeviceName, oldDeviceName)) {
               // Name not change, ignore
               DebugLog.debug("SensorInfoActivity", "Name unchange or null, ignore");
               return;
           }

           HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this,
                   "device_desc");
           if (null == headers) {
               // With no auth headers, the user is told of the failure and no request is made.
               notifyFailure();
           } else {
               headers.put("DeviceDescription", newDeviceName);
               headers.put("DeviceID", this.device.getId());

               ReqIdParser parser = new ReqIdParser();
               // Posts with the application context rather than the activity. The callback gets
               // newDeviceName so it can apply the name once the request finishes.
               HttpUtils.postAsync(getApplicationContext(),
                               "https://restfulapi.smartlock.example",
                               "device_desc",
                               headers,
                               parser,
                               5000,
                               new SensorInfoSetNameCallback(this, newDeviceName));
           }
       }
   }

    
   /**
    * Unlike updateDescription, this returns silently when auth headers cannot be built. In that
    * case no progress message is shown and no request goes out.
    */
   public void loadDeviceInfo(String uuid) {
       HashMap<String, String> headers = HttpUtils.buildAuthHeaders(this,
               "about_device");
       if (null != headers) {
           headers.put("DeviceID", uuid);
           SensorAboutDeviceParser parser = new SensorAboutDeviceParser();
           // The progress message is shown before the asynchronous GET and comes before the
           // callback runs.
           showOnUiThread("", "获取设备信息中....");

           HttpUtils.getAsync(this,
                           "https://restfulapi.smartlock.example",
                           "about_device",
                           headers,
                           parser,
                           5000,
                           new SensorInfoFirmwareCallback(this));
       }
   }

   @Override
   public void onBackPressed() {
       finishWithSlideOut();
   }

   @Override
   public void onClick(View view) {
       Intent intent = new Intent();
       // The only view handled here is the edit icon.
       switch (view.getId()) {
           case R.id.iv_edit:
               showEditNameDialog();
               break;
               
           default:
               break;
       }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       DebugLog.debug("SensorInfoActivity", "onCreate");
       
       setContentView(R.layout.activity_sersor_info);
       String deviceUuId = getIntent().getStringExtra("device_id");
       // Ownership is decided by the caller's extra, not by the stored DeviceInfo.
       isOwner = getIntent().getBooleanExtra("is_sensor_owner", false);

       if (!TextUtils.isEmpty(deviceUuId)) {
           DeviceInfoManager manager = DeviceInfoManager.getInstance(this);
           device = manager.getDevice(deviceUuId);
           if (null != device) {
               isShared = getIntent().getBooleanExtra(AppConstants.DEVICE_SHOW_TYPE_KEY, false);
               if(!isShared) {
                   deviceGj = getIntent().getStringExtra("device_gj");
                   deviceFw = getIntent().getStringExtra("device_fw");
               }
               this.initViews();
               // The fetch starts only after the views exist, so its callback can update them.
               loadDeviceInfo(deviceUuId);
           }
       }
           
   }
   

   @Override
   protected void onResume() {
       super.onResume();
       DebugLog.debug("SensorInfoActivity", "onResume");
   }

}
