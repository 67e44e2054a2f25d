/*
 * Callback given a FlowTagLayout, a parent View and a position.
 */
package com.gartelin.yitu.view.FlowTag;

import android.view.View;

public interface OnTagClickListener {
    public void onTagClick(FlowTagLayout flowTagLayout, View parent, int position);
}
