/*
 * Lists the sub devices of the device named by the "uuid" extra. With no uuid, no layout is set
 * and nothing loads. CenterDeviceListLoader runs on a background thread with this activity, so it
 * can fill subDevices and use uiHandler. loadSubDevice runs SubDeviceUnbindTask for one list
 * position. onResume asks the adapter to redraw from the shared list.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.NamedRecord;

import java.util.ArrayList;

public class SubDeviceListActivity extends BaseActivity {
    private ListView listView;
    TitleBar titleBar;
    SubDeviceAdapter adapter = new SubDeviceAdapter(this);
    
    String deviceUuid;
    ArrayList<NamedRecord> subDevices = new ArrayList<NamedRecord>();
    boolean isLoading = false;
    /**
     * Set from the "onoffline" extra, with 0 when it is missing.
     */
    int onlineFlag = 0;

    Handler uiHandler = new SubDeviceHandler(this);

    private void initViews() {
        listView = (ListView) findViewById(R.id.auth_user_list);
        listView.setAdapter(adapter);

        titleBar = new TitleBar(SubDeviceListActivity.this, TitleBarType.TITLE_VIEW_AUTHORIZE_USER_LIST);
        titleBar.setTitle(R.string.title_bind_device);
        titleBar.setLeftClickListener(new SubDeviceRefreshClickListener(this));
        titleBar.setRightButtonVisibility(View.GONE);
    }
    
    public void loadDeviceList() {
        Thread thread = new Thread(new CenterDeviceListLoader(this));
        thread.start();
    }
 
    public void loadSubDevice(int position) {
        Thread thread = new Thread(new SubDeviceUnbindTask(this, position));
        thread.start();
    }

    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("SubDeviceListActivity", "onCreate");
        
        deviceUuid = getIntent().getStringExtra("uuid");
        if(!TextUtils.isEmpty(deviceUuid)) {
            onlineFlag = getIntent().getIntExtra("onoffline", 0);
            setContentView(R.layout.activity_subdevice_list);
            initViews();
            this.loadDeviceList();
        }        
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("SubDeviceListActivity", "onResume");
        // Redraws the list on every resume, so changes made to subDevices while the screen was
        // away are shown.
        adapter.notifyDataSetChanged();
    }
    
}
