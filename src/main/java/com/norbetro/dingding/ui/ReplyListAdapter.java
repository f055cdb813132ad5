/*
 * List adapter for the feedback chat. Row 0 is always a greeting built from a string resource, and
 * later rows map to the conversation's replies shifted by one. Developer replies are drawn as
 * left-aligned bubbles and user replies as right-aligned ones. A date header shows above each row
 * unless the reply closely follows the one before it. Rows reuse their views through
 * ReplyViewHolder tags.
 */
package com.norbetro.dingding.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.norbetro.dingding.R;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.List;

class ReplyListAdapter extends BaseAdapter {
    final UserFeedbackActivity activity;
    Context context;
    LayoutInflater inflater;

    public ReplyListAdapter(final UserFeedbackActivity activity, final Context c) {
        super();
        this.activity = activity;
        context = c;
        inflater = LayoutInflater.from(context);
    }

    // builds the greeting reply shown first through DevReply's hidden constructor
    private DevReply createStartReply(final String replyString) {
        DevReply devReply = null;
        try {
            // The first argument carries the greeting text; the other four are fixed literal
            // strings.
            final Constructor<DevReply> constructor = DevReply.class
                    .getDeclaredConstructor(String.class, String.class,
                            String.class, String.class, String.class);
            constructor.setAccessible(true);
            devReply = constructor.newInstance(replyString, "appkey", "userid",
                    "feedback_id", "user_name");

        } catch (final Exception e) {
            // Any reflection failure is printed and the method returns null.
            e.printStackTrace();
        }
        return devReply;
    }

    @Override
    public int getCount() {
        // One extra row for the greeting: a null list gives 1, and three replies give 4.
        final List<Reply> replyList = activity.conversation.getReplyList();
        if (null == replyList) {
            return 1;
        } else {
            return 1 + replyList.size();
        }
    }

    @Override
    public Object getItem(final int position) {
        return activity.conversation.getReplyList().get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        ReplyViewHolder holder = null;

        // Views are inflated and looked up only for new rows; recycled rows carry their holder in
        // the tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.umeng_fb_list_item, null);

            holder = new ReplyViewHolder(this);
            holder.headerLayout = (RelativeLayout) convertView
                    .findViewById(R.id.umeng_fb_list_reply_header);
            holder.dateView = (TextView) convertView
                    .findViewById(R.id.umeng_fb_reply_date);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.umeng_fb_reply_content);

            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        Reply reply = null;
        // The greeting is created anew on every bind; other rows read reply position-1, so row 3
        // shows reply index 2.
        if (0 == position) {
            reply = createStartReply(
                    context.getString(R.string.fb_start_hint));
        } else {
            reply = activity.conversation.getReplyList().get(position - 1);
        }

        // Fresh layout params each bind, so a recycled row never keeps the alignment rule from its
        // previous reply.
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The greeting is a DevReply, so it sits on the left like developer messages.
        if (reply instanceof DevReply) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.contentView.setLayoutParams(layoutParams);
            holder.contentView
                    .setBackgroundResource(R.drawable.umeng_fb_reply_left_bg);

        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            holder.contentView.setLayoutParams(layoutParams);
            holder.contentView
                    .setBackgroundResource(R.drawable.umeng_fb_reply_right_bg);
        }

        // hide the date header when the previous reply is less than five minutes older
        if ((position > 1) && ((reply.getDatetime().getTime() - (activity.conversation
                .getReplyList().get(position - 2)).getDatetime().getTime()) < (5 * 60 * 1000))) {
            // Row 3 compares reply index 2 with index 1; a gap of 120000 ms is under 300000, so
            // the header is hidden. INVISIBLE keeps its space, so row heights stay equal.
            holder.headerLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.headerLayout.setVisibility(View.VISIBLE);
        }

        // The date text is set even when the header is hidden, using the default locale's
        // date-time format.
        holder.dateView.setText(SimpleDateFormat.getDateTimeInstance().format(
                reply.getDatetime()));
        holder.contentView.setText(reply.getContent());

        return convertView;
    }

}
