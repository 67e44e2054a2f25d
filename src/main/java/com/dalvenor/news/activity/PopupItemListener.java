/*
 * Items are matched by their "name" entry against the share string, not by position, so any item
 * that is not share goes home.
 */
package com.dalvenor.news.activity;

import android.view.View;
import android.widget.AdapterView;

import com.dalvenor.news.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The album's popup menu: "share" opens the share dialog, "home" goes back to the main screen.
 */
class PopupItemListener implements AdapterView.OnItemClickListener {
    private final NewsDetailActivity activity;
    private final ArrayList<HashMap<String, Object>> items;

    PopupItemListener(NewsDetailActivity activity, ArrayList<HashMap<String, Object>> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.popupMenu.dismiss();
        if (activity.getString(R.string.action_share).equals(items.get(position).get("name"))) {
            activity.showShareDialog();
        } else {
            // CLEAR_TOP closes the screens above an already running MainActivity_ in the task, and
            // this screen finishes as well.
            MainActivity_.intentBuilder(activity).flags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
            activity.finish();
        }
    }
}
