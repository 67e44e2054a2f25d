package com.gartelin.yitu.ui.view;

/** The CP pager. */
public interface DetailPageCpView extends DetailPageView {
}
