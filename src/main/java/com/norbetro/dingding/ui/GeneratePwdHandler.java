/*
 * Sets the error line of the password-generating screen from the result code that AddPasswordTask
 * sends in arg1 of message what 1. Code 0 clears it, 5030 and 3050 each pick their own hint, and
 * any other code picks the generic error hint.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;

import com.norbetro.dingding.R;

class GeneratePwdHandler extends Handler {
    final GeneratePwdActivity activity;

    GeneratePwdHandler(GeneratePwdActivity generatepwdactivity) {
        this.activity = generatepwdactivity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.arg1 == 5030) {
                    activity.errorText.setText(R.string.generate_pwd_hint_error_repeat);
                } else if (msg.arg1 == 0) {
                    activity.errorText.setText("");
                } else if (msg.arg1 == 3050) {
                    activity.errorText.setText(R.string.center_offline_hint_error);
                } else {
                    activity.errorText.setText(R.string.generate_pwd_hint_error);
                }
            default:
        }
    }
}
