/*
 * Handles request replies on the main looper for one of two hosts, chosen by the constructor used.
 * For the article, only a successful reply (arg1 1) is read: its JSON array becomes a list of
 * string maps, which the activity then binds into its comment rows. For the older comments screen,
 * handleListMessage tells a posted comment (POST_COMMENT) from a page of comments. It then updates
 * that screen's comments list, loading flags and adapter.
 */
package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.model.NewsDetailBeen;
import com.dalvenor.news.net.RequestManager;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Replies to comment requests. For the article: the newest comments show under it. For the older comments
 * screen: the first page replaces the comments and a later page is added (load more stays on while pages come
 * full); a posted comment goes on top and is remembered against repeats.
 */
class CommentListHandler extends Handler {
    /** Comments in a full page of the server. */
    static final int PAGE_SIZE = 10;
    private final NewsDetailVerticalActivity activity;
    private final CommentListActivity list;

    CommentListHandler(NewsDetailVerticalActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.list = null;
    }

    CommentListHandler(CommentListActivity list) {
        super(Looper.getMainLooper());
        this.activity = null;
        this.list = list;
    }

    @Override
    public void handleMessage(Message msg) {
        // Replies for the older comments screen never reach the article parsing below.
        if (list != null) {
            handleListMessage(msg);
            return;
        }
        // On the article, a failed reply is dropped silently; the older comments screen shows a
        // toast instead.
        if (msg.arg1 != 1) return;
        ArrayList<HashMap<String, String>> comments = new ArrayList<HashMap<String, String>>();
        try {
            JSONArray list = new JSONArray((String) msg.obj);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                HashMap<String, String> comment = new HashMap<String, String>();
                for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // JSON null values are stored as empty strings, so no key the server sent maps
                    // to null.
                    comment.put(key, item.isNull(key) ? "" : item.getString(key));
                }
                comments.add(comment);
            }
        } catch (Exception e) {
            // A parse failure partway discards everything parsed so far, and the activity keeps
            // its old list.
            return;
        }
        activity.commentList = comments;
        activity.bindCommentList();
    }

    private void handleListMessage(Message msg) {
        try {
            if (msg.what == RequestManager.POST_COMMENT) {
                // The send button and spinner come back before the success check, so a failed post
                // also restores the button.
                list.submitButton.setVisibility(View.VISIBLE);
                list.progressBar.setVisibility(View.INVISIBLE);
                // Failures are thrown so that the catch below shows their message as a toast; for
                // a post, the message includes the server's text.
                if (msg.arg1 != 1) throw new Exception("评论失败：" + msg.obj);
                // A successful post replies with the new comment itself, which is parsed and put
                // at row 0.
                list.comments.add(0, comment(new JSONObject((String) msg.obj)));
                // The posted text and the time of posting are cached as the last comment.
                CacheUtil.getInstance(list).putString(AppConfig.KEY_LAST_COMMENT, list.commentText);
                CacheUtil.getInstance(list).putLong(AppConfig.KEY_LAST_COMMENT_TIME, System.currentTimeMillis());
                list.replyId = "";
                list.replyTo = "";
                list.commentInput.setText("");
                list.commentInput.setHint("我来说几句...");
            } else {
                // isLoading is cleared before the success check, so load more can ask again even
                // when this page failed.
                list.isLoading = false;
                list.listView.stopLoadMore();
                if (msg.arg1 != 1) throw new Exception("评论加载失败");
                JSONArray page = new JSONArray((String) msg.obj);
                // COMMENTS replaces the list; any other page reply is appended, as a next page is.
                if (msg.what == RequestManager.COMMENTS) list.comments.clear();
                for (int i = 0; i < page.length(); i++) list.comments.add(comment(page.getJSONObject(i)));
                // Only a full page keeps paging on: 10 items leave load more enabled, 7 turn it
                // off.
                list.hasMore = page.length() == PAGE_SIZE;
                list.listView.setPullLoadEnable(list.hasMore);
            }
            // Reached only on success, since every failure above throws past it.
            list.commentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            ToastHelper.getInstance(list).show(Toast.LENGTH_SHORT, e.getMessage());
        }
    }

    /**
     * Maps one server comment object onto the bean; optString gives "" for a missing key.
     */
    private static NewsDetailBeen comment(JSONObject c) {
        NewsDetailBeen been = new NewsDetailBeen(0);
        been.setP_id(c.optString("id"));
        been.setP_nickname(c.optString("nickname"));
        been.setP_content(c.optString("content"));
        been.setP_date(c.optString("date"));
        been.setP_photourl(c.optString("photourl"));
        been.setP_numbe(c.optString("numbe"));
        been.setP_nicknamebe(c.optString("nicknamebe"));
        return been;
    }
}
