/*
 * Lists followed tags and then followed CPs as one sequence, and supports an edit mode for
 * multi-select. Checked items are kept in two lists apart from the data. Switching edit mode
 * always empties both lists. Each tap in edit mode reports the combined checked count to the
 * listener. The context must be an Activity, because opening an item casts it.
 */
package com.gartelin.yitu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.ui.activity.ActivityDetailPageTag;
import com.gartelin.yitu.ui.activity.ActivityDetailPage_Home;
import com.gartelin.yitu.util.GridSpanLookup;

import java.util.ArrayList;
import java.util.List;

/** The followed tags, then the followed CPs; in edit mode a tap checks or unchecks one, else opens it. */
public class MyFollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GridSpanLookup.SpanProvider {
    public interface SelectionListener {
        void onSelectedCountChanged(int count);
    }

    /**
     * Both data lists are stored as passed (not copied) and replaced wholesale by setTags() and
     * setData(); null becomes an empty list.
     */
    private List<TagBean> tags = new ArrayList<>();
    private List<CpBean> cps = new ArrayList<>();
    /**
     * Checked items are matched with contains() and remove(), so they go by the beans' equals().
     */
    private final ArrayList<TagBean> checkedTags = new ArrayList<>();
    private final ArrayList<CpBean> checkedCps = new ArrayList<>();
    private SelectionListener selectionListener;
    private boolean editMode;
    private final Context context;

    public MyFollowAdapter(Context context) {
        this.context = context;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    public List<TagBean> getTags() {
        return tags;
    }

    public List<CpBean> getCps() {
        return cps;
    }

    /**
     * Replaces only the tags; the CP list already shown is kept.
     */
    public void setTags(List<TagBean> list) {
        tags = list == null ? new ArrayList<TagBean>() : list;
        notifyDataSetChanged();
    }

    public void setData(List<TagBean> tagList, List<CpBean> cpList) {
        tags = tagList == null ? new ArrayList<TagBean>() : tagList;
        cps = cpList == null ? new ArrayList<CpBean>() : cpList;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Both entering and leaving edit mode drop all checks, so a selection never carries over.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        checkedTags.clear();
        checkedCps.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live checked list itself, so callers see later toggles and changes they make
     * alter the selection.
     */
    public ArrayList<CpBean> getCheckedCps() {
        return checkedCps;
    }

    public ArrayList<TagBean> getCheckedTags() {
        return checkedTags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextHolder holder = new TextHolder(parent);
        holder.itemView.setBackgroundResource(R.drawable.bg_item_checkable);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Positions past the tags index the CPs: with 3 tags and 2 CPs, position 4 shows
        // cps.get(1).
        final Object item = position < tags.size() ? tags.get(position) : cps.get(position - tags.size());
        ((TextHolder) holder).text.setText(item instanceof TagBean ? ((TagBean) item).getTag_name() : ((CpBean) item).cpName);
        // Recomputed on every bind so a recycled row never keeps another item's checked look.
        holder.itemView.setSelected(checkedTags.contains(item) || checkedCps.contains(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    open(item);
                    return;
                }
                // The raw List lets one branch serve both bean types; the item always goes into
                // the list that matches its type.
                List list = item instanceof TagBean ? checkedTags : checkedCps;
                // Toggle: remove() returns false when the item was not checked, so it is added
                // instead.
                if (!list.remove(item)) {
                    list.add(item);
                }
                // Only the tapped view is updated, with no adapter notify, so other rows are not
                // rebound.
                v.setSelected(list.contains(item));
                if (selectionListener != null) {
                    selectionListener.onSelectedCountChanged(checkedTags.size() + checkedCps.size());
                }
            }
        });
    }

    /** Outside edit mode: a CP goes back to the screen that opened my follows (result 1 with type 3, _id, _name); a tag opens its pager. */
    private void open(Object item) {
        // This cast fails unless the adapter was built with an Activity context.
        Activity activity = (Activity) context;
        if (item instanceof CpBean) {
            CpBean cp = (CpBean) item;
            activity.setResult(1, new Intent().putExtra(ActivityDetailPage_Home.EXTRA_TYPE, 3)
                    .putExtra(ActivityDetailPage_Home.EXTRA_ID, cp.getCp_id()).putExtra(ActivityDetailPage_Home.EXTRA_NAME, cp.cpName));
            // finish() comes after setResult() so the opener receives the CP choice.
            activity.finish();
        } else {
            activity.startActivity(new Intent(activity, ActivityDetailPageTag.class)
                    .putExtra(ActivityDetailPageTag.EXTRA_TAG_ID, ((TagBean) item).getTag_id()));
        }
    }

    @Override
    public int getItemCount() {
        return tags.size() + cps.size();
    }

    @Override
    public int getSpanSize(int position) {
        // Every item takes one column; no row spans the grid.
        return 1;
    }
}
