/*
 * Keeps the collection rows in a list of its own, filled through add and remove, each of which
 * refreshes the list. In edit mode a row shows an unchecked box, or a checked one when its
 * "isSelect" is "1". Outside edit mode the check mark is removed.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the collections list (title and channel); in edit mode a row shows whether it is picked for deletion.
 */
class CollectAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Rows are held in the adapter's own list, so getCount and getView read only this list.
     */
    private final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    private boolean editMode;

    CollectAdapter(CollectListActivity activity, Context context) {
        this.context = context;
    }

    void add(HashMap<String, String> row) {
        rows.add(row);
        notifyDataSetChanged();
    }

    void remove(HashMap<String, String> row) {
        // Removes the first row that equals the given map; maps are compared by content, so an
        // equal copy also matches.
        rows.remove(row);
        notifyDataSetChanged();
    }

    /**
     * Every switch of the mode refreshes the list so the boxes appear or go.
     */
    void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // A recycled row is reused only when it is a CheckedTextView.
        CheckedTextView row = view instanceof CheckedTextView ? (CheckedTextView) view
                : (CheckedTextView) View.inflate(context, android.R.layout.simple_list_item_multiple_choice, null);
        HashMap<String, String> item = rows.get(i);
        // The channel is appended in brackets only when present, for example title T and channel C
        // give "T  [C]".
        row.setText(item.get("title") + (item.get("channel") == null ? "" : "  [" + item.get("channel") + "]"));
        // Drawable 0 clears the check mark outside edit mode; the next line only upgrades a picked
        // row to the checked box.
        row.setCheckMarkDrawable(editMode ? android.R.drawable.checkbox_off_background : 0);
        if (editMode && "1".equals(item.get("isSelect"))) row.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
        return row;
    }
}
