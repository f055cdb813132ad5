/*
 * Fills the network name field with the SSID of the tapped scan result, records it as the
 * last-used name and closes the Wi-Fi popup.
 */
package com.norbetro.dingding.ui;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class WifiItemClickListener implements AdapterView.OnItemClickListener {
    private final List scanResults;
    final CenterConfigActivity activity;

    WifiItemClickListener(CenterConfigActivity activity, List scanResults) {
        this.activity = activity;
        this.scanResults = scanResults;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used directly as an index into scanResults, so the rows must follow that
        // list's order.
        this.activity.netNameEdit.setText(((ScanResult)this.scanResults.get(position)).SSID);
        CenterConfigActivity.sLastNetName = ((ScanResult)this.scanResults.get(position)).SSID;
        this.activity.dismissWifiDialog();
    }
}
