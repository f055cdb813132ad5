/*
 * Feeds the event history list from the activity's events list, choosing each row's layout by the
 * entry's getCount code. A row is a footer, a date header, an arrival or departure row with the
 * user's name, or an icon row for door and switch events. Each call inflates a fresh view and
 * reads the activity's pending and editMode flags, so rows follow the current state after
 * notifyDataSetChanged. In edit mode every row except the footer gets a delete icon, wired to an
 * EventItemDeleteListener that holds its position.
 */
package com.norbetro.dingding.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.DeviceManager;
import com.norbetro.dingding.R;
import com.norbetro.dingding.model.TimedValue;
import com.norbetro.dingding.util.CommonUtils;
import com.norbetro.dingding.util.DialogUtil;

import java.util.Date;

class EventHistoryAdapter extends BaseAdapter {
    final EventHistoryActivity activity;

    EventHistoryAdapter(EventHistoryActivity eventhistoryactivity) {
        this.activity = eventhistoryactivity;
    }

    /**
     * Counts every entry, headers and footer included, since they all live in the same list.
     */
    public int getCount() {
        return this.activity.events.size();
    }

    public Object getItem(int position) {
        return this.activity.events.get(position);
    }

    /**
     * Ids are plain positions, so they shift when entries are removed.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TimedValue event;
        View view;
        event = this.activity.events.get(position);
        // 101: list footer, 102: date header, 11/12: someone came home / left
        if (event.getCount() == 101) {
            // When pending is set the no-more footer layout is used; otherwise the normal bottom
            // layout is used.
            if (this.activity.pending) {
                view = LayoutInflater.from(this.activity).inflate(R.layout.event_list_bottom_nomore_item, null);
            } else {
                view = LayoutInflater.from(this.activity).inflate(R.layout.event_list_bottom_item, null);
            }
        } else if (event.getCount() == 102) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.event_list_date_item, null);
            TextView title = (TextView) view.findViewById(R.id.item_event_date);
            TextView month = (TextView) view.findViewById(R.id.item_event_month);
            // The header is compared with the current date by local year, month and day;
            // Date.getYear counts from 1900 and getMonth from 0.
            Date tmp = new Date(event.getTimestamp());
            Date now = new Date();
            // Today's header shows the today text at size 32 with bottom padding 12 and hides the
            // month line.
            if (tmp.getYear() == now.getYear() && tmp.getMonth() == now.getMonth() && tmp.getDate() == now.getDate()) {
                title.setText(R.string.today);
                title.setTextSize(32.0f);
                month.setVisibility(View.GONE);
                title.setPadding(0, 0, 0, 12);
            } else {
                // Other days show the day large, at size 45 with padding 30, plus a year/month
                // line; for example, getMonth() 2 prints as month 3 after the +1.
                title.setTextSize(45.0f);
                title.setPadding(0, 0, 0, 30);
                title.setText(CommonUtils.padTwoDigits(tmp.getDate()) + "");
                month.setText((tmp.getYear() + 1900) + "/" + CommonUtils.padTwoDigits(tmp.getMonth() + 1));
            }
            ImageView tmp_ivDelete = (ImageView) view.findViewById(R.id.iv_delete_user);
            if (this.activity.editMode) {
                tmp_ivDelete.setVisibility(View.VISIBLE);
                // The listener captures this row's position; on a header it leads to the
                // delete-day dialog rather than a single delete.
                tmp_ivDelete.setOnClickListener(new EventItemDeleteListener(activity, position));
            } else {
                tmp_ivDelete.setVisibility(View.GONE);
            }
        } else if (event.getCount() == 11 || event.getCount() == 12) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.event_list_home_item, null);
            TextView tmp_itemHomeUser = (TextView) view.findViewById(R.id.item_home_user);
            TextView tmp_itemHomeState = (TextView) view.findViewById(R.id.item_home_state);
            // The entry's label is passed with the device id as the key for getUserName.
            tmp_itemHomeUser.setText(DeviceManager.getInstance(activity.getApplicationContext()).getUserName(activity.device.getId(), event.getLabel()));
            if (event.getCount() == 11) {
                tmp_itemHomeState.setText(" - " + "回来了");
            } else {
                tmp_itemHomeState.setText(" - " + "离开");
            }
            ImageView tmp_ivDelete = (ImageView) view.findViewById(R.id.iv_delete_user);
            TextView time = (TextView) view.findViewById(R.id.item_event_time);
            time.setText(CommonUtils.formatHourMinuteSecond(event.getTimestamp()));
            if (activity.editMode) {
                tmp_ivDelete.setVisibility(View.VISIBLE);
                tmp_ivDelete.setOnClickListener(new EventItemDeleteListener(activity, position));
                // Left padding is 4 dp in edit mode and 9 dp otherwise, converted to pixels for
                // this display by dipToPx.
                time.setPadding(DialogUtil.dipToPx(activity.getApplicationContext(), 4.0f), 0, 0, 0);
            } else {
                tmp_ivDelete.setVisibility(View.GONE);
                time.setPadding(DialogUtil.dipToPx(activity.getApplicationContext(), 9.0f), 0, 0, 0);
            }
        } else {
            view = LayoutInflater.from(this.activity).inflate(R.layout.event_list_item, null);
            ImageView icon = (ImageView) view.findViewById(R.id.item_event_image);
            // 2/1: door closed/opened, 6/7: switch opened/closed
            if (event.getCount() == 2) {
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.event_door_close));
            } else if (event.getCount() == 1) {
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.event_door_open));
            } else if (event.getCount() == 6) {
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.event_switch_open));
            } else if (event.getCount() == 7) {
                icon.setImageDrawable(activity.getResources().getDrawable(R.drawable.event_switch_close));
            }
            TextView time = (TextView) view.findViewById(R.id.item_event_time);
            time.setText(CommonUtils.formatHourMinuteSecond(event.getTimestamp()));
            ImageView tmp_ivDelete = (ImageView) view.findViewById(R.id.iv_delete_user);
            if (activity.editMode) {
                // Same padding scheme as the home rows, but 10 dp in edit mode and 15 dp
                // otherwise.
                time.setPadding(DialogUtil.dipToPx(activity.getApplicationContext(), 10.0f), 0, 0, 0);
                tmp_ivDelete.setVisibility(View.VISIBLE);
                tmp_ivDelete.setOnClickListener(new EventItemDeleteListener(activity, position));
            } else {
                time.setPadding(DialogUtil.dipToPx(activity.getApplicationContext(), 15.0f), 0, 0, 0);
                tmp_ivDelete.setVisibility(View.GONE);
            }
            // The upper timeline segment is hidden under a date header, and the lower one above
            // the footer or a header, so each day's line starts and ends at its own rows. An
            // out-of-range neighbour index throws into the empty catch, which ends the checks
            // without failing the row.
            try {
                TimedValue temp = this.activity.events.get(position - 1);
                if (temp.getCount() == 102) {
                    ImageView line = (ImageView) view.findViewById(R.id.item_iv_line_up);
                    line.setVisibility(View.GONE);
                }
                TimedValue tempDown = this.activity.events.get(position + 1);
                if (tempDown.getCount() == 101 ||
                        tempDown.getCount() == 102) {
                    ImageView line = (ImageView) view.findViewById(R.id.item_iv_line_down);
                    line.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
        return view;
    }
}
