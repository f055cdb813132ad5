/*
 * Lists the users authorized on one lock, shows the master user above the list, and guards the
 * page with gesture-password checks. onCreate reads the device uuid, the sort source type and the
 * jump origin from the Intent, then sets up the list, sort button and title bar. Each onResume
 * runs the gesture checks, clears userList and slaveUserList, asks DeviceManager to fetch the
 * users again through AuthUserListCallback, and posts message 3 to the handler one second later.
 * onStop withdraws messages 2 and 3. Item taps, deletions on worker threads and the handler all
 * act on the same adapter and lists.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.dingding.AppConstants;
import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.R;
import com.norbetro.dingding.NorbetroApplication;
import com.norbetro.dingding.device.DeviceInfoManager;
import com.norbetro.dingding.device.Locker;
import com.norbetro.dingding.model.DataManager;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.ui.lib.AlertDialogBuilder;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.PreferenceHelper;
import com.norbetro.logging.DebugLog;

import java.util.ArrayList;

public class AuthUserListActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "AuthUserListActivity";

    private ImageView sortButton = null;

    ListView userListView;

    /**
     * Created when the instance is created, with this activity as its argument; initViews attaches
     * it to the list view.
     */
    AuthUserListAdapter userAdapter = new AuthUserListAdapter(this);

    TitleBar titleBar;

    TextView masterHintView;
    TextView masterNameView;

    Member masterUser;
    String deviceUuid;

    /**
     * userList and slaveUserList are emptied by refreshUserStatus; slaveUserList is passed whole
     * to ChooseAuthUserActivity from the sort button.
     */
    ArrayList userList = new ArrayList();
    ArrayList slaveUserList = new ArrayList();

    ArrayList selectedList = new ArrayList();

    /**
     * Set in onCreate; onBackPressed writes false under the device uuid.
     */
    PreferenceHelper lockStateStore;

    /**
     * Reset to false by reloadUserList together with the title text.
     */
    boolean editMode = false;

    /**
     * Both lists are cleared before the fetch, so they stay empty from this call until the
     * callback fills them; the result arrives through AuthUserListCallback.
     */
    void refreshUserStatus(final String uuid) {
        if (userList != null) {
            userList.clear();
        }
        if (slaveUserList != null) {
            slaveUserList.clear();
        }
        DebugLog.debug(TAG, "updateUserList");
        DeviceManager.getInstance(getApplicationContext()).fetchUsers(uuid, new AuthUserListCallback(this));
    }

    private void initViews() {
        userListView = (ListView) findViewById(R.id.auth_user_list);
        userListView.setAdapter(userAdapter);
        userListView.setOnItemClickListener(itemClickListener);
        
        sortButton = (ImageView) findViewById(R.id.send_sor_iv);
        sortButton.setOnClickListener(this);

        // set title view
        titleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_AUTHORIZE_USER_LIST);
        titleBar.setRightTextVisibility(View.GONE);
        titleBar.setLeftClickListener(new UnlockClickListener(this));

        masterNameView = (TextView) findViewById(R.id.tv_master);
        masterHintView = (TextView) findViewById(R.id.tv_master_hint);
        // When masterUser is still null, both master views keep their layout text.
        if (masterUser != null) {
            masterNameView.setText(masterUser.id);
            // The hint first takes the name DeviceManager holds for the master on this device,
            // then is replaced by the self string when the master is the signed-in account.
            masterHintView.setText(DeviceManager.getInstance(this).getUserName(deviceUuid, masterUser.id));
            if (TextUtils.equals(masterUser.id, AccountUtils.getUserName(this))) {
                masterHintView.setText(R.string.self);
            }
        }

    }

    /**
     * Leaves edit mode, restores the title's right text to the edit label and redraws the list
     * from the adapter's current data.
     */
    protected void reloadUserList() {

        editMode = false;
        titleBar.setRightText(getString(R.string.edit));

        userAdapter.notifyDataSetChanged();
    }

    /**
     * The delete runs on its own thread; DeleteUserRunnable receives the list position to remove.
     */
    public void deleteUserAt(int position) {
        new Thread(new DeleteUserRunnable(this, position)).start();
    }

    /**
     * onResume posts message 3 to this handler and onStop removes messages 2 and 3.
     */
    Handler handler = new AuthUserListHandler(this);

    private AdapterView.OnItemClickListener itemClickListener = new AuthUserItemClickListener(this);

    @Override
    public void onBackPressed() {
        // go to device view
        lockStateStore.putBoolean(deviceUuid, false);
        Intent intent = new Intent(this, LockerViewActivity.class);
        intent.putExtra("uuid", deviceUuid);
        intent.putExtra(AppConstants.DEVICE_TYPE_KEY, AppConstants.STATUS_OFFLINE);

        CommonUtils.saveDeviceMode(getApplicationContext(), AppConstants.STATUS_OFFLINE);
        DataManager.getInstance(this).setMode(0);
        DataManager.getInstance(this).setDeviceId(deviceUuid);
        DataManager.getInstance(this).scheduleUpdate();

        startActivity(intent);
        finishWithSlideOut();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.send_sor_iv:
            // Only the sort button is handled here. With no Locker for the uuid the tap does
            // nothing, and an online state other than 1 shows a non-cancelable dialog.
            Locker locker = DeviceInfoManager.getInstance(getApplicationContext()).getLocker(deviceUuid);
            if (locker != null) {
                if (locker.getOnlineState() != 1) {
                    AlertDialogBuilder builder = new AlertDialogBuilder(AuthUserListActivity.this);
                    builder.setTitle("提示")
                            .setMessage("门锁不在线,请稍后重试...")
                            .setCancelable(false)
                            .setPositiveButton(R.string.ok, new AuthUserListDismissListener(AuthUserListActivity.this));
                    builder.create().show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ChooseAuthUserActivity.class);
                    intent.putExtra("uuid", deviceUuid);
                    // The slave list and the sourceType read in onCreate go to
                    // ChooseAuthUserActivity along with the uuid.
                    intent.putExtra("mSlaveUserList", slaveUserList);
                    intent.putExtra(AppConstants.DEVICE_TYPE_SORT_KEY, sourceType);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
            
        }
    }

    /**
     * Read from the center_sor extra in onCreate, defaulting to false.
     */
    Boolean centerSor = false;
    private int sourceType = AppConstants.STATUS_OFFLINE;
    /**
     * Holds the jump_from extra, or null when that extra is absent.
     */
    private String jumpFrom = "";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug(TAG, "onCreate");

        lockStateStore = new PreferenceHelper(this);

        centerSor =  false;
        centerSor = getIntent().getBooleanExtra("center_sor", false);

        deviceUuid = getIntent().getStringExtra("uuid");
        // Defaults to STATUS_OFFLINE when the extra is absent, and is forwarded unchanged by the
        // sort button.
        sourceType = getIntent().getIntExtra(AppConstants.DEVICE_TYPE_SORT_KEY, AppConstants.STATUS_OFFLINE);
        jumpFrom = getIntent().getStringExtra("jump_from");
        setContentView(R.layout.activity_auth_user_list);

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.debug(TAG, "destory");
        // Only when the user's gesture switch is on, this stamps the confirm time with now and
        // clears jump_from_unlock, so the next onResume measures its timeout from this exit.
        if(CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"getsture_pwd_is_open")){
            CommonUtils.saveLongConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"confirm_time", System.currentTimeMillis());
            CommonUtils.saveBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"jump_from_unlock", false);
        }
    }

    @Override
    public void onResume() {
        DebugLog.debug(TAG, "onResume");
        Intent intent = new Intent();

        DebugLog.debug(TAG, "is first:"+CommonUtils.getBooleanConfigOrDefault(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"is_first_set", true));
        DebugLog.debug(TAG, "gesture is open :"+CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"getsture_pwd_is_open"));
        DebugLog.debug(TAG, "has been confirm:"+CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"gesture_confirm"));

        // is_first_set defaults to true, so an account that never stored it is sent to create a
        // gesture password, with jump_from naming this screen.
        if(CommonUtils.getBooleanConfigOrDefault(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"is_first_set", true)){
            intent.setClass(AuthUserListActivity.this, CreateGesturePasswordActivity.class);
            intent.putExtra("jump_from", "AuthUserListActivity");
            startActivity(intent);
        } 
        
        if(CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"getsture_pwd_is_open")){
            // Computed before the next line stores the current time, so it measures the gap since
            // the previous stamp from a resume or a destroy.
            long timeDelay = System.currentTimeMillis() - CommonUtils.getLongConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"confirm_time");
            
            DebugLog.debug(TAG, "current:"+System.currentTimeMillis()+"timeDelay:"+timeDelay+"save time:"+CommonUtils.getLongConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"confirm_time"));
            boolean gestureStarted = false;
            // Every resume refreshes the stamp, so the 300-second limit counts from the last time
            // the page was shown or destroyed.
            CommonUtils.saveLongConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"confirm_time", System.currentTimeMillis());
            
            // An unconfirmed gesture sends the user to unlock when the way controller requires a
            // gesture, and to create one otherwise.
            if(!CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"gesture_confirm")){
                DebugLog.debug(TAG, "没有被验证");
                if (NorbetroApplication.getInstance().getWayController().isGestureRequired()) {
                    intent.setClass(AuthUserListActivity.this, UnlockGesturePasswordActivity.class);
                } else {
                    intent.setClass(AuthUserListActivity.this, CreateGesturePasswordActivity.class);
                    intent.putExtra("jump_from", "AuthUserListActivity");
                }
                startActivity(intent);
                gestureStarted = true;
            }
            // A confirmed gesture is still asked for again when more than 300 seconds have passed
            // and jump_from_unlock is not set. A gap of 400000 ms gives 400 > 300 and starts the
            // check, while 250000 ms gives 250 and does not; integer division drops the remainder,
            // so 300999 ms still counts as 300.
            if(CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"gesture_confirm")&&timeDelay/1000L>300L&&!CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"jump_from_unlock")){
                DebugLog.debug(TAG, "超时");
                if (NorbetroApplication.getInstance().getWayController().isGestureRequired()) {
                    intent.setClass(AuthUserListActivity.this, UnlockGesturePasswordActivity.class);
                } else {
                    intent.setClass(AuthUserListActivity.this, CreateGesturePasswordActivity.class);
                }
                startActivity(intent);
                gestureStarted = true;
            }
            if(CommonUtils.getBooleanConfig(getApplicationContext(), AccountUtils.getUserName(getApplicationContext())+"gesture_confirm")&&"LockerViewActivity".equalsIgnoreCase(jumpFrom)){
            } 
            
            
            
            // The same Intent object is reused here; this check starts a gesture screen only when
            // none was started above.
            if(!gestureStarted && !CommonUtils.getBooleanConfig(getApplicationContext(), "is_active")){
                if (NorbetroApplication.getInstance().getWayController().isGestureRequired()) {
                    intent.setClass(AuthUserListActivity.this, UnlockGesturePasswordActivity.class);
                } else {
                    intent.setClass(AuthUserListActivity.this, CreateGesturePasswordActivity.class);
                }
                startActivity(intent);
            }
        }

        // Runs on every resume, whichever gesture screen was started above.
        refreshUserStatus(deviceUuid);

        // onStop removes this message if the page stops within the one-second delay.
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessageDelayed(msg, 1000);
        super.onResume();

    }

    @Override
    public void onStop() {
        DebugLog.debug(TAG, "onStop");

        // Dropping both codes keeps queued work for this page from being delivered after it stops.
        handler.removeMessages(3);
        handler.removeMessages(2);
        super.onStop();

    }
    
}
