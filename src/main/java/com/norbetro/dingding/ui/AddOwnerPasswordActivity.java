/*
 * Sets the owner password for a device given by UUID and, when opened during registration,
 * completes that registration. initViews wires the title bar, whose right button is labelled
 * generate. generatePassword reads the entered text and starts AddOwnerPasswordTask on a new
 * thread. pollPasswordCheck polls add_password_check with a service ID. On success with jumpFrom 1
 * it calls finishRegister, which posts register_finish, refreshes lockers, requests a BLE token
 * update and polls fetch_ble_tokens before opening MainListActivity. Other jumpFrom values go
 * straight to MainListActivity after the check, and both polling methods sleep between requests,
 * blocking whichever thread calls them.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.R;
import com.norbetro.dingding.ErrorMessages;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.data.BleInfo;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.net.BleTokenParser;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.ui.lib.ClearEditText;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOwnerPasswordActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    String uuid;
    int jumpFrom;
    /**
     * Set from the update-admin-password extra; false when the extra is absent.
     */
    boolean hasExtraFlag = false;
    ClearEditText newPwdEdit;
    private Handler handler = new OwnerPasswordHandler(this);

    private void initViews() {
        this.mTitleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_2WORD);
        this.mTitleBar.setTitle(R.string.title_add_owner_pwd);
        this.mTitleBar.setRightText(R.string.generate);
        // When jumpFrom is 1 the title bar's left button is hidden, so the registration path
        // offers no left-button exit here.
        if (this.jumpFrom == 1) {
            this.mTitleBar.setLeftButtonVisibility(View.GONE);
        }
        this.mTitleBar.setLeftClickListener(new OwnerPasswordFirstClickListener(this));
        this.mTitleBar.setRightClickListener(new OwnerPasswordSecondClickListener(this));
        this.newPwdEdit = (ClearEditText) findViewById(R.id.et_new_pwd);
        // Posted to the current thread's looper and run 360 ms later, after the layout and the
        // password field have been set up.
        new Handler().postDelayed(new OwnerPasswordHideKeyboardTask(this), 360);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("AddOwnerPasswordActivity", "onCreate");
        setContentView(R.layout.activity_add_owner_pwd);
        this.uuid = getIntent().getStringExtra("uuid");
        // An empty or missing UUID leaves jumpFrom at the field default 0 and skips initViews, so
        // newPwdEdit and the title bar stay null.
        if (!TextUtils.isEmpty(this.uuid)) {
            // The default here is 2. The value 1 is the registration case that pollPasswordCheck
            // sends on to finishRegister.
            this.jumpFrom = getIntent().getIntExtra("jump_from", 2);
            this.hasExtraFlag = getIntent().getBooleanExtra(AppConstants.UPDATE_ADMIN_PASSWORD_KEY, false);
            initViews();
            DebugLog.info("tjc", "mUuid=" + this.uuid);
        }
    }

    protected String buildPermissionJson() {
        JSONObject extraJson = new JSONObject();
        try {
            // put with a fixed non-null key and an int does not throw in practice, so the result
            // is {"PermissionStatus":1}.
            extraJson.put("PermissionStatus", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extraJson.toString();
    }

    private void finishRegister(String uuid2) {
        // Everything here runs synchronously on the calling thread: the register_finish post, then
        // up to ten token checks with 5 s sleeps.
        HashMap registerParams = HttpUtils.buildAuthHeaders(this, "register_finish");
        if (registerParams == null) {
            notifyFailure();
            return;
        }
        registerParams.put("UUID", new StringBuilder(String.valueOf(uuid2)).toString());
        ReqIdParser resultParser = new ReqIdParser();
        HttpUtils.postRequest(getApplicationContext(), "https://device-server.example", "register_finish", registerParams, resultParser, 5000);
        int errNo = resultParser.getErrNo();
        String tempMsg = "";
        // Only errNo 0 enters the success path, and that path ends by finishing this activity.
        if (errNo == 0) {
            showMessage(getApplicationContext().getString(R.string.toast_join_success));
            DataManager.getInstance(getApplicationContext()).refreshLockers();
            DebugLog.debug("AddOwnerPasswordActivity", "start grant ble key");
            BleManager bleManager = BleManager.getInstance(getApplicationContext());
            synchronized (bleManager) {
                DataManager.getInstance(getApplicationContext()).refreshLockers();
                if (bleManager != null) {
                    // Requests a BLE token update for this UUID; the loop below then polls
                    // fetch_ble_tokens for the result.
                    bleManager.updateBleTokensAsync(uuid2);
                }
            }
            HashMap bleTokenParams = HttpUtils.buildAuthHeaders(this, "fetch_ble_tokens");
            if (bleTokenParams == null) {
                return;
            }
            bleTokenParams.put("UUID", new StringBuilder(String.valueOf(uuid2)).toString());
            BleTokenParser bleTokenParser = new BleTokenParser();
            // Wait until the BLE tokens reach status 3, trying at most 10 times
            int i = 10;
            // i drops only on a failed round, so at most ten failed checks happen, and a round
            // with errNo 0 and status 3 ends the loop early. For example, failures in rounds 1 and
            // 2 and success in round 3 cost about 15 s of sleep.
            while (i > 0) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BleInfo bleInfo = (BleInfo) HttpUtils.getRequest(this, "https://device-server.example", "fetch_ble_tokens", bleTokenParams, bleTokenParser, 5000);
                int errNo2 = bleTokenParser.getErrNo();
                DebugLog.debug("AddOwnerPasswordActivity", new StringBuilder().append(bleInfo.status).toString());
                if (errNo2 != 0 || bleInfo.status != 3) {
                    i--;
                } else {
                    break;
                }
            }
            // Whatever the polling outcome, loading is dismissed and MainListActivity opens with
            // device_id set to the UUID.
            dismissLoading();
            Intent intent = new Intent(getApplicationContext(), MainListActivity.class);
            intent.putExtra("device_id", uuid2);
            startActivity(intent);
            finish();
            return;
        }
        // tempMsg is filled only for these two codes, falling back to toast_join_fail when the
        // localized text is empty. The stored access token is cleared before the code is
        // forwarded.
        if (errNo == 4007 || errNo == 4018) {
            tempMsg = ErrorMessages.getLocalizedErrorMessage(getApplicationContext(), errNo);
            if (TextUtils.isEmpty(tempMsg)) {
                tempMsg = getApplicationContext().getString(R.string.toast_join_fail);
            }
            AccountUtils.clearAccessToken(getApplicationContext());
            sendStatusCode(errNo);
        }
        dismissLoading();
        showMessage(tempMsg);
    }

    final void generatePassword() {
        ((InputMethodManager) getApplicationContext().getSystemService("input_method")).hideSoftInputFromWindow(this.newPwdEdit.getWindowToken(), 0);
        // The text is read here on the calling thread after the keyboard is hidden, then handed to
        // AddOwnerPasswordTask, which runs on its own thread.
        new Thread(new AddOwnerPasswordTask(this, this.newPwdEdit.getText().toString())).start();
    }

    final void pollPasswordCheck(String serviceId, String uuid2) {
        HashMap queryParams = HttpUtils.buildAuthHeaders(getApplicationContext(), "add_password_check");
        if (queryParams == null) {
            notifyFailure();
            return;
        }
        queryParams.put("ServiceID", serviceId);
        queryParams.put("UUID", new StringBuilder(String.valueOf(uuid2)).toString());
        ReqIdParser resultParser = new ReqIdParser();
        // success records whether the loop ended on errNo 0, since both the success case and the
        // round limit leave the loop through break.
        boolean success = false;
        int i = 15;
        while (true) {
            if (i <= 0) {
                break;
            }
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            HttpUtils.getRequest(getApplicationContext(), "https://device-server.example", "add_password_check", queryParams, resultParser, 5000);
            int errNo = resultParser.getErrNo();
            DebugLog.debug("AddOwnerPasswordActivity", "no=" + errNo);
            // A nonzero code other than the two account codes uses up one of the 15 rounds. Those
            // two codes instead clear the token, forward the code and dismiss loading, with no
            // toast.
            if (errNo != 0) {
                if (errNo == 4007 || errNo == 4018) {
                    AccountUtils.clearAccessToken(getApplicationContext());
                    sendStatusCode(errNo);
                    dismissLoading();
                    return;
                }
                i--;
            } else {
                success = true;
                break;
            }
        }
        // jumpFrom decides the exit. A value of 1 continues to finishRegister on success, or only
        // closes loading on failure. Any other value opens MainListActivity after either toast;
        // for example, jumpFrom 2 with 15 failed rounds shows toast_add_pwd_fail and still starts
        // MainListActivity.
        if (success) {
            showMessage(R.string.toast_add_pwd_ok);
            if (this.jumpFrom == 1) {
                finishRegister(uuid2);
                return;
            }
        } else {
            showMessage(R.string.toast_add_pwd_fail);
            if (this.jumpFrom == 1) {
                dismissLoading();
                return;
            }
        }
        dismissLoading();
        // Unlike finishRegister, this path does not call finish, so this activity stays on the
        // back stack.
        Intent intent = new Intent(getApplicationContext(), MainListActivity.class);
        intent.putExtra("device_id", uuid2);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here; finishWithSlideOut alone closes the screen.
        finishWithSlideOut();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        }
    }

    @Override
    protected void onResume() {
        // The gesture flag is stored per user by prefixing the user name to the key. The unlock
        // screen opens only when that flag is set, is_active is false and the app's controller
        // reports needsUnlock, and this check runs before super.onResume.
        if (CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext()) + "getsture_pwd_is_open")) {
            Intent intent = new Intent();
            if (!CommonUtils.getBooleanConfig(getApplicationContext(), "is_active") && NorbetroApplication.getInstance().getWayController().needsUnlock()) {
                intent.setClass(this, UnlockGesturePasswordActivity.class);
                startActivity(intent);
            }
        }
        super.onResume();
        DebugLog.debug("AddOwnerPasswordActivity", "onResume");
    }
}
