package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.ToastHelper;

/**
 * Reply to a comment sent from the article: on success the text is remembered (the same text is refused for
 * 30 s), the input and reply target are cleared and the comments and their count are fetched again (the count
 * shows on the "more comments" link when it arrives); either way the send button comes back.
 */
class CommentSendHandler extends Handler {
    private final NewsDetailVerticalActivity activity;

    CommentSendHandler(NewsDetailVerticalActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.sendProgress.setVisibility(View.GONE);
        activity.sendButton.setVisibility(View.VISIBLE);
        if (msg.arg1 != 1) {
            new ToastHelper(activity).show(Toast.LENGTH_SHORT, TextUtils.isEmpty((String) msg.obj) ? "评论失败" : (String) msg.obj);
            return;
        }
        CacheUtil.getInstance(activity).putString(AppConfig.KEY_LAST_COMMENT, activity.commentText);
        CacheUtil.getInstance(activity).putLong(AppConfig.KEY_LAST_COMMENT_TIME, System.currentTimeMillis());
        activity.replyParentId = "";
        activity.replyParentName = "";
        activity.commentInput.setText("");
        activity.commentInput.setHint("我来说几句...");
        NewsDetailVerticalActivity.hideKeyboard(activity, activity.commentInput);
        activity.resultCode = 1;
        new ToastHelper(activity).show(Toast.LENGTH_SHORT, "评论成功");
        activity.requestCommentCount();
        activity.requestData(activity.newsId, activity.newsObject.getChid(), DeviceUtil.getGuid(activity));
    }
}
