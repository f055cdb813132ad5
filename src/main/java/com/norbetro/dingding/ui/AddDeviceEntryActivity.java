/*
 * Lists the device types that can be added and hands a tapped row to AddDeviceItemClickListener.
 * onCreate loads the types from DeviceInfoManager before the layout is set and initViews wires the
 * list, adapter, item listener and title bar.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceEntryActivity extends BaseActivity{	
	private static final String TAG = "AddDeviceEntryActivity";
	private ListView deviceTypeList;
	private DeviceTypeAdapter adapter = new DeviceTypeAdapter(this);
	/**
	 * Replaced in onCreate with the types from DeviceInfoManager before initViews attaches the
	 * adapter.
	 */
	List deviceTypes = new ArrayList();
	DeviceType deviceType;
	private TitleBar titleBar;
	private void initViews(){
		deviceTypeList = (ListView) findViewById(R.id.device_type_list);
		deviceTypeList.setAdapter(adapter);
		deviceTypeList.setOnItemClickListener(itemClickListener);
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_DEVICE_LIST);
		titleBar.setTitle(R.string.title_add_device);
		titleBar.setLeftClickListener(new AddDeviceBackClickListener(this));
		titleBar.setRightButtonVisibility(View.GONE);
	}

	/**
	 * Initialized at construction, before onCreate, so the listener already exists when initViews
	 * attaches it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AddDeviceItemClickListener(this);
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug(TAG, "onCreate");
		deviceTypes = DeviceInfoManager.getInstance(this).getDeviceTypes();
		setContentView(R.layout.activity_device_type_list);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug(TAG, "onResume");
	}

}
