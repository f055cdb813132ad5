/*
 * Item click for the other-Wi-Fi list. The chosen SSID is written to the name field and to a
 * static field that outlives this activity instance, and then the dialog closes.
 */
package com.norbetro.dingding.ui;

import android.net.wifi.ScanResult;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Copies the chosen scan result's SSID into the edit box and the static lastNetName field, then
 * closes the list.
 */
class NetConfigWifiItemClickListener implements AdapterView.OnItemClickListener {
    final NetConfigActivity activity;
    private final List items;
    NetConfigWifiItemClickListener(final NetConfigActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes items directly, so items must be the same list, in the same order, as
        // the one the adapter shows.
        activity.netNameEdit.setText(((ScanResult) items.get(position)).SSID);
        NetConfigActivity.lastNetName = ((ScanResult) items.get(position)).SSID;
        activity.dismissOtherWifiDialog();
    }
}
