/*
 * Each row is a TextView showing one suggestion, with the first occurrence of the typed text
 * coloured. The rows come from a private list that setData refills, and the highlighted string
 * comes from setInput.
 */
package com.gartelin.yitu.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** Search suggestions while typing; the typed text is highlighted in each. */
public class SuggestAdapter extends BaseAdapter {
    private final Context context;
    /**
     * A private copy, so the rows only change when setData is called again.
     */
    private final ArrayList<String> data = new ArrayList<>();
    private String input = "";

    public SuggestAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list empties the suggestions.
     */
    public void setData(ArrayList<String> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setInput(String input) {
        // This does not redraw the rows; the new highlight appears at the next notify, so call it
        // before setData.
        this.input = input == null ? "" : input;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Padding is in raw pixels, not dp.
        view.setPadding(24, 16, 24, 16);
        String text = data.get(position);
        SpannableString span = new SpannableString(text);
        // Empty input is skipped because indexOf("") returns 0. The match is case-sensitive and
        // first-only: "red car" with input "car" colours indices 4 to 7.
        int start = input.isEmpty() ? -1 : text.indexOf(input);
        if (start >= 0) {
            span.setSpan(new ForegroundColorSpan(0xFFE53935), start, start + input.length(), 0);
        }
        view.setText(span);
        return view;
    }
}
