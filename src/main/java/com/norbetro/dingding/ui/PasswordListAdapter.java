/*
 * Builds one list row for each LockPassword in the activity's passwords list. Each row shows the
 * name, a status string chosen from operation and operationStage, an optional countdown, and a
 * permanent or temporary label. A pending generate (operation 1) keeps a TimestampedCount per
 * password id in CallbackRegistry, and a pending delete (operation 2) keeps one in EntryRegistry.
 * Each render recomputes the remaining seconds from the stored timestamp, writes that value back,
 * and drops the entry once it reaches zero. The countdown text only changes when getView runs
 * again.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.EntryRegistry;
import com.norbetro.dingding.device.LockPassword;
import com.norbetro.dingding.device.TimeRange;
import com.norbetro.dingding.model.TimestampedCount;
import com.norbetro.logging.DebugLog;

class PasswordListAdapter extends BaseAdapter {
    /**
     * getCount, getItem and getView read activity.passwords directly on every call, so changes to
     * that list appear on the next redraw; getStatusResId also comes from the activity.
     */
    final PasswordListActivity activity;
    
    PasswordListAdapter(PasswordListActivity paramPasswordListActivity) {
        activity = paramPasswordListActivity;
    }

    @Override
    public int getCount() {
        return activity.passwords.size();
    }

    @Override
    public Object getItem(int arg0) {
        return activity.passwords.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position doubles as the id, so ids follow list order, not LockPassword.id, and
        // shift when the list changes.
        return arg0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        LockPassword localPassword = activity.passwords.get(pos);
        TimeRange timeRange = localPassword.permission;
        // A new row is inflated on every call and convertView is never reused, so every visibility
        // check below sees the layout's initial state, not a previous row's.
        View view = LayoutInflater.from(activity).inflate(
                R.layout.pwd_list_item, null);
        TextView status = (TextView) view
                .findViewById(R.id.tv_validate);
        TextView staytime = (TextView) view
                .findViewById(R.id.tv_stay_time);
        
        DebugLog.debug("PasswordListActivity", "pwd.operation:" + localPassword.name + "--:" + localPassword.operation + "--stage:" + localPassword.operationStage);
        
        int statusValue = 0;
        switch (localPassword.operation) {
            case 1:
                DebugLog.debug("PasswordListActivity", "description:" + localPassword.password);
                // In stage 1 the countdown comes from the CallbackRegistry entry keyed by the
                // password id; a missing entry is reported as time_out with the countdown hidden.
                if (localPassword.operationStage == 1){
                    TimestampedCount counter = CallbackRegistry.getInstance().getIdEntry(new Integer(localPassword.id));
                    if (counter != null){
                        if (staytime.getVisibility() == View.INVISIBLE) {
                            staytime.setVisibility(View.VISIBLE);
                        }
                        int countdown = counter.getCount();
                        long startTime = counter.getTimestamp();
                        
                        // Remaining seconds are 140 minus the whole seconds elapsed, with both
                        // times truncated to seconds before subtracting. Example: timestamp
                        // 1,000,000 ms and now 1,030,500 ms give 1030 - 1000 = 30 elapsed, so 110
                        // is shown.
                        if (countdown > 0){
                            countdown = (int) (140 - (System.currentTimeMillis()/1000-startTime/1000));
                        }
                        else {
                            // A stored count of 0 or less is pinned to 0, so an entry that has
                            // already expired stays expired rather than restarting from 140.
                            countdown = 0;
                        }
                        CallbackRegistry.getInstance().setIdEntryValue(Integer.valueOf(localPassword.id), countdown);
                        if (countdown != 0){
                            staytime.setText(CallbackRegistry.getInstance().getIdEntry(Integer.valueOf(localPassword.id)).getCount()+"s");
                            statusValue = R.string.generating;
                        }
                        else {
                            //设置超时故障
                            CallbackRegistry.getInstance().removeIdEntry(Integer.valueOf(localPassword.id));
                            staytime.setText("");
                            staytime.setVisibility(View.GONE);
                            statusValue = R.string.time_out;
                        }
                    }
                    else {
                        staytime.setVisibility(View.GONE);
                        //计数器没有，超时
                        statusValue = R.string.time_out;
                    }
                }
                else if (localPassword.operationStage == 2){
                  //设置失败故障
                    statusValue = R.string.gen_fail;
                    // On a generate failure the pending entry is dropped, so no countdown can
                    // resume for this id.
                    CallbackRegistry.getInstance().removeIdEntry(Integer.valueOf(localPassword.id));
                    if (staytime.getVisibility() == View.VISIBLE) {
                        staytime.setVisibility(View.INVISIBLE);
                        statusValue = R.string.gen_fail;
                    }
                }
                //设置成功
                else if (localPassword.operationStage == 3){
                    if (staytime.getVisibility() == View.VISIBLE)
                        staytime.setVisibility(View.INVISIBLE);
                    // On success the status text is left to the activity, the same lookup the
                    // default case uses.
                    statusValue = activity.getStatusResId(localPassword);
                }
                else if ("5107".equals(localPassword.password)){
                    //密码满
                    statusValue = R.string.gen_fail_full;
                    CallbackRegistry.getInstance().removeIdEntry(Integer.valueOf(localPassword.id));
                    if (staytime.getVisibility() == View.VISIBLE) {
                        staytime.setVisibility(View.INVISIBLE);
                        statusValue = R.string.gen_fail_full;
                    }
                }
                else {
                  //未识别异常
                    statusValue = R.string.unknown;
                    if (staytime.getVisibility() == View.VISIBLE) {
                        staytime.setVisibility(View.INVISIBLE);
                        statusValue = R.string.unknown;
                    }
                }
                break;
              
            // Operation 2 follows the same stage layout as operation 1, using EntryRegistry and
            // the deleting, del_fail and del_success strings; its stage 2 and 3 branches leave the
            // registry entry in place.
            case 2:
                if (localPassword.operationStage == 1){
                    TimestampedCount counter = EntryRegistry.getInstance().getEntry(new Integer(localPassword.id));
                    if (counter != null){
                        if (staytime.getVisibility() == View.INVISIBLE) {
                            staytime.setVisibility(View.VISIBLE);
                        }
                        DebugLog.debug("PasswordListActivity", "删除中");
                        DebugLog.debug("PasswordListActivity", "staytime:" + counter.toString());
                        int countdown = counter.getCount();
                        long startTime = counter.getTimestamp();
                        
                        // Same 140-second formula as the generate countdown, e.g. 45 s elapsed
                        // shows 95s.
                        if (countdown > 0){
                            countdown = (int) (140 - (System.currentTimeMillis()/1000-startTime/1000));
                        }
                        else {
                            countdown = 0;
                        }
                        EntryRegistry.getInstance().setEntryValue(Integer.valueOf(localPassword.id), countdown);
                        if (countdown != 0){
                            staytime.setText(EntryRegistry.getInstance().getEntry(Integer.valueOf(localPassword.id)).getCount()+"s");
                           //设置删除中状态
                            statusValue = R.string.deleting;
                        }
                        else {
                            //超时
                            EntryRegistry.getInstance().removeEntry(Integer.valueOf(localPassword.id));
                            DebugLog.debug("PasswordListActivity", "delete ok");
                            staytime.setText("");
                            staytime.setVisibility(View.GONE);
                            statusValue = R.string.time_out;
                        }
                    }
                    else {
                        staytime.setVisibility(View.GONE);
                        //计数器没有，超时
                        statusValue = R.string.time_out;
                    }
                }
                else if (localPassword.operationStage == 2){
                    //设置删除失败状态
                    statusValue = R.string.del_fail;
                    if (staytime.getVisibility() == View.VISIBLE) {
                        staytime.setVisibility(View.INVISIBLE);
                        statusValue = R.string.del_fail;
                    }
                }
                else if (localPassword.operationStage == 3){
                    //设置删除成功状态
                    statusValue = R.string.del_success;
                    if (staytime.getVisibility() == View.VISIBLE) {
                        staytime.setVisibility(View.INVISIBLE);
                        statusValue = R.string.del_success;
                    }
                }
                else {
                  //未识别异常
                    statusValue = R.string.unknown;
                    if (staytime.getVisibility() == View.VISIBLE) {
                        staytime.setVisibility(View.INVISIBLE);
                        statusValue = R.string.unknown;
                    }
                }
                break;
            // Operations 3, 4 and 5 all show unknown; any other operation value, such as 0 or 6,
            // falls to the activity's status lookup.
            case 3:
                statusValue = R.string.unknown;
                if (staytime.getVisibility() == View.VISIBLE) {
                    staytime.setVisibility(View.INVISIBLE);
                    statusValue = R.string.unknown;
                }
                break;
            case 4:
                statusValue = R.string.unknown;
                if (staytime.getVisibility() == View.VISIBLE) {
                    staytime.setVisibility(View.INVISIBLE);
                    statusValue = R.string.unknown;
                }
                break;
            case 5:
                statusValue = R.string.unknown;
                if (staytime.getVisibility() == View.VISIBLE) {
                    staytime.setVisibility(View.INVISIBLE);
                    statusValue = R.string.unknown;
                }
                break;
            default:
                if (staytime.getVisibility() == View.VISIBLE)
                    staytime.setVisibility(View.INVISIBLE);
                statusValue = activity.getStatusResId(localPassword);
                break;
        }
        // A status id of 0 or less, which can only come from getStatusResId, skips setText, so the
        // view keeps the layout's own text.
        if (statusValue > 0){
            status.setText(statusValue);
        }
        ((TextView) view.findViewById(R.id.item_pwd_name))
                .setText(localPassword.name);
        TextView permisionView = (TextView)view.findViewById(R.id.item_pwd_permision);
        // With no time range the permission label keeps the layout's text; type 1 shows the
        // forever string, and any other type shows the literal temporary label.
        if (timeRange != null){
            if (timeRange.type == 1){
                permisionView.setText("|  " + activity.getResources().getString(R.string.forever));
            }
            else {
                permisionView.setText("|  临时");
            }
        }
        return view;
    }
}
