/*
 * Backs the center list view with the activity's centers list, giving one row per gateway that
 * shows its nickname.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.GatewayDeviceInfo;

class CenterListAdapter extends BaseAdapter {
    final CenterListActivity activity;

    CenterListAdapter(CenterListActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return this.activity.centers.size();
    }

    public Object getItem(int position) {
        return this.activity.centers.get(position);
    }

    /**
     * Row ids are just positions, so they shift whenever the list changes.
     */
    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so no state from a
        // recycled row carries over.
        View itemView = LayoutInflater.from(this.activity).inflate(R.layout.device_list_item, (ViewGroup)null);
        TextView nameView = (TextView)itemView.findViewById(R.id.item_device_name);
        nameView.setText(this.activity.centers.get(position).getNickname());
        return itemView;
    }
}
