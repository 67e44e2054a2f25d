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
        CommentActivity a = activity;
        ToastHelper toast = new ToastHelper(a);
        if (msg.what == NewsRequest.SEND_COMMENT) {
            a.submitButton.setVisibility(View.VISIBLE);
            a.progressBar.setVisibility(View.INVISIBLE);
            if (msg.arg1 != 1) {
                toast.show(Toast.LENGTH_SHORT, "评论失败：" + msg.obj);
                return;
            }
            CacheUtil.getInstance(a).putString(AppConfig.KEY_LAST_COMMENT, a.content);
            CacheUtil.getInstance(a).putLong(AppConfig.KEY_LAST_COMMENT_TIME, System.currentTimeMillis());
            a.replyNumber = "";
            a.replyNickname = "";
            a.content = "";
            a.commentInput.setText("");
            a.commentInput.setHint("我来说几句...");
            a.setResult(1, a.resultIntent);
            toast.show(Toast.LENGTH_SHORT, "评论成功");
            a.listView.autoRefresh();
            return;
        }
        a.listView.stopRefresh();
        a.listView.stopLoadMore();
        try {
            if (msg.arg1 != 1) throw new Exception((String) msg.obj);
            JSONArray comments = new JSONArray((String) msg.obj);
            if (a.loadMode == 1) a.adapter.rows.clear();
            for (int i = 0; i < comments.length(); i++) {
                JSONObject c = comments.getJSONObject(i);
                HashMap<String, String> row = new HashMap<String, String>();
                for (Iterator<String> keys = c.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    row.put(key, c.optString(key));
                }
                a.adapter.rows.add(row);
            }
            a.adapter.notifyDataSetChanged();
            CacheUtil.getInstance(a).putString(AppConfig.commentKeyPrefix + "_" + a.newsId,
                    String.valueOf(System.currentTimeMillis()));
            a.listView.setPullLoadEnable(comments.length() == CommentListHandler.PAGE_SIZE);
        } catch (Exception e) {
            if (a.loadMode == 2) a.pageIndex--;
            toast.show(Toast.LENGTH_SHORT, "评论加载失败");
        }
    }
}
