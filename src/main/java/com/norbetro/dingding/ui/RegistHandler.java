/*
 * Drives the verify-code button countdown. Each message 0 compares the current time with
 * activity.codeSentTime. While at most 60 s have passed, it disables the button, shows the seconds
 * left, and reposts itself 200 ms later.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.R;

class RegistHandler extends Handler {
    final RegistActivity activity;
    
    RegistHandler(RegistActivity paramRegistActivity) {
        activity = paramRegistActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
            long startTime = activity.codeSentTime;
            long currentTime = System.currentTimeMillis();
            long timecount = currentTime - startTime;
            // Example: 12,400 ms elapsed gives 60 - 12 = 48 on the button. Past 60,000 ms nothing
            // is reposted, so the loop stops after this message.
            if (timecount <= 60000) {
                if (activity.verifyCodeButton.isEnabled()) {
                    activity.verifyCodeButton.setEnabled(false);
                }
                activity.verifyCodeButton.setText("重新获取"+ (60 - timecount/1000));
                activity.countdownHandler.sendEmptyMessageDelayed(0, 200);
            } else {
                activity.verifyCodeButton.setEnabled(true);
                activity.verifyCodeButton.setText(activity.getResources().
                        getText(R.string.btn_reget_verify_code));
                // Re-enables requests once the window is over; RegistVerifyCodeCallback clears this
                // flag when it starts the countdown.
                activity.canRequestCode = true;
            }
            break;
        }
    }
}
