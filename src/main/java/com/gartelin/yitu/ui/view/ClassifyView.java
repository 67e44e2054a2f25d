/*
 * Category picker screen: a channel list with show and hide calls, loading and error states, exits
 * with or without a selection.
 */
package com.gartelin.yitu.ui.view;

import com.gartelin.yitu.bean.ChannelBean;

import java.util.List;

/** The category picker. */
public interface ClassifyView {
    void showChannels(List<ChannelBean> channels);

    void finishWithoutSelection();

    void goBack();

    void hideList();

    void showList();

    void showLoading();

    void showNetError();

    void showServeError();

    void showNoContent();

    void hideAllStates();

    /**
     * Reports whether the host activity has been destroyed.
     */
    boolean isActivityDestroyed();
}
