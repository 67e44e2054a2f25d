package com.gartelin.yitu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

/** A one-line text row of the lists whose own item layouts come with their screens. */
class TextHolder extends RecyclerView.ViewHolder {
    final TextView text;

    TextHolder(ViewGroup parent) {
        super(new TextView(parent.getContext()));
        text = (TextView) itemView;
        text.setPadding(24, 16, 24, 16);
    }
}
