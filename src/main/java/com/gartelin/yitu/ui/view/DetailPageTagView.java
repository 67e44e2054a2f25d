/*
 * Tag pager, which adds marking the current tag as selected to DetailPageView.
 */
package com.gartelin.yitu.ui.view;

/** The tag pager. */
public interface DetailPageTagView extends DetailPageView {
    void setCurrentTagSelected(boolean selected);
}
