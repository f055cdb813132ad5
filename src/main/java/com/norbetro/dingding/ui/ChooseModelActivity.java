/*
 * Shows the lock models from DeviceInfoManager.getLockTypes in a grid and waits for a scan result.
 * When the result code is 100, it logs the scanned text and moves on to ChooseCenterActivity.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class ChooseModelActivity extends BaseActivity {

	/**
	 * 锁具模式的适配器
	 */
	private ChooseModelAdapter modelAdapter = new ChooseModelAdapter(this);

	private GridView modelGridView;

	private TitleBar titleBar;

	/**
	 * 锁具模式的列表
	 */
	List<DeviceType> modelList = new ArrayList<DeviceType>();

	/**
	 * 锁具模式item的点击监听器
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ChooseModelItemClickListener(this);

	private void initViews() {
		modelGridView = (GridView) findViewById(R.id.gv_lock_list);
		modelGridView.setAdapter(modelAdapter);
		modelGridView.setOnItemClickListener(itemClickListener);
		titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_DEVICE_LIST);
		titleBar.setTitle(R.string.title_choose_model);
		titleBar.setLeftClickListener(new ChooseModelActionListener(this));
		// Only the left button is active; the right one is hidden.
		titleBar.setRightButtonVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the result code of a finished scan
		if (resultCode == 100) {
			// On code 100 the intent is expected to carry extras with a "result" string; this line
			// dereferences them without a check.
			DebugLog.debug("ChooseModelActivity", "scan result=" + data.getExtras().getString("result"));

			// Started without a "device_id" extra, so ChooseCenterActivity's deviceId will be null
			// on this path.
			startActivity(new Intent(this.getApplicationContext(), ChooseCenterActivity.class));
		}
	}

	@Override
	public void onBackPressed() {
		finishWithSlideOut();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.debug("ChooseModelActivity", "onCreate");
		// Loaded before the views are built so the adapter's data source is in place when the grid
		// is attached.
		modelList = DeviceInfoManager.getInstance(this).getLockTypes();
		setContentView(R.layout.activity_choose_lock_model);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugLog.debug("ChooseModelActivity", "onResume");

	}

}
