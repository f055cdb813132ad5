/*
 * Runs the resend countdown of the find-password screen, started by VerifyCodeCallback. Each
 * message 0 compares the current time with lastVerifyRequestTime. After 60 s it re-enables the
 * button; before that it shows the seconds left and schedules itself again.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.R;

class VerifyCodeCountdownHandler extends Handler {
    final FindPwdActivity activity;

    VerifyCodeCountdownHandler(FindPwdActivity findpwdactivity) {
        this.activity = findpwdactivity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                long startVerifyTime = System.currentTimeMillis() - this.activity.lastVerifyRequestTime;
                if (startVerifyTime > 60000) {
                    this.activity.getVerifyButton.setEnabled(true);
                    this.activity.getVerifyButton.setText(this.activity.getResources().getText(R.string.btn_reget_verify_code));
                    this.activity.canGetVerifyCode = true;
                    return;
                }
                if (this.activity.getVerifyButton.isEnabled()) {
                    this.activity.getVerifyButton.setEnabled(false);
                }
                // Seconds left are 60 minus the whole seconds elapsed; for example, 12,345 ms
                // elapsed shows 48, and reposting every 200 ms keeps the number current.
                this.activity.getVerifyButton.setText("重新获取" + ((long) 60 - (startVerifyTime / 1000)));
                this.activity.countdownHandler.sendEmptyMessageDelayed(0, 200);
                return;
            default:
                return;
        }
    }
}
