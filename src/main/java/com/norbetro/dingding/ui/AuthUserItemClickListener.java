/*
 * Opens the detail screen for a tapped user row, but only when the activity's centerSor flag is
 * false; otherwise taps do nothing.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;

import java.io.Serializable;

class AuthUserItemClickListener implements AdapterView.OnItemClickListener {
    final AuthUserListActivity activity;

     AuthUserItemClickListener(AuthUserListActivity authUserListActivity) {
        this.activity = authUserListActivity;
    }

    /**
     * The position indexes selectedList, the same list the adapter draws, so row i and element i
     * match. The Member goes in as a Serializable extra under auth_user_object, next to the device
     * id, so it must implement Serializable or the cast throws ClassCastException.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        DebugLog.debug("AuthUserListActivity", new StringBuilder("onItemClick position=").append(i).toString());
        if (!this.activity.centerSor) {
            Intent intent = new Intent(this.activity, AuthUserInfoActivity.class);
            intent.putExtra("device_id", this.activity.deviceUuid);
            Bundle bundle = new Bundle();
            bundle.putSerializable("auth_user_object", (Serializable) this.activity.selectedList.get(i));
            intent.putExtras(bundle);
            this.activity.startActivity(intent);
            // The slide animation is set right after startActivity so it applies to this
            // transition.
            this.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
