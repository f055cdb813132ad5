/*
 * Adapter over AuthorSensorUserListActivity.rows. Each row shows the device name, and for devices
 * the user owns, either an authorize button or an authorized label. Rows of devices owned by
 * others show a be-authorized label only. The list is read live from the activity, so the count
 * and items follow that list.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.DeviceInfo;

class SensorListAdapter extends BaseAdapter {
	final AuthorSensorUserListActivity activity;
	SensorListAdapter(AuthorSensorUserListActivity activity) {
		this.activity = activity;
	}
    @Override
    public int getCount() {
        // rows is owned by the activity, and the adapter keeps no copy.
        return activity.rows.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change whenever rows is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceInfo di = activity.rows.get(position).device;
        // Inflates a fresh row each call instead of reusing convertView, so no state carries over
        // from other rows.
        View view = LayoutInflater.from(activity).inflate(R.layout.author_sensor_list_item, null);
        
	    TextView tv = (TextView) view.findViewById(R.id.item_device_name);
	    tv.setText(di.getDes());
	    ImageView ivMaster = (ImageView) view.findViewById(R.id.iv_master);
	    Button authButton = (Button) view.findViewById(R.id.btn_auth);
	    TextView textView = (TextView) view.findViewById(R.id.tv_status);
	    // Makes the row focusable in touch mode so that it can be selected.
	    view.setFocusableInTouchMode(true);//注意需要可以按选中
	    // Same entry as di above, read again to get the granted flag.
	    SlaveUserEntry su = activity.rows.get(position);
	    // Only rows the current user owns can be authorized; other rows show status text and no
	    // button.
	    if (su.device.isOwner()) {//如果为主用户
	    	ivMaster.setVisibility(View.VISIBLE);
	    	// A granted owner row hides the button with INVISIBLE, so the row keeps its layout
	    	// width.
	    	if (su.granted == true) {
	    		authButton.setVisibility(View.INVISIBLE);//除去授权按钮
	    	    textView.setText(R.string.has_authed);//设为已授权
	    	    textView.setVisibility(View.VISIBLE);
	    	} else {
	    		authButton.setVisibility(View.VISIBLE);//显示授权按钮
	    		textView.setVisibility(View.INVISIBLE);//设为隐藏
	    		// The listener keeps the adapter position and turns it into a visible child index.
	    		authButton.setOnClickListener(new AuthClickListener(activity, position));
	    	}
	    } else {//如果为子用户
	    	// Rows of devices owned by others never get a click listener, since the button stays
	    	// invisible.
	    	ivMaster.setVisibility(View.INVISIBLE);
	    	authButton.setVisibility(View.INVISIBLE);
	    	textView.setText(R.string.be_authed);//设为已被授权
	    	textView.setVisibility(View.VISIBLE);
	    }
	    return view;
    }
}
