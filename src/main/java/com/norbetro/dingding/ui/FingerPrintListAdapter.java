/*
 * Shows the activity's fingerprints as one named row each, followed by a single add row, so the
 * count is the list size plus one.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.EventRecord;

class FingerPrintListAdapter extends BaseAdapter {
    final FingerPrintListActivity activity;

    FingerPrintListAdapter(FingerPrintListActivity fingerprintlistactivity) {
        this.activity = fingerprintlistactivity;
    }

    public int getCount() {
        return this.activity.fingerprints.size() + 1;
    }

    public Object getItem(int position) {
        // Valid only for fingerprint rows, meaning positions below the list size.
        return this.activity.fingerprints.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * A new view is inflated on each call; convertView is not reused.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The last position is the add row; for example, with 3 fingerprints getCount is 4 and
        // position 3 gets the add layout.
        if (position == getCount() - 1) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.fingerprint_list_item_add, null);
            ((TextView) view.findViewById(R.id.item_device_name)).setText(R.string.add_fingerprint);
        } else {
            view = LayoutInflater.from(this.activity).inflate(R.layout.fingerprint_list_item, null);
            EventRecord eventRecord = (EventRecord) this.activity.fingerprints.get(position);
            TextView name = (TextView) view.findViewById(R.id.item_fingerprint_name);
            name.setText(eventRecord.name);
        }
        return view;
    }
}
