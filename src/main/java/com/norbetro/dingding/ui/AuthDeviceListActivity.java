/*
 * Shows the devices the user can authorize in two lists, lockers and the gateway's sub-devices,
 * with each device wrapped in AuthDeviceItem. onCreate fills the item lists from DeviceInfoManager
 * before calling setContentView and initViews. It then asks both adapters to redraw. Online
 * devices are also wrapped into deviceItems and reordered by sortByStatus, which puts owned
 * unauthorized devices first, then owned authorized ones, then the rest.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.DeviceInfo;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.GatewayDeviceInfo;
import com.norbetro.dingding.device.Locker;

import java.util.ArrayList;
import java.util.List;

public class AuthDeviceListActivity extends BaseActivity implements View.OnClickListener {
    List deviceItems = new ArrayList();
    private List devices;
    List lockItems = new ArrayList();
    private ListView lockerList;
    private List centerItems = new ArrayList();
    private ListView centerList;
    private TitleBar mTitleBar;
    /**
     * These adapters are built during field initialization from lockItems and centerItems, which
     * are declared above them and so already exist. Later adds to those same lists appear once
     * notifyDataSetChanged runs.
     */
    AuthDeviceListAdapter lockAdapter = new AuthDeviceListAdapter(this, this.lockItems);
    AuthDeviceListAdapter centerAdapter = new AuthDeviceListAdapter(this, this.centerItems);
    private Handler handler = new AuthDeviceListHandler(this);
    private AdapterView.OnItemClickListener lockerClickListener = new AuthDeviceItemClickListener(this);
    private AdapterView.OnItemClickListener centerClickListener = new AuthDeviceLogItemClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("AuthDeviceListActivity", "onCreate");
        this.devices = DeviceInfoManager.getInstance(this).getOnlineDevices();
        for (DeviceInfo device : (List<DeviceInfo>) this.devices) {
            this.deviceItems.add(new AuthDeviceItem(this, device));
            // The list is re-sorted after each add, and the field is replaced by the newly built
            // list each time.
            this.deviceItems = sortByStatus(this.deviceItems);
        }
        for (Locker locker : DeviceInfoManager.getInstance(this).getLockers()) {
            this.lockItems.add(new AuthDeviceItem(this, locker));
        }
        for (GatewayDeviceInfo gateway : DeviceInfoManager.getInstance(this).getSubDevices()) {
            this.centerItems.add(new AuthDeviceItem(this, gateway));
        }
        // The layout is set only after the lists are filled. initViews then binds them, and it
        // must follow setContentView because it calls findViewById.
        setContentView(R.layout.activity_auth_device_list);
        initViews();
        this.lockAdapter.notifyDataSetChanged();
        this.centerAdapter.notifyDataSetChanged();
    }

    // Owned devices not yet authorized come first, then owned authorized ones, then devices of other owners
    final List sortByStatus(List deviceList) {
        List newList = new ArrayList();
        List ownedUnauthed = new ArrayList();
        List ownedAuthed = new ArrayList();
        List notOwned = new ArrayList();
        for (AuthDeviceItem item : (List<AuthDeviceItem>) deviceList) {
            // item.device is cast to DeviceInfo; the items passed in from onCreate are built from
            // DeviceInfo objects.
            if (!((DeviceInfo) item.device).isOwner()) {
                notOwned.add(item);
            } else if (item.authed) {
                ownedAuthed.add(item);
            } else {
                ownedUnauthed.add(item);
            }
        }
        // Each group keeps its input order, so the result is a stable three-way split. For
        // example, owned-authorized A, other-owner B and owned-unauthorized C come out as C, A, B.
        newList.addAll(ownedUnauthed);
        newList.addAll(ownedAuthed);
        newList.addAll(notOwned);
        return newList;
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("AuthDeviceListActivity", "onResume");
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }

    private void initViews() {
        this.lockerList = (ListView) findViewById(R.id.auth_locker_list);
        this.lockerList.setAdapter(this.lockAdapter);
        this.lockerList.setOnItemClickListener(this.lockerClickListener);
        this.centerList = (ListView) findViewById(R.id.auth_center_list);
        this.centerList.setAdapter(this.centerAdapter);
        this.centerList.setOnItemClickListener(this.centerClickListener);
        this.mTitleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_AUTHORIZE_LIST);
        this.mTitleBar.setLeftClickListener(new AuthDeviceBackClickListener(this));
        this.mTitleBar.setRightClickListener(new AuthDeviceLockerClickListener(this));
    }
}
