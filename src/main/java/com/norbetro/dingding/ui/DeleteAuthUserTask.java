/*
 * Revokes a user's authorization by posting forbid_grant_authorization for the member at the given
 * position in slaveUsers. On success it removes that member from slaveUsers and allUsers and sends
 * message 1 to the activity's handler, which refreshes and saves the list.
 */
package com.norbetro.dingding.ui;

import android.os.Message;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.net.ReqIdParser;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.HttpUtils;

import java.util.HashMap;

class DeleteAuthUserTask implements Runnable
{
  final AuthSensorListActivity activity;
  private final int position;

  DeleteAuthUserTask(AuthSensorListActivity paramAuthSensorListActivity, int paramInt)
  {
    this.activity = paramAuthSensorListActivity;
    this.position = paramInt;
  }

  public void run()
  {
    HashMap paramHashMap = HttpUtils.buildAuthHeaders(this.activity, "forbid_grant_authorization");
    // The member is read by position when the task runs, so the list must not have shifted since
    // the delete icon was bound.
    Member localMember = (Member)this.activity.slaveUsers.get(this.position);
    if (localMember != null)
    {
      paramHashMap.put("slave_user", "" + localMember.id);
      paramHashMap.put("DeviceID", this.activity.deviceId);
      ReqIdParser localReqIdParser = new ReqIdParser();
      HttpUtils.postRequest(activity, "https://rest-api.example", "forbid_grant_authorization", paramHashMap, localReqIdParser, 5000);
      int i = localReqIdParser.getErrNo();
      DebugLog.debug("AuthSensorListActivity", "delete user list result=" + i);
      if (i == 0)
      {
        // Both lists are updated here, before the handler refreshes the adapter and saves
        // allUsers.
        this.activity.slaveUsers.remove(localMember);
        this.activity.allUsers.remove(localMember);
        Message localMessage = new Message();
        localMessage.what = 1;
        this.activity.handler.sendMessage(localMessage);
      }
      else if ((i == 4007) || (i == 4018))
      {
        AccountUtils.clearAccessToken(this.activity);
        this.activity.sendStatusCode(i);
      }
    }
  }
}
