/*
 * Runs on the main looper; arg1 equal to 1 marks a good reply with a JSON keyword list in obj, and
 * a finishing activity gets no views added.
 */
package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.model.SearchKeyword;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Shows the server's search words under the search field; a tap on one searches it.
 */
class SearchHandler extends Handler {
    private final SearchActivity activity;

    SearchHandler(SearchActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 != 1 || activity.isFinishing()) return;
        ArrayList<SearchKeyword> words = new Gson().fromJson((String) msg.obj,
                new TypeToken<ArrayList<SearchKeyword>>() {
                }.getType());
        if (words == null) return;
        ViewGroup list = (ViewGroup) activity.findViewById(R.id.search_words);
        // Earlier words are removed, so each reply replaces the shown list rather than adding to
        // it.
        list.removeAllViews();
        // Turns 12 density-independent pixels into pixels, e.g. 24 px at density 2.0; the int cast
        // truncates.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        for (SearchKeyword word : words) {
            TextView view = new TextView(activity);
            view.setText(word.getKeyword());
            view.setTextColor(activity.getResources().getColor(R.color.list_text));
            view.setPadding(pad, pad, pad, pad);
            // Every word view shares the activity's single onClickListener.
            view.setOnClickListener(activity.onClickListener);
            list.addView(view);
        }
    }
}
