/*
 * Shows the gateways held by DeviceInfoManager in a ListView and passes taps to
 * CenterItemClickListener. onCreate builds the list and title bar once. Each onResume reloads the
 * gateway list into centers and notifies the adapter, so returning to the screen picks up changes
 * made elsewhere.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.GatewayDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关列表activity
 *
 */
public class CenterListActivity extends BaseActivity {

    /**
     * 标题栏
     */
    private TitleBar titleViewManager;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * 网关列表适配器
     */
    private CenterListAdapter centerListAdapter = new CenterListAdapter(this);
    /**
     * 网关列表
     */
    List<GatewayDeviceInfo> centers = new ArrayList<GatewayDeviceInfo>();
    /**
     * 列表项监听器
     */
    private AdapterView.OnItemClickListener itemClickListener = new CenterItemClickListener(this);

    /**
     * Must run after setContentView, because it looks up center_list in that layout.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.center_list);
        listView.setAdapter(centerListAdapter);
        listView.setOnItemClickListener(itemClickListener);

        // The title bar's left button goes back and the right button opens
        // LockerOldClickListener.
        titleViewManager = new TitleBar(this, TitleBarType.TITLE_VIEW_DEVICE_LIST);
        titleViewManager.setTitle(R.string.title_center_list);
        titleViewManager.setLeftClickListener(new CenterAddClickListener(this));
        titleViewManager.setRightClickListener(new LockerOldClickListener(this));
    }

    @Override
    public void onBackPressed() {
        this.finishWithSlideOut();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("CenterListActivity", "onCreate");
        setContentView(R.layout.activity_device_list);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("CenterListActivity", "onResume");
        // The field is reassigned rather than filled in place. The adapter was built with this
        // activity, and notifyDataSetChanged asks the list to redraw from it.
        centers = DeviceInfoManager.getInstance(this).getSubDevices();
        centerListAdapter.notifyDataSetChanged();
    }
}
