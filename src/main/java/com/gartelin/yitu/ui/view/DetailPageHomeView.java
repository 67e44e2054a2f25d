package com.gartelin.yitu.ui.view;

/** The home pager. */
public interface DetailPageHomeView extends DetailPageView {
    void setTitle(String title);
}
