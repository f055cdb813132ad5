/*
 * List adapter that draws history rows straight from the activity's dataList, so the activity owns
 * the data and only asks for a refresh. Each record's event id picks the kind of row: 101 gives an
 * empty placeholder, 102 gives a date section header, and any other id gives an unlock entry with
 * an icon, a message and an hour-minute time. Every call inflates a new row and never reuses the
 * recycled view passed in.
 */
package com.norbetro.dingding.ui;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.PwdHistoryRecord;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;

import java.util.Date;

class LockPwdHistoryAdapter extends BaseAdapter {

    final LockPwdHistoryActivity activity;

    LockPwdHistoryAdapter(LockPwdHistoryActivity activity) {
        this.activity = activity;
    }

    /**
     * Casts without a check, so dataList must hold only PwdHistoryRecord items and position must
     * be in range.
     */
    public PwdHistoryRecord getModel(int position) {
        return (PwdHistoryRecord) activity.dataList.get(position);
    }

    @Override
    public int getCount() {
        // A null dataList counts as empty, so the list shows no rows until data arrives.
        return activity.dataList != null ? activity.dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they shift whenever records are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        PwdHistoryRecord model = (PwdHistoryRecord) activity.dataList.get(position);
        // The empty View still takes up a row position, which keeps row indices in line with
        // dataList.
        if (model.getEventId() == 101) {
            return new View(activity);
        }
        if (model.getEventId() == 102) {
            // 显示分割线
            v = LayoutInflater.from(activity).inflate(R.layout.lock_pwd_item_section, null);

            TextView sectionTv = (TextView) v.findViewById(R.id.pwd_section_tv);
            Date eventTime = new Date(model.getEventTime());
            Date now = new Date();

            // Compares year, month and day of month in the device's local time zone, which is what
            // the Date getters use.
            if (eventTime.getYear() == now.getYear()
                    && eventTime.getMonth() == now.getMonth()
                    && eventTime.getDate() == now.getDate()) {
                sectionTv.setText(R.string.today);
            } else {
                sectionTv.setText("" + CommonUtils.formatDate(model.getEventTime()));
            }
        } else {
            // Unlock rows are inflated from the application context, while section rows use the
            // activity.
            v = LayoutInflater.from(activity.getApplicationContext()).inflate(
                    R.layout.lock_pwd_item, null);
            ImageView userIv = (ImageView) v.findViewById(R.id.userIv);
            TextView timeTv = (TextView) v.findViewById(R.id.timeTv);
            TextView msgTv = (TextView) v.findViewById(R.id.msgTv);
            ImageView adminIv = (ImageView) v.findViewById(R.id.admin_iv);
            adminIv.setVisibility(View.GONE);
            // Any exception while filling the row is swallowed, and the row keeps whatever fields
            // were already set.
            try {
                PwdHistoryRecord model2 = (PwdHistoryRecord) activity.dataList.get(position);
                if (null != model2) {
                    // Source 2 records get the lock icon and the admin badge, and their message is
                    // built from the source label.
                    if (model2.getSource() == 2) {
                        userIv.setImageResource(R.drawable.lock_pwd_icon);
                        adminIv.setVisibility(View.VISIBLE);
                        Log.d("LockPwdHistoryActivity",
                                "model.getSource_name():"
                                        + model2.getSourceName());
                        Log.d("LockPwdHistoryActivity", "username:"
                                + AccountUtils.getUserName(activity.getApplicationContext()));
                        String note2 = model2.getSourceLabel();
                        if (null != note2) {
                            msgTv.setText("| " + note2 + "开锁");
                        } else {
                            msgTv.setText("");
                        }
                    } else {
                        userIv.setImageResource(R.drawable.lock_pwd_default);
                        String note2 = model2.getNote();
                        if (null != note2) {
                            String str = note2;
                            Log.d("LockPwdHistoryActivity", "str:" + str);
                            // The note is compared with the logged-in user name, ignoring case, so
                            // the user's own unlocks get the first-person message.
                            if (str.equalsIgnoreCase(AccountUtils
                                    .getUserName(activity.getApplicationContext()))) {
                                msgTv.setText("我开锁");
                            } else {
                                msgTv.setText(note2 + " 开锁");
                            }
                        } else {
                            msgTv.setText("");
                        }
                    }
                    Date userevent = new Date(model2.getEventTime());
                    // Only hour and minute appear on the row.
                    timeTv.setText("" + CommonUtils.formatHourMinute(model2.getEventTime()));
                }
            } catch (Exception e) {
            }
        }

        return v;
    }

}
