/*
 * Handles the comments screen's replies on the main looper, either a sent comment (SEND_COMMENT)
 * or a page of comments. A page fills the screen's adapter rows as string maps. activity.loadMode
 * decides whether the rows are cleared first (1) or appended to (2), and the page size decides
 * whether load more stays on. A successful send clears the reply state and input, sets result 1
 * with the activity's resultIntent and calls autoRefresh; that refresh's reply comes back here as
 * a page.
 */
package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Replies to the comments screen's calls. A page of comments replaces the list (refresh) or is added to it (next
 * page, offered while pages come full); a posted comment is remembered against repeats, the input is cleared, the caller gets result 1 and the
 * list is refreshed.
 */
class CommentResultListener extends Handler {
    private final CommentActivity activity;

    CommentResultListener(CommentActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        ToastHelper toast = new ToastHelper(activity);
        if (msg.what == NewsRequest.SEND_COMMENT) {
            // Restored before the arg1 check, so a failed send also gives the button back.
            activity.submitButton.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.INVISIBLE);
            if (msg.arg1 != 1) {
                toast.show(Toast.LENGTH_SHORT, "评论失败：" + msg.obj);
                return;
            }
            CacheUtil.getInstance(activity).putString(AppConfig.KEY_LAST_COMMENT, activity.content);
            CacheUtil.getInstance(activity).putLong(AppConfig.KEY_LAST_COMMENT_TIME, System.currentTimeMillis());
            activity.replyNumber = "";
            activity.replyNickname = "";
            activity.content = "";
            activity.commentInput.setText("");
            activity.commentInput.setHint("我来说几句...");
            // Result 1 tells the screen that opened this one that a comment was posted.
            activity.setResult(1, activity.resultIntent);
            toast.show(Toast.LENGTH_SHORT, "评论成功");
            // Refreshing the list brings the new comment into it.
            activity.listView.autoRefresh();
            return;
        }
        // Both indicators are stopped, because this reply may answer either a refresh or a load
        // more.
        activity.listView.stopRefresh();
        activity.listView.stopLoadMore();
        try {
            if (msg.arg1 != 1) throw new Exception((String) msg.obj);
            JSONArray comments = new JSONArray((String) msg.obj);
            if (activity.loadMode == 1) activity.adapter.rows.clear();
            for (int i = 0; i < comments.length(); i++) {
                JSONObject c = comments.getJSONObject(i);
                HashMap<String, String> row = new HashMap<String, String>();
                for (Iterator<String> keys = c.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, c.optString(key));
                }
                activity.adapter.rows.add(row);
            }
            activity.adapter.notifyDataSetChanged();
            // The time of the last successful load is cached under commentKeyPrefix + "_" +
            // newsId, one entry per article.
            CacheUtil.getInstance(activity).putString(AppConfig.commentKeyPrefix + "_" + activity.newsId,
                    String.valueOf(System.currentTimeMillis()));
            // Load more stays on only for a full page of PAGE_SIZE (10) rows.
            activity.listView.setPullLoadEnable(comments.length() == CommentListHandler.PAGE_SIZE);
        } catch (Exception e) {
            // After a failed next-page load (mode 2), pageIndex steps back by one; a failed
            // refresh leaves it alone.
            if (activity.loadMode == 2) activity.pageIndex--;
            toast.show(Toast.LENGTH_SHORT, "评论加载失败");
        }
    }
}
