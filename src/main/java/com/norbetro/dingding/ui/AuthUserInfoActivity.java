/*
 * Shows one authorized user of a lock device and lets the owner rename that user, switch its
 * notification setting, or remove it. onCreate reads a device id and a serialized Member from the
 * launching Intent and closes at once if either is missing, so initViews and every later handler
 * can dereference them. Taps reach onClick, which opens the rename dialog, posts a notify change,
 * or checks the lock's online state before starting the unbind thread. Both server updates go
 * through HttpUtils.postAsync, each with its own callback object that runs after the method
 * returns. onResume may push the gesture unlock screen in front of this page.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.device.TimeRange;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.ui.lib.CustomDialog;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;
import com.norbetro.logging.DebugLog;

import java.util.HashMap;

public class AuthUserInfoActivity extends LoginBaseActivity implements View.OnClickListener {
    private final String TAG = "AuthUserInfoActivity";

    CustomDialog loadingDialog;

    private TitleBar titleBar;

    TextView userNameView;

    private TextView validateView;
    private TextView slaveNameView;

    private Button deleteButton;

    private ImageView editNameView;

    private TextView hintView = null;

    private ImageView notifyIcon = null;

    /**
     * Mirrors the notify setting shown on the icon; it stays false when flags is neither 1 nor 2.
     */
    private boolean notifyEnabled = false;

    String deviceId;

    Member authUser;

    private void initViews() {
        // set title view
        titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_ONLY_LEFT);
        titleBar.setTitle(R.string.title_auth_user_info);
        titleBar.setLeftClickListener(new AuthUserInfoBackClickListener(this));

        userNameView = (TextView) findViewById(R.id.tv_auth_user_name);

        validateView = (TextView) findViewById(R.id.tv_auth_user_validate);
        slaveNameView = (TextView) findViewById(R.id.tv_auth_use_name);
        slaveNameView.setText(authUser.id);

        userNameView.setText(authUser.deviceName);

        // A null command leaves the validity text at its layout default.
        TimeRange cmd = authUser.command;
        if (cmd != null) {
            // Type 1 shows the forever string; any other type prints a start-to-end range, with
            // the two times split over two lines.
            if (cmd.type == 1) {
                validateView.setText(R.string.forever);
            } else {
                // startTime and endTime are treated as seconds and scaled to milliseconds before
                // formatting, and the long literal keeps the product in long arithmetic; for
                // example 3600 becomes 3600000.
                String time = "" + CommonUtils.formatChineseDateHour(cmd.startTime * 1000L) + " 至\n "
                        + CommonUtils.formatChineseDateHour(cmd.endTime * 1000L);
                DebugLog.error(TAG, "begin=" + cmd.startTime * 1000L + " end=" + cmd.endTime * 1000L);
                validateView.setText(time);
            }
        }

        deleteButton = (Button) findViewById(R.id.btn_delete_user);
        deleteButton.setOnClickListener(this);

        editNameView = (ImageView) findViewById(R.id.iv_edit_user_name);
        editNameView.setOnClickListener(this);

        notifyIcon = (ImageView) findViewById(R.id.iv_lock_notify_hint);
        notifyIcon.setOnClickListener(this);
        // Flags 1 and 2 use the same coding that updateNotify sends as Notify; any other value
        // only logs, so notifyEnabled stays false, the icon keeps its layout image, and the first
        // tap then turns notification on.
        if (authUser.flags == 1) {
            notifyEnabled = true;
            notifyIcon.setImageResource(R.drawable.more_btn_open_icon);
        } else if (authUser.flags == 2) {
            notifyEnabled = false;
            notifyIcon.setImageResource(R.drawable.more_btn_close_icon);
        } else {
            DebugLog.error(TAG, "AuthUser notify error");
        }

    }

    private void startUnbindUserThread() {
        new Thread(new UnbindUserTask(this)).start();
    }

    private void showNameEditDialog() {
        runOnUiThread(new ShowNameEditDialogTask(this));
    }

    /**
     * Called with the text from the rename dialog; an empty name, or one equal to the current
     * deviceName, sends nothing.
     */
    protected void updateNickname(String nickname) {
        if (TextUtils.isEmpty(nickname) || TextUtils.equals(nickname, authUser.deviceName)) {
            DebugLog.debug(TAG, "Name unchange or null, ignore");
            return;
        }

        // A null header map means the auth headers could not be built, so the failure path runs
        // and no request is made.
        HashMap params = HttpUtils.buildAuthHeaders(this, "update_slave_nickname");
        if (params == null) {
            notifyFailure();
            return;
        }
        params.put("UUID", deviceId);
        // Concatenating with an empty string turns the id into its String form for the map.
        params.put("Slavename", "" + authUser.id);
        params.put("SlaveNickname", nickname);

        ReqIdParser parser = new ReqIdParser();
        // The reply is parsed by ReqIdParser and handed to AuthUserInfoNameCallback, which runs
        // after this method has returned.
        HttpUtils.postAsync(getApplicationContext(), "https://device-server.example",
                "update_slave_nickname", params,
                parser, 5000,
                new AuthUserInfoNameCallback(this));
    }

    protected void updateNotify(boolean enabled) {
        HashMap params = HttpUtils.buildAuthHeaders(this, "update_ble_notify");
        if (params == null) {
            notifyFailure();
            return;
        }
        params.put("UUID", deviceId);
        params.put("Slavename", "" + authUser.id);
        // Notify is sent as 1 for on and 2 for off, the same values read from flags in initViews.
        if (enabled)
            params.put("Notify", "1");
        else
            params.put("Notify", "2");

        ReqIdParser parser = new ReqIdParser();
        HttpUtils.postAsync(getApplicationContext(), "https://device-server.example",
                "update_ble_notify", params,
                parser, 5000,
                new AuthUserInfoNotifyCallback(this));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_edit_user_name:
            showNameEditDialog();
            break;

        case R.id.iv_lock_notify_hint:
            // The flag and icon flip before the request is sent, so the screen shows the new state
            // while the server call is still pending.
            notifyEnabled = !notifyEnabled;
            if (notifyEnabled) {
                notifyIcon.setImageResource(R.drawable.more_btn_open_icon);
                updateNotify(true);
            } else {
                notifyIcon.setImageResource(R.drawable.more_btn_close_icon);
                updateNotify(false);
            }
            break;

        case R.id.btn_delete_user:
            // With no Locker known for deviceId the tap does nothing; an online state other than 1
            // shows a non-cancelable dialog instead of starting the unbind thread.
            Locker locker = DeviceInfoManager.getInstance(getApplicationContext()).getLocker(deviceId);
            if (locker != null) {
                if (locker.getOnlineState() != 1) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(AuthUserInfoActivity.this);
                    builder.setTitle("提示")
                            .setMessage("门锁不在线,请稍后重试...")
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new AuthUserInfoDialogDismissListener(AuthUserInfoActivity.this));
                    builder.create().show();

                } else {
                    startUnbindUserThread();
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_user_info);

        deviceId = getIntent().getStringExtra("device_id");
        authUser = (Member) getIntent().getSerializableExtra("auth_user_object");

        // Both extras are required, since initViews reads authUser fields directly; returning here
        // keeps it from running on a null member.
        if (TextUtils.isEmpty(deviceId) || authUser == null) {
            finish();
            return;
        }

        initViews();
    }

    @Override
    protected void onResume() {
        // The config key is the account name plus a fixed suffix, so the gesture switch is stored
        // per user; the unlock screen starts only when that switch is on, is_active is false and
        // the way controller reports that a gesture is required.
        if(CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"getsture_pwd_is_open")){
            Intent intent = new Intent();

            if(!CommonUtils.getBooleanConfig(getApplicationContext(), "is_active")){
                if (NorbetroApplication.getInstance().getWayController().isGestureRequired()) {
                    intent.setClass(AuthUserInfoActivity.this, UnlockGesturePasswordActivity.class);
                    startActivity(intent);
                } 
            }
        }
        super.onResume();
    }

}
