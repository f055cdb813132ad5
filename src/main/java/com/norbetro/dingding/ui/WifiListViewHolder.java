/*
 * Holds the network-name text view for a wifi list row, along with the adapter that created the
 * holder.
 */
package com.norbetro.dingding.ui;

import android.widget.TextView;

class WifiListViewHolder {
	public TextView ssidText;
	final NetConfigWifiListAdapter adapter;
	WifiListViewHolder(NetConfigWifiListAdapter wifiListAdapter) {
		super();
		adapter = wifiListAdapter;
	}
}
