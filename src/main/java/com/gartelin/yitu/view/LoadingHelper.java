package com.gartelin.yitu.view;

/** A list footer's loading states. */
public interface LoadingHelper {
    void hide();

    void showNoMoreData();

    void hideFooter();
}
