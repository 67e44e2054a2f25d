package com.gartelin.yitu.customview.FlowTag;

import android.view.View;

public interface OnTagClickListener {
    /**
     * Receives the layout, the clicked view and its position index.
     */
    public void onItemClick(FlowTagLayout flowTagLayout, View parent, int position);
}
