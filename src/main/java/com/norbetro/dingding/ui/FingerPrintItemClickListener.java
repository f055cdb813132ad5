/*
 * Only the last row, the add row the adapter appends, reacts: it opens the add-fingerprint screen
 * with the device uuid, and clicks on fingerprint rows are ignored.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class FingerPrintItemClickListener implements AdapterView.OnItemClickListener {
    final FingerPrintListActivity activity;

    FingerPrintItemClickListener(FingerPrintListActivity fingerprintlistactivity) {
        this.activity = fingerprintlistactivity;
    }

    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        // parent.getCount() includes that extra add row.
        if (pos != parent.getCount() - 1) {
            return;
        }
        Intent i = new Intent(this.activity, AddFingerPrintActivity.class);
        i.putExtra("uuid", this.activity.device.getUuid());
        this.activity.startActivity(i);
    }
}
