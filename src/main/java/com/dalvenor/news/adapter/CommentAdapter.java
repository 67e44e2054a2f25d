/*
 * Adapter for a comment list, backed directly by the caller's list, using the platform's two-line
 * row: text1 holds the nickname and a shortened date, and text2 holds the content, prefixed with
 * @name when the comment replies to someone.
 */
package com.dalvenor.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvenor.news.model.NewsDetailBeen;

import java.util.ArrayList;

/**
 * Rows of the older comments screen, one per comment entry: nickname and date over the text.
 */
public class CommentAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<NewsDetailBeen> comments;

    public CommentAdapter(Context context, ArrayList<NewsDetailBeen> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public NewsDetailBeen getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled row is reused, so both texts are overwritten on every bind.
        if (view == null) view = View.inflate(context, android.R.layout.simple_list_item_2, null);
        NewsDetailBeen c = comments.get(i);
        String date = c.getP_date();
        // Keeps characters 5 to 15 of a date at least 16 characters long, so a value shaped like
        // yyyy-MM-dd HH:mm:ss shows as MM-dd HH:mm; shorter dates show unchanged.
        if (date != null && date.length() >= 16) date = date.substring(5, 16);
        ((TextView) view.findViewById(android.R.id.text1)).setText(c.getP_nickname() + "  " + (date == null ? "" : date));
        String replyTo = c.getP_nicknamebe();
        // A missing or empty reply target, or the literal text "null", means a plain comment
        // without the @ prefix.
        boolean reply = replyTo != null && replyTo.length() > 0 && !replyTo.equals("null");
        ((TextView) view.findViewById(android.R.id.text2)).setText(reply ? "@" + replyTo + " " + c.getP_content()
                : c.getP_content());
        return view;
    }
}
