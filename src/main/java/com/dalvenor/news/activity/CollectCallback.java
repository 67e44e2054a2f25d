/*
 * Handles the server's reply to collecting or uncollecting an album. Only on success does the
 * local state flip, and saveCollect mirrors it into t_collect for this device's guid. Both
 * outcomes end in done, which brings back the button and hides the progress view. CollectHandler
 * reuses saveCollect for articles.
 */
package com.dalvenor.news.activity;

import android.content.ContentValues;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.request.Callback;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reply to the album's collect or uncollect: the collection in t_collect follows the server, the button comes
 * back with its new state.
 */
class CollectCallback extends Callback {
    private final NewsDetailActivity activity;

    CollectCallback(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long reqId, Message message) {
        // The flag is flipped only after the server accepted the change, so a failure keeps the
        // old state.
        activity.isCollected = !activity.isCollected;
        saveCollect(activity, activity.news, activity.isCollected);
        activity.collectButton.setImageResource(activity.isCollected ? R.drawable.bar_btn_collected : R.drawable.bar_btn_collect);
        new ToastHelper(activity).show(Toast.LENGTH_SHORT, activity.isCollected ? "收藏成功" : "已取消收藏");
        done();
    }

    @Override
    public void onFailure(long reqId, Message message) {
        new ToastHelper(activity).show(Toast.LENGTH_SHORT, "操作失败，请稍后再试");
        done();
    }

    private void done() {
        activity.collectButton.setVisibility(View.VISIBLE);
        activity.progressView.setVisibility(View.GONE);
    }

    /** Marks the news collected (or not) by this user in t_collect. */
    static void saveCollect(Context context, NewsObject news, boolean collected) {
        String guid = DeviceUtil.getGuid(context);
        // Locale.US keeps the stored timestamp in ASCII digits whatever the device locale.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        ContentValues cv = new ContentValues();
        cv.put("collect_status", collected ? 1 : 0);
        cv.put("date_update", now);
        // A row is identified by the news id together with the device's guid.
        String[] key = {news.getId(), guid};
        // An existing row only gets its status and time updated. A row is inserted only when none
        // matched and the news is being collected. For example, the first collect inserts a row
        // with status 1, an uncollect sets it to 0, and a later collect updates it back.
        // Uncollecting with no row writes nothing.
        if (DatabaseHelper.getDatabase(context).update("t_collect", cv, "news_id = ? and guid = ?", key) == 0 && collected) {
            // The insert reuses cv, which already holds collect_status and date_update, so it adds
            // only the identifying and display columns.
            cv.put("news_id", news.getId());
            cv.put("guid", guid);
            cv.put("title", news.getTitle());
            cv.put("channel", news.getChannel());
            cv.put("image_url", news.getUrl_1());
            cv.put("seetype", news.getSeetype());
            cv.put("date_create", now);
            DatabaseHelper.getDatabase(context).insert("t_collect", null, cv);
        }
    }
}
