/*
 * Like the tap listener, it is built for one of the two comment screens and the other host stays
 * null. A long press maps the position past the header views to a data row. It reads that
 * comment's content from whichever host is set, puts it on the clipboard as plain text labelled
 * "comment" and shows a short toast.
 */
package com.dalvenor.news.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvenor.news.util.ToastHelper;

/**
 * A long press on a comment copies its text.
 */
class CommentItemLongClickListener implements AdapterView.OnItemLongClickListener {
    private final CommentActivity comments;
    private final CommentListActivity list;

    CommentItemLongClickListener(CommentActivity activity) {
        comments = activity;
        list = null;
    }

    CommentItemLongClickListener(CommentListActivity activity) {
        comments = null;
        list = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int row = position - ((ListView) parent).getHeaderViewsCount();
        int count = comments != null ? comments.adapter.getCount() : list.comments.size();
        // Returning false for a header or footer row leaves the long press unhandled, so nothing
        // is copied and no toast shows.
        if (row < 0 || row >= count) return false;
        String text = comments != null ? comments.adapter.getItem(row).get("content") : list.comments.get(row).getP_content();
        Context context = parent.getContext();
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("comment", text));
        new ToastHelper(context).show(Toast.LENGTH_SHORT, "已复制");
        // Returning true marks the long press as consumed.
        return true;
    }
}
