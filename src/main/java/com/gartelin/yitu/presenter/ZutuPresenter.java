package com.gartelin.yitu.presenter;

import com.gartelin.yitu.ui.view.DetailPageZutuView;

/** Presenter of the group pager (the images of one group). Its loading is written with the work on that screen; until then it loads nothing. */
public class ZutuPresenter extends BasePresenter {
    protected final String channelId;
    protected final boolean showAd;

    public ZutuPresenter(String channelId, boolean showAd, DetailPageZutuView view) {
        super(view);
        this.channelId = channelId;
        this.showAd = showAd;
    }

    @Override
    public void loadData() {
    }
}
