package com.gartelin.yitu.presenter;

import com.gartelin.yitu.ui.view.DetailPageView;

/** Presenter of the collection pager. Its loading is written with the work on my collection; until then it loads nothing. */
public class DantuMycollectionPresenter extends BasePresenter {
    public boolean hasMore;
    protected int nextPage;

    public DantuMycollectionPresenter(DetailPageView view) {
        super(view);
    }

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void loadFirstPage() {
    }

    @Override
    public void loadData() {
    }
}
