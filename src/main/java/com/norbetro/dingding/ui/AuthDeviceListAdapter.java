/*
 * Adapter over a list of AuthDeviceItem entries that shows each device's nickname and a status
 * label chosen by role. For role 1, the authorized label appears only when authed is true. Other
 * roles show the be-authed label and hide the arrow.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoBase;

import java.util.List;

class AuthDeviceListAdapter extends BaseAdapter
{
	final AuthDeviceListActivity activity;
	private List items;

	public AuthDeviceListAdapter(AuthDeviceListActivity activity, List paramList)
	{
		this.activity = activity;
		this.items = paramList;
	}

	public int getCount()
	{
		return items.size();
	}

	public Object getItem(int paramInt)
	{
		return items.get(paramInt);
	}

	public long getItemId(int paramInt)
	{
		// The row position also serves as the item id.
		return paramInt;
	}

	public View getView(int paramInt, View convertView, ViewGroup paramViewGroup)
	{
		DeviceInfoBase device = (DeviceInfoBase) ((AuthDeviceItem) items.get(paramInt)).device;
		// A new row is inflated on every call and convertView is not reused, so each row starts
		// from the layout's default visibility.
		convertView = LayoutInflater.from(activity).inflate(R.layout.auth_device_list_item, null);
		((TextView) convertView.findViewById(R.id.item_device_name)).setText(device.getNickname());
		ImageView arrowView = (ImageView) convertView.findViewById(R.id.iv_arrow);
		TextView tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
		AuthDeviceItem paramAdapterViewItem = (AuthDeviceItem) items.get(paramInt);
		if (((DeviceInfoBase) paramAdapterViewItem.device).getRole() == 1)
		{
			if (paramAdapterViewItem.authed)
			{
				tvStatus.setText(R.string.has_authed);
				tvStatus.setVisibility(View.VISIBLE);
			}
			else
			{
				// INVISIBLE keeps the label's space in the row, unlike the GONE used for the
				// arrow.
				tvStatus.setVisibility(View.INVISIBLE);
			}
		}
		else
		{
			tvStatus.setText(R.string.be_authed);
			tvStatus.setVisibility(View.VISIBLE);
			arrowView.setVisibility(View.GONE);
		}
		return convertView;
	}
}
