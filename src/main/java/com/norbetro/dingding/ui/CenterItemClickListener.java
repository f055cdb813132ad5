/*
 * Opens the detail screen for the tapped row of the center list, with a right-to-left slide.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.GatewayDeviceInfo;

class CenterItemClickListener implements AdapterView.OnItemClickListener {
    final CenterListActivity activity;

    CenterItemClickListener(CenterListActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this.activity.getApplicationContext(), CenterDetailActivity.class);
        // The position indexes activity.centers directly. This matches the visible row because
        // CenterListAdapter serves its rows from the same list in the same order.
        intent.putExtra("uuid", this.activity.centers.get(position).getUuid());
        this.activity.startActivity(intent);
        this.activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }
}
