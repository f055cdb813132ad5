/*
 * Shows one device and picks one of three layouts from mode, which setDevice sets from the given
 * device: the full control view for an enabled device, the accept/refuse view otherwise, and an
 * add-device view when there is none. onCreateView inflates the chosen layout through initUI.
 * onResume calls refreshUi, which takes the device from DeviceInfoManager at deviceIndex when none
 * was set, then redraws the reminder footer and the door, hint and battery state. Clicks open
 * other activities or change the footer's edit state, while deleting a reminder and answering an
 * auth request each run on a new thread. The footer has two fixed reminder rows, and adding is
 * refused once two reminders exist.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.RemindTime;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.NoTouchScrollView;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.DialogUtil;
import com.norbetro.dingding.util.HttpUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceViewFragment extends Fragment
  implements View.OnClickListener
{
  ImageView ivDoor;
  TextView tvExpHint;
  NoTouchScrollView scrollFooter;
  Activity activity = null;
  private ImageView ivAddDevice;
  private ImageView ivBattery;
  ImageView ivDeleteHint1;
  ImageView ivDeleteHint2;
  private ImageView ivPull;
  private ImageView ivTmp;
  private LinearLayout llFooter;
  private LinearLayout llFooterPadding;
  private LinearLayout llTimeAndHintType1;
  private LinearLayout llTimeAndHintType2;
  RelativeLayout rlExpHint;
  private RelativeLayout rlFooterView1;
  private RelativeLayout rlFooterView2;
  private RelativeLayout rlMainView;
  private RelativeLayout rlTimeSelector1;
  private RelativeLayout rlTimeSelector2;
  private RelativeLayout rootView = null;

  /**
   * Position in DeviceInfoManager's device list; refreshUi uses it only when setDevice has not
   * supplied a device.
   */
  private int deviceIndex;
  DeviceInfo device = null;
  private Button btnAccept;
  private Button btnDevInfo;
  private Button btnHistory;
  private Button btnRefuse;
  TextView tvAuthFrom;
  private TextView tvHintTypeDisplay1;
  private TextView tvHintTypeDisplay2;
  private TextView tvOpenDeviceHint;
  private TextView tvRemindAdd;
  TextView tvRemindEdit;
  private TextView tvTimeDisplay1;
  private TextView tvTimeDisplay2;
  private TextView tvWhichDevice;
  /**
   * Layout selector: 3 gives the full device view, 5 the empty view, and any other value (the
   * initial 1, or 4 for a disabled device) the auth view. It must be set before onCreateView,
   * because initUI reads it once.
   */
  private int mode = 1;
  private boolean hasPending = false;
  /**
   * True while the delete icons on the reminder rows are shown; only the edit label toggles it,
   * separately from editMode.
   */
  private boolean editingRemind = false;

  /**
   * True while the pull handle has scrolled the footer to its bottom; tapping the main view or the
   * handle again scrolls back up and clears it.
   */
  protected boolean editMode = false;
  /**
   * Reminders of the current device, re-read from getRemindTimes in setDevice and refreshUi; row 1
   * shows index 0 and row 2 shows index 1.
   */
  ArrayList remindList;
  /**
   * Builds a row's hint label from the hint-way label at the reminder's position, and appends " |
   * " plus the at-home title only when getNoDisturbAt for that position is 1; e.g. position 2 with
   * no-disturb 0 gives just the prefixed label.
   */
  private CharSequence buildHintText(DeviceInfo paramDeviceInfo, int paramInt)
  {
	  return new StringBuilder(String.valueOf(getString(R.string.hint_type_pre, paramDeviceInfo.getHintWayLabel(paramInt)))).append(paramDeviceInfo.getNoDisturbAt(paramInt) == 1 ? " | " + getString(R.string.pref_title_hint_at_home) : "").toString();
  }

  /**
   * Inflates the layout for mode and looks up only that layout's views, so views from the other
   * layouts stay null; code that touches them must check mode, as hideFooter and refreshUi do.
   */
  @SuppressLint("NewApi")
  private void initUI(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup)
  {
    DebugLog.debug("DeviceViewFragment", "initUI");
    if (this.mode == 3)
    {
      this.rootView = ((RelativeLayout)paramLayoutInflater.inflate(R.layout.device_view, paramViewGroup, false));
      this.rlMainView = ((RelativeLayout)this.rootView.findViewById(R.id.rl_main_view));
      this.rlMainView.setOnClickListener(this);

      this.tvExpHint = ((TextView)this.rootView.findViewById(R.id.tv_exp_hint));
      this.tvExpHint.setVisibility(View.VISIBLE);
      this.ivDoor = ((ImageView)this.rootView.findViewById(R.id.iv_door));
      this.btnHistory = ((Button)this.rootView.findViewById(R.id.history_image));
      this.btnHistory.setOnClickListener(this);
      this.tvOpenDeviceHint = ((TextView)this.rootView.findViewById(R.id.tv_open_device_hint));
      this.btnDevInfo = ((Button)this.rootView.findViewById(R.id.iv_dev_info));
      this.btnDevInfo.setOnClickListener(this);

      this.rlFooterView1 = ((RelativeLayout)this.rootView.findViewById(R.id.rl_footer_view1));
      this.llTimeAndHintType1 = ((LinearLayout)this.rootView.findViewById(R.id.time_and_hint_type1));
      this.tvTimeDisplay1 = ((TextView)this.rootView.findViewById(R.id.time_display1));
      this.tvHintTypeDisplay1 = ((TextView)this.rootView.findViewById(R.id.hint_type_display1));
      this.rlTimeSelector1 = ((RelativeLayout)this.rootView.findViewById(R.id.rl_time_selector1));
      rlTimeSelector1.setOnClickListener(this);
      this.llTimeAndHintType1.setVisibility(View.VISIBLE);

      this.rlFooterView2 = ((RelativeLayout)this.rootView.findViewById(R.id.rl_footer_view2));
      this.llTimeAndHintType2 = ((LinearLayout)this.rootView.findViewById(R.id.time_and_hint_type2));
      this.tvTimeDisplay2 = ((TextView)this.rootView.findViewById(R.id.time_display2));
      this.tvHintTypeDisplay2 = ((TextView)this.rootView.findViewById(R.id.hint_type_display2));
      this.rlTimeSelector2 = ((RelativeLayout)this.rootView.findViewById(R.id.rl_time_selector2));
      this.rlTimeSelector2.setOnClickListener(this);
      this.llTimeAndHintType2.setVisibility(View.VISIBLE);

      this.ivBattery = ((ImageView)this.rootView.findViewById(R.id.battery_display));
      this.rlExpHint = ((RelativeLayout)this.rootView.findViewById(R.id.rl_exp_hint));

      // Posted to the door view, so the runnable runs later on the UI thread once the view is
      // attached, not during inflation.
      this.ivDoor.post(new DeviceViewFragmentLayoutRunnable(this));

      this.ivPull = ((ImageView)this.rootView.findViewById(R.id.iv_pull));
      this.ivPull.setOnClickListener(this);
      this.scrollFooter = ((NoTouchScrollView)this.rootView.findViewById(R.id.sv_footer));
      // 2 is View.OVER_SCROLL_NEVER, so the footer shows no overscroll effect.
      this.scrollFooter.setOverScrollMode(2);
      this.scrollFooter.setVerticalScrollBarEnabled(false);
      this.llFooterPadding = ((LinearLayout)this.rootView.findViewById(R.id.ll_footer_padding));
      this.llFooter = ((LinearLayout)this.rootView.findViewById(R.id.ll_footer));

      this.scrollFooter.setLineView(this.ivPull);

      this.scrollFooter.setOnTouchListener(new DeviceViewFragmentTouchListener(this));
      this.tvRemindEdit = ((TextView)this.rootView.findViewById(R.id.tv_remind_edit));
      this.tvRemindAdd = ((TextView)this.rootView.findViewById(R.id.tv_remind_add));
      this.tvRemindEdit.setOnClickListener(this);
      this.tvRemindAdd.setOnClickListener(this);

      this.ivDeleteHint1 = ((ImageView)this.rootView.findViewById(R.id.iv_delete_hint1));
      this.ivDeleteHint2 = ((ImageView)this.rootView.findViewById(R.id.iv_delete_hint2));
      this.ivDeleteHint1.setOnClickListener(this);
      this.ivDeleteHint2.setOnClickListener(this);

    }
    else
    {
      if (this.mode == 5)
      {
        // Mode 5: no device, so only the add-device button is wired.
        this.rootView = ((RelativeLayout)paramLayoutInflater.inflate(R.layout.empty_device_view, paramViewGroup, false));
        this.ivAddDevice = ((ImageView)this.rootView.findViewById(R.id.iv_add_device));
        this.ivAddDevice.setOnClickListener(this);
      }
      else {

        // Auth view, used both for the initial mode 1 and for mode 4 (device not enabled).
        this.rootView = ((RelativeLayout)paramLayoutInflater.inflate(R.layout.device_view_for_auth, paramViewGroup, false));
        this.tvAuthFrom = ((TextView)this.rootView.findViewById(R.id.tv_auth_from));
        this.ivTmp = ((ImageView)this.rootView.findViewById(R.id.tmp_iv));
        this.ivTmp.setImageResource(R.drawable.hint_press);
        this.tvWhichDevice = ((TextView)this.rootView.findViewById(R.id.tv_which_device));
        this.tvWhichDevice.setText(R.string.sor_sensor_hint);
        // The author label is filled from fetched device info only while it is still empty. This
        // reads this.device.getId(), so the fetch is skipped when no device is set, e.g. in a
        // fragment the system made again.
        if (this.device != null && TextUtils.isEmpty(this.tvAuthFrom.getText())) {
          DeviceManager.getInstance(this.activity).fetchSensorUsers(this.device.getId(), false, new DeviceViewFragmentDataListener(this));
        }
        this.btnAccept = ((Button)this.rootView.findViewById(R.id.btn_accept));
        this.btnAccept.setOnClickListener(this);

        this.btnRefuse = ((Button)this.rootView.findViewById(R.id.btn_refuse));
        this.btnRefuse.setOnClickListener(this);
      }
    }
  }

  /**
   * Each call starts its own thread that runs the hint-setting runnable with the remaining list,
   * hint way and no-disturb value built by deleteRemindAt.
   */
  private void deleteRemindAsync(ArrayList paramArrayList, int paramInt1, int paramInt2) {
    new Thread(new DeviceViewFragmentHintSettingRunnable(this, paramArrayList, paramInt1, paramInt2)).start();
  }

  /**
   * Starts a new thread with the answer: true for accept, false for refuse, as sent by the two
   * auth buttons.
   */
  private void authAsync(boolean paramBoolean)
  {
    new Thread(new DeviceRegisterRunnable(this, paramBoolean)).start();
  }

  /**
   * Sets the hint text only when the flag is true; with false the text is left unchanged.
   */
  private void setHintText(boolean paramBoolean, String paramString){
	  if(paramBoolean){
		  this.tvExpHint.setText(paramString);
	  }
  }

  /**
   * Drops the listed control-view references before initUI inflates again; fields not listed here
   * keep their old values until initUI reassigns them for the chosen layout.
   */
  private void clearViews() {
    this.ivDoor = null;
    this.btnHistory = null;
    this.btnDevInfo = null;
    this.llTimeAndHintType1 = null;
    this.tvTimeDisplay1 = null;
    this.tvHintTypeDisplay1 = null;
    this.rlTimeSelector1 = null;
    this.llTimeAndHintType2 = null;
    this.tvTimeDisplay2 = null;
    this.tvHintTypeDisplay2 = null;
    this.rlTimeSelector2 = null;
    this.tvExpHint = null;
    this.ivBattery = null;
    this.rootView = null;
  }
  /**
   * paramInt is the 1-based row number handed to the confirm listener; deleteRemindAt takes the
   * same 1-based number and removes index paramInt - 1.
   */
  private void showDeleteConfirm(int paramInt) {
    AlertDialogBuilder localAlertDialogBuilder = new AlertDialogBuilder(getActivity());
    localAlertDialogBuilder.setCancelable(true).setMessage(R.string.del_remind_hint_message).setPositiveButton(R.string.ok, new DeviceViewFragmentConfirmListener(this, paramInt)).setNegativeButton(R.string.cancel, new DeviceViewFragmentDismissListener(this));

    localAlertDialogBuilder.create().show();
  }

  /**
   * A null list counts as empty; with two or more reminders a toast is shown, and with no device
   * nothing happens. Otherwise HintSettingActivity opens in add mode with the device.
   */
  private void openAddRemind() {
    if (this.remindList != null && this.remindList.size() >= 2) {
      Toast.makeText(this.activity, R.string.toast_nomore_hint, Toast.LENGTH_LONG).show();
    }
    else if (this.device != null) {
      Intent localIntent = new Intent();
      localIntent.putExtra("device_info", this.device);
      localIntent.putExtra("add_remind", true);
      localIntent.setClass(this.activity, HintSettingActivity.class);
      this.activity.startActivity(localIntent);
      getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
  }

  /**
   * Shows the grey door and the given string resource as the hint. During the promo period a
   * seasonal image and a fixed background color are used; otherwise the background is set to 0,
   * which is transparent.
   */
  private void showDoorHint(int paramInt) {
    DebugLog.debug("DeviceViewFragment", "update door status - NOT working");

    if (CommonUtils.isInPromoPeriod()) {
      this.ivDoor.setImageResource(R.drawable.door_grey_new_year);
      this.tvExpHint.setBackgroundColor(-4455934);
    }
    else {
      this.ivDoor.setImageResource(R.drawable.door_grey);
      this.tvExpHint.setBackgroundColor(0);
    }
    setHintText(true, this.activity.getResources().getString(paramInt));
  }

  /**
   * Only mode 3 has the footer and these buttons, so in other modes this does nothing.
   */
  private void hideFooter()
  {
    if (this.mode == 3)
    {
      this.llFooter.setVisibility(View.INVISIBLE);
      this.btnHistory.setVisibility(View.GONE);
      this.btnDevInfo.setVisibility(View.GONE);
      setHintText(false, "");
    }
  }

  /**
   * The checks run in a fixed order and the first match wins: status 2 (closed by user), then
   * HttpUtils not idle, then online 2 (offline). Each shows the grey door with its own hint and
   * returns before the battery update.
   */
  private void refreshDoorStatus()
  {
    setHintText(false, "");
    String content = "";
    if (this.device.getStatus() == 2) {
      showDoorHint(R.string.main_control_close_by_user);
      return;
    }
    if (!HttpUtils.isIdle()){
      showDoorHint(R.string.main_control_find_exp);
      return;
    }

    if (this.device.getOnline() == 2) {
      showDoorHint(R.string.main_control_device_offline);
      return;
    }

    // Reached only when none of the three checks matched, so the open-device hint is hidden.
    this.tvOpenDeviceHint.setVisibility(View.GONE);
    // A door status of 0 falls back to the last reported event, so the last open or close is still
    // shown.
    int i = this.device.getDoorStatus();
    if (i == 0) {
      i = this.device.getLastEvent();
    }

    boolean bool = CommonUtils.isInPromoPeriod();
    if (bool)
      this.tvExpHint.setBackgroundColor(-4455934);
    else {
      this.tvExpHint.setBackgroundColor(0);
    }
    if (i == 1) {
      DebugLog.debug("DeviceViewFragment", "update door status - open");

      if (bool)
        this.ivDoor.setImageResource(R.drawable.door_open_new_year);
      else
        this.ivDoor.setImageResource(R.drawable.door_open);
    }
    else if (i == 2) {
      DebugLog.debug("DeviceViewFragment", "update door status - close");
      if (bool)
        this.ivDoor.setImageResource(R.drawable.door_close_new_year);
      else
        this.ivDoor.setImageResource(R.drawable.door_close);
    }
    else {
      // Any value other than 1 or 2, including 0 with no usable last event, shows the exception
      // hint and skips the text and battery below.
      showDoorHint(R.string.main_control_find_exp);
      return;
    }

    // The unknown text is only a default; i is already 1 or 2 here, so one of the two branches
    // below always replaces it.
    String str = this.activity.getResources().getString(R.string.main_control_hint_unknown);
    if (i == 1){
      str = this.activity.getResources().getString(R.string.main_control_hint_open);
    }
    else if (i == 2){
      str = this.activity.getResources().getString(R.string.main_control_hint_close);
    }

    // The format string takes the position label as its argument; position 9 leaves it empty, e.g.
    // an open door at position 9 shows the open hint with an empty label.
    if (this.device.getPosition() != 9){
      content = this.device.getPositionLabel();
    }
    this.tvExpHint.setText(String.format(str, content));

    // A power of 20 or more hides the icon, below 10 shows power_10, and 10 to 19 shows power_20;
    // e.g. power 15 fails both tests and shows power_20.
    if (this.device.getPower() >= 20) {
      this.ivBattery.setVisibility(View.GONE);
    }
    else {
      if (this.device.getPower() < 10)
        this.ivBattery.setImageResource(R.drawable.power_10);
      else {
        this.ivBattery.setImageResource(R.drawable.power_20);
      }
      this.ivBattery.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sets the footer padding to 131 dp in pixels, then fills the rows from remindList: none hides
   * both rows and the pull handle, one shows row 1, and two show both. A longer list matches no
   * branch and leaves the rows as they were.
   */
  private void layoutFooter() {
    LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) this.llFooterPadding.getLayoutParams();
    localLayoutParams.height = DialogUtil.dip2px(this.activity, 131.0F);
    DebugLog.debug("DeviceViewFragment", "remindtime=" + this.remindList);
    RemindTime localRemindTime1;
    RemindTime localRemindTime2;
    if ((this.remindList == null) || (this.remindList.size() == 0)) {
      this.rlFooterView1.setVisibility(View.GONE);
      this.rlFooterView2.setVisibility(View.GONE);
      this.ivPull.setVisibility(View.INVISIBLE);
    }
    else if (this.remindList.size() == 1) {
      this.rlFooterView1.setVisibility(View.VISIBLE);
      this.rlFooterView2.setVisibility(View.GONE);
      localRemindTime1 = (RemindTime)this.remindList.get(0);
      this.tvTimeDisplay1.setText(CommonUtils.formatTimeRange(localRemindTime1.startHour, localRemindTime1.startMinute, localRemindTime1.endHour, localRemindTime1.endMinute));
      this.tvHintTypeDisplay1.setText(buildHintText(this.device, localRemindTime1.position));
      this.ivPull.setVisibility(View.VISIBLE);
    }
    else if (this.remindList.size() == 2) {
      this.rlFooterView1.setVisibility(View.VISIBLE);
      this.rlFooterView2.setVisibility(View.VISIBLE);
      localRemindTime1 = (RemindTime)this.remindList.get(0);
      this.tvTimeDisplay1.setText(CommonUtils.formatTimeRange(localRemindTime1.startHour, localRemindTime1.startMinute, localRemindTime1.endHour, localRemindTime1.endMinute));
      this.tvHintTypeDisplay1.setText(buildHintText(this.device, localRemindTime1.position));
      localRemindTime2 = (RemindTime)this.remindList.get(1);
      this.tvTimeDisplay2.setText(CommonUtils.formatTimeRange(localRemindTime2.startHour, localRemindTime2.startMinute, localRemindTime2.endHour, localRemindTime2.endMinute));
      this.tvHintTypeDisplay2.setText(buildHintText(this.device, localRemindTime2.position));
      this.ivPull.setVisibility(View.VISIBLE);
    }
    // The height was changed on the params object fetched above; setting the params again makes
    // the new height take effect.
    this.llFooterPadding.setLayoutParams(localLayoutParams);
  }


  /**
   * A device from setDevice is used if present; otherwise the one at deviceIndex is taken, but
   * only when the index is within the manager's list. With no device the footer is hidden. Only
   * mode 3 redraws the footer and door, since other layouts lack those views.
   */
  public void refreshUi() {
    DebugLog.debug("DeviceViewFragment", "updateUi");
    ArrayList localArrayList = DeviceInfoManager.getInstance(this.activity).getDevices();
    for (int i = 0; i < localArrayList.size(); i++) {
      DebugLog.debug("DeviceViewFragment", "deviceList =" + ((DeviceInfo)localArrayList.get(i)).toString());
    }
    if ((this.device == null) && (localArrayList != null) && (localArrayList.size() > deviceIndex)) {
      this.device = ((DeviceInfo)localArrayList.get(deviceIndex));
    }

    if (this.device == null) {
      hideFooter();
      return;
    }
    // Re-read on every refresh, so the footer follows the device's current list.
    this.remindList = this.device.getRemindTimes();
    DebugLog.debug("DeviceViewFragment", "sixe = " + this.remindList.size());

    if (this.mode == 3){
      layoutFooter();
      refreshDoorStatus();
    }
  }

  /**
   * Builds the list that stays after removing row paramInt (1-based) and sends it. E.g. with [A at
   * position 1, B at position 2], deleting row 1 leaves [B]; the hint way and no-disturb are read
   * at B's old position 2, B becomes position 1, and [B] is sent.
   */
  protected void deleteRemindAt(int paramInt)
  {
    int i = 0;
    int m;
    ArrayList localArrayList = new ArrayList();
    // ArrayList.clone copies only the list, so removing from the copy leaves remindList intact,
    // but the RemindTime objects are shared.
    ArrayList localpickerList = (ArrayList)this.remindList.clone();
    localpickerList.remove(paramInt - 1);
    int j = this.device.getHintWay();
    int k = this.device.getNoDisturb();
    if (localpickerList.size() == 1) {
      RemindTime localpicker = (RemindTime)localpickerList.get(0);
      m = this.device.getHintWayAt(localpicker.position);
      i = this.device.getNoDisturbAt(localpicker.position);
      // The remaining reminder becomes position 1; because the object is shared, the entry still
      // in remindList changes as well.
      localpicker.position = 1;
      localArrayList.add(localpicker);
    }
    else {
      // More than one left means the list held three or more, and then no request is sent.
      if (localpickerList.size() != 0){
        return;
      }
      // With nothing left, an empty list is sent with hint way 0 and no-disturb 0.
      m = 0;
    }

    deleteRemindAsync(localArrayList, m, i);
  }

  /**
   * Must run before onCreateView, because initUI reads mode once: null gives 5, a device that is
   * not enabled gives 4, and any other device gives 3. With null, remindList keeps its previous
   * value.
   */
  public void setDevice(DeviceInfo paramDeviceInfo)
  {
    this.device = paramDeviceInfo;

    if (this.device != null) {
      this.remindList = this.device.getRemindTimes();
    }
    this.mode = 3;
    if (paramDeviceInfo == null) {
      this.mode = 5;
    }
    if ((paramDeviceInfo != null) && (!paramDeviceInfo.isEnabled())) {
      this.mode = 4;
    }
  }

  @Override
  public void onAttach(Activity paramActivity)
  {
    super.onAttach(paramActivity);
    DebugLog.debug("DeviceViewFragment", "onAttach");
    this.activity = paramActivity;
  }

  /**
   * Dispatches by view id; the ids come from all three layouts, but only the inflated layout's
   * views have this listener, so each case fires only in its own mode.
   */
  @Override
  public void onClick(View paramView){
    Intent localIntent = new Intent();
    switch(paramView.getId())
    {
      case R.id.rl_main_view:
        if (this.editMode)
        {
          // 33 is View.FOCUS_UP, which scrolls the footer back to its top; the delete icons are
          // hidden and the label reset to edit.
          this.scrollFooter.fullScroll(33);
          this.ivDeleteHint1.setVisibility(View.GONE);
          this.ivDeleteHint2.setVisibility(View.GONE);
          this.editMode = false;
          this.tvRemindEdit.setText(R.string.edit);
        }

        break;
      case R.id.history_image:
        localIntent.putExtra("device_info", this.device);
        localIntent.setClass(this.activity, EventHistoryActivity.class);
        this.activity.startActivity(localIntent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        break;

      case R.id.iv_dev_info:
        localIntent.putExtra("device_info", this.device);

        localIntent.putExtra("jump_from", 1);
        localIntent.setClass(this.activity, DeviceDetailActivity.class);
        this.activity.startActivity(localIntent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        break;

      case R.id.iv_pull:
        if (this.editMode)
        {
          this.scrollFooter.fullScroll(33);
          this.ivDeleteHint1.setVisibility(View.GONE);
          this.ivDeleteHint2.setVisibility(View.GONE);
          this.editMode = false;
          this.tvRemindEdit.setText(R.string.edit);
        }
        else {
          // 130 is View.FOCUS_DOWN, which scrolls the footer to its bottom.
          this.scrollFooter.fullScroll(130);
          this.editMode = true;
        }
        break;
      case R.id.rl_time_selector1:
        if(this.device != null){
          localIntent.putExtra("device_info", this.device);
          // Passes the first reminder from the device's list, which row 1 displays.
          localIntent.putExtra("remind_time",(Serializable) this.device.getRemindTimes().get(0));
          localIntent.setClass(this.activity, HintSettingActivity.class);
          this.activity.startActivity(localIntent);
        }
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        break;

      case R.id.iv_delete_hint1:
        showDeleteConfirm(1);
        break;

      case R.id.iv_delete_hint2:
        showDeleteConfirm(2);
        break;
      case R.id.rl_time_selector2:
        if(this.device != null){
          localIntent.putExtra("device_info", this.device);
          // Passes the second reminder, which row 2 displays.
          localIntent.putExtra("remind_time",(Serializable) this.device.getRemindTimes().get(1));
          localIntent.setClass(this.activity, HintSettingActivity.class);
          this.activity.startActivity(localIntent);
        }
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        break;

      case R.id.tv_remind_edit:
        // With no reminders a toast appears in place of the toggle; otherwise the delete icons and
        // the label switch between edit and complete.
        if(this.remindList == null || this.remindList.size() == 0)
        {
          Toast.makeText(this.activity, R.string.toast_no_hint, android.widget.Toast.LENGTH_SHORT).show();
        }
        else{
          if(this.editingRemind)
          {
            this.ivDeleteHint1.setVisibility(View.GONE);
            this.ivDeleteHint2.setVisibility(View.GONE);
            this.tvRemindEdit.setText(R.string.edit);
            this.editingRemind = false;
          }else{
            this.editingRemind = true;
            this.ivDeleteHint1.setVisibility(View.VISIBLE);
            this.ivDeleteHint2.setVisibility(View.VISIBLE);
            this.tvRemindEdit.setText(R.string.complete);
          }
        }
        break;

      case R.id.tv_remind_add:
        openAddRemind();
        break;

      case R.id.btn_refuse:
        authAsync(false);
        // Records an auth_result statistics event with the chosen answer.
        StatService.onEvent(this.activity.getApplicationContext(), "auth_result", "refuse");
        break;

      case R.id.btn_accept:
        authAsync(true);
        StatService.onEvent(this.activity.getApplicationContext(), "auth_result", "accept");
        break;

      case R.id.iv_add_device:
        startActivity(new Intent(this.activity, AddDeviceEntryActivity.class));
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        break;
      default:
        break;
    }
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    DebugLog.debug("DeviceViewFragment", "onCreate");
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    DebugLog.debug("DeviceViewFragment", "onCreateView");
    // Old view references are cleared first; initUI then sets rootView, which is returned as the
    // fragment's view.
    clearViews();
    initUI(paramLayoutInflater, paramViewGroup);
    return this.rootView;

  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    DebugLog.debug("DeviceViewFragment", "onDestroy");
  }

  @Override
  public void onDetach()
  {
    super.onDetach();
    DebugLog.debug("DeviceViewFragment", "onDetach");
  }

  @Override
  public void onPause()
  {
    super.onPause();
    DebugLog.debug("DeviceViewFragment", "onPause");
  }

  @Override
  public void onResume()
  {
    super.onResume();
    DebugLog.debug("DeviceViewFragment", "onResume");
    // Redraws each time the fragment resumes.
    refreshUi();
  }

  @Override
  public void onStart()
  {
    super.onStart();
    DebugLog.debug("DeviceViewFragment", "onStart");
  }

  @Override
  public void onStop()
  {
    super.onStop();
    DebugLog.debug("DeviceViewFragment", "onStop");
  }

  /**
   * Stores only the list index. The device and mode come later from setDevice, or refreshUi takes
   * the device at deviceIndex; until setDevice runs, mode stays 1 and initUI uses the auth layout.
   */
  public static final DeviceViewFragment newInstance(Activity paramActivity, int paramInt)
  {
    DeviceViewFragment localMainDeviceViewFragment = new DeviceViewFragment();

    localMainDeviceViewFragment.deviceIndex = paramInt;

    return localMainDeviceViewFragment;
  }


  Handler handler = new DeviceViewFragmentScrollHandler(this);


}
