/*
 * Reacts to a tap in the saved images grid. In edit mode it flips the item's isSelect flag between
 * "0" and "1" and keeps the screen's selectedCount and delete title in step. Otherwise it starts
 * the full image screen on the item's file.
 */
package com.dalvenor.news.activity;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import com.dalvenor.news.util.ActivityTransition;

import java.util.HashMap;

/**
 * A tap on a saved image: in edit mode it is picked for deletion (or unpicked); otherwise it opens full size.
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {
    private final DownImageManagerActivity activity;

    ImageItemClickListener(DownImageManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's copy shares its maps with the screen's list, so a flag set here is seen by
        // the screen too.
        HashMap<String, Object> item = (HashMap<String, Object>) activity.adapter.getItem(position);
        if (activity.adapter.isEditMode()) {
            boolean picked = "1".equals(item.get("isSelect"));
            item.put("isSelect", picked ? "0" : "1");
            // Unpicking subtracts one and picking adds one, so three picks and then one unpick
            // leave 2 in the title.
            activity.selectedCount += picked ? -1 : 1;
            activity.deleteItem.setTitle(Html.fromHtml("<font color=\"#e95059\" >删除(" + activity.selectedCount + ")</font>"));
            activity.adapter.notifyDataSetChanged();
        } else {
            Intent intent = new Intent().setClassName(activity, "com.dalvenor.news.activity.ImageBigSeeActivity_");
            intent.putExtra("url", "file://" + item.get("path"));
            activity.startActivity(intent);
            ActivityTransition.open(activity);
        }
    }
}
