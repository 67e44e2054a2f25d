/*
 * Callback that answers, for a given int position, with a boolean.
 */
package com.gartelin.yitu.view.FlowTag;

public interface OnInitSelectedPosition {
    public boolean isSelectedPosition(int position);
}
