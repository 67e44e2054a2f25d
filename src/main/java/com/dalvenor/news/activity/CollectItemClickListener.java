/*
 * Handles taps on the collection list through the state held on CollectListActivity. In edit mode
 * a tap toggles the row's "isSelect" flag and its id in selectedIds, then retitles the delete item
 * with the count. Otherwise it opens the matching detail screen for result 1 and remembers the
 * tapped position.
 */
package com.dalvenor.news.activity;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;

import com.dalvenor.news.R;
import com.dalvenor.news.util.ActivityTransition;

import java.util.HashMap;

/**
 * A tap on a collected news: in edit mode it is picked for deletion (or unpicked); otherwise its detail opens
 * (request 1; album or article by its seetype).
 */
class CollectItemClickListener implements AdapterView.OnItemClickListener {
    private final CollectListActivity activity;

    CollectItemClickListener(CollectListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes activity.dataList, so that list must stay in the adapter's row
        // order.
        HashMap<String, String> item = activity.dataList.get(position);
        if (activity.adapter.isEditMode()) {
            boolean picked = "1".equals(item.get("isSelect"));
            item.put("isSelect", picked ? "0" : "1");
            if (picked) activity.selectedIds.remove(item.get("news_id"));
            else activity.selectedIds.add(item.get("news_id"));
            // selectedCount is recomputed from selectedIds rather than counted up or down.
            activity.selectedCount = activity.selectedIds.size();
            String title = "删除(" + activity.selectedCount + ")";
            SpannableStringBuilder span = new SpannableStringBuilder(title);
            // The colour spans the whole title, so with three rows picked all of "删除(3)" is
            // coloured.
            span.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.progress_color)), 0,
                    title.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            activity.deleteMenuItem.setTitle(span);
            activity.adapter.notifyDataSetChanged();
        } else {
            // The tapped row is kept on the activity before leaving the screen.
            activity.pendingPosition = position;
            // A seetype of "1" opens the album screen; any other value, or none, opens the
            // vertical article screen.
            Intent intent = new Intent().setClassName(activity, "com.dalvenor.news.activity."
                    + ("1".equals(item.get("seetype")) ? "NewsDetailActivity_" : "NewsDetailVerticalActivity_"));
            intent.putExtra("id", item.get("news_id"));
            intent.putExtra("channel", item.get("channel"));
            // comefrom 2 tells the detail screen it was opened from the collections.
            intent.putExtra("comefrom", 2);
            activity.startActivityForResult(intent, 1);
            ActivityTransition.open(activity);
        }
    }
}
