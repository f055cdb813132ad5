/*
 * The launch screen. It shows a logo chosen by channel and promotion period, starts
 * DeviceDataService, and sets the StatService session settings. The service is bound in onStart
 * and unbound in onStop, and isBound decides whether onStop unbinds. SplashServiceConnection and
 * SplashHandler both receive this activity, so they can reach its service and isBound fields.
 * Every key press, including back, is swallowed here.
 */
package com.norbetro.dingding.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.norbetro.dingding.R;
import com.norbetro.dingding.service.DeviceDataService;
import com.norbetro.dingding.util.CommonUtils;

public class SplashScreenActivity extends Activity {
    DeviceDataService service;
    boolean isBound = false;
    int startCount = 0;
    private ImageView logoView;
    
    private final int stateA = 0;
    private final int stateB = 1;
    
    Handler uiHandler = new SplashHandler(this);

    private void initViews() {
        logoView = (ImageView) findViewById(R.id.iv_constom);
        // The default logo is replaced by the channel image when the channel id is 1. It is
        // replaced by the promotion image only when the channel is not 1 and the promotion period
        // is active, so the channel check wins.
        logoView.setImageResource(R.drawable.logo);
        if(CommonUtils.getChannelId(this) == 1) {
            logoView.setImageResource(R.drawable.constom_dike);
        } else if(CommonUtils.isInPromoPeriod()) {
            logoView.setImageResource(R.drawable.yangniandaji);
        }
    }

    private void configureStats() {
        // These settings are applied in onCreate, which runs before the StatService.onResume call
        // in onResume.
        StatService.setSessionTimeOut(30);
        StatService.setLogSenderDelayed(10);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!CommonUtils.isTablet(this.getApplicationContext())) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.setPortraitIfSmallScreen(this);
        
        setContentView(R.layout.activity_splash_screen);
        
        this.initViews();

        // The service is started explicitly, so it is not tied only to this activity's binding.
        Intent bleIntent = new Intent("com.norbetro.dingding.DEVICEDATA_SERVICE");
        bleIntent.setClass(this.getApplicationContext(), DeviceDataService.class);
        startService(bleIntent);

        configureStats();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key event, so no key press, including back, reaches
        // default handling.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, DeviceDataService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unbind from the service
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
    }

    /** Defines callbacks for service binding, passed to bindService() */
    private ServiceConnection serviceConnection = new SplashServiceConnection(this);
}
