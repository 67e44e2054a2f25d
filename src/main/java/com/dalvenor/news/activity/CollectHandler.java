package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.util.ToastHelper;

/**
 * Reply to the article's collect or uncollect: the collection in t_collect follows the server and the menu shows
 * the new state; the collect item comes back either way.
 */
class CollectHandler extends Handler {
    private final NewsDetailVerticalActivity activity;

    CollectHandler(NewsDetailVerticalActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.sendingComment = false;
        if (msg.arg1 == 1) {
            activity.collected = !activity.collected;
            CollectCallback.saveCollect(activity, activity.newsObject, activity.collected);
            if (activity.collectMenuItem != null) activity.collectMenuItem.setIcon(activity.collected ? R.drawable.bar_btn_collected : R.drawable.bar_btn_collect);
            new ToastHelper(activity).show(Toast.LENGTH_SHORT, activity.collected ? "收藏成功" : "已取消收藏");
        } else {
            new ToastHelper(activity).show(Toast.LENGTH_SHORT, "操作失败，请稍后再试");
        }
        activity.updateMenuIcons();
    }
}
