/*
 * Base for login screens, running a two-step login. startLogin posts the user name as "login1"
 * with SecretParser and LoginCredentialCallback. completeLogin posts an MD5 of the secret and the
 * password as "login2" with AccessTokenParser and LoginBaseSuccessCallback. While the activity is
 * started it binds DeviceDataService and listens for the device-list-init broadcast.
 * gotoNextActivity chooses the next screen from the device counts.
 */
package com.norbetro.dingding.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;

import com.baidu.mobstat.StatService;
import com.norbetro.common.crypto.Md5Util;
import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.net.AccessTokenParser;
import com.norbetro.dingding.net.SecretParser;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

/**
 * 登陆界面的父类.
 */
public class LoginBaseActivity extends BaseActivity {
    /**
     * Assigned by subclasses, for example LoginActivity.checkAndLogin, before startLogin is
     * called.
     */
    protected String password, userName;
    /**
     * onStop unbinds only while this is true, then clears it.
     */
    boolean serviceBound = false;
    DeviceDataService deviceDataService;
    Object lock = new Object();
    
    private void registerDeviceListReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norbetro.dingding.broadcast.devdataservice.devlistinit");
        registerReceiver(deviceListReceiver, filter);
    }

    private void unregisterDeviceListReceiver() {
        unregisterReceiver(deviceListReceiver);
    }

    private ServiceConnection serviceConnection = new LoginServiceConnection(this);

    private BroadcastReceiver deviceListReceiver = new LoginBroadcastReceiver(this);

    /**
     * Adds the device, locker and sub-device counts; any total above 0 goes to MainListActivity,
     * otherwise to AddDeviceEntryActivity. For example, 0 + 1 + 0 = 1 opens the main list.
     * finish() removes the login screen from the back stack.
     */
    void gotoNextActivity() {
        DebugLog.debug("LoginBaseActivity", "gotoNextActivity");
        int deviceCount = 0;
        deviceCount += DeviceInfoManager.getInstance(this).getDeviceCount();
        deviceCount += DeviceInfoManager.getInstance(this).getLockerCount();
        deviceCount += DeviceInfoManager.getInstance(this).getSubDeviceCount();
        DebugLog.debug("LoginBaseActivity", "devCnt = " + deviceCount);
        Intent intent;
        if (deviceCount > 0) {
            intent = new Intent(this, MainListActivity.class);
            StatService.onEvent(this.getApplicationContext(), "go_to_mainlist", "go_to_mainlist");
        } else {
            intent = new Intent(this, AddDeviceEntryActivity.class);
            StatService.onEvent(this.getApplicationContext(), "add_device", "add_from_default");
        }
        startActivity(intent);
        finish();
        DebugLog.debug("LoginBaseActivity", "gotoNextActivity finish");
    }

    /**
     * 由用户名和密码发起登陆的具体逻辑过程.
     * @param userName 用户名
     * @param password 密码
     * @param secret 服务端返回的secret
     */
    final void completeLogin(final String userName, String password, String secret) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserName", userName);
        // Only the hash is sent, never the password: md5Hex of the secret joined to the password,
        // using the platform default charset. For example, secret "ab" and password "123" hash
        // "ab123".
        params.put("Password", Md5Util.md5Hex((secret + password).getBytes(), false));
        params.put("OSID", CommonUtils.getOsVersionTag());
        // 5000 is the request's timeout value. The callback receives the user name for use after
        // the token is parsed.
        HttpUtils.postAsync(this, "https://passport.lock-service.example:443", "login2", params,
                new AccessTokenParser(), 5000, new LoginBaseSuccessCallback(this, userName));
    }

    /**
     * 登陆逻辑的第一步，需要服务端返回一个secrect用于后续的加密.
     * @param userName 登陆的手机号码
     * @param password 登陆用户的密码
     */
    protected void startLogin(final String userName, final String password) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("UserName", userName);
        if (this != null) {
            // The loading message is shown before the first request is posted.
            showOnUiThread("", getString(R.string.loading_login));
        }
        HttpUtils.postAsync(this, "https://passport.lock-service.example:443", "login1", params,
                new SecretParser(), 5000, new LoginCredentialCallback(
                        this, userName, password));
    }

    @Override
    protected void onStart() {
        super.onStart();
        //1.绑定Service
        bindService(new Intent(this, DeviceDataService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);

        //2.注册设备列表初始化的广播
        registerDeviceListReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }

        // Must stay paired with the registration in onStart, because Android throws when
        // unregistering a receiver that is not registered.
        unregisterDeviceListReceiver();
    }
}
