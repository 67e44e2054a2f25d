package com.gartelin.yitu.ui.view;

/** The group pager. */
public interface DetailPageZutuView extends DetailPageView {
    /** Starts the first-use gesture guide. */
    void initViews();
}
