/*
 * Lists the online devices as SlaveUserEntry rows for granting access to the user named in the
 * auth_user_name extra. onCreate builds and orders the rows before the layout is set, wires the
 * adapter and title bar, then starts GrantedDevicesLoader on a worker thread. loadAuthUsers starts
 * a GrantAuthorizationRunnable for one row on a new thread. refreshListAt and showLoadingState
 * post their row updates to the UI thread.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.logging.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AuthorSensorUserListActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "AuthorSensorUserListActivity";

    ListView lockerListView;
    private ListView centerListView;

    SensorListAdapter sensorAdapter = new SensorListAdapter(this);

    private List devices;

    /**
     * sortRows returns a new list, so this field is replaced rather than reordered in place.
     */
    List<SlaveUserEntry> rows = new ArrayList<SlaveUserEntry>();

    private TitleBar titleBar;

    String authUserName;

    private void initViews() {

        lockerListView = (ListView) findViewById(R.id.auth_locker_list);
        centerListView = (ListView) findViewById(R.id.auth_center_list);

        // Only the device list is used on this screen; the center list is hidden.
        centerListView.setVisibility(View.GONE);

        lockerListView.setAdapter(sensorAdapter);
        lockerListView.setOnItemClickListener(itemClickListener);

        titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_AUTHORIZE_LIST);
        titleBar.setLeftClickListener(new AuthorSensorUserBackListener(this));
        titleBar.setRightClickListener(new AuthorSensorDetailClickListener(this));
    }

    /**
     * Splits the rows into three groups and keeps each group's original order: owned devices not
     * yet granted come first, owned and granted devices next, and devices not owned last. For
     * example A (not owned), B (owned, granted), C (owned, not granted) come out as C, B, A.
     */
    List sortRows(List result) {
        List sortedRows = new ArrayList();

        List grantUserList = new ArrayList();
        List useableList = new ArrayList();
        List lockerList = new ArrayList();

        Iterator iter = result.iterator();
        while(iter.hasNext()){
            SlaveUserEntry entry = (SlaveUserEntry) iter.next();
            if (!entry.device.isOwner()) {
                lockerList.add(entry);
            } else if (entry.granted) {
                grantUserList.add(entry);
            } else {
                useableList.add(entry);
            }
        }

        sortedRows.addAll(useableList);
        sortedRows.addAll(grantUserList);
        sortedRows.addAll(lockerList);


        return sortedRows;
    }

    private void startLoadGrantsThread() {
        new Thread(new GrantedDevicesLoader(this)).start();
    }

    protected void refreshListAt(int position) {
        runOnUiThread(new AuthSuccessUpdater(this, position));
    }

    protected void loadAuthUsers(String uuid, int position) {
        new Thread(new GrantAuthorizationRunnable(this, position, uuid)).start();
    }

    protected void showLoadingState(int position) {
        runOnUiThread(new ReauthButtonUpdater(this, position));
    }

    Handler handler = new SensorListHandler(this);

    private AdapterView.OnItemClickListener itemClickListener = new AuthorSensorUserItemClickListener(this);

    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug(TAG, "onCreate");

        devices = DeviceInfoManager.getInstance(AuthorSensorUserListActivity.this).getOnlineDevices();
        for (int i=0; i<devices.size(); ++i) {
            DeviceInfo device = (DeviceInfo) devices.get(i);
            rows.add(new SlaveUserEntry(this, device));
            // Re-sorting after each add gives the same order as one sort at the end, because every
            // pass keeps the order inside each group.
            rows = sortRows(rows);
        }

        authUserName = getIntent().getStringExtra("auth_user_name");
        setContentView(R.layout.activity_auth_device_list);

        initViews();

        sensorAdapter.notifyDataSetChanged();

        // Started last, after the rows are already on screen.
        startLoadGrantsThread();
    }
    @Override
    public void onResume(){
        super.onResume();
        DebugLog.debug(TAG, "onResume");

    }
}
