package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvenor.news.R;
import org.json.JSONObject;

/**
 * Reply to the article's extras: the comment count shows on the "more comments" link, and a news collected on
 * the server shows as collected.
 */
class NewsExtrasHandler extends Handler {
    private final NewsDetailVerticalActivity activity;

    NewsExtrasHandler(NewsDetailVerticalActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.arg1 != 1) return;
        try {
            JSONObject extras = new JSONObject((String) msg.obj);
            activity.newsObject.setReview(extras.optString("review"));
            if (activity.commentsMoreText != null) {
                activity.commentsMoreText.setText("查看全部" + extras.optInt("review") + "条评论");
            }
            if (extras.optBoolean("collected") && !activity.collected) {
                activity.collected = true;
                if (activity.collectMenuItem != null) activity.collectMenuItem.setIcon(R.drawable.bar_btn_collected);
            }
        } catch (Exception e) {
            // an unreadable reply leaves the screen as it is
        }
    }
}
