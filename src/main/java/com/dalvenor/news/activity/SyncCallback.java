/*
 * Applies the collection screen's server replies to the local t_collect table, keyed by the device
 * guid. A delete reply marks each selected news as not collected, drops the selected rows from the
 * adapter and the list, and leaves delete mode. Any other reply is read as a JSON sync page: its
 * entries replace local rows, and paging goes on through the activity's syncer while the server
 * reports more. The loading dialog stays up between pages.
 */
package com.dalvenor.news.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.request.Callback;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.ToastHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Replies to the collections' server calls. A deletion removes the picked news here too; a sync page adds the
 * user's collections that are missing here and asks for the next page, and the list is read again at the end.
 */
class SyncCallback extends Callback {
    private final CollectListActivity activity;

    SyncCallback(CollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long reqId, Message message) {
        SQLiteDatabase db = DatabaseHelper.getDatabase(activity);
        String guid = DeviceUtil.getGuid(activity);
        try {
            if (message.what == NewsRequest.COLLECT_DELETE) {
                ContentValues gone = new ContentValues();
                // Rows are kept with collect_status 0, not deleted.
                gone.put("collect_status", 0);
                for (String newsId : activity.selectedIds) {
                    db.update("t_collect", gone, "guid = ? and news_id = ?", new String[] {guid, newsId});
                }
                // Iterates over a copy so rows can leave dataList inside the loop without a
                // ConcurrentModificationException; a row is picked when its isSelect is "1".
                for (HashMap<String, String> row : new ArrayList<HashMap<String, String>>(activity.dataList)) {
                    if ("1".equals(row.get("isSelect"))) {
                        activity.adapter.remove(row);
                        activity.dataList.remove(row);
                    }
                }
                activity.exitDeleteMode();
            } else {
                JSONObject reply = new JSONObject((String) message.obj);
                JSONArray collects = reply.getJSONArray("collects");
                for (int i = 0; i < collects.length(); i++) {
                    JSONObject c = collects.getJSONObject(i);
                    // Deleting before inserting makes the server's entry replace any local row for
                    // the same guid and news, so a repeated page leaves no duplicates.
                    db.delete("t_collect", "guid = ? and news_id = ?", new String[] {guid, c.getString("news_id")});
                    ContentValues cv = new ContentValues();
                    for (String column : new String[] {"news_id", "title", "channel", "image_url", "seetype",
                            "date_create", "date_update"}) {
                        cv.put(column, c.optString(column));
                    }
                    cv.put("guid", guid);
                    cv.put("collect_status", 1);
                    db.insert("t_collect", null, cv);
                }
                // While more pages remain, pageIndex is raised before the next request (page 1
                // done asks for page 2) and the method returns without dismissing the dialog.
                if (reply.optBoolean("more")) {
                    activity.syncer.syncCollects(++activity.pageIndex);
                    return;
                }
                reload(activity);
            }
        } catch (Exception e) {
            new ToastHelper(activity).show(Toast.LENGTH_SHORT, "同步失败");
        }
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onFailure(long reqId, Message message) {
        activity.loadingDialog.dismiss();
        new ToastHelper(activity).show(Toast.LENGTH_SHORT, "同步失败");
    }

    /** Reads the list again from its first page. */
    static void reload(CollectListActivity activity) {
        // Removes each row from the adapter before clearing dataList, and resets offset to 0 so
        // that loadCollects starts over.
        for (HashMap<String, String> row : activity.dataList) activity.adapter.remove(row);
        activity.dataList.clear();
        activity.offset = 0;
        activity.loadCollects();
        // The empty view follows dataList as it stands when loadCollects returns.
        activity.emptyView.setVisibility(activity.dataList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
