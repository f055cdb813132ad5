/*
 * Collects a six-character password and its validity for a device given by UUID. The user picks
 * between permanent validity and a period. Choosing a period, or tapping the period row, opens
 * DatePickerActivity, which hands its choice back through the static TimeWindow fields that
 * onResume reads and then clears. startTime and stopTime hold seconds, default to the current
 * hour, and updateValidityViews shows them only while a period is chosen. checkPasswordLength is
 * the length gate: it hides the keyboard and shows a toast when the length is wrong.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.TimeWindow;
import com.norbetro.dingding.ui.lib.ClearEditText;
import com.norbetro.dingding.ui.lib.InputWatcher;
import com.norbetro.dingding.ui.lib.NestRadioGroup;
import com.norbetro.dingding.ui.lib.RadioCheckListener;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;

import java.util.Calendar;
import java.util.Locale;

public class AddPasswordActivity extends BaseActivity implements View.OnClickListener, RadioCheckListener {
    private NestRadioGroup roleGroup;
    private ImageView hintIcon = null;
    /**
     * True only while the period radio button is selected; it decides whether the validity row is
     * shown.
     */
    boolean periodEnabled = false;
    /**
     * Toggled by the hint icon; in this class the toggle only swaps the icon image.
     */
    boolean pwdVisible = true;
    private TextView authAllText;
    private TextView authPartText;
    private LinearLayout validateRegion;
    private TextView authStartText;
    private TextView authEndText;
    private TitleBar mTitleBar;
    /**
     * Validity bounds in seconds, as returned by parseDateToSeconds; they are multiplied by 1000
     * before formatting.
     */
    long startTime;
    long stopTime;
    String pwdName;
    String uuid;
    int jumpFrom = 2;
    ClearEditText newPwdEdit;
    private InputWatcher checkedListener = new AddPasswordPermissionCallback(this);

    private void initViews() {
        this.mTitleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_3WORD);
        this.mTitleBar.setTitle("设置密码");
        this.mTitleBar.setRightText(R.string.next_step);
        this.mTitleBar.setLeftClickListener(new AddPasswordClickListener(this));
        this.mTitleBar.setRightClickListener(new AddPasswordNextClickListener(this));
        this.newPwdEdit = (ClearEditText) findViewById(R.id.et_new_pwd);
        // Posted to the current thread's looper and run 360 ms later, once the password field has
        // been found.
        new Handler().postDelayed(new AddPasswordHideKeyboardTask(this), 360);
        this.validateRegion = (LinearLayout) findViewById(R.id.ll_validate_region);
        this.validateRegion.setOnClickListener(this);
        this.authStartText = (TextView) findViewById(R.id.tv_auth_start);
        this.authEndText = (TextView) findViewById(R.id.tv_auth_end);
        // Called only after validateRegion and both time labels are bound, because it writes to
        // them. periodEnabled is still false at this point, so the row starts hidden.
        updateValidityViews();
        this.roleGroup = (NestRadioGroup) findViewById(R.id.rg_choose_role);
        this.roleGroup.setOnCheckedChangeListener(this);
        this.roleGroup.check(R.id.rb_validate_forever);
        this.authAllText = (TextView) findViewById(R.id.tv_auth_all);
        this.authPartText = (TextView) findViewById(R.id.tv_auth_part);
        this.authAllText.setOnClickListener(this);
        this.authPartText.setOnClickListener(this);
        this.hintIcon = (ImageView) findViewById(R.id.iv_hint_pwd);
        this.hintIcon.setOnClickListener(this);
        this.hintIcon.setImageResource(R.drawable.more_btn_open_icon);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pwdVisible = true;
        DebugLog.debug("AddPasswordlActivity", "onCreate");
        setContentView(R.layout.activity_add_pwd);
        this.uuid = getIntent().getStringExtra("uuid");
        // With a missing or empty UUID, the name, jump source and default window are not set, and
        // initViews is skipped.
        if (!TextUtils.isEmpty(this.uuid)) {
            this.pwdName = getIntent().getStringExtra("pwd_name");
            this.jumpFrom = getIntent().getIntExtra("jump_from", 2);
            // Default validity window: the current hour, from :00:00 to :59:59
            Calendar cal = Calendar.getInstance(Locale.getDefault());
            // Calendar.MONTH is zero-based, hence the +1. Minutes and seconds are fixed to 0000
            // for the start and 5959 for the stop, so at 14:25 the window runs from 14:00:00 to
            // 14:59:59 of the current day.
            this.startTime = CommonUtils.parseDateToSeconds(String.valueOf(cal.get(Calendar.YEAR)) + CommonUtils.padTwoDigits(cal.get(Calendar.MONTH) + 1) + CommonUtils.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)) + CommonUtils.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + "0000", "yyyyMMddHHmmss");
            this.stopTime = CommonUtils.parseDateToSeconds(String.valueOf(cal.get(Calendar.YEAR)) + CommonUtils.padTwoDigits(cal.get(Calendar.MONTH) + 1) + CommonUtils.padTwoDigits(cal.get(Calendar.DAY_OF_MONTH)) + CommonUtils.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + "5959", "yyyyMMddHHmmss");
            initViews();
        }
    }

    @Override
    protected void onResume() {
        if (CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext()) + "getsture_pwd_is_open")) {
            Intent intent = new Intent();
            if (!CommonUtils.getBooleanConfig(getApplicationContext(), "is_active")) {
                if (NorbetroApplication.getInstance().getWayController().needsUnlock()) {
                    intent.setClass(this, UnlockGesturePasswordActivity.class);
                    startActivity(intent);
                }
            }
        }
        super.onResume();
        DebugLog.debug("AddPasswordlActivity", "onResume");
        // A nonzero TimeWindow.startTime means the picker stored a new window. The values are
        // copied here and both statics are reset to 0, so the same choice is applied only once.
        if (TimeWindow.startTime != 0) {
            this.startTime = TimeWindow.startTime;
            this.stopTime = TimeWindow.endTime;
            updateValidityViews();
            long st = TimeWindow.startTime;
            long se = TimeWindow.endTime;
            TimeWindow.startTime = 0;
            TimeWindow.endTime = 0;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            default:
                break;
            case R.id.iv_hint_pwd:
                this.pwdVisible = !this.pwdVisible;
                if (!this.pwdVisible) {
                    this.hintIcon.setImageResource(R.drawable.more_btn_close_icon);
                    break;
                } else {
                    this.hintIcon.setImageResource(R.drawable.more_btn_open_icon);
                    break;
                }
            case R.id.ll_validate_region:
                openDatePicker();
                break;
        }
        // Runs after every click, including clicks the switch ignores, so the row always matches
        // periodEnabled.
        updateValidityViews();
    }

    @Override
    public void onCheckedChanged(NestRadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_validate_forever:
                this.periodEnabled = false;
                break;
            case R.id.rb_validate_period:
                this.periodEnabled = true;
                // Picking the period option opens the picker at once; the chosen times arrive
                // later through onResume.
                openDatePicker();
                break;
        }
        updateValidityViews();
    }

    final void updateValidityViews() {
        if (this.periodEnabled) {
            this.authStartText.setText(CommonUtils.formatChineseDateHour(this.startTime * 1000));
            // One second is added to the stop time before formatting, so a stop of 14:59:59
            // becomes 15:00:00 and the shown range ends on the full hour.
            this.authEndText.setText(CommonUtils.formatChineseDateHour((this.stopTime * 1000) + 1000L));
            this.validateRegion.setVisibility(View.VISIBLE);
            return;
        }
        this.validateRegion.setVisibility(View.GONE);
    }

    private void openDatePicker() {
        Intent intent = new Intent(this, DatePickerActivity.class);
        // The current bounds go to the picker as longs under start_time and stop_time.
        intent.putExtra("start_time", this.startTime);
        intent.putExtra("stop_time", this.stopTime);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_bottom, R.anim.stay_steadly);
    }

    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }

    public Boolean checkPasswordLength() {
        ((InputMethodManager) getApplicationContext().getSystemService("input_method")).hideSoftInputFromWindow(this.newPwdEdit.getWindowToken(), 0);
        // Only an exact length of 6 passes; for example, 5 or 7 characters return false after a
        // toast. The check looks at length only, not at which characters were entered.
        if (this.newPwdEdit.getText().toString().length() == 6) {
            return Boolean.valueOf(true);
        }
        showToast("\u8bf7\u8f93\u51656\u4f4d\u5bc6\u7801!");
        return Boolean.valueOf(false);
    }
}
