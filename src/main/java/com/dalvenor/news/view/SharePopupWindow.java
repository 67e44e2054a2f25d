package com.dalvenor.news.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.dalvenor.news.R;

/**
 * The share choice of an album page: the same share targets as ShareDialog, for a title and its text.
 */
public class SharePopupWindow {
    private final Activity activity;
    private ShareDialog dialog;

    public SharePopupWindow(Activity activity) {
        this.activity = activity;
    }

    /** Shows the targets; parent is the page's view and type "0" a text share (the only kind). */
    public void show(View parent, String title, String content, String type) {
        dialog = new ShareDialog(activity, title, null, content, null);
        dialog.setContent(LayoutInflater.from(activity).inflate(R.layout.layout_share, null));
    }
}
