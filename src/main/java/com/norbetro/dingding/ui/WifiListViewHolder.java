package com.norbetro.dingding.ui;

import android.widget.TextView;

/**
 * Caches the SSID TextView of a recycled row.
 */
class WifiListViewHolder {
	public TextView ssidText;
	final WifiListAdapter2 adapter;
	WifiListViewHolder(WifiListAdapter2 wifilistadapter2) {
		super();
		adapter = wifilistadapter2;
	}
}
