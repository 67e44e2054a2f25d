/*
 * Callback given the layout, a position, a boolean text, and an Integer list.
 */
package com.gartelin.yitu.view.FlowTag;

import java.util.List;

public interface OnTagSelectListener {
    public void onTagSelect(FlowTagLayout icon, int position, boolean text, List<Integer> selectList);
}
