/*
 * Caches a Wi-Fi row's name view in the row's tag so that recycled rows skip findViewById.
 */
package com.norbetro.dingding.ui;

import android.widget.TextView;

class WifiItemHolder {
    public TextView nameView;
    final WifiListAdapter adapter;

    WifiItemHolder(WifiListAdapter adapter) {
        this.adapter = adapter;
    }
}
