/*
 * Feeds the activity's subDevices list to a list view. The adapter reads the list again on every
 * call, so a replaced or changed list appears after notifyDataSetChanged. Each row shows a
 * record's value. A delete icon wired to UnbindClickListener for that row appears only while the
 * activity's isLoading flag is set.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.NamedRecord;

class SubDeviceAdapter extends BaseAdapter {
    private final SubDeviceListActivity activity;

    SubDeviceAdapter(SubDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // subDevices must be non-null whenever the view asks for a count, since size() is called
        // on it directly.
        return activity.subDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.subDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NamedRecord namedRecord = activity.subDevices.get(position);
        // A new row is inflated on every call instead of reusing convertView, so each row gets its
        // own listener tied to its position.
        View view = LayoutInflater.from(activity).inflate(R.layout.subdevice_list_item, null);
        TextView nameText = (TextView) view.findViewById(R.id.item_user_name);
        nameText.setText(namedRecord.value);

        ImageView iconDelete = (ImageView) view.findViewById(R.id.iv_delete_user);
        if (activity.isLoading) {
            iconDelete.setVisibility(View.VISIBLE);
            iconDelete.setOnClickListener(new UnbindClickListener(activity, position));
        } else {
            iconDelete.setVisibility(View.GONE);
        }

        return view;
    }
}
