package com.gartelin.yitu.presenter;

import com.gartelin.yitu.ui.view.DetailPageView;

/** Presenter of the search-result pager. Its loading is written with the work on the search screen; until then it loads nothing. */
public class DantuSearchPresenter extends BasePresenter {
    public boolean hasMore;
    protected String keyword;
    protected int nextPage;

    public DantuSearchPresenter(DetailPageView view) {
        super(view);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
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
