package com.gartelin.yitu.presenter;

import com.gartelin.yitu.ui.view.DetailPageCpView;

/** Presenter of the CP pager (the images of one CP). Its loading is written with the work on that screen; until then it loads nothing. */
public class DetailPageCpPresenter extends BasePresenter {
    public boolean hasMore;
    protected final String cpId;

    public DetailPageCpPresenter(String cpId, DetailPageCpView view) {
        super(view);
        this.cpId = cpId;
    }

    @Override
    public void loadData() {
    }
}
