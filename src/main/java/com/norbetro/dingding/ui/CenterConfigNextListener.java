/*
 * Handles the Next button on the Wi-Fi config screen. It stores the typed network name and
 * password in the activity's static fields, hides the Wi-Fi popup and the soft keyboard, and then
 * opens the gateway chooser.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norbetro.dingding.R;

class CenterConfigNextListener implements View.OnClickListener {
    final CenterConfigActivity activity;

    CenterConfigNextListener(CenterConfigActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // The values are saved in static fields before the name is checked, so whatever was typed
        // is kept even when the name is empty.
        CenterConfigActivity.sLastNetName = this.activity.netNameEdit.getText().toString();
        CenterConfigActivity.sLastNetPwd = this.activity.netPwdEdit.getText().toString();
        if (TextUtils.isEmpty(this.activity.netNameEdit.getText())) {
            this.activity.showMessage(this.activity.getString(R.string.toast_input_ssid_hint));
        } else {
            this.activity.netPwdEdit.setFocusable(false);
        }

        this.activity.dismissWifiDialog();
        ((InputMethodManager)this.activity.getSystemService("input_method"))
                .hideSoftInputFromWindow(this.activity.netNameEdit.getWindowToken(), 0);
        Intent intent = new Intent(this.activity.getApplicationContext(), ChooseCenterActivity.class);
        this.activity.startActivity(intent);
    }
}
