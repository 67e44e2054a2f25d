/*
 * Backs a channel grid with a list it shares with its caller and draws each channel as a TextView.
 * The visible flag hides only the last cell. removePosition holds a marked index until remove
 * drops that channel.
 */
package com.dalvenor.news.view.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvenor.news.R;

import java.util.ArrayList;

/**
 * Cells of a channel grid over the screen's own list. A channel just added stays hidden (setVisible(false)) until
 * the moving copy lands on it; the channel that flies away is marked (setRemove) and taken out when it has landed.
 */
abstract class ChannelAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ChannelItem> channels;
    /**
     * When visible is false the last cell is hidden, which is the one addItem just appended;
     * removePosition is -1 when nothing is marked.
     */
    private boolean visible = true;
    private int removePosition = -1;

    ChannelAdapter(Context context, ArrayList<ChannelItem> channels) {
        this.context = context;
        this.channels = channels;
    }

    public ChannelItem getChannelItem(int position) {
        return channels.get(position);
    }

    public void addItem(ChannelItem channel) {
        channels.add(channel);
        notifyDataSetChanged();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        notifyDataSetChanged();
    }

    public void setRemove(int position) {
        // Only marks the index; the list does not change until remove is called.
        removePosition = position;
    }

    public void remove() {
        // A mark that is missing or out of range is ignored, and the mark is cleared either way.
        if (removePosition >= 0 && removePosition < channels.size()) channels.remove(removePosition);
        removePosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Reuses the recycled cell when one is given and inflates one otherwise, so the layout's
        // root must be a TextView.
        TextView cell = (TextView) (view != null ? view : View.inflate(context, R.layout.channel_item, null));
        ChannelItem channel = channels.get(position);
        cell.setText(channel.getName());
        // Editable channels (value 1) use list_text and all others use text2.
        cell.setTextColor(context.getResources().getColor(channel.getCan_editing() == 1 ? R.color.list_text : R.color.text2));
        cell.setVisibility(!visible && position == channels.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        return cell;
    }
}
