package com.gartelin.yitu.presenter;

import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.ui.view.DetailPageView;
import com.gartelin.yitu.util.AppConstants;

import java.util.List;

/** Presenter of the collection pager: the pages of the signed-in user's collected single images (type 1). */
public class DantuMycollectionPresenter extends ImagePagerPresenter {
    public DantuMycollectionPresenter(DetailPageView view) {
        super(view);
    }

    @Override
    protected void load(int page, DataCallback<List<MainImageBean>> callback) {
        model.loadCollection(1, page, AppConstants.PAGE_SIZE, callback);
    }
}
