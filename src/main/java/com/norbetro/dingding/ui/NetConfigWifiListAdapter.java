/*
 * Adapter that shows a list of ScanResult objects as SSID rows for NetConfigActivity's Wi-Fi
 * chooser. The list is held by reference, so changes to it appear on the next redraw.
 */
package com.norbetro.dingding.ui;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.dingding.R;

import java.util.List;

public class NetConfigWifiListAdapter extends BaseAdapter {

	final NetConfigActivity activity;
	private LayoutInflater inflater;
	private List wifiList;

	public NetConfigWifiListAdapter(NetConfigActivity netConfigActivity, Context context, List list) {
		super();
		activity = netConfigActivity;
		inflater = LayoutInflater.from(context);;
		wifiList = list;
	}

	public int getCount() {
		// Reads the held list each time. The list must not be null.
		return wifiList.size();
	}

	/**
	 * Returns the position rather than the ScanResult. Callers must look the item up in their own
	 * list.
	 */
	public Object getItem(int i) {
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	/**
	 * Views are recycled through the holder stored in the tag. Each list item is cast to
	 * ScanResult.
	 */
	public View getView(int i, View view, ViewGroup group) {

		WifiListViewHolder holder;
		if (view == null) {
			// Inflated with no parent. The holder caches the SSID TextView so recycled rows skip
			// findViewById.
			view = inflater.inflate(R.layout.wifi_list_item, null);
			holder = new WifiListViewHolder(this);
			view.setTag(holder);
			holder.ssidText = (TextView) view.findViewById(R.id.tv_wifiname);
			view.setTag(holder);
		} else {
			holder = (WifiListViewHolder) view.getTag();
		}

		// Every element must be a ScanResult, or this cast throws.
		ScanResult scanResult = (ScanResult) wifiList.get(i);
		holder.ssidText.setText(scanResult.SSID);
		return view;
	}
}
