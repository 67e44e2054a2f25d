package com.dalvenor.news.activity;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Cells of the saved images grid; in edit mode the cells picked for deletion are dimmed. The screen changes its
 * list on a background thread while it holds its own lock, so the grid shows a copy taken under that lock on the main
 * thread at each notifyDataSetChanged.
 */
class ImageGridAdapter extends BaseAdapter {
    private final DownImageManagerActivity activity;
    private boolean editMode;
    private ArrayList<HashMap<String, Object>> shown = new ArrayList<HashMap<String, Object>>();

    ImageGridAdapter(DownImageManagerActivity activity) {
        this.activity = activity;
    }

    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    boolean isEditMode() {
        return editMode;
    }

    @Override
    public void notifyDataSetChanged() {
        synchronized (activity) {
            shown = new ArrayList<HashMap<String, Object>>(activity.imageList);
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int i) {
        return shown.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ImageView cell = view instanceof ImageView ? (ImageView) view : new ImageView(activity);
        cell.setAdjustViewBounds(true);
        HashMap<String, Object> item = shown.get(i);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 4;
        cell.setImageBitmap(BitmapFactory.decodeFile((String) item.get("path"), options));
        cell.setAlpha(editMode && "1".equals(item.get("isSelect")) ? 0.4f : 1f);
        return cell;
    }
}
