package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.model.NewsDetailBeen;
import com.dalvenor.news.net.RequestManager;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replies to the older comments screen's calls: the first page replaces the comments and a later page is added
 * (load more stays on while comments are left); a posted comment goes on top and is remembered against repeats.
 */
class CommentListHandler extends Handler {
    private final CommentListActivity activity;

    CommentListHandler(CommentListActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        CommentListActivity a = activity;
        try {
            if (msg.what == RequestManager.POST_COMMENT) {
                a.submitButton.setVisibility(View.VISIBLE);
                a.progressBar.setVisibility(View.INVISIBLE);
                if (msg.arg1 != 1) throw new Exception("评论失败：" + msg.obj);
                a.comments.add(0, comment(new JSONObject((String) msg.obj)));
                CacheUtil.getInstance(a).putString(AppConfig.KEY_LAST_COMMENT, a.commentText);
                CacheUtil.getInstance(a).putLong(AppConfig.KEY_LAST_COMMENT_TIME, System.currentTimeMillis());
                a.replyId = "";
                a.replyTo = "";
                a.commentInput.setText("");
                a.commentInput.setHint("我来说几句...");
            } else {
                a.isLoading = false;
                a.listView.stopLoadMore();
                if (msg.arg1 != 1) throw new Exception("评论加载失败");
                JSONObject reply = new JSONObject((String) msg.obj);
                JSONArray page = reply.getJSONArray("comments");
                if (msg.what == RequestManager.COMMENTS) a.comments.clear();
                for (int i = 0; i < page.length(); i++) a.comments.add(comment(page.getJSONObject(i)));
                a.totalPages = reply.optInt("pages");
                a.hasMore = a.comments.size() < reply.optInt("total");
                a.listView.setPullLoadEnable(a.hasMore);
            }
            a.commentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ToastHelper.getInstance(a).show(0, e.getMessage());
        }
    }

    private static NewsDetailBeen comment(JSONObject c) {
        NewsDetailBeen been = new NewsDetailBeen(0);
        been.setP_id(c.optString("id"));
        been.setP_news_id(c.optString("news_id"));
        been.setP_nickname(c.optString("nickname"));
        been.setP_content(c.optString("content"));
        been.setP_date(c.optString("date"));
        been.setP_photourl(c.optString("photourl"));
        been.setP_numbe(c.optString("numbe"));
        been.setP_nicknamebe(c.optString("nicknamebe"));
        return been;
    }
}
