package com.gartelin.yitu.presenter;

import com.gartelin.yitu.ui.view.DetailPageCpView;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.UrlBuilder;

/** Presenter of the CP pager: the images of one CP, page by page. */
public class DetailPageCpPresenter extends BasePresenter {
    protected final String cpId;

    public DetailPageCpPresenter(String cpId, DetailPageCpView view) {
        super(view);
        this.cpId = cpId;
        loadData();
    }

    @Override
    protected String pageUrl(int page) {
        return UrlBuilder.buildCpImageListUrl(view.getHostActivity(), cpId, page, AppConstants.PAGE_SIZE);
    }
}
