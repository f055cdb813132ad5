/*
 * Runs on the handler's thread and maps integer message codes to UI updates on the main list
 * activity. Code 1 ends a device fetch by refreshing the list, clearing fetchStarted and stopping
 * the refresh and loading indicators, while 5 only refreshes the list. Codes 2, 4 and 7 deal with
 * network trouble or stop refreshing, 3 and 8 set badges, and 6 reports an expired login and
 * removes BLE keys.
 */
package com.norbetro.dingding.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.norbetro.dingding.R;
import com.norbetro.dingding.data.BleManager;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.DialogUtil;

class MainListHandler extends Handler {
    final MainListActivity activity;

    MainListHandler(MainListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.refreshDeviceList();
                // Only code 1 clears fetchStarted; codes 4 and 7 stop the refresh animation but
                // leave the flag unchanged.
                activity.fetchStarted = false;
                activity.finishRefresh();
                activity.dismissLoading();
                break;
            case 2:
                activity.showNetworkError();
                break;
            case 3:
                activity.versionNewBadge.setVisibility(View.VISIBLE);
                break;
            case 5:
                activity.refreshDeviceList();
                break;

            case 4:
                Toast.makeText(activity, R.string.server_connect_time_out_hint, Toast.LENGTH_LONG).show();
                //请求超时应该要将刷新动画取消
                activity.finishRefresh();
                break;

            case 6: {
                //登录过期，提示
                DialogUtil.showDialog(activity, activity.getString(R.string.login_expire_hint));
                BleManager manager = BleManager.getInstance(activity.getApplicationContext());
                if (manager != null) {
                    manager.removeBleKey(null);
                }
                break;
            }
            case 7:
                //刷新任务已失败，关闭刷新动画
                activity.finishRefresh();
                break;

            case 8: {
                // The hasnewactivites flag from CommonUtils decides the badge: true shows it, and
                // false makes it INVISIBLE while keeping its layout space.
                if (CommonUtils.getBooleanConfig(activity.getApplicationContext(), "hasnewactivites")) {
                    activity.activitiesNewBadge.setVisibility(View.VISIBLE);
                } else {
                    activity.activitiesNewBadge.setVisibility(View.INVISIBLE);
                }
                break;
            }

            default:
                break;
        }
    }
}
