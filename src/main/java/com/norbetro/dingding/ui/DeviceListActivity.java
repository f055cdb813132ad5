/*
 * Shows the lockers and gateway sub-devices that DeviceInfoManager knows, in two lists, each with
 * its own adapter and item click listener. onCreate loads both lists before inflating the layout,
 * because initViews uses their sizes. Those sizes decide which section headers are hidden and
 * which lists DialogUtil.fitListViewHeight sizes.
 */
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
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity {

	private ListView deviceListView;
	private ListView centerListView;
	/**
	 * Both adapters are created at field initialisation with this activity; the ListViews are
	 * bound to them in initViews.
	 */
	private DeviceListAdapter deviceAdapter = new DeviceListAdapter(this);
	private DeviceListCenterAdapter centerAdapter = new DeviceListCenterAdapter(this);
	private List<DeviceInfo> mList = new ArrayList<DeviceInfo>();
	List<Locker> lockerList = new ArrayList<Locker>();//用与判断是否显示锁列表
	List<GatewayDeviceInfo> centerList = new ArrayList<GatewayDeviceInfo>();//用与判断是否显示center列表

	private TitleBar titleBar;
	private TextView itemDeviceName = null;
	private TextView itemCenterName = null;
	private boolean close_center_sort  = false;
	private TextView tv_empty_hint = null;

	private AdapterView.OnItemClickListener clickListener = new DeviceListAuthItemClickListener(this);

	private void initViews(){
		itemDeviceName = (TextView) findViewById(R.id.item_device_name);
		itemCenterName = (TextView) findViewById(R.id.item_center_name);

		// A section header is hidden when its list is empty.
		if (lockerList.size() == 0) {
			itemDeviceName.setVisibility(View.GONE);
		}
		if (centerList.size() == 0) {
			itemCenterName.setVisibility(View.GONE);
		}
		deviceListView = (ListView) findViewById(R.id.device_list);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(clickListener);

		centerListView = (ListView) findViewById(R.id.center_list);
		centerListView.setAdapter(centerAdapter);
		centerListView.setOnItemClickListener(new ShareDeviceItemClickListener(this));

		// Height fitting runs only for lists that have entries.
		if (lockerList.size() > 0) {
			DialogUtil.fitListViewHeight(deviceListView);
		}
		if (centerList.size() > 0) {
			DialogUtil.fitListViewHeight(centerListView);
		}

		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_DEVICE_LIST);
		titleBar.setLeftClickListener(new DeviceListClickListener(this));
		titleBar.setRightClickListener(new DeviceListLockerClickListener(this));

		// This check comes last, so it hides the center header and list whatever their contents.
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
		// The extra key is read exactly as "close_center_sor" and defaults to false.
		close_center_sort = getIntent().getBooleanExtra("close_center_sor", false);
		lockerList = DeviceInfoManager.getInstance(this).getLockers();
		if (lockerList != null && lockerList.size() > 0) {
			DebugLog.debug("DeviceListActivity", "lockerList size =" + lockerList.size());
		}
		centerList = DeviceInfoManager.getInstance(this).getSubDevices();
		if (centerList != null && centerList.size() > 0) {
			DebugLog.debug("DeviceListActivity", "centerList size =" + centerList.size());
		}
		// The layout is set only after both lists are loaded, so initViews sees their final sizes.
		setContentView(R.layout.activity_device_list);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug("DeviceListActivity", "onResume");
	}

}
