/*
 * Lists the users of a sensor given by device_id, keeping the master apart from the others.
 * onCreate fetches the user list from DeviceManager, copies it into slaveUsers and picks a member
 * with role 1 as master. It removes that member from the copy before building the views. The title
 * bar's edit control and the add icon are shown depending on who the master is and on the
 * is_sensor_owner extra. enterEditMode and exitEditMode flip editMode and the right-hand label,
 * then redraw the adapter. deleteUser runs DeleteAuthUserTask on a new thread.
 */
package com.norbetro.dingding.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.util.AccountUtils;

import java.util.ArrayList;

public class AuthSensorListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView addUserIcon;
    private boolean isOwner;
    private TitleBar mTitleBar;
    private ListView userList;
    AuthSensorListAdapter userAdapter = new AuthSensorListAdapter(this);
    ArrayList allUsers = new ArrayList();
    ArrayList slaveUsers = new ArrayList();
    private Member masterInfo;
    String deviceId;
    boolean editMode = false;
    Handler handler = new AuthSensorListHandler(this);
    private AdapterView.OnItemClickListener itemClickListener = new AuthSensorItemClickListener(this);
    private TextView masterText;
    private TextView masterHintText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("AuthSensorListActivity", "onCreate");
        // is_sensor_owner defaults to false, which hides the add-user icon.
        this.isOwner = getIntent().getBooleanExtra("is_sensor_owner", false);
        this.deviceId = getIntent().getStringExtra("device_id");
        this.allUsers = DeviceManager.getInstance(this).getSensorUserList(this.deviceId);
        // A null or empty list ends onCreate before setContentView, so no views are built.
        if (this.allUsers == null || this.allUsers.size() == 0) {
            return;
        }
        this.slaveUsers.addAll(this.allUsers);
        if (this.allUsers != null) {
            // The member with role 1 is the sensor's master; everyone else is listed as a slave user
            for (Member user : (ArrayList<Member>) this.allUsers) {
                // If several members have role 1, the last one seen becomes master; if none does,
                // masterInfo stays null.
                if (user.role == 1) {
                    this.masterInfo = user;
                }
            }
            // ArrayList.remove drops only the first element equal to masterInfo from the copy;
            // allUsers still holds every member.
            this.slaveUsers.remove(this.masterInfo);
        }
        setContentView(R.layout.activity_sersor_author);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("AuthSensorListActivity", "onResume");
        // The adapter is redrawn on every resume.
        this.userAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        finishWithSlideOut();
    }

    private void initViews() {
        this.userList = (ListView) findViewById(R.id.auth_user_list);
        this.userList.setAdapter(this.userAdapter);
        this.userList.setOnItemClickListener(this.itemClickListener);
        this.addUserIcon = (ImageView) findViewById(R.id.iv_add_user);
        DebugLog.debug("AuthSensorListActivity", "mIsOwner" + this.isOwner);
        // Non-owners get INVISIBLE rather than GONE, so the icon keeps its space in the layout but
        // has no click listener.
        if (this.isOwner) {
            this.addUserIcon.setVisibility(View.VISIBLE);
            this.addUserIcon.setOnClickListener(this);
        } else {
            this.addUserIcon.setVisibility(View.INVISIBLE);
        }
        this.mTitleBar = new TitleBar(this, TitleBarType.TITLE_VIEW_AUTHORIZE_USER_LIST);
        this.mTitleBar.setTitle(R.string.title_auth_sensor_list);
        this.mTitleBar.setLeftClickListener(new AuthSensorBackClickListener(this));
        // Edit is offered only when there is at least one other user and either no master was
        // found or the master's id equals the current user name. For example, two other users plus
        // a master who is someone else hide both right-hand controls.
        if (this.slaveUsers == null || this.slaveUsers.size() == 0 || (this.masterInfo != null && !TextUtils.equals(this.masterInfo.id, AccountUtils.getUserName(this)))) {
            this.mTitleBar.setRightButtonVisibility(View.GONE);
            this.mTitleBar.setRightTextVisibility(View.GONE);
        } else {
            this.mTitleBar.setRightTextVisibility(View.VISIBLE);
            this.mTitleBar.setRightClickListener(new AuthSensorEditClickListener(this));
        }
        this.masterText = (TextView) findViewById(R.id.tv_master);
        this.masterHintText = (TextView) findViewById(R.id.tv_master_hint);
        // The hint first gets the sensor-specific name for the master, then is replaced by the
        // self string when the master is the current user.
        if (this.masterInfo != null) {
            this.masterText.setText(this.masterInfo.id);
            this.masterHintText.setText(DeviceManager.getInstance(this).getSensorUserName(this.deviceId, this.masterInfo.id));
            if (TextUtils.equals(this.masterInfo.id, AccountUtils.getUserName(this))) {
                this.masterHintText.setText(R.string.self);
            }
        }
    }

    protected void enterEditMode() {
        this.editMode = true;
        this.mTitleBar.setRightText(getString(R.string.complete));
        this.userAdapter.notifyDataSetChanged();
    }

    protected void exitEditMode() {
        this.editMode = false;
        this.mTitleBar.setRightText(getString(R.string.edit));
        this.userAdapter.notifyDataSetChanged();
    }

    public void deleteUser(int position) {
        // Deletion runs on a new thread, and position is passed through to DeleteAuthUserTask
        // unchanged.
        new Thread(new DeleteAuthUserTask(this, position)).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_user:
                Intent intent = new Intent();
                // The current slaveUsers list, with the master already removed, is passed to
                // AuthorizeActivity under mSlaveUserList.
                intent.putExtra("mSlaveUserList", this.slaveUsers);
                intent.setClass(getApplicationContext(), AuthorizeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                return;
            default:
                return;
        }
    }
}
