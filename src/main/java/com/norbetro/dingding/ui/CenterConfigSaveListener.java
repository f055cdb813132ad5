/*
 * Save button on the Wi-Fi config screen: copies the name and password fields into the activity's
 * static last-used values, then leaves through the normal back handling.
 */
package com.norbetro.dingding.ui;

import android.view.View;

class CenterConfigSaveListener implements View.OnClickListener {
    final CenterConfigActivity activity;

    CenterConfigSaveListener(CenterConfigActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        CenterConfigActivity.sLastNetName = this.activity.netNameEdit.getText().toString();
        CenterConfigActivity.sLastNetPwd = this.activity.netPwdEdit.getText().toString();
        this.activity.onBackPressed();
    }
}
