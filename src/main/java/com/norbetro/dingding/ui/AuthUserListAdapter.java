/*
 * Turns each member in the activity's selectedList into a list row. The row shows the member's id
 * and name, a status label, an optional seconds countdown, a permission label and, in edit mode, a
 * delete button. The status label comes from lastSeen and joinTime when lastSeen is positive,
 * otherwise from gender. Countdowns are kept in two singleton registries keyed by member.sort:
 * CallbackRegistry for the lastSeen 1 branch, EntryRegistry for lastSeen 2 and gender 11. getView
 * recomputes the remaining count, writes it back and removes the entry when it reaches zero or the
 * operation ends. Rows change only after notifyDataSetChanged, which the handler's message 3 loop
 * repeats once a second.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.logging.DebugLog;
import com.norbetro.dingding.CallbackRegistry;
import com.norbetro.dingding.EntryRegistry;
import com.norbetro.dingding.R;
import com.norbetro.dingding.device.TimeRange;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.model.TimestampedCount;
import com.norbetro.dingding.util.AccountUtils;
import com.norbetro.dingding.util.CommonUtils;

class AuthUserListAdapter extends BaseAdapter {
    final AuthUserListActivity activity;

     AuthUserListAdapter(AuthUserListActivity authUserListActivity) {
        this.activity = authUserListActivity;
    }

    /**
     * Count and items are read straight from selectedList, so any change to that list needs a
     * notifyDataSetChanged call before the rows redraw.
     */
    public int getCount() {
        return this.activity.selectedList.size();
    }

    public Object getItem(int i) {
        return this.activity.selectedList.get(i);
    }

    /**
     * The id is only the position, so a given member's id changes when rows before it are added or
     * removed.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * Each call inflates a new row and does not reuse the passed view, so the visibility checks
     * below always start from the layout's own visibility for tv_stay_time.
     */
    public View getView(int i, View view, ViewGroup viewGroup) {
        Member member = (Member) this.activity.selectedList.get(i);
        View inflate = LayoutInflater.from(this.activity).inflate(R.layout.auth_user_list_item, null);
        ((TextView) inflate.findViewById(R.id.item_user_id)).setText(member.id);
        TextView textView = (TextView) inflate.findViewById(R.id.item_user_name);
        textView.setText(member.deviceName);
        // The name becomes the self label only when nick is empty and the id equals the signed-in
        // account name from AccountUtils.
        if (TextUtils.isEmpty(member.nick) && TextUtils.equals(member.id, AccountUtils.getUserName(this.activity))) {
            textView.setText(R.string.self);
        }
        TimeRange timeRange = member.command;
        TextView textView2 = (TextView) inflate.findViewById(R.id.tv_user_status);
        TextView accessor = (TextView) inflate.findViewById(R.id.tv_stay_time);
        DebugLog.debug("AuthUserListActivity", new StringBuilder("user.operation:").append(member.lastSeen).toString());
        DebugLog.debug("AuthUserListActivity", new StringBuilder("user.operation stage:").append(member.joinTime).toString());
        // Every member outside the lastSeen 2 branch loses its EntryRegistry entry here, before
        // any branch runs.
        if (member.lastSeen != 2) {
            EntryRegistry.getInstance().removeEntry(Integer.valueOf(member.sort));
        }
        // i2 receives the string resource for the status label; each branch below assigns it.
        int i2;
        // A positive lastSeen chooses the label from lastSeen and joinTime; zero or negative falls
        // through to the gender switch further down.
        if (member.lastSeen > 0) {
            switch (member.lastSeen) {
                case 1:
                    // Under lastSeen 1, joinTime 1 shows a live countdown while CallbackRegistry
                    // has an entry for this member, and time_out once it has none.
                    if (member.joinTime == 1) {
                        TimestampedCount idEntry = CallbackRegistry.getInstance().getIdEntry(new Integer(member.sort));
                        if (idEntry != null) {
                            // 4 is View.INVISIBLE, so the countdown text is revealed only if the
                            // layout starts it invisible; a GONE view stays hidden.
                            if (accessor.getVisibility() == 4) {
                                accessor.setVisibility(View.VISIBLE);
                            }
                            int count = idEntry.getCount();
                            long timestamp = idEntry.getTimestamp();
                            // seconds left of the 140 s countdown
                            int currentTimeMillis = count > 0 ? (int) (140 - ((System.currentTimeMillis() / 1000) - (timestamp / 1000))) : 0;
                            // The remaining seconds replace the stored count while the timestamp
                            // stays the same, so the next redraw still measures from the original
                            // start. For example, a start 30 s ago stores 110 and the text reads
                            // "110s". A stored count of 0 yields 0 without reading the clock.
                            CallbackRegistry.getInstance().setIdEntryValue(Integer.valueOf(member.sort), currentTimeMillis);
                            DebugLog.debug("AuthUserListActivity", new StringBuilder("蓝牙钥匙生效倒计时:").append(CallbackRegistry.getInstance().getIdEntry(Integer.valueOf(member.sort)).getCount()).toString());
                            // A nonzero remainder keeps the generating label. Zero ends the
                            // countdown: the entry is removed, the text is cleared and set GONE,
                            // and the label becomes time_out.
                            if (currentTimeMillis != 0) {
                                DebugLog.debug("AuthUserListActivity", new StringBuilder("value:").append(currentTimeMillis).toString());
                                accessor.setText(new StringBuilder(String.valueOf(CallbackRegistry.getInstance().getIdEntry(Integer.valueOf(member.sort)).getCount())).append("s").toString());
                                i2 = R.string.generating;
                                break;
                            }
                            CallbackRegistry.getInstance().removeIdEntry(Integer.valueOf(member.sort));
                            accessor.setText("");
                            accessor.setVisibility(View.GONE);
                            i2 = R.string.time_out;
                            break;
                        }
                        // With no registry entry there is no countdown to show, so the text is set
                        // GONE and the label is time_out.
                        accessor.setVisibility(View.GONE);
                        i2 = R.string.time_out;
                        break;
                    } else if (member.joinTime == 2) {
                        i2 = R.string.gen_fail;
                        CallbackRegistry.getInstance().removeIdEntry(Integer.valueOf(member.sort));
                        DebugLog.debug("AuthUserListActivity", "\u751f\u6210\u5931\u8d25");
                        if (accessor.getVisibility() == 0) {
                            accessor.setVisibility(View.INVISIBLE);
                            break;
                        }
                    } else if (member.joinTime == 3) {
                        DebugLog.debug("AuthUserListActivity", "\u751f\u6210\u6210\u529f");
                        CallbackRegistry.getInstance().removeIdEntry(Integer.valueOf(member.sort));
                        if (accessor.getVisibility() == 0) {
                            accessor.setVisibility(View.INVISIBLE);
                        }
                        // After joinTime 3, count values 1 to 5 map to init, avaiable, future,
                        // expired and frozen; any other value shows unknown.
                        if (member.count == 1) {
                            i2 = R.string.init;
                            break;
                        } else if (member.count == 2) {
                            i2 = R.string.avaiable;
                            break;
                        } else if (member.count == 3) {
                            i2 = R.string.future;
                            break;
                        } else if (member.count == 4) {
                            i2 = R.string.expired;
                            break;
                        } else if (member.count == 5) {
                            i2 = R.string.frozen;
                            break;
                        } else {
                            i2 = R.string.unknown;
                            break;
                        }
                    } else {
                        // Any other joinTime shows gen_fail_full when avatar equals "5107" and
                        // unknown otherwise. The CallbackRegistry entry is removed in both cases.
                        if ("5107".equals(member.avatar)) {
                            CallbackRegistry.getInstance().removeIdEntry(Integer.valueOf(member.sort));
                            i2 = R.string.gen_fail_full;
                            if (accessor.getVisibility() == 0) {
                                accessor.setVisibility(View.INVISIBLE);
                            }
                            break;
                        }
                        CallbackRegistry.getInstance().removeIdEntry(Integer.valueOf(member.sort));
                        i2 = R.string.unknown;
                        DebugLog.debug("AuthUserListActivity", "\u672a\u77e5");
                        if (accessor.getVisibility() == 0) {
                            accessor.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }
                    break;
                // lastSeen 2 follows the lastSeen 1 pattern, with EntryRegistry in place of
                // CallbackRegistry and deleting in place of generating.
                case 2:
                    DebugLog.debug("AuthUserListActivity", "DEL_OPERATION");
                    TimestampedCount entry;
                    if (member.joinTime == 1) {
                        entry = EntryRegistry.getInstance().getEntry(new Integer(member.sort));
                        if (entry != null) {
                            // While an entry exists, the per-member flag keyed by sort plus
                            // "ble_is_active_delete" is saved as false. Once the entry is gone,
                            // this flag chooses between time_out when it is true and deleting when
                            // it is false.
                            CommonUtils.saveBooleanConfig(this.activity.getApplicationContext(), new StringBuilder(String.valueOf(member.sort)).append("ble_is_active_delete").toString(), false);
                            if (accessor.getVisibility() == 4) {
                                accessor.setVisibility(View.VISIBLE);
                            }
                            DebugLog.debug("AuthUserListActivity", new StringBuilder("user.id:").append(member.sort).toString());
                            int count2 = entry.getCount();
                            long timestamp2 = entry.getTimestamp();
                            // seconds left of the 140 s countdown
                            int currentTimeMillis2 = count2 > 0 ? (int) (140 - ((System.currentTimeMillis() / 1000) - (timestamp2 / 1000))) : 0;
                            // This is the same clock-based countdown as under lastSeen 1: the
                            // remainder is written back to EntryRegistry and the original
                            // timestamp is kept. A start 30 s ago shows "110s".
                            EntryRegistry.getInstance().setEntryValue(Integer.valueOf(member.sort), currentTimeMillis2);
                            if (currentTimeMillis2 != 0) {
                                DebugLog.debug("AuthUserListActivity", new StringBuilder("\u5220\u9664\u4e2d\u65f6\u95f4:").append(currentTimeMillis2).toString());
                                accessor.setText(new StringBuilder(String.valueOf(EntryRegistry.getInstance().getEntry(Integer.valueOf(member.sort)).getCount())).append("s").toString());
                                i2 = R.string.deleting;
                                break;
                            }
                            DebugLog.debug("AuthUserListActivity", "\u5220\u9664\u65f6\u95f4\u4e3a0");
                            // A remainder of zero ends the delete countdown: the entry is removed,
                            // the text is cleared and set GONE, and the label becomes time_out.
                            EntryRegistry.getInstance().removeEntry(Integer.valueOf(member.sort));
                            DebugLog.info("AuthUserListActivity", new StringBuilder("delete size =").append(EntryRegistry.getInstance().getEntries().size()).toString());
                            DebugLog.debug("AuthUserListActivity", "delete ok");
                            accessor.setText("");
                            accessor.setVisibility(View.GONE);
                            i2 = R.string.time_out;
                            break;
                        } else if (CommonUtils.getBooleanConfig(this.activity.getApplicationContext(), new StringBuilder(String.valueOf(member.sort)).append("ble_is_active_delete").toString())) {
                            accessor.setVisibility(View.GONE);
                            DebugLog.debug("AuthUserListActivity", new StringBuilder("\u5220\u9664\u84dd\u7259\u94a5\u5319:").append(member.nick).append("---").append(member.lastSeen).append("---").append(member.joinTime).toString());
                            i2 = R.string.time_out;
                            break;
                        } else {
                            accessor.setVisibility(View.GONE);
                            i2 = R.string.deleting;
                            break;
                        }
                    } else if (member.joinTime == 2) {
                        DebugLog.debug("AuthUserListActivity", "\u5220\u9664\u5931\u8d25");
                        i2 = R.string.del_fail;
                        EntryRegistry.getInstance().removeEntry(Integer.valueOf(member.sort));
                        if (accessor.getVisibility() == 0) {
                            accessor.setVisibility(View.INVISIBLE);
                            break;
                        }
                    } else if (member.joinTime == 3) {
                        DebugLog.debug("AuthUserListActivity", "\u5220\u9664\u6210\u529f");
                        i2 = R.string.del_success;
                        EntryRegistry.getInstance().removeEntry(Integer.valueOf(member.sort));
                        if (accessor.getVisibility() == 0) {
                            accessor.setVisibility(View.INVISIBLE);
                            break;
                        }
                    } else {
                        DebugLog.debug("AuthUserListActivity", "\u5220\u9664\u672a\u77e5");
                        i2 = R.string.unknown;
                        if (accessor.getVisibility() == 0) {
                            accessor.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }
                    break;
                // lastSeen 3, 4, 5 and every larger value show unknown, with a visible countdown
                // text switched to INVISIBLE.
                case 3:
                    DebugLog.debug("AuthUserListActivity", "\u66f4\u65b0\u672a\u77e5");
                    i2 = R.string.unknown;
                    if (accessor.getVisibility() == 0) {
                        accessor.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
                case 4:
                    i2 = R.string.unknown;
                    if (accessor.getVisibility() == 0) {
                        accessor.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
                case 5:
                    i2 = R.string.unknown;
                    if (accessor.getVisibility() == 0) {
                        accessor.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
                default:
                    i2 = R.string.unknown;
                    if (accessor.getVisibility() == 0) {
                        accessor.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
            }
        } else {
            // With no positive lastSeen, gender decides the label: 0 generating, 10 avaiable, 11
            // deleting with a countdown, 12 del_success, 13 expired, 14 del_timeout, and anything
            // else unknown.
            switch (member.gender) {
                case 0:
                    i2 = R.string.generating;
                    if (accessor.getVisibility() == 0) {
                        accessor.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
                case 10:
                    i2 = R.string.avaiable;
                    if (accessor.getVisibility() == 0) {
                        accessor.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
                case 11:
                    if (accessor.getVisibility() == 4) {
                        accessor.setVisibility(View.VISIBLE);
                    }
                    DebugLog.debug("AuthUserListActivity", "ACCEPT_STATUS_DELETING");
                    // Unlike the lastSeen branches, this countdown does not read the clock. It
                    // lowers the stored count by one on each getView call for this row, so 3
                    // becomes 2, and a count of 0 stays 0.
                    TimestampedCount entry = EntryRegistry.getInstance().getEntry(new Integer(member.sort));
                    if (entry != null) {
                        int count = entry.getCount();
                        if (count > 0) {
                            count--;
                        } else {
                            count = 0;
                        }
                        EntryRegistry.getInstance().setEntryValue(Integer.valueOf(member.sort), count);
                        // A nonzero count is shown as seconds. At zero the entry is removed and
                        // the text is cleared and set GONE, but the label stays deleting.
                        if (count != 0) {
                            accessor.setText(new StringBuilder(String.valueOf(EntryRegistry.getInstance().getEntry(Integer.valueOf(member.sort)).getCount())).append("s").toString());
                            i2 = R.string.deleting;
                            break;
                        }
                        EntryRegistry.getInstance().removeEntry(Integer.valueOf(member.sort));
                        DebugLog.info("AuthUserListActivity", new StringBuilder("delete size =").append(EntryRegistry.getInstance().getEntries().size()).toString());
                        DebugLog.debug("AuthUserListActivity", "delete ok");
                        accessor.setText("");
                        accessor.setVisibility(View.GONE);
                        i2 = R.string.deleting;
                        break;
                    }
                    // Without an entry the label is still deleting, and no countdown text is set.
                    i2 = R.string.deleting;
                    break;
                case 12:
                    i2 = R.string.del_success;
                    if (accessor.getVisibility() == 0) {
                        accessor.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
                case 13:
                    i2 = R.string.expired;
                    if (accessor.getVisibility() == 0) {
                        accessor.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
                case 14:
                    i2 = R.string.del_timeout;
                    if (accessor.getVisibility() == 0) {
                        accessor.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
                default:
                    i2 = R.string.unknown;
                    if (accessor.getVisibility() == 0) {
                        accessor.setVisibility(View.INVISIBLE);
                        break;
                    }
                    break;
            }
        }
        // Android resource ids are positive, so any label chosen above passes this check and
        // replaces the layout's default status text.
        if (i2 > 0) {
            textView2.setText(i2);
        }
        ImageView imageView = (ImageView) inflate.findViewById(R.id.iv_delete_user);
        // The delete icon appears only in edit mode. Its listener keeps row position i, which
        // indexes selectedList as it was when this row was built.
        if (this.activity.editMode) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new DeleteUserClickListener(this.activity, i));
        } else {
            imageView.setVisibility(View.GONE);
        }
        TextView accessor2 = (TextView) inflate.findViewById(R.id.item_user_permision);
        // Permission text is set only when member.command holds a TimeRange. Type 1 shows the
        // forever string and any other type a fixed literal label, both after a "|  " prefix;
        // otherwise the layout's default text stays.
        if (timeRange != null) {
            if (timeRange.type == 1) {
                accessor2.setText(new StringBuilder("|  ").append(this.activity.getResources().getString(R.string.forever)).toString());
            } else {
                accessor2.setText(new StringBuilder("|  ").append("临时").toString());
            }
        }
        return inflate;
    }
}
