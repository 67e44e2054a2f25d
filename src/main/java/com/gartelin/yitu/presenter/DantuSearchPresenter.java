/*
 * Gives the search-result pager its pages: each page request goes to the model's search with the
 * stored keyword and the shared page size. The paging, preloading and loading states come from
 * ImagePagerPresenter.
 */
package com.gartelin.yitu.presenter;

import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.ui.view.DetailPageView;
import com.gartelin.yitu.util.AppConstants;

import java.util.List;

/** Presenter of the search-result pager: the pages of the search for its keyword. */
public class DantuSearchPresenter extends ImagePagerPresenter {
    protected String keyword;

    public DantuSearchPresenter(DetailPageView view) {
        super(view);
    }

    /**
     * Set this before the first page loads, because load reads the keyword on every page request
     * and it stays null until then.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void load(int page, DataCallback<List<MainImageBean>> callback) {
        model.search(keyword, page, AppConstants.PAGE_SIZE, callback);
    }
}
