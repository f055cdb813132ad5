/*
 * Supplies the horizontal member list on the center detail screen from the activity's authUsers,
 * showing each member's display name.
 */
package com.norbetro.dingding.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetro.dingding.R;
import com.norbetro.dingding.model.Member;
import com.norbetro.dingding.util.AccountUtils;

class MemberListAdapter extends BaseAdapter {
    final CenterDetailActivity activity;

    MemberListAdapter(CenterDetailActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return this.activity.authUsers.size();
    }

    public Object getItem(int position) {
        return this.activity.authUsers.get(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    /**
     * A new row view is inflated on each call with the application context rather than the
     * activity. As a result, the activity's theme attributes are not applied to the row.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = LayoutInflater.from(this.activity.getApplicationContext())
                .inflate(R.layout.auth_user_horizontal_list_item, (ViewGroup)null);
        TextView nameView = (TextView)itemView.findViewById(R.id.tv_user_name);
        ImageView portraitView = (ImageView)itemView.findViewById(R.id.iv_user_portrait);
        Member member = this.activity.authUsers.get(position);
        nameView.setText(member.getDisplayName());
        // the current user without a nickname is shown as "self"
        if (TextUtils.equals(member.id,
                AccountUtils.getUserName(this.activity.getApplicationContext()))
                && TextUtils.isEmpty(member.nick)) {
            // Example: if the signed-in user name equals member.id and nick is empty, the label
            // becomes the self string. If a nickname is set, the text from getDisplayName stays.
            nameView.setText(R.string.self);
        }

        return itemView;
    }
}
