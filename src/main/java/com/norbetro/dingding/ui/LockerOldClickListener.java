/*
 * Switches from the center list to LockerViewActivityOld, finishing the list so back navigation
 * does not return to it.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;

class LockerOldClickListener implements View.OnClickListener {
    final CenterListActivity activity;

    LockerOldClickListener(CenterListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, LockerViewActivityOld.class);
        this.activity.startActivity(intent);
        this.activity.finish();
    }
}
