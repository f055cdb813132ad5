/*
 * Runs the splash screen's wait-then-navigate logic. Message 0 is a readiness poll. It navigates
 * only once the activity is bound, the service reports BLE available and startCount exceeds 1. It
 * then opens LoginActivity or MainListActivity depending on login state and finishes the splash;
 * otherwise it reschedules itself. Message 1 skips every check and goes straight to login.
 */
package com.norbetro.dingding.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.util.AccountUtils;

class SplashHandler extends Handler {

    final SplashScreenActivity activity;

    SplashHandler(SplashScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0: {
                DebugLog.debug("SplashScreenActivity", "mBound=" + this.activity.isBound + " isDataWorkerInited=" + this.activity.service.isBleAvailable() + " boundCnt=" + this.activity.startCount);
                // In the shown code startCount grows only in the else branch below, so navigation
                // waits until failed polls push it past 1, even if the service is ready at once.
                if (this.activity.isBound && this.activity.service.isBleAvailable() && this.activity.startCount > 1) {
                    Context context = this.activity.getApplicationContext();
                    Intent intent;
                    if (!AccountUtils.isLoggedIn(context)) {
                        DebugLog.debug("SplashScreenActivity", "not login, login now1");
                        intent = new Intent(context, LoginActivity.class);
                    } else {
                        intent = new Intent(context, MainListActivity.class);
                    }

                    this.activity.startActivity(intent);
                    this.activity.finish();
                    // Called right after startActivity and finish so the fade animations replace
                    // the default transition.
                    this.activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                } else {
                    // Poll every 500 ms until the service is ready, giving up after 20 tries
                    this.activity.startCount += 1;
                    // Example: when a failed poll lifts startCount to 21, the network toast is
                    // shown and the splash closes without opening any screen.
                    if (this.activity.startCount > 20) {
                        Toast.makeText(this.activity.getApplicationContext(), R.string.toast_network_invalid, Toast.LENGTH_SHORT).show();
                        this.activity.finish();
                    } else {
                        this.activity.uiHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }
                break;
            }
            // Routes to LoginActivity with the same fade transition, without waiting on the
            // service or checking the login state.
            case 1: {
                Intent intent;
                intent = new Intent(this.activity, LoginActivity.class);
                this.activity.startActivity(intent);
                this.activity.finish();
                this.activity.overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
                break;
            }
            default:
        }
    }


}
