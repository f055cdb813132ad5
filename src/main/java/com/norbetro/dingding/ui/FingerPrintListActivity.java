/*
 * Lists the fingerprints of one locker, found by the "uuid" extra through DeviceInfoManager. The
 * list starts with the locker's cached passwords and is then reloaded by a FingerPrintFetchTask on
 * a new thread. refreshList sends message 0 to a handler created with this activity. Item clicks
 * and the title-bar buttons are handled by listener classes built with this activity, and edit
 * mode only changes the right text and redraws the rows.
 */
package com.norbetro.dingding.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.Locker;

import java.util.ArrayList;
import java.util.List;

public class FingerPrintListActivity extends BaseActivity {


    private ListView listView;
    private TitleBar titleBar;
    
    FingerPrintListAdapter adapter = new FingerPrintListAdapter(this);
    
    /**
     * A raw list. It is replaced by the locker's own list object whenever that list is not null.
     */
    List fingerprints = new ArrayList();
    Locker device;
    boolean editMode = false;

    private Handler handler19 = new FingerPrintListHandler(this);

    private void initViews() {
        listView = (ListView) findViewById(R.id.fingerprint_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
       
        titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_AUTHORIZE_USER_LIST);
        
        titleBar.setTitle(R.string.title_fingerprint_manager);
        titleBar.setLeftClickListener(new FingerPrintAddClickListener(this));
        titleBar.setRightClickListener(new FingerPrintEditClickListener(this));
    }
    
    private AdapterView.OnItemClickListener itemClickListener = new FingerPrintItemClickListener(this);

    protected void enterEditMode() {
        editMode = true;
        titleBar.setRightText(getString(R.string.complete));
        adapter.notifyDataSetChanged();
    }

    protected void exitEditMode() {
        editMode = false;
        titleBar.setRightText(getString(R.string.edit));
        adapter.notifyDataSetChanged();
    }
    
    /**
     * A new thread starts on every call, and nothing here stops two fetches from running at once.
     */
    protected void loadFingerprints() {
        Thread thread = new Thread(new FingerPrintFetchTask(this));
        thread.start();
    }

    /**
     * Makes sure the list is not null, then leaves the actual update to the handler via message
     * what = 0.
     */
    protected void refreshList() {
        if (fingerprints == null) {
            fingerprints = new ArrayList();
        }
        
        Message message = new Message();
        message.what = 0;
        handler19.sendMessage(message);
    }
    
    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("FingerPrintListActivity", "onCreate");
        String uuid = getIntent().getStringExtra("uuid");
        device = DeviceInfoManager.getInstance(this).getLocker(uuid);
        
        // The layout, views and fetch are set up only when a locker matches the uuid.
        if (device != null) {
            ArrayList fingerprints = device.getPasswords();
            
            if (fingerprints != null) {
                this.fingerprints = fingerprints;
            }

            setContentView(R.layout.activity_fingerprint_list);
            this.initViews();
            loadFingerprints();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("FingerPrintListActivity", "onResume");
        adapter.notifyDataSetChanged();
    }
}
