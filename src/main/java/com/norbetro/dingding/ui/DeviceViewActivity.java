/*
 * Shows one device's screen, picked by the "uuid" intent extra, in one of three layouts chosen by
 * setDevice: viewType 3 (enabled device) has a door image, a battery icon and up to two reminder
 * slots in a scrolling footer; 4 (disabled device) has accept and refuse buttons for an
 * authorization request; 5 (no device) has an add-device button. initViews inflates the chosen
 * layout into the view fields, and updateUi then fills door status and reminder slots, but only
 * for viewType 3. onStart registers a broadcast receiver and binds DeviceDataService, and onStop
 * undoes both. onResume rebuilds the layout from DeviceInfoManager each time. Saving reminders and
 * answering the authorization request run on new threads through runnables that hold this
 * activity.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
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
import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.RemindTime;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.NoTouchScrollView;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.DialogUtil;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.dingding.util.PushUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceViewActivity extends BaseActivity implements
      View.OnClickListener {
   private final static String LOG_TAG = "DeviceViewActivity";
   /**
    * Static, so shared by every instance; when it is above zero, onResume resets it to 0 and
    * reloads the device.
    */
   public static int pendingReload = 0;
   /**
    * Static and overwritten by each onCreate from the "device_id" extra, so it holds the id from
    * the most recently created instance.
    */
   static String deviceId = null;
   private final int defaultViewType = 2;
   private TitleBar titleBar;
   ImageView doorImage;
   private Button devInfoButton;
   private Button historyButton;
   private RelativeLayout footerView2;
   private TextView openDeviceHint;
   TextView expHintText;//关闭、打开助手提示
   private RelativeLayout mainView;
   TextView authFromText;
   private Button acceptButton;
   private Button refuseButton;
   private ImageView batteryImage;
   private LinearLayout footerPaddingLayout;
   private LinearLayout footerLayout;
   private LinearLayout timeAndHintLayout1;
   private TextView timeDisplay1;
   private TextView hintTypeDisplay1;
   private RelativeLayout timeSelectorLayout1;
   private RelativeLayout footerView1;
   private LinearLayout timeAndHintLayout2;
   private TextView timeDisplay2;
   private TextView hintTypeDisplay2;
   private RelativeLayout timeSelectorLayout2;
   private ImageView addDeviceImage;
   private ImageView tmpImage;
   private TextView whichDeviceText;
   private LayoutInflater layoutInflater;
   private ImageView pullImage;
   NoTouchScrollView footerScroll;
   TextView editRemindText;
   private TextView addRemindText;
   ImageView deleteHint1Image;
   ImageView deleteHint2Image;
   String deviceUuid;
   /**
    * Raw list of RemindTime taken from currentDevice; the footer shows at most two entries, and
    * openAddRemind refuses to open a third.
    */
   ArrayList remindTimes;
   RelativeLayout expHintLayout;
   DeviceInfo currentDevice = null;
   /**
    * Index into DeviceInfoManager's device list that updateUi uses only when currentDevice is
    * null; nothing here changes it from 0.
    */
   private int deviceIndex = 0;
   private RelativeLayout contentView = null;
   /**
    * setDevice sets this to 3, 4 or 5 before initViews reads it; initViews treats any value other
    * than 3 or 5 as the authorization layout.
    */
   private int viewType = 1;
   private boolean initialized = false;
   /**
    * Set by the edit text and separate from editMode: this one controls the delete icons and the
    * edit/complete label, while editMode tracks whether the footer is scrolled down.
    */
   private boolean remindEditing = false;
   protected boolean editMode = false;
   DeviceDataService dataService;
   /**
    * The handler, receiver and service connection each hold this activity so they can call back
    * into its fields and methods.
    */
   Handler uiHandler = new DeviceViewScrollHandler(this);
   private BroadcastReceiver deviceReceiver = new DeviceViewReceiver(this);
   private ServiceConnection serviceConnection = new DeviceServiceConnection(this);
   /**
    * onStop unbinds only while this is true and then clears it, so a connection that never
    * reported itself bound is never unbound.
    */
   boolean serviceBound = false;

   /**
    * Builds a slot label from the hint_type_pre string and the device's hint-way label for that
    * slot number. When getNoDisturbAt for the slot returns 1, it appends " | " and the at-home
    * title. Callers pass RemindTime.position as the slot.
    */
   private CharSequence formatRemindText(DeviceInfo deviceInfo, int hintWay) {
      return getString(R.string.hint_type_pre, deviceInfo.getHintWayLabel(hintWay))
            + ((deviceInfo.getNoDisturbAt(hintWay) == 1) ?
            (" | " + getString(R.string.pref_title_hint_at_home)) : "");
   }

   /**
    * Inflates the layout for the current viewType, stores its child views in fields and registers
    * this activity as their click listener. Fields that belong to the other layouts keep their old
    * values, so code that reads them must first check viewType. It always ends by showing a
    * network toast if one is due.
    */
   @SuppressLint("NewApi")
   private void initViews(LayoutInflater inflater) {
      DebugLog.debug(LOG_TAG, "initUI");
      if (viewType == 3) {// device main view
         contentView = (RelativeLayout) inflater
               .inflate(R.layout.device_view, null);
         mainView = (RelativeLayout) contentView.findViewById(R.id.rl_main_view);
         mainView.setOnClickListener(this);

         expHintText = (TextView) contentView.findViewById(R.id.tv_exp_hint);
         expHintText.setVisibility(View.VISIBLE);

         doorImage = (ImageView) contentView.findViewById(R.id.iv_door);
         historyButton = (Button) contentView.findViewById(R.id.history_image);
         historyButton.setOnClickListener(this);
         openDeviceHint = (TextView) contentView
               .findViewById(R.id.tv_open_device_hint);
         devInfoButton = (Button) contentView.findViewById(R.id.iv_dev_info);
         devInfoButton.setOnClickListener(this);
         footerView1 = (RelativeLayout) contentView
               .findViewById(R.id.rl_footer_view1);
         timeAndHintLayout1 = (LinearLayout) contentView.findViewById(R.id.time_and_hint_type1);
         timeDisplay1 = (TextView) contentView
               .findViewById(R.id.time_display1);
         hintTypeDisplay1 = (TextView) contentView
               .findViewById(R.id.hint_type_display1);
         timeSelectorLayout1 = (RelativeLayout) contentView
               .findViewById(R.id.rl_time_selector1);
         timeSelectorLayout1.setOnClickListener(this);
         timeAndHintLayout1.setVisibility(View.VISIBLE);
         footerView2 = (RelativeLayout) contentView
               .findViewById(R.id.rl_footer_view2);
         timeAndHintLayout2 = (LinearLayout) contentView.findViewById(R.id.time_and_hint_type2);
         timeDisplay2 = (TextView) contentView
               .findViewById(R.id.time_display2);
         hintTypeDisplay2 = (TextView) contentView
               .findViewById(R.id.hint_type_display2);
         timeSelectorLayout2 = (RelativeLayout) contentView
               .findViewById(R.id.rl_time_selector2);
         timeSelectorLayout2.setOnClickListener(this);
         timeAndHintLayout2.setVisibility(View.VISIBLE);

         batteryImage = (ImageView) contentView
               .findViewById(R.id.battery_display);
         expHintLayout = (RelativeLayout) contentView.findViewById(R.id.rl_exp_hint);
         // Posting to the door image queues the runnable on the UI thread, so it runs after this
         // method returns and the view has been attached.
         doorImage.post(new DeviceViewLayoutRunnable(this));
         pullImage = (ImageView) contentView.findViewById(R.id.iv_pull);
         pullImage.setOnClickListener(this);
         footerScroll = (NoTouchScrollView) contentView
               .findViewById(R.id.sv_footer);
         footerScroll.setOverScrollMode(View.OVER_SCROLL_NEVER);
         footerScroll.setVerticalScrollBarEnabled(false);
         footerPaddingLayout = (LinearLayout) contentView.findViewById(R.id.ll_footer_padding);
         footerLayout = (LinearLayout) contentView.findViewById(R.id.ll_footer);
         footerScroll.setLineView(pullImage);
         // The footer scroll view gets its own touch listener, and the pull image and the main
         // view close edit mode through onClick.
         footerScroll.setOnTouchListener(new DeviceViewTouchListener(this));
         editRemindText = (TextView) contentView.findViewById(R.id.tv_remind_edit);
         addRemindText = (TextView) contentView.findViewById(R.id.tv_remind_add);
         editRemindText.setOnClickListener(this);
         addRemindText.setOnClickListener(this);
         deleteHint1Image = (ImageView) contentView.findViewById(R.id.iv_delete_hint1);
         deleteHint2Image = (ImageView) contentView.findViewById(R.id.iv_delete_hint2);
         deleteHint1Image.setOnClickListener(this);
         deleteHint2Image.setOnClickListener(this);
      } else if (viewType == 5) {// no device yet
         contentView = (RelativeLayout) inflater.inflate(
               R.layout.empty_device_view, null);
         addDeviceImage = (ImageView) contentView
               .findViewById(R.id.iv_add_device);
         addDeviceImage.setOnClickListener(this);
      } else {// 申请设备使用授权

         contentView = (RelativeLayout) inflater.inflate(
               R.layout.device_view_for_auth, null);

         authFromText = (TextView) contentView.findViewById(R.id.tv_auth_from);
         tmpImage = (ImageView) contentView.findViewById(R.id.tmp_iv);
         tmpImage.setImageResource(R.drawable.hint_press);
         whichDeviceText = (TextView) contentView
               .findViewById(R.id.tv_which_device);
         whichDeviceText.setText(R.string.sor_sensor_hint);
         //权限申请界面显示用户名信息
         if (TextUtils.isEmpty(authFromText.getText())) {
            DeviceManager.getInstance(this).fetchSensorUsers(currentDevice.getId(), false, new DeviceUsersCallback(this));
         }
         acceptButton = (Button) contentView.findViewById(R.id.btn_accept);
         acceptButton.setOnClickListener(this);
         refuseButton = (Button) contentView.findViewById(R.id.btn_refuse);
         refuseButton.setOnClickListener(this);
      }
      showNetworkHint();
   }

   /**
    * Saving goes through HintSettingRunnable on a new thread, so the UI thread does not wait for
    * the write.
    */
   private void syncRemindTimes(ArrayList remindtime, int hintWay, int noDisturb) {
      new Thread(new HintSettingRunnable(this, remindtime, hintWay, noDisturb)).start();
   }

   // submit the answer to the authorization request
   private void submitAuthResult(boolean result) {
      // Starts a new thread for each tap, so a double tap on accept or refuse submits twice.
      new Thread(new RegisterPositionRunnable(this, result)).start();
   }

   /**
    * With show false nothing changes, so the text is replaced only when show is true.
    */
   private void setExpHint(boolean show, String hint) {
      if (show) {
         expHintText.setText(hint);
      }
   }

   /**
    * The index is 1-based (1 or 2, from the two delete icons) and reaches deleteRemindAt through
    * the OK listener; cancel only closes the dialog.
    */
   private void confirmDeleteRemind(int index) {
      AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
      alertDialogBuilder
            .setCancelable(true)
            .setMessage(R.string.del_remind_hint_message)
            .setPositiveButton(R.string.ok,
                  new DeviceViewItemClickListener(this, index))
            .setNegativeButton(R.string.cancel, new DialogCancelListener(this));
      alertDialogBuilder.create().show();
   }

   /**
    * Shows a grey door for states with no door reading. During the promo period it uses the
    * festive image on a red hint background; otherwise it uses a transparent background. The text
    * comes from the given string resource.
    */
   private void showDoorStatusMessage(int resource) {
      DebugLog.debug(LOG_TAG, "update door status - NOT working");
      if (CommonUtils.isInPromoPeriod()) {
         doorImage.setImageResource(R.drawable.door_grey_new_year);
         expHintText.setBackgroundColor(0xffbc0202);
      } else {
         doorImage.setImageResource(R.drawable.door_grey);
         expHintText.setBackgroundColor(android.graphics.Color.TRANSPARENT);
      }
      setExpHint(true, getResources().getString(resource));
   }

   /**
    * Reads the device again by uuid. If it is gone, the method returns and leaves the screen as it
    * is. Otherwise setDevice picks a new viewType and the whole content view and title bar are
    * rebuilt, so any view references held from before become stale.
    */
   final void loadDevice() {
      currentDevice = DeviceInfoManager.getInstance(this).getDevice(deviceUuid);
      if (currentDevice != null) {
         setDevice(currentDevice);
         clearViews();
         initViews(layoutInflater);
         setContentView(contentView);
         titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_MAIN);
         titleBar.setLeftClickListener(new DeviceViewBackClickListener(this));
         titleBar.setRightClickListener(new DeviceViewSensorClickListener(this));
         titleBar.setTitle(currentDevice.getDes());
      }
   }

   // 清空布局
   private void clearViews() {
      // Clears only some view fields; the rest keep pointing at old views until initViews assigns
      // them again for a type-3 layout.
      titleBar = null;
      doorImage = null;
      historyButton = null;
      devInfoButton = null;
      timeAndHintLayout1 = null;
      timeDisplay1 = null;
      hintTypeDisplay1 = null;
      timeSelectorLayout1 = null;
      timeAndHintLayout2 = null;
      timeDisplay2 = null;
      hintTypeDisplay2 = null;
      timeSelectorLayout2 = null;
      expHintText = null;
      batteryImage = null;
      contentView = null;
   }

   private void openAddRemind() {
      // Two slots is the limit the footer can show, so a third add is refused with a toast.
      if (remindTimes != null
            && (remindTimes.size() >= 2)) {
         Toast.makeText(this, R.string.toast_nomore_hint, Toast.LENGTH_LONG).show();
         return;
      }
      if (this.currentDevice != null) {
         Intent intent = new Intent();
         // The add flag makes HintSettingActivity create a new slot; the time-selector clicks in
         // onClick instead pass the existing RemindTime to edit.
         intent.putExtra("device_info", this.currentDevice);
         intent.putExtra("add_remind", true);
         intent.setClass(this, HintSettingActivity.class);
         startActivity(intent);
         overridePendingTransition(R.anim.in_from_right,
               R.anim.out_to_left);
      }
   }

   private void hideFooter() {
      // Only the type-3 layout has these footer views; with any other type the fields may be null
      // or stale, so nothing is touched.
      if (viewType == 3) {
         footerLayout.setVisibility(View.INVISIBLE);
         historyButton.setVisibility(View.GONE);
         devInfoButton.setVisibility(View.GONE);
         setExpHint(false, "");
      }
   }

   // 更新设备状态
   private void updateDoorStatus() {
      setExpHint(false, "");
      if (currentDevice.getStatus() == 2) {
         showDoorStatusMessage(R.string.main_control_close_by_user);
      } else if (!HttpUtils.isIdle()) {
         showDoorStatusMessage(R.string.main_control_find_exp);
      } else if (currentDevice.getOnline() == 2) {
         showDoorStatusMessage(R.string.main_control_device_offline);
      } else {
         openDeviceHint.setVisibility(View.GONE);

         int door_status = currentDevice.getDoorStatus();

         if (door_status == 0) {
            door_status = currentDevice.getLastEvent();
         }

         boolean promoPeriod = CommonUtils.isInPromoPeriod();
         if (promoPeriod) {
            expHintText.setBackgroundColor(0xffbc0202);
         } else {
            expHintText.setBackgroundColor(android.graphics.Color.TRANSPARENT);
         }

         if (door_status == 1) {
            DebugLog.debug(LOG_TAG, "update door status - open");
            if (promoPeriod) {
               doorImage.setImageResource(R.drawable.door_open_new_year);
            } else {
               doorImage.setImageResource(R.drawable.door_open);
            }
         } else if (door_status == 2) {
            DebugLog.debug(LOG_TAG, "update door status - close");
            if (promoPeriod) {
               doorImage.setImageResource(R.drawable.door_close_new_year);
            } else {
               doorImage.setImageResource(R.drawable.door_close);
            }
         } else {
            showDoorStatusMessage(R.string.main_control_find_exp);
            return;
         }

         int resource = 0;
         if (door_status == 1) {
            resource = R.string.main_control_hint_open;
         } else if (door_status == 2) {
            resource = R.string.main_control_hint_close;
         } else {
            resource = R.string.main_control_hint_unknown;
         }
         // position 9 shows no position label
         String position = "";
         if (currentDevice.getPosition() != 9) {
            position = currentDevice.getPositionLabel();
         }
         // The hint string is formatted with the position label, which is empty for position 9.
         expHintText.setText(String.format(this
               .getResources().getString(resource), position));
         // Power 5 shows power_10, power 15 shows power_20, and 20 or more hides the icon.
         if (currentDevice.getPower() < 20) {
            if (currentDevice.getPower() < 10) {
               batteryImage.setImageResource(R.drawable.power_10);
            } else {
               batteryImage.setImageResource(R.drawable.power_20);
            }
            batteryImage.setVisibility(View.VISIBLE);
         } else {
            batteryImage.setVisibility(View.GONE);
         }
      }

   }

   /**
    * Sets the footer padding to 131dp (in pixels) and shows zero, one or two slots, each with its
    * time range and hint label. A list longer than two matches neither branch, so the slot views
    * keep their earlier state while the padding is still applied.
    */
   private void updateRemindViews() {
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) footerPaddingLayout.getLayoutParams();
      params.height = DialogUtil.dpToPx(this, 131.0F);
      DebugLog.debug(LOG_TAG, "remindtime=" + remindTimes);
      if (remindTimes == null || remindTimes.size() == 0) {
         footerView1.setVisibility(View.GONE);
         footerView2.setVisibility(View.GONE);
         pullImage.setVisibility(View.INVISIBLE);
      } else {
         if (remindTimes.size() == 1) {
            footerView1.setVisibility(View.VISIBLE);
            footerView2.setVisibility(View.GONE);
            RemindTime temp = (RemindTime) remindTimes.get(0);
            timeDisplay1.setText(CommonUtils.formatTimeRange(temp.startHour,
                  temp.startMinute, temp.endHour, temp.endMinute));
            // The hint label is looked up by the slot's position field, not by its index in the
            // list.
            hintTypeDisplay1.setText(formatRemindText(currentDevice, temp.position));
            pullImage.setVisibility(View.VISIBLE);
         } else if (remindTimes.size() == 2) {
            footerView1.setVisibility(View.VISIBLE);
            footerView2.setVisibility(View.VISIBLE);
            RemindTime temp = (RemindTime) remindTimes.get(0);
            timeDisplay1.setText(CommonUtils.formatTimeRange(temp.startHour,
                  temp.startMinute, temp.endHour, temp.endMinute));
            hintTypeDisplay1.setText(formatRemindText(currentDevice, temp.position));
            RemindTime temp1 = (RemindTime) remindTimes.get(1);
            timeDisplay2.setText(CommonUtils.formatTimeRange(temp1.startHour,
                  temp1.startMinute, temp1.endHour, temp1.endMinute));
            hintTypeDisplay2.setText(formatRemindText(currentDevice, temp1.position));
            pullImage.setVisibility(View.VISIBLE);
         }
      }
      // Setting the params back on the view makes the new padding height take effect.
      footerPaddingLayout.setLayoutParams(params);
   }

   // 切换界面registration device
   private void registerDeviceReceiver() {
      IntentFilter lintentFilter = new IntentFilter();
      //数据更新时候更新view
      lintentFilter.addAction("com.norbetro.dingding.broadcast.devdataservice.devdatachanged");
      //设备列表初始化
      lintentFilter.addAction("com.norbetro.dingding.broadcast.devdataservice.devlistinit");
      lintentFilter.addAction("com.norbetro.dingding.broadcast.devdataservice.netchange");
      lintentFilter.addAction("com.norbetro.dingding.broadcast.login.invalid");
      lintentFilter.addAction("com.norbetro.dingding.broadcast.devdataservice.updatebadgeview");
      // Registered in onStart and unregistered in onStop, so these broadcasts reach
      // DeviceViewReceiver only while the activity is started; a second register without an
      // unregister in between would throw on the later unregister.
      registerReceiver(deviceReceiver, lintentFilter);
   }

   // 切换界面unregisration device
   private void unregisterDeviceReceiver() {
      unregisterReceiver(deviceReceiver);
   }

   /**
    * Falls back to the device at deviceIndex only when no device is set, then hides the footer if
    * there is still none. Reminder and door views are refreshed only for the type-3 layout,
    * because the other layouts lack those views.
    */
   public void updateUi() {
      DebugLog.debug(LOG_TAG, "updateUi");
      ArrayList deviceList = DeviceInfoManager.getInstance(this)
            .getDevices();
      for (int i = 0; i < deviceList.size(); i++) {
         DebugLog.debug(LOG_TAG,
               "deviceList =" + deviceList.get(i).toString());
      }
      if (this.currentDevice == null && deviceList != null
            && deviceList.size() > deviceIndex) {
         this.currentDevice = (DeviceInfo) deviceList.get(deviceIndex);
      }
      if (this.currentDevice == null) {
         hideFooter();
      } else {
         remindTimes = currentDevice.getRemindTimes();
         DebugLog.debug(LOG_TAG, "sixe = " + remindTimes.size());
         if (viewType == 3) {
            updateRemindViews();
            updateDoorStatus();
         }
      }
   }

   /**
    * Index is 1-based. It works on a copy of the list with that entry removed. If one slot
    * remains, that slot keeps its old hint way and no-disturb values and is renumbered to position
    * 1; if none remain, an empty list is saved with 0 and 0; if two remain, nothing is saved.
    * Example: slots A(position 1) and B(position 2), delete 1 gives [B], with hintWay taken from
    * slot 2 and B.position set to 1.
    */
   protected void deleteRemindAt(int index) {
      int hintWay = 0;
      int noDisturb = 0;
      ArrayList remindList = new ArrayList();
      ArrayList temp = (ArrayList) remindTimes.clone();
      temp.remove(index - 1);
      currentDevice.getHintWay();
      currentDevice.getNoDisturb();
      if (temp.size() == 1) {
         RemindTime t = (RemindTime) temp.get(0);
         hintWay = currentDevice.getHintWayAt(t.position);
         noDisturb = currentDevice.getNoDisturbAt(t.position);
         // ArrayList.clone copies only the list, so this position change is also visible through
         // remindTimes and currentDevice before the save runs.
         t.position = 1;
         remindList.add(t);
      } else if (temp.size() == 0) {
         hintWay = 0;
         noDisturb = 0;
      } else {
         return;
      }
      syncRemindTimes(remindList, hintWay, noDisturb);
   }

   /**
    * Picks the layout from the device: null gives 5, a disabled device gives 4, and an enabled one
    * gives 3. Callers must call initViews afterwards for the change to show.
    */
   public void setDevice(DeviceInfo deviceInfo) {
      this.currentDevice = deviceInfo;
      if (this.currentDevice != null) {
         remindTimes = currentDevice.getRemindTimes();
      }
      this.viewType = 3;
      if (deviceInfo == null) {
         this.viewType = 5;
      }
      if (deviceInfo != null && !deviceInfo.isEnabled()) {
         viewType = 4;
      }
   }

   /**
    * Status 1 toasts a network problem; status 2 logs and resets the server error count, then
    * toasts a server problem; any other status shows nothing.
    */
   protected void showNetworkHint() {
      int toastResource = 0;
      if (HttpUtils.getStatus() == 1) {
         toastResource = R.string.net_problem_hint;
      } else if (HttpUtils.getStatus() == 2) {
         DebugLog.debug(LOG_TAG, "DeviceView连接超时次数:"
               + HttpUtils.errorCount);
         toastResource = R.string.server_problem_hint;
         HttpUtils.errorCount = 0;
      }
      if (toastResource != 0) {
         Toast.makeText(this, toastResource, Toast.LENGTH_LONG).show();
      }
   }

   @Override
   public void onClick(View view) {
      Intent intent = new Intent();
      switch (view.getId()) {
         case R.id.iv_dev_info:
            intent.putExtra("device_info", this.currentDevice);
            intent.putExtra("jump_from", 1);
            intent.setClass(this, DeviceDetailActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,
                  R.anim.out_to_left);
            break;
         case R.id.history_image:
            intent.putExtra("device_info", this.currentDevice);
            intent.setClass(this, EventHistoryActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,
                  R.anim.out_to_left);
            break;
         // Opens the editor for the first slot's RemindTime; the slide animation runs even when
         // there is no device and no activity was started.
         case R.id.rl_time_selector1:
            if (this.currentDevice != null) {
               intent.putExtra("device_info", this.currentDevice);
               intent.putExtra("remind_time", (Serializable)currentDevice.getRemindTimes().get(0));
               intent.setClass(this, HintSettingActivity.class);
               startActivity(intent);
            }
            overridePendingTransition(R.anim.in_from_right,
                  R.anim.out_to_left);
            break;
         // Same as the first slot, but for index 1, which exists only when two slots are shown.
         case R.id.rl_time_selector2:
            if (this.currentDevice != null) {
               intent.putExtra("device_info", this.currentDevice);
               intent.putExtra("remind_time", (Serializable)currentDevice.getRemindTimes().get(1));
               intent.setClass(this, HintSettingActivity.class);
               startActivity(intent);
            }
            overridePendingTransition(R.anim.in_from_right,
                  R.anim.out_to_left);
            break;
         case R.id.iv_add_device:
            Intent intentOp = new Intent(this, AddDeviceEntryActivity.class);
            startActivity(intentOp);
            overridePendingTransition(R.anim.in_from_right,
                  R.anim.out_to_left);
            break;
         // Toggles the footer between scrolled down (editMode on) and scrolled up; scrolling up
         // also hides the delete icons and restores the edit label.
         case R.id.iv_pull:
            if (editMode) {
               this.footerScroll.fullScroll(View.FOCUS_UP);
               deleteHint1Image.setVisibility(View.GONE);
               deleteHint2Image.setVisibility(View.GONE);
               editMode = false;
               editRemindText.setText(R.string.edit);
            } else {
               this.footerScroll.fullScroll(View.FOCUS_DOWN);
               editMode = true;
            }
            break;
         // A tap on the main area only closes edit mode, with the same steps as the pull image.
         case R.id.rl_main_view:
            if (editMode) {
               this.footerScroll.fullScroll(View.FOCUS_UP);
               deleteHint1Image.setVisibility(View.GONE);
               deleteHint2Image.setVisibility(View.GONE);
               editMode = false;
               editRemindText.setText(R.string.edit);
            }
            break;
         // Toggles the delete icons and the edit/complete label, or toasts when there are no
         // reminders to edit.
         case R.id.tv_remind_edit:
            if (remindTimes == null || remindTimes.size() == 0) {
               Toast.makeText(this, R.string.toast_no_hint, Toast.LENGTH_SHORT).show();
            } else {
               if (remindEditing) {
                  deleteHint1Image.setVisibility(View.GONE);
                  deleteHint2Image.setVisibility(View.GONE);
                  editRemindText.setText(R.string.edit);
                  remindEditing = false;
               } else {
                  remindEditing = true;
                  deleteHint1Image.setVisibility(View.VISIBLE);
                  deleteHint2Image.setVisibility(View.VISIBLE);
                  editRemindText.setText(R.string.complete);
               }
            }
            break;
         case R.id.tv_remind_add:
            this.openAddRemind();
            break;
         // The two delete icons map to 1-based slots 1 and 2.
         case R.id.iv_delete_hint1:
            confirmDeleteRemind(1);
            break;
         case R.id.iv_delete_hint2:
            confirmDeleteRemind(2);
            break;
         // Both buttons send the answer on a background thread and log a stats event named after
         // the choice.
         case R.id.btn_accept:
            this.submitAuthResult(true);
            StatService.onEvent(getApplicationContext(), "auth_result", "accept");
            break;
         case R.id.btn_refuse:
            submitAuthResult(false);
            StatService.onEvent(getApplicationContext(), "auth_result", "refuse");
            break;
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      DebugLog.debug(LOG_TAG, "onCreate");
      PushUtils.startPush(this);
      ActivityStack.getInstance().addActivity(this);
      this.deviceUuid = getIntent().getStringExtra("uuid");
      DeviceViewActivity.deviceId = getIntent().getStringExtra("device_id");
      this.currentDevice = DeviceInfoManager.getInstance(this).getDevice(deviceUuid);
      this.setDevice(currentDevice);
      Intent sintent = new Intent("ding.action.CONNECTIVITY_CHANGE");
      sintent.setClass(this.getApplicationContext(), DeviceDataService.class);
      this.getApplicationContext().startService(sintent);
      // clear views created in the last view activation and reinitialize them.
      this.clearViews();
      layoutInflater = LayoutInflater.from(this);
      DebugLog.debug(LOG_TAG, "viewtype:" + viewType);
      this.initViews(layoutInflater);
      this.setContentView(this.contentView);
      titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_MAIN);
      if (null != titleBar) {
         titleBar.setLeftClickListener(new BackClickListener(this));
         titleBar.setRightClickListener(new SensorDetailClickListener(this));
         if (currentDevice != null) {
            titleBar.setTitle(currentDevice.getDes());
         }
      }
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      DebugLog.debug(LOG_TAG, "onDestroy");
   }

   /**
    * Data updates are turned off while paused and turned back on in onResume.
    */
   @Override
   public void onPause() {
      super.onPause();
      DebugLog.debug(LOG_TAG, "onPause");
      DataManager.getInstance(getApplicationContext()).setUpdateEnabled(false);
   }

   @Override
   public void onResume() {
      super.onResume();
      DebugLog.debug(LOG_TAG, "onResume");
      DataManager.getInstance(getApplicationContext()).setUpdateEnabled(true);
      // A pending reload resets the flag and loads the device, but loadDevice then runs again
      // anyway, so every resume rebuilds the layout before updateUi fills it.
      if (DeviceViewActivity.pendingReload > 0) {
         DeviceViewActivity.pendingReload = 0;
         this.loadDevice();
      }
      loadDevice();
      updateUi();
   }

   /**
    * BIND_AUTO_CREATE creates the service if it is not running; the binding lasts until onStop.
    */
   @Override
   public void onStart() {
      super.onStart();
      DebugLog.debug(LOG_TAG, "onStart");
      registerDeviceReceiver();
      bindService(new Intent(this, DeviceDataService.class),
            serviceConnection, Context.BIND_AUTO_CREATE
      );
   }

   /**
    * Unbinds before unregistering the receiver, the reverse of the order used in onStart.
    */
   @Override
   public void onStop() {
      super.onStop();
      DebugLog.debug(LOG_TAG, "onStop");
      if (serviceBound) {
         unbindService(serviceConnection);
         serviceBound = false;
      }
      unregisterDeviceReceiver();
   }
}
