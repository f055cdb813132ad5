/*
 * Lists the user's centers from DeviceInfoManager.getSubDevices so a lock can be bound to one, and
 * keeps the device_id passed in the intent. The list is loaded in onCreate before initViews,
 * because initViews decides from its size whether to show a non-cancelable dialog telling the user
 * that no center exists yet.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.GatewayDeviceInfo;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class ChooseCenterActivity extends BaseActivity {

	/**
	 * 中心的适配器
	 */
	private ChooseCenterAdapter centerAdapter = new ChooseCenterAdapter(this);

	private ListView centerListView;

	private TitleBar titleBar;

	/**
	 * Read from the "device_id" extra; it stays null when the caller sends none.
	 */
	String deviceId;

	/**
	 * 中心的列表
	 */
	List<GatewayDeviceInfo> centerList = new ArrayList<GatewayDeviceInfo>();

	/**
	 * 中心列表item的点击监听器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ChooseCenterItemClickListener(this);

	private void initViews() {
		centerListView = (ListView) findViewById(R.id.center_list);
		centerListView.setAdapter(centerAdapter);
		centerListView.setOnItemClickListener(itemClickListener);
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_ONLY_LEFT);
		titleBar.setTitle(R.string.title_bind_to_center);
		titleBar.setLeftClickListener(new ChooseCenterActionListener(this));
		titleBar.setRightClickListener(new ChooseCenterLockerListener(this));

		// Only an empty list triggers the dialog; a null list skips it.
		if (centerList != null && centerList.size() == 0) {
			AlertDialogBuilder builder = new AlertDialogBuilder(this);
			// Not cancelable, so the dialog can only be closed through the OK button and its
			// ChooseCenterFirstBindListener.
			builder.setTitle(R.string.notify_hint).setMessage(R.string.addlock_notify_hint).setCancelable(false)
					.setPositiveButton(R.string.ok, new ChooseCenterFirstBindListener(this));
			builder.create().show();
		}
	}

	@Override
	public void onBackPressed() {
		finishWithSlideOut();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug("ChooseCenterActivity", "onCreate");
		// Has to come before initViews, which reads centerList for the empty-list dialog.
		centerList = DeviceInfoManager.getInstance(this).getSubDevices();
		setContentView(R.layout.activity_center_list);

		deviceId = getIntent().getStringExtra("device_id");
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug("ChooseCenterActivity", "onResume");

	}

}
