/*
 * Checks the form before generating. A name is always required, and a phone or user name only when
 * pwdVisible is set. The first missing field is toasted, and generatePassword runs only when both
 * checks pass.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;
import android.view.View;

import com.norbetro.dingding.R;

class GeneratePwdSubmitClickListener implements View.OnClickListener {
    final GeneratePwdActivity activity;

    GeneratePwdSubmitClickListener(GeneratePwdActivity generatepwdactivity) {
        this.activity = generatepwdactivity;
    }

    public void onClick(View v) {
        if (this.activity.giveNameEdit.getText().toString().length() <= 0) {
            activity.showToast("请输入密码名称");
        } else if (this.activity.pwdVisible && TextUtils.isEmpty(this.activity.phoneEdit.getText().toString())) {
            activity.showToast(R.string.input_user_name_hint);
        } else {
            this.activity.generatePassword();
        }
    }
}
