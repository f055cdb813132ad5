/*
 * Edits one reminder window of a device: its start and end times, the alert type and the at-home
 * option. onCreate takes the DeviceInfo and either the RemindTime being edited or, when adding, a
 * new one at position 1 or 10, and copies its times into working fields. initViews loads the
 * pickers and controls from those fields, and onTimeChanged keeps the fields in step with the
 * pickers. saveSettings rebuilds the reminder list and packs each reminder's hint and at-home
 * values into the decimal digit its position selects. When two reminders result, it asks
 * WeekSchedule for merged rules before confirming; saves and deletes run SaveHintSettingTask on a
 * new thread.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.model.RemindTime;
import com.norbetro.dingding.model.WeekSchedule;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.ui.lib.DingTimePicker;
import com.norbetro.dingding.ui.lib.OnTimeChangedListener;
import com.norbetro.dingding.util.CommonUtils;

import java.util.ArrayList;

public class HintSettingActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, OnTimeChangedListener{
	/**
	 * Working copy of the window being edited; remindTime keeps the values loaded in onCreate
	 * until saveSettings writes these back into it.
	 */
	private int startHour,startMinute,endHour,endMinute;	
	// 时间选择器的分钟以15分钟为一档
	private int minuteToIndex(int minute){
		return minute/15;
	}	
	/**
	 * Inverse of minuteToIndex, wrapped to the four slots of an hour, e.g. index 3 gives 45 and
	 * index 5 gives 15.
	 */
	private int indexToMinute(int index){
		return (index%4)*15; 
	}
	private TitleBar titleView;
	private TextView currentSelectText;
	private TextView homeHintText, homeHintPrefText;
	private RemindTime remindTime;
	DeviceInfo deviceInfo;
	/**
	 * Read from the add_remind extra; when true, a new reminder is being created, which changes
	 * the title bar, the starting hint type and the starting at-home state.
	 */
	boolean addRemind = false;
	private ImageView homeHintCheck;
	/**
	 * At-home option; hasChanges and saveSettings send it as 1 for on and 2 for off.
	 */
	private boolean homeHintOn;
	private Button saveButton;
	private DingTimePicker leftTimePicker, rightTimePicker;
	private ImageView timePickerMask;
	private RelativeLayout guideBubble;
	private ImageView guideImage1, guideImage2;

	private RadioButton pushRadio, phoneRadio, noneRadio;
	RadioGroup hintTypeGroup;

	/**
	 * Compares the working times with remindTime; once saveSettings has copied the working times
	 * back, this reports no change.
	 */
	protected boolean hasTimeChanged() {
		if (remindTime.startHour != startHour) {
			return true;
		}
		if (remindTime.startMinute != startMinute) {
			return true;
		}
		if (remindTime.endHour != endHour) {
			return true;
		}
		if (remindTime.endMinute != endMinute) {
			return true;
		}
		return false;
	}

	/**
	 * Maps a stored hint type to a radio id: 0 to none, 1 to push, and every other value,
	 * including 3, to phone.
	 */
	final int hintTypeToRadioId(int hintType) {
		int ret = R.id.rb_phone;
		switch (hintType) {
		case 0:
			ret = R.id.rb_none;
			break;
		case 1:
			ret = R.id.rb_push;
			break;
		default:
			break;
		}
		return ret;
	}

	/**
	 * True when the times, the selected hint type or the at-home flag differ from what deviceInfo
	 * holds for this reminder's position, with the flag compared as 1 for on and 2 for off.
	 */
	final boolean hasChanges() {
		if (hasTimeChanged()) {
			return true;
		}
		if (getSelectedHintType() != deviceInfo.getHintWayAt(remindTime.position)) {
			return true;
		}

		int homeHintSelected = isHomeHintOn() ? 1 : 2;
		if (homeHintSelected != deviceInfo.getNoDisturbAt(remindTime.position)) {
			return true;
		}
		return false;
	}

	private void initViews() {

		// Adding sets only a right-button listener; editing also sets a left-button listener and
		// uses a separate save listener.
		if (addRemind) {
			titleView = new TitleBar(this, TitleBarType.TITLE_VIEW_ADD_REMIND);
			titleView.setRightClickListener(new HintSettingClickListener(this));
		} else {
			titleView = new TitleBar(this, TitleBarType.TITLE_VIEW_SET_REMIND);
			titleView.setLeftClickListener(new HintSettingToggleListener(this));
			titleView.setRightClickListener(new HintSettingSaveClickListener(this));
		}

		saveButton = (Button) findViewById(R.id.btn_hint_setting_save);
		saveButton.setOnClickListener(this);

		currentSelectText = (TextView) findViewById(R.id.protect_time_hint_current_select);
		currentSelectText.setText("");
		leftTimePicker = (DingTimePicker)findViewById(R.id.time_picker_left);
		rightTimePicker = (DingTimePicker)findViewById(R.id.time_picker_right);
		leftTimePicker.setCurrentHour(startHour);
		// The pickers take minutes as slot indexes, so 30 is passed as 2.
		leftTimePicker.setCurrentMinute(minuteToIndex(startMinute));
		rightTimePicker.setCurrentHour(endHour);
		rightTimePicker.setCurrentMinute(minuteToIndex(endMinute));
		leftTimePicker.setOnTimeChangedListener(this);
		rightTimePicker.setOnTimeChangedListener(this);
		updateTimeText();
		timePickerMask = (ImageView)findViewById(R.id.iv_time_picker_masker);

		hintTypeGroup = (RadioGroup) findViewById(R.id.radio_group_hint_type);
		// The stored hint type picks the radio button; adding always starts on push (1), and any
		// value other than 0, 1 or 3 also falls back to push.
		int mode = deviceInfo.getHintWayAt(remindTime.position);
		if (addRemind) {
			mode = 1;
		}
		int radioChecked;
		switch (mode) {
		case 0:
			radioChecked = R.id.rb_none;
			break;
		case 1:
			radioChecked = R.id.rb_push;
			break;
		case 3:
			radioChecked = R.id.rb_phone;
			break;
		default:
			radioChecked = R.id.rb_push;
			break;
		}
		hintTypeGroup.check(radioChecked);
		pushRadio = (RadioButton) findViewById(R.id.rb_push);
		phoneRadio = (RadioButton) findViewById(R.id.rb_phone);
		noneRadio = (RadioButton) findViewById(R.id.rb_none);
		hintTypeGroup.setOnCheckedChangeListener(this);

		homeHintText = (TextView) findViewById(R.id.tv_hint_at_home);
		homeHintCheck = (ImageView) findViewById(R.id.cb_hint_at_home_of_setting);
		homeHintPrefText = (TextView) findViewById(R.id.tv_hint_at_home_pref);
		homeHintPrefText.setVisibility(View.VISIBLE);
		// This icon is replaced a few lines below by updateHomeHintIcon, which reads the stored
		// value.
		homeHintCheck.setImageResource(R.drawable.more_btn_open_icon);
		homeHintCheck.setOnClickListener(this);
		resetHomeHintText();
		updateHomeHintIcon();
		guideBubble = (RelativeLayout)findViewById(R.id.rl_hint_guide_bubble);
		guideImage1 = (ImageView)findViewById(R.id.iv_hint_guide1);
		guideImage2 = (ImageView)findViewById(R.id.iv_hint_guide2);
		//第一次进入时显示向导气泡
		if(CommonUtils.getGuideFlagHint(this) != 1){
			guideBubble.setVisibility(View.VISIBLE);
			guideImage1.setVisibility(View.VISIBLE);
			guideBubble.setOnClickListener(this);
			// The flag is saved as soon as the bubble is shown, not when the user dismisses it.
			CommonUtils.saveGuideFlagHint(this, 1);
		}
	}
	
	final void showDeleteConfirm(){
		AlertDialogBuilder dlgBuilder = new AlertDialogBuilder(this);
		dlgBuilder.setCancelable(true)
		.setTitle(R.string.del_remind_hint_message)
		.setPositiveButton(R.string.ok, new HintSettingResetListener(this))
		.setNegativeButton(R.string.cancel, new HintSettingDeleteCancelListener(this));
		dlgBuilder.create().show();
	}
	
	/**
	 * Sets both the icon and homeHintOn: a new reminder starts off, and an existing one is on only
	 * when the value stored for its position is 1.
	 */
	final void updateHomeHintIcon(){
		if (deviceInfo == null) {
			return;
		}
		if (addRemind) {
			homeHintCheck.setImageResource(R.drawable.more_btn_close_icon);
			setHomeHintOn(false);
			return;
		}
		int homeHint = deviceInfo.getNoDisturbAt(remindTime.position);
		if (homeHint == 1) {
			homeHintCheck.setImageResource(R.drawable.more_btn_open_icon);
			setHomeHintOn(true);
		} else {
			homeHintCheck.setImageResource(R.drawable.more_btn_close_icon);
			setHomeHintOn(false);
		}
	}
	@SuppressLint("ResourceAsColor")
	private void resetHomeHintText() {
		homeHintText.setVisibility(View.GONE);
		homeHintCheck.setVisibility(View.VISIBLE);
		homeHintPrefText.setTextColor(getResources().getColor(
				R.color.text_color_normal));
	}

	/**
	 * Shows the working range as formatted by CommonUtils; it runs after every picker change.
	 */
	private void updateTimeText() {
		String timeRange = CommonUtils.formatTimeRange(
				startHour,
				startMinute,
				endHour,
				endMinute);
		currentSelectText.setText(timeRange);			
	}
	
	/**
	 * Each call starts its own thread; hintWay and noDisturb are the packed per-position values.
	 */
	void saveRemind(ArrayList<RemindTime> remindtimes, int hintWay, int noDisturb){
		Thread saveThread = new Thread( new SaveHintSettingTask(this, remindtimes, hintWay, noDisturb));
		saveThread.start();
	}

	private void showCannotMergeDialog() {
		AlertDialogBuilder dlgBuilder = new AlertDialogBuilder(this);
		dlgBuilder.setTitle(R.string.title_hint)
			.setMessage(R.string.hint_time_cannot_merge)
			.setCancelable(false)
			.setPositiveButton(R.string.known, new HintSettingDismissListener(this));
		CustomDialog dlg = dlgBuilder.create();
		Window window = dlg.getWindow(); 
		window.setType(WindowManager.LayoutParams.TYPE_APPLICATION); 
		dlg.show();
	}

	@Override
	public void onTimeChanged(DingTimePicker picker, int hour, int minuteIndex) {
		if (picker.getId() == R.id.time_picker_left) {
			startHour = hour;
			startMinute = indexToMinute(minuteIndex);
		} else if (picker.getId() == R.id.time_picker_right) {	
			endHour = hour;
			endMinute = indexToMinute(minuteIndex);
		}		
		updateTimeText();
		resetHomeHintText();
	}

	/**
	 * Inverse of hintTypeToRadioId for stored values: phone is 3, push is 1, and none or no
	 * selection is 0.
	 */
	private int getSelectedHintType() {
		switch (hintTypeGroup.getCheckedRadioButtonId()) {
		case R.id.rb_phone:
			return 3;
		case R.id.rb_push:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * Flips homeHintOn and the icon only; nothing is saved until saveSettings runs.
	 */
	private void toggleHomeHint() {
		homeHintOn = !homeHintOn;
		if (homeHintOn) {
			homeHintCheck.setImageResource(R.drawable.more_btn_open_icon);
		} else {
			homeHintCheck.setImageResource(R.drawable.more_btn_close_icon);
		}

	}
	/**
	 * With unsaved changes, a non-cancelable dialog asks whether to save; without changes, the
	 * screen simply finishes.
	 */
	protected void confirmExit() {
		if (hasChanges()) {			
			AlertDialogBuilder dlgBuilder = new AlertDialogBuilder(this);
			dlgBuilder.setTitle(R.string.title_hint)
				.setMessage(R.string.hint_time_change)
				.setCancelable(false)
				.setPositiveButton(R.string.ok, new HintSettingConfirmListener(this))
				.setNegativeButton(R.string.no, new HintSettingFinishListener(this));
			CustomDialog dlg = dlgBuilder.create();
			Window window = dlg.getWindow(); 
			window.setType(WindowManager.LayoutParams.TYPE_APPLICATION); 
			dlg.show();
		} else {
			finish();
		}
	}
	
	/**
	 * Starts from a copy of the device's reminders and writes the working times into remindTime
	 * itself, so hasTimeChanged reports no change afterwards.
	 */
	protected void saveSettings(final boolean addRemind) {
		ArrayList<RemindTime> remindTimeList = new ArrayList<RemindTime>();
		if( deviceInfo.getRemindTimes()!=null ){
			remindTimeList.addAll(deviceInfo.getRemindTimes());
		}
		ArrayList<RemindTime> remindTimes = new ArrayList<RemindTime>();
		remindTime.startHour = startHour;
		remindTime.startMinute = startMinute;
		remindTime.endHour = endHour;
		remindTime.endMinute = endMinute;
		// A new reminder is appended only while fewer than two exist; otherwise the entry with the
		// same position is replaced, keeping the list order.
		if (addRemind && remindTimeList.size() < 2) {
			remindTimeList.add(remindTime);
		} else {
			for (int i = 0; i < remindTimeList.size(); i++) {
				if (remindTimeList.get(i).position == remindTime.position) {
					remindTimes.add(remindTime);
				} else {
					remindTimes.add(remindTimeList.get(i));
				}
			}
			remindTimeList = remindTimes;
		}
		int hint = getSelectedHintType();
		// replaceDigit puts the selected value into the device's packed value at the digit this
		// reminder's position names; the at-home value is packed the same way.
		hint = DeviceInfo.replaceDigit(deviceInfo.getHintWay(), hint, remindTime.position);
		int homeHint = isHomeHintOn() ? 1 : 2;
		homeHint = DeviceInfo.replaceDigit(deviceInfo.getNoDisturb(), homeHint, remindTime.position);
		// Zero or one reminder is saved at once; exactly two go through WeekSchedule to resolve
		// overlapping times.
		if (remindTimeList.size() < 2) {
			saveRemind(remindTimeList,
					hint,
					homeHint);
		} else if (remindTimeList.size() == 2) {
			ArrayList<RemindTime> candidateRemindList = null;
			RemindTime newRemind = remindTime , oldRemind = null;
			/// 找到老闹钟。
			for( int i=0; i<remindTimeList.size() ; ++i ){
				// The old reminder is the one whose position differs; if both share this position
				// there is none, and nothing is saved.
				if(remindTimeList.get(i).position != remindTime.position){
					oldRemind = remindTimeList.get(i);
				}
			}
			if(oldRemind == null || newRemind == null){
				return;
			}
			// Reads one decimal digit per reminder, e.g. with hint 31, position 1 gives 1 and
			// position 10 gives 3.
			int hintNew = (hint/newRemind.position)%10;
			int hintOld = (hint/oldRemind.position)%10;
			int homeHintNew = (homeHint/newRemind.position)%10;
			int homeHintOld = (homeHint/oldRemind.position)%10;
			DebugLog.debug("HintSettingActivity", "hint="+hint
					+" hintNew="+hintNew+" hintOld="+hintOld
					+" disturb="+homeHint+" disturbNew="+homeHintNew+" disturbOld="+homeHintOld);
			WeekSchedule week = new WeekSchedule(newRemind,hintNew,homeHintNew,oldRemind,hintOld,homeHintOld);
			// When apply returns false, the two reminders are saved as they are.
			if( !week.apply() ){
				saveRemind(remindTimeList,
						hint,
						homeHint);
				return;
			}
			candidateRemindList = week.buildRules();
			// No rules means the new window cannot be merged, so the user is told and nothing is
			// saved.
			if( candidateRemindList == null ||
					candidateRemindList.size()==0 ){ 
				DebugLog.debug("HintSettingActivity", "handleConflict new time all in old, can not set");
				showCannotMergeDialog();
				return;
			}
			// Re-packs each rule's status and ruleId into one value by position, e.g. status 1 at
			// position 1 and status 3 at position 10 give 31; both totals go to the OK listener
			// together with the rules.
			int hintDense=0;
			int noDisturbDense=0;
			for(RemindTime r : candidateRemindList){
				hintDense += r.position*r.status;
				noDisturbDense += r.position*r.ruleId;
			}

			AlertDialogBuilder dlgBuilder = new AlertDialogBuilder(this);
			dlgBuilder.setTitle(R.string.title_hint)
			.setMessage(R.string.hint_time_ai_merge)
			.setCancelable(false)
			.setPositiveButton(R.string.ok, new HintSettingApplyListener(this,
					candidateRemindList,
					hintDense,
					noDisturbDense))
			.setNegativeButton(R.string.no, new HintSettingExitListener(this));

			CustomDialog dlg = dlgBuilder.create();
			Window window = dlg.getWindow(); 
			window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
			dlg.show();
		}
	}
	@Override
	public void onBackPressed() {
		// Back goes through confirmExit, so unsaved edits prompt a dialog instead of being
		// dropped.
		confirmExit();
	}
	public boolean isHomeHintOn() {
		return homeHintOn;
	}

	public void setHomeHintOn(boolean homeHintOn) {
		this.homeHintOn = homeHintOn;
	}
	/**
	 * Counts taps on the guide: the first tap swaps to the second image, and any later tap hides
	 * the whole bubble.
	 */
	private int guideStep = 0;
	
	private Handler uiHandler = new HintSettingHandler(this);
	
	/**
	 * The selection is read only when needed, through getSelectedHintType, so nothing happens
	 * here.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hint_setting_save:
			// Saving with no changes just closes the screen.
			if (!hasChanges()) {
				finish();
			} else {
				saveSettings(addRemind);		
			}
			break;
		case R.id.rl_hint_guide_bubble:
		case R.id.iv_hint_guide1:
		case R.id.iv_hint_guide2:
				guideStep++;
				if(guideStep==1){
					guideImage1.setVisibility(View.GONE);
					guideImage2.setVisibility(View.VISIBLE);
				}
				else{
					guideImage1.setVisibility(View.GONE);
					guideImage2.setVisibility(View.GONE);
					guideBubble.setVisibility(View.GONE);
				}
			break;
		case R.id.cb_hint_at_home_of_setting:
			toggleHomeHint();
			break;
		default:
			break;
		}

	}

	/** 删除当前提醒时间，保存剩余的提醒 **/
	protected void deleteCurrentRemind() {
		ArrayList<RemindTime> removedRemindList = new ArrayList<RemindTime>();					
		// With no list, or only one reminder, an empty list is saved with hint and at-home values
		// of 0.
		if( deviceInfo.getRemindTimes() == null ||
				deviceInfo.getRemindTimes().size()==1 ){
			saveRemind(removedRemindList,
					0,
					0);
			return;
		}
		// Keeps every reminder whose position differs from the one being deleted.
		for(int i=0; i<deviceInfo.getRemindTimes().size(); ++i){
			if(deviceInfo.getRemindTimes().get(i).position != remindTime.position){
				removedRemindList.add(deviceInfo.getRemindTimes().get(i));
			}
		}
				
		int hint = deviceInfo.getHintWay();
		int disturb = deviceInfo.getNoDisturb();
		// A single survivor keeps its own hint and at-home digits and is renumbered to position 1,
		// so those digits become the ones digit of the saved values.
		if( removedRemindList.size()==1 ){
			RemindTime oldRemind = removedRemindList.get(0);
			hint = deviceInfo.getHintWayAt(oldRemind.position);
			disturb = deviceInfo.getNoDisturbAt(oldRemind.position);
			oldRemind.position = 1;
			removedRemindList.clear();
			removedRemindList.add(oldRemind);
		}
		else if( removedRemindList.size()!=0 ){
			/// removedRemindList.size()>=2
			return;
		}
		else {
			// No survivor, which means every entry shared this position, saves an empty list with
			// hint 1 and at-home 2.
			hint = 1;
			disturb = 2;
		}
		saveRemind(removedRemindList,
				hint,
				disturb);		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hint_setting);

		Intent i = getIntent();
		// A missing DeviceInfo, or a missing remind_time when editing, makes the screen finish at
		// once a few lines below.
		deviceInfo = (DeviceInfo) i.getSerializableExtra("device_info");
		addRemind = i.getBooleanExtra("add_remind", false);
		if (!addRemind) {
			remindTime = (RemindTime) i.getSerializableExtra("remind_time");
		} else {
			// A new reminder takes position 1 unless the only existing one already holds 1, in
			// which case it takes 10; with zero or two existing reminders it stays at 1.
			int front = 1;
			ArrayList<RemindTime> remindList = deviceInfo != null ? deviceInfo.getRemindTimes() : null;
			/// 如果已设置提醒时间1条，现在添加提醒时间。
			if( remindList!= null && remindList.size() == 1 ){
				front = ( remindList.get(0).position == 1 ) ? 10 : 1;
			}
			remindTime = new RemindTime(0, 0, 0, 0, front);
		}
		if (deviceInfo == null || remindTime == null) {
			DebugLog.error("HintSettingActivity",
					"Device info or remindtime is null, finish.");
			finish();
			return;
		}
		DebugLog.debug("HintSettingActivity", "mDevice.size="
				+ (deviceInfo.getRemindTimes() == null ? 0 : deviceInfo.getRemindTimes().size()));
		// The working fields start from the saved window, so hasChanges compares against it.
		startHour = remindTime.startHour;
		startMinute = remindTime.startMinute;
		endHour = remindTime.endHour;
		endMinute = remindTime.endMinute;
		initViews();
	}
}
