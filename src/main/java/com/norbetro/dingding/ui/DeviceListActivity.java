package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.GatewayDeviceInfo;
import com.norbetro.dingding.util.ListViewUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity {

	private ListView deviceListView;
	private ListView centerListView;
	private DeviceListAdapter deviceAdapter = new DeviceListAdapter(this);
	private CenterListAdapter2 centerAdapter = new CenterListAdapter2(this);
	private List<DeviceInfo> mList = new ArrayList<DeviceInfo>();
	List<DeviceInfo> mLockerList = new ArrayList<DeviceInfo>();//用与判断是否显示锁列表
	List<GatewayDeviceInfo> mCenterList = new ArrayList<GatewayDeviceInfo>();//用与判断是否显示center列表

	private TitleBar titleBar;
	private TextView itemDeviceName = null;
	private TextView itemCenterName = null;
	private boolean close_center_sort  = false;
	private TextView tv_empty_hint = null;

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DeviceInfo device = (DeviceInfo) parent.getItemAtPosition(position);
			Intent i = new Intent(DeviceListActivity.this, DeviceOptionsActivity.class);
			i.putExtra("device_id", device.getDeviceId());
			startActivity(i);
		}

	};

	private void registerScreenOffReceiver(){
		itemDeviceName = (TextView) findViewById(R.id.item_device_name);
		itemCenterName = (TextView) findViewById(R.id.item_center_name);

		if (mLockerList.size() == 0) {
			itemDeviceName.setVisibility(View.GONE);
		}
		if (mCenterList.size() == 0) {
			itemCenterName.setVisibility(View.GONE);
		}
		deviceListView = (ListView) findViewById(R.id.device_list);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(clickListener);

		centerListView = (ListView) findViewById(R.id.center_list);
		centerListView.setAdapter(centerAdapter);
		centerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GatewayDeviceInfo device = (GatewayDeviceInfo) parent.getItemAtPosition(position);
				Intent i = new Intent(DeviceListActivity.this, GatewayOptionsActivity.class);
				i.putExtra("uuid", device.getUuid());
				startActivity(i);
			}
		});

		if (mLockerList.size() > 0) {
			ListViewUtils.setListViewHeightBasedOnChildren(deviceListView);
		}
		if (mCenterList.size() > 0) {
			ListViewUtils.setListViewHeightBasedOnChildren(centerListView);
		}

		titleBar = new TitleBar(this, TitleViewType.TITLE_VIEW_DEVICE_LIST);
		titleBar.setLeftClickListener(new TitleBar.ClickCallback(){

			@Override
			public void onClick(View v) {
				finishWithSlideOut();
			}

		});
		titleBar.setRightClickListener(new TitleBar.ClickCallback(){

			@Override
			public void onClick(View v) {
				startActivity(new Intent(DeviceListActivity.this, DeviceHelpActivity.class));
			}

		});

		if (close_center_sort) {
			itemCenterName.setVisibility(View.GONE);
			centerListView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		finishWithSlideOut();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug("DeviceListActivity", "onCreate");
		close_center_sort = getIntent().getBooleanExtra("close_center_sor", false);
		mLockerList = DeviceInfoManager.getInstance(this).getLockers();
		if (mLockerList != null && mLockerList.size() > 0) {
			DebugLog.debug("DeviceListActivity", "mLockerList size =" + mLockerList.size());
		}
		mCenterList = DeviceInfoManager.getInstance(this).getSubDevices();
		if (mCenterList != null && mCenterList.size() > 0) {
			DebugLog.debug("DeviceListActivity", "mCenterList size =" + mCenterList.size());
		}
		setContentView(R.layout.activity_device_list);
		registerScreenOffReceiver();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug("DeviceListActivity", "onResume");
	}

}
