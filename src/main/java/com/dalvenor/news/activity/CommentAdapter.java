/*
 * Shows comments from a list of string maps in two-line rows: the nickname and a shortened date,
 * then the content. When the comment names a person it answers, an "@name" prefix is added.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the comments screen: nickname and date over the text (a reply names whom it answers).
 */
class CommentAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller fills rows directly and must then call notifyDataSetChanged.
     */
    final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

    CommentAdapter(CommentActivity activity, Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public HashMap<String, String> getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Any recycled view is reused as is, so the rows rely on every view being a
        // simple_list_item_2.
        if (view == null) view = View.inflate(context, android.R.layout.simple_list_item_2, null);
        HashMap<String, String> c = rows.get(i);
        String date = c.get("date");
        // A date of 16 or more characters keeps characters 5 to 15, so the form "yyyy-MM-dd
        // HH:mm:ss" becomes "MM-dd HH:mm"; shorter dates are shown whole.
        if (date != null && date.length() >= 16) date = date.substring(5, 16);
        ((TextView) view.findViewById(android.R.id.text1)).setText(c.get("nickname") + "  " + (date == null ? "" : date));
        String replyTo = c.get("nicknamebe");
        // The literal text "null" is treated like an empty name, so such comments get no "@"
        // prefix.
        boolean reply = replyTo != null && replyTo.length() > 0 && !replyTo.equals("null");
        ((TextView) view.findViewById(android.R.id.text2)).setText(reply ? "@" + replyTo + " " + c.get("content")
                : c.get("content"));
        return view;
    }
}
