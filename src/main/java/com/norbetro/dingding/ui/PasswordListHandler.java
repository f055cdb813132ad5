/*
 * Drives the password list screen from handler messages. Message 0 updates the user's own-password
 * status button and redraws the list. Message 1 is a one-second tick that reschedules itself.
 * Message 2 only redraws. Message 4 replaces the list with fetched data. Each tick posts a 0
 * message at once and another 1 message a second later, so the tick keeps repeating once started.
 * The countdown lives in CallbackRegistry, keyed by device UUID plus "999", and each 0 message
 * lowers it by one.
 */
package com.norbetro.dingding.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.R;
import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.model.TimestampedCount;

import java.util.List;

/**
 * 密码列表更新
 *
 */
class PasswordListHandler extends Handler {

    final PasswordListActivity activity;

    PasswordListHandler(PasswordListActivity passwordlistactivity) {
        activity = passwordlistactivity;
    }

    @SuppressLint({"UseValueOf"})
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                // The button state is updated only while the user has an own password. The list
                // refresh still runs either way.
                if (activity.hasMyPassword()) {
                    DebugLog.debug("PasswordListActivity", (new StringBuilder("mMyPassword.status:")).append(activity.myPassword.status).toString());
                    // Statuses 3 and 21 offer the change action. Statuses 1 and 19 run the
                    // countdown. Any other status gets the same text, background and clickable
                    // state as an expired countdown.
                    if (activity.myPassword.status == 3 || activity.myPassword.status == 21) {
                        activity.countdownText.setVisibility(View.INVISIBLE);
                        activity.statusButton.setText(R.string.change);
                        activity.statusButton.setClickable(true);
                        activity.statusButton.setBackgroundResource(R.drawable.btn_small_selector);
                    } else if (activity.myPassword.status == 1 || activity.myPassword.status == 19) {
                        activity.statusButton.setClickable(false);
                        // Key example: a device UUID of "A1" gives the key "A1999"; the same key
                        // is rebuilt for each write below.
                        TimestampedCount timestampedCount = CallbackRegistry.getInstance().getNamedEntry((new StringBuilder(String.valueOf(activity.device.getUuid()))).append("999").toString());
                        if (timestampedCount != null) {
                            // Each 0 message consumes one unit. A stored count of 3 becomes 2, is
                            // written back and shown as "2". When the result is 0 or less it is
                            // clamped to 0 and the button becomes clickable again.
                            int count = timestampedCount.getCount() - 1;
                            CallbackRegistry.getInstance().setNamedEntryValue((new StringBuilder(String.valueOf(activity.device.getUuid()))).append("999").toString(), count);
                            if (count <= 0) {
                                CallbackRegistry.getInstance().setNamedEntryValue((new StringBuilder(String.valueOf(activity.device.getUuid()))).append("999").toString(), 0);
                                activity.statusButton.setText("\u5931\u8d25");
                                activity.statusButton.setClickable(true);
                                activity.statusButton.setBackgroundResource(R.drawable.btn_small_selector);
                                activity.countdownText.setVisibility(View.INVISIBLE);
                            } else {
                                activity.countdownText.setVisibility(View.VISIBLE);
                                activity.countdownText.setText((new StringBuilder(String.valueOf(count))).toString());
                                activity.statusButton.setText("\u751f\u6210\u4e2d");
                            }
                        }
                        // A missing registry entry gets the same treatment as an expired
                        // countdown.
                        if (timestampedCount == null) {
                            DebugLog.debug("PasswordListActivity", "model is null");
                            activity.countdownText.setVisibility(View.INVISIBLE);
                            activity.statusButton.setText("\u5931\u8d25");
                            activity.statusButton.setClickable(true);
                            activity.statusButton.setBackgroundResource(R.drawable.btn_small_selector);
                        }
                    } else {
                        activity.countdownText.setVisibility(View.INVISIBLE);
                        activity.statusButton.setText("\u5931\u8d25");
                        activity.statusButton.setClickable(true);
                        activity.statusButton.setBackgroundResource(R.drawable.btn_small_selector);
                    }
                }
                // Runs whether or not an own password exists, so the button is visible after every
                // 0 message.
                activity.statusButton.setVisibility(View.VISIBLE);
                activity.refreshList();
                activity.adapter.notifyDataSetChanged();
                break;
            case 1:
                DebugLog.debug("PasswordListActivity", "UI_EVENT_REFRESH_STATUS");
                // An empty list leaves edit mode, resets the title text and hides it; a nonempty
                // list only hides it.
                if (activity.passwords != null && activity.passwords.size() == 0) {
                    activity.editing = false;
                    activity.titleBar.setRightText(activity.getString(R.string.edit));
                    activity.titleBar.setRightTextVisibility(View.GONE);
                } else if (activity.passwords.size() >= 1) {
                    activity.titleBar.setRightTextVisibility(View.GONE);
                }
                Boolean reloaded = false;
                // Passwords are reloaded on every third tick, counting from 0, and only if
                // some password is still active.
                if (activity.refreshCount % 3 == 0) {
                    activity.refreshCount = 0;
                    if (activity.hasActivePassword()) {
                        reloaded = true;
                        activity.loadPasswords();
                    }
                }
                PasswordListActivity pwdListActivity = activity;
                pwdListActivity.refreshCount = pwdListActivity.refreshCount + 1;
                Message message1 = new Message();
                message1.what = 0;
                // The immediate 0 message advances the countdown once per tick. The delayed 1
                // message keeps the tick running at one-second intervals.
                activity.handler.sendMessage(message1);
                Message message2 = new Message();
                message2.what = 1;
                activity.handler.sendMessageDelayed(message2, 1000L);
                // The local redraw happens only on ticks that did not start a reload.
                if (!reloaded) {
                    activity.refreshList();
                    activity.adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                activity.refreshList();
                activity.adapter.notifyDataSetChanged();
                break;
            case 4:
                // The cast is unchecked, so message.obj must hold a List for message 4.
                activity.passwords = (List) message.obj;
                activity.refreshList();
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
