/*
 * Adapter for the Wi-Fi popup list that shows the SSID of each scan result and reuses row views
 * through WifiItemHolder.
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

public class WifiListAdapter extends BaseAdapter {
    private List wifiList;
    private LayoutInflater inflater;
    final CenterConfigActivity activity;

    public WifiListAdapter(CenterConfigActivity activity, Context context, List wifiList) {
        this.activity = activity;

        this.inflater = LayoutInflater.from(context);
        this.wifiList = wifiList;
    }

    public int getCount() {
        return this.wifiList.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        WifiItemHolder itemHolder;
        // A new row is inflated only when no recycled view is passed in. The holder stored as the
        // row's tag lets later calls reuse its name view.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.wifi_list_item, (ViewGroup)null);
            itemHolder = new WifiItemHolder(this);
            convertView.setTag(itemHolder);
            itemHolder.nameView = (TextView)convertView.findViewById(R.id.tv_wifiname);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (WifiItemHolder)convertView.getTag();
        }

        // Each item is cast to ScanResult, so the list passed to the constructor must hold only
        // scan results.
        itemHolder.nameView.setText(((ScanResult)this.wifiList.get(position)).SSID);
        return convertView;
    }
}
