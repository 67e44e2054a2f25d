/*
 * Handles the reply to saving the picked city, on the main thread. It first closes the progress
 * dialog. Only arg1 1 counts as success: the province and city then go to preferences and to
 * t_user, and the picker returns them as result 1; any other reply shows obj as a toast.
 */
package com.dalvenor.news.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.PreferenceUtil;
import com.dalvenor.news.util.ToastHelper;

/**
 * Reply to saving the picked city: on success it is kept (settings and user row) and the picker closes with
 * result 1; otherwise the server's message shows.
 */
class CityUpdateHandler extends Handler {
    private final SelectCityActivity activity;

    CityUpdateHandler(SelectCityActivity activity) {
        // Bound to the main looper, so the UI and finish calls run on the main thread whichever
        // thread sends.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // The dialog closes on both outcomes.
        activity.commentHelper.dismiss();
        if (msg.arg1 != 1) {
            // String.valueOf turns a null obj into the text "null" rather than throwing.
            new ToastHelper(activity).show(Toast.LENGTH_SHORT, String.valueOf(msg.obj));
            return;
        }
        PreferenceUtil.getInstance(activity).putString(AppConfig.PROVINCE, activity.province);
        PreferenceUtil.getInstance(activity).putString(AppConfig.CITY, activity.city);
        ContentValues cv = new ContentValues();
        cv.put("province", activity.province);
        cv.put("city", activity.city);
        // A null where clause updates every row of t_user.
        DatabaseHelper.getDatabase(activity).update("t_user", cv, null, null);
        activity.setResult(1, new Intent().putExtra("province", activity.province).putExtra("city", activity.city));
        activity.finish();
        ActivityTransition.close(activity);
    }
}
