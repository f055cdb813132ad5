/*
 * Lets the user grant another user access to a lock, either unlimited or limited to a time window.
 * onCreate needs the auth_user_name and uuid extras and returns right after setContentView when
 * either is empty, so initViews never runs. Otherwise it sets a default window covering the
 * current hour, in seconds, before building the views. onResume takes a new window from the static
 * TimeWindow fields whenever their start is non-zero. partialAuth, set by the role group, decides
 * whether the window is shown and what buildPermissionJson sends.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.TimeWindow;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.ui.lib.ClearEditText;
import com.norbetro.dingding.ui.lib.InputWatcher;
import com.norbetro.dingding.ui.lib.NestRadioGroup;
import com.norbetro.dingding.ui.lib.RadioCheckListener;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 锁设备分权操作页面Activity
 */
public class LockerAuthActivity extends BaseActivity implements View.OnClickListener,
        RadioCheckListener {
    /** 标题控制 */
    private TitleBar titleBar;
    /** 角色组RadioGroup */
    private NestRadioGroup roleGroup;
    /** 选中有效时间段按钮View */
    private LinearLayout validityLayout;
    /** 开始时间View */
    private TextView startTimeView;
    /** 结束时间View */
    private TextView endTimeView;
    /** 被授权人昵称输入框 */
    ClearEditText nickNameInput;
    /** 开始时间戳 */
    long startTime;
    /** 结束时间戳 */
    long endTime;
    /** 蓝牙提示图标View */
    private ImageView bleHintIcon = null;
    /** 蓝牙提示开关，默认打开 */
    boolean hintOpen = true;
    /** 是否为限时授权，默认否 */
    private boolean partialAuth = false;
    /** 授权用户的角色类型 */
    private int roleType = 2;

    /** 排序类型 */
    int sortType = AppConstants.STATUS_OFFLINE;

    /** 目标用户名 */
    String authUserName;
    /** 门锁的uuid */
    String uuid;
    private InputWatcher nickNameWatcher = new LockerAuthTimeListener(this);

    /**
     * Back closes the screen with the slide-out exit instead of the default finish.
     */
    @Override
    public void onBackPressed() {
    	// 直接按返回按钮的点击事件
        this.finishWithSlideOut();
    }

	/**
	 * The validity row reopens the picker; the hint icon flips hintOpen and shows the matching
	 * open or closed image.
	 */
	@Override
    public void onClick(View v) {
    	// 1.判断要点击的是哪个控件
        switch (v.getId()) {
            case R.id.ll_validate_region:
            	openDatePicker();
                break;
            case R.id.iv_hint_authen_ble:
            	hintOpen = !hintOpen;
                if (hintOpen) {
                	bleHintIcon.setImageResource(R.drawable.more_btn_open_icon);
                } else {
                    bleHintIcon.setImageResource(R.drawable.more_btn_close_icon);
                }
                break;
            default:
                break;
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug("LockerAuthActivity", "onCreate");
		// 1、填充View
		setContentView(R.layout.activity_locker_auth);
		// ２、获取传递进来的user数据
		authUserName = getIntent().getStringExtra("auth_user_name");
		uuid = getIntent().getStringExtra("uuid");
		// Without either extra the layout is shown but no view is wired, and the screen stays
		// open.
		if ((TextUtils.isEmpty(authUserName)) || (TextUtils.isEmpty(uuid))) {
			return;
		}
		// ３、获取传递进来的排序类型
		sortType = getIntent().getIntExtra(AppConstants.DEVICE_TYPE_SORT_KEY, AppConstants.STATUS_OFFLINE);
		DebugLog.debug("LockerAuthActivity", " mSorType = " + sortType);
		// ４、以当前小时的起止作为默认授权时间段(yyyyMMddHHmmss)
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		// Both strings share date and hour and differ only in minutes and seconds: at hour 14 they
		// end in 140000 and 145959, giving a window from 14:00:00 to 14:59:59 in seconds.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		String date = calendar.get(Calendar.YEAR)
				+ CommonUtils.padTwoDigits(calendar.get(Calendar.MONTH) + 1)
				+ CommonUtils.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
				+ CommonUtils.padTwoDigits(hour) + "0000";
		startTime = CommonUtils.parseDateToSeconds(date, "yyyyMMddHHmmss");
		date = calendar.get(Calendar.YEAR)
				+ CommonUtils.padTwoDigits(calendar.get(Calendar.MONTH) + 1)
				+ CommonUtils.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH))
				+ CommonUtils.padTwoDigits(hour) + "5959";
		endTime = CommonUtils.parseDateToSeconds(date, "yyyyMMddHHmmss");
		// ５、初始化View
		initViews();
	}

    /**
     * 初始化View
     */
	private void initViews() {
    	// 1.标题展示
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_LOCKER_AUTH);
        titleBar.setTitle(R.string.title_lock_auth);
        titleBar.setLeftClickListener(new LockerAuthBackListener(this));
        titleBar.setRightClickListener(new LockerAuthSubmitListener(this));
        // 2.锁提示label展示
        bleHintIcon = (ImageView)findViewById(R.id.iv_hint_authen_ble);
        bleHintIcon.setOnClickListener(this);
        bleHintIcon.setImageResource(R.drawable.more_btn_open_icon);
        // 3.获取有效时间段布局
        validityLayout = (LinearLayout) findViewById(R.id.ll_validate_region);
        validityLayout.setOnClickListener(this);
        // 4.获取开始时间、结束时间View
        startTimeView = (TextView) findViewById(R.id.tv_auth_start);
        endTimeView = (TextView) findViewById(R.id.tv_auth_end);
        // Runs while partialAuth is still false, so the validity row starts hidden.
        refreshValidityText();
        // 5.设置权限
        roleGroup = (NestRadioGroup) findViewById(R.id.rg_choose_role);
        roleGroup.setOnCheckedChangeListener(this);
        // Full access is the initial choice, in line with partialAuth's default of false.
        roleGroup.check(R.id.rb_auth_all);
        // 6.被授权人昵称
        nickNameInput = (ClearEditText) findViewById(R.id.et_give_nick_name);
    }

    /** 开启后台任务线程 */
    final void startSyncTask() {
    	// Each call starts its own thread running LockerAuthTask with this activity.
    	new Thread(new LockerAuthTask(this)).start();
    }

    /** 更新有效时间 */
    final void refreshValidityText() {
        if (partialAuth) {
            // Stored times are seconds, so they are multiplied by 1000 for formatting. The end
            // gets one more second so it lands on the next whole hour: 14:59:59 plus one second is
            // 15:00:00.
            startTimeView.setText(CommonUtils.formatChineseDateHour(startTime * 1000));
            endTimeView.setText(CommonUtils.formatChineseDateHour(endTime * 1000 + 1000));
            validityLayout.setVisibility(View.VISIBLE);
        } else {
            validityLayout.setVisibility(View.GONE);
        }
    }

    /** 打开日期选择器 */
    private void openDatePicker() {
        // Hands over the current window as extras and starts the picker without asking for a
        // result; a new window is picked up in onResume.
        Intent intent = new Intent(this, DatePickerActivity.class);
        intent.putExtra("start_time", startTime);
        intent.putExtra("stop_time", endTime);
        this.startActivity(intent);
        this.overridePendingTransition(R.anim.in_from_bottom, R.anim.stay_steadly);
    }

    /**
     * 生成授权请求JSON
     */
    protected String buildPermissionJson() {
        //1.创建请求对象数据类
    	JSONObject jsonObject = new JSONObject();
        try {
            // Status 2 is a timed grant with begin and end in seconds; the end gets +1 so HH:59:59
            // is sent as the next whole hour, matching what refreshValidityText shows. Status 1
            // sends no times.
            if (partialAuth) {
                jsonObject.put("PermissionStatus", 2);
                jsonObject.put("PermissionBegin", startTime);
                jsonObject.put("PermissionEnd", endTime + 1);
            } else {
                jsonObject.put("PermissionStatus", 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public void onCheckedChanged(NestRadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_auth_all:
                partialAuth = false;
                break;
            case R.id.rb_auth_part:
                partialAuth = true;
                // Choosing the timed option opens the picker at once; the shown window is
                // refreshed below in either case.
                openDatePicker();
                break;
            default:
                break;
        }
        refreshValidityText();
    }

    @Override
    protected void onResume() {
        // With the gesture password on and the app not active, the gesture unlock screen starts
        // when the controller is locked.
        if (CommonUtils.getBooleanConfig(getApplicationContext(), 
        		AccountUtils.getUserName(getApplicationContext()) + "getsture_pwd_is_open")) {
            Intent gestureIntent = new Intent();
            if (!CommonUtils.getBooleanConfig(getApplicationContext(), "is_active")) {
            	if (NorbetroApplication.getInstance().getWayController().isLocked()) {
            		gestureIntent.setClass(this, UnlockGesturePasswordActivity.class);
            		startActivity(gestureIntent);
            	}
            }
        }
        super.onResume();
        DebugLog.debug("LockerAuthActivity", "onResume");
        // A non-zero TimeWindow.startTime marks a pending window; it is copied and both fields are
        // zeroed, so later resumes keep the copy instead of reading it again.
        if (TimeWindow.startTime != 0) {
            this.startTime = TimeWindow.startTime;
            this.endTime = TimeWindow.endTime;
            refreshValidityText();
            long stime = TimeWindow.startTime;
            long etime = TimeWindow.endTime;
            TimeWindow.startTime = 0;
            TimeWindow.endTime = 0;
        }
    }
}
