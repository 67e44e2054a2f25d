package com.gartelin.yitu.presenter;

import com.gartelin.yitu.ui.view.AboutUsView;

/** Presenter of the about screen. Written with the work on that screen; until then it does nothing. */
public class AboutUsPresenter {
    protected final AboutUsView view;

    public AboutUsPresenter(AboutUsView view) {
        this.view = view;
    }

    public void onImageLongClick() {
    }
}
