package com.gartelin.yitu.customview.FlowTag;

import java.util.List;

public interface OnTagSelectListener {
    /**
     * Receives the layout, the position, a flag and the list of selected positions.
     */
    public void onItemSelect(FlowTagLayout icon, int position, boolean text, List<Integer> selectList);
}
