/*
 * Static helpers shared by the article's comment and empty-state listeners. Each takes the article
 * activity and a row index into its commentList, so a caller must pass a row that the list holds.
 * reply stores the comment's id and nickname as the reply target and readies the input, and copy
 * puts the comment's content on the clipboard. like marks a comment as liked in preferences and
 * lights its icon and text.
 */
package com.dalvenor.news.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.PreferenceUtil;
import com.dalvenor.news.util.ToastHelper;

import java.util.HashMap;

/**
 * What the article's comment rows do, for the comment at a row: a click replies to it, a long click copies its
 * text, its like button likes it once (kept per comment and channel).
 */
class CommentRows {

    /** The comment screen of the article (CommentActivity_). */
    static void openComments(NewsDetailVerticalActivity activity, int requestCode) {
        // Without the loaded article there is no channel id to send, so nothing opens.
        if (activity.newsObject == null) return;
        Intent intent = new Intent().setClassName(activity, "com.dalvenor.news.activity.CommentActivity_");
        intent.putExtra("news_id", activity.newsId);
        intent.putExtra("chid", activity.newsObject.getChid());
        activity.startActivityForResult(intent, requestCode);
        ActivityTransition.open(activity);
    }

    static void reply(NewsDetailVerticalActivity activity, int row) {
        HashMap<String, String> comment = activity.commentList.get(row);
        activity.replyParentId = comment.get("id");
        activity.replyParentName = comment.get("nickname");
        // This hint uses a full-width colon, unlike the "回复 name:" of the comment screens' tap
        // listener.
        activity.commentInput.setHint("回复 " + comment.get("nickname") + "：");
        activity.commentInput.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(activity.commentInput, 0);
    }

    static void copy(NewsDetailVerticalActivity activity, int row) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("comment", activity.commentList.get(row).get("content")));
        new ToastHelper(activity).show(Toast.LENGTH_SHORT, "已复制");
    }

    static void like(NewsDetailVerticalActivity activity, int row, ImageView icon, TextView text) {
        // The key joins the like prefix, the comment id and the channel id with no separator; for
        // id "42" and channel "7" it ends in "427".
        String key = AppConfig.KEY_COMMENT_LIKED + activity.commentList.get(row).get("id") + activity.newsObject.getChid();
        // A comment already liked under this key returns without touching the views, so each
        // comment is liked once per channel.
        if (PreferenceUtil.getInstance(activity).getBoolean(key, false)) return;
        PreferenceUtil.getInstance(activity).putBoolean(key, true);
        icon.setImageResource(R.drawable.comment_like_on);
        text.setTextColor(activity.getResources().getColor(R.color.comment_like_on_color));
    }
}
