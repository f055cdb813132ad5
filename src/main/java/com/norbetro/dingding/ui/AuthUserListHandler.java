/*
 * Runs the user-list screen's UI work, with the message code choosing what to do. Message 1
 * redraws after a delete and pushes the activity's userList back to DeviceManager. Message 2
 * reloads members from DeviceManager, takes the role 1 member as the owner shown in the header,
 * and puts every other member into selectedList for the adapter. Message 3 sends message 2,
 * requests a status refresh and re-posts itself one second later, so once started it keeps the
 * list refreshing. Message 4 only requests a status refresh.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.util.AccountUtils;

import java.util.ArrayList;
import java.util.Iterator;

class AuthUserListHandler extends Handler {
    final AuthUserListActivity activity;

     AuthUserListHandler(AuthUserListActivity authUserListActivity) {
        this.activity = authUserListActivity;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            // DeleteUserRunnable sends this after the server accepts a removal, with the member
            // already taken out of userList and slaveUserList. DeviceManager therefore receives
            // the shortened list and is then marked changed.
            case 1:
                this.activity.reloadUserList();
                this.activity.userAdapter.notifyDataSetChanged();
                // Setting the adapter again on the list view makes it rebuild every row.
                this.activity.userListView.setAdapter(this.activity.userAdapter);
                DeviceManager.getInstance(this.activity).updateUsers(this.activity.deviceUuid, this.activity.userList);
                DeviceManager.getInstance(this.activity).markChanged();
                return;
            case 2:
                this.activity.refreshUserStatus(this.activity.deviceUuid);
                // userList is replaced by DeviceManager's list on each pass. If that list is null
                // or empty, the method returns and selectedList keeps its previous rows.
                this.activity.userList = DeviceManager.getInstance(this.activity).getUserList(this.activity.deviceUuid);
                if (this.activity.userList != null && this.activity.userList.size() != 0) {
                    if (this.activity.userList.size() > 1) {
                        DebugLog.debug("AuthUserListActivity", new StringBuilder("111operation:").append(((Member) this.activity.userList.get(1)).lastSeen).append("----111operation_stage").append(((Member) this.activity.userList.get(1)).joinTime).toString());
                    }
                    // slaveUserList is emptied and refilled from userList in the same order before
                    // being split into owner and others.
                    this.activity.slaveUserList.clear();
                    this.activity.slaveUserList.addAll(this.activity.userList);
                    if (this.activity.slaveUserList.size() > 1) {
                        DebugLog.debug("AuthUserListActivity", new StringBuilder("000operation:").append(((Member) this.activity.slaveUserList.get(1)).lastSeen).append("----000operation_stage").append(((Member) this.activity.slaveUserList.get(1)).joinTime).toString());
                    }
                    ArrayList arrayList = new ArrayList();
                    if (this.activity.slaveUserList != null && this.activity.slaveUserList.size() > 0) {
                        Iterator it = this.activity.slaveUserList.iterator();
                        while (it.hasNext()) {
                            Member member = (Member) it.next();
                            // Role 1 marks the owner. masterUser keeps its previous value when no
                            // member has role 1, and when several do, the last one in the list
                            // wins.
                            if (member.role == 1) {
                                this.activity.masterUser = member;
                            } else {
                                DebugLog.debug("AuthUserListActivity", new StringBuilder("222operation:").append(member.lastSeen).append("----222operation_stage").append(member.joinTime).toString());
                                arrayList.add(member);
                            }
                        }
                    }
                    if (this.activity.masterUser != null) {
                        this.activity.masterNameView.setText(this.activity.masterUser.id);
                        // The hint shows DeviceManager's stored name for the owner's id. It is
                        // replaced by the self label when that id is the signed-in account.
                        this.activity.masterHintView.setText(DeviceManager.getInstance(this.activity).getUserName(this.activity.deviceUuid, this.activity.masterUser.id));
                        if (TextUtils.equals(this.activity.masterUser.id, AccountUtils.getUserName(this.activity))) {
                            this.activity.masterHintView.setText(R.string.self);
                        }
                    }
                    // selectedList is cleared and refilled with the non-owner members in list
                    // order, then notifyDataSetChanged makes the adapter redraw from it.
                    this.activity.selectedList.clear();
                    if (arrayList != null && arrayList.size() > 0) {
                        Iterator it2 = arrayList.iterator();
                        while (it2.hasNext()) {
                            Member member2 = (Member) it2.next();
                            DebugLog.debug("AuthUserListActivity", new StringBuilder("333operation:").append(member2.lastSeen).append("----333operation_stage").append(member2.joinTime).toString());
                            this.activity.selectedList.add(member2);
                        }
                    }
                    DebugLog.debug("AuthUserListActivity", new StringBuilder("mSlaveUserList1 string:").append(this.activity.selectedList.toString()).toString());
                    this.activity.userAdapter.notifyDataSetChanged();
                    DebugLog.debug("AuthUserListActivity", "notify");
                    return;
                } else {
                    return;
                }
            case 3:
                DebugLog.debug("AuthUserListActivity", "UI_EVENT_REFRESH_STATUS");
                // An empty slaveUserList turns edit mode off and resets the title's right text to
                // edit before hiding it; a nonempty list only hides it.
                if (this.activity.slaveUserList == null || this.activity.slaveUserList.size() != 0) {
                    if (this.activity.slaveUserList.size() >= 1) {
                        this.activity.titleBar.setRightTextVisibility(View.GONE);
                    }
                } else {
                    this.activity.editMode = false;
                    this.activity.titleBar.setRightText(this.activity.getString(R.string.edit));
                    this.activity.titleBar.setRightTextVisibility(View.GONE);
                }
                // Message 2 is only queued, so it runs after the refreshUserStatus call below and
                // after this handler returns.
                Message one = new Message();
                one.what = 2;
                this.activity.handler.sendMessage(one);
                this.activity.refreshUserStatus(this.activity.deviceUuid);
                // poll the status again in one second
                Message two = new Message();
                two.what = 3;
                this.activity.handler.sendMessageDelayed(two, 1000);
                this.activity.userAdapter.notifyDataSetChanged();
                return;
            case 4:
                // Message 4 leaves the switch and reaches the shared tail below, which logs and
                // requests a status refresh; unknown codes return without doing anything.
                break;
            default:
                return;
        }
        DebugLog.debug("AuthUserListActivity", "UI_EVENT_REFRESH_LAST");
        this.activity.refreshUserStatus(this.activity.deviceUuid);
    }
}
