/*
 * Loads the channel list through ChannelModel and maps each outcome of its callback onto
 * ClassifyView states. It shows a loading state before the request, then the channels, a
 * no-content, server-error or network-error state.
 */
package com.gartelin.yitu.presenter;

import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.data.source.ChannelModel;
import com.gartelin.yitu.ui.view.ClassifyView;

import java.util.List;

/** Presenter of the category picker: the channels from the picture server. */
public class ClassifyPresenter {
    private final ClassifyView view;
    private final ChannelModel model = new ChannelModel();

    public ClassifyPresenter(ClassifyView view) {
        this.view = view;
    }

    public void loadData() {
        model.getChannels(new DataCallback<List<ChannelBean>>() {
            @Override
            public void onBegin() {
                // The list is hidden before loading shows, so the channels of an earlier load do
                // not stay visible during a reload.
                view.hideList();
                view.showLoading();
            }

            @Override
            public void onDataSuccess(List<ChannelBean> channels) {
                // Each outcome callback first checks that the activity is still alive, because the
                // answer can arrive after the screen is gone; onBegin does not check.
                if (!view.isActivityDestroyed()) {
                    view.hideAllStates();
                    // The list hidden in onBegin comes back only on success.
                    view.showList();
                    view.showChannels(channels);
                }
            }

            @Override
            public void onDataEmpty() {
                if (!view.isActivityDestroyed()) {
                    view.showNoContent();
                }
            }

            @Override
            public void onDataFailed(String message) {
                if (!view.isActivityDestroyed()) {
                    view.showServeError();
                }
            }

            @Override
            public void onNetError() {
                if (!view.isActivityDestroyed()) {
                    view.showNetError();
                }
            }
        });
    }

    /** The back button leaves without a pick. */
    public void onBackClick() {
        view.finishWithoutSelection();
    }
}
