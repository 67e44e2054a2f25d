/*
 * Shows a feedback thread as plain TextViews built in code, one per Reply. Each row is aligned and
 * colored by whether the reply's type marks it as the user's own. The list is held by reference
 * rather than copied. Changes the caller makes to it show once the adapter is notified.
 */
package com.gartelin.yitu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.umeng.fb.model.Reply;

import java.util.List;

/** The feedback conversation: the user's messages on the right, the developer's replies on the left. */
public class FeedbackReplyAdapter extends BaseAdapter {
    private final Context context;
    private final List<Reply> replies;

    public FeedbackReplyAdapter(Context context, List<Reply> replies) {
        this.context = context;
        this.replies = replies;
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView, which is always the case here
        // because every row is created below.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Reply reply = replies.get(position);
        // Any type other than the user-reply constant, including a null type, counts as a
        // developer reply.
        boolean mine = Reply.TYPE_USER_REPLY.equals(reply.type);
        view.setGravity(mine ? Gravity.END : Gravity.START);
        // Padding is given in raw pixels, so its on-screen size varies with screen density.
        view.setPadding(24, 16, 24, 16);
        view.setTextColor(context.getResources().getColor(mine ? R.color.text_dark : R.color.accent_dark));
        view.setText(reply.content);
        return view;
    }
}
