package com.gartelin.yitu.presenter;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.data.source.ImageListModel;
import com.gartelin.yitu.ui.view.DetailPageView;
import com.gartelin.yitu.util.AppConstants;

import java.util.List;

/**
 * A detail pager over an image list of the picture server (search results, my collection): the first page with the
 * loading / error / no-content states, the next page when the user nears the end.
 */
public abstract class ImagePagerPresenter extends BasePresenter {
    /** Pages left before the end at which the next page is asked for. */
    private static final int PRELOAD_DISTANCE = 3;
    public boolean hasMore = true;
    protected int nextPage = 1;
    protected final ImageListModel model = new ImageListModel();
    private boolean loading;
    private boolean destroyed;
    /** Raised whenever the list starts over, so that answers to older requests are ignored. */
    private int generation;

    protected ImagePagerPresenter(DetailPageView view) {
        super(view);
    }

    /** Asks for one page of the list. */
    protected abstract void load(int page, DataCallback<List<MainImageBean>> callback);

    public void setNextPage(int nextPage) {
        this.nextPage = nextPage;
    }

    public void loadFirstPage() {
        generation++;
        loading = false;
        nextPage = 1;
        hasMore = true;
        loadData();
    }

    @Override
    public void loadData() {
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        final int page = nextPage;
        final int requestGeneration = generation;
        load(page, new DataCallback<List<MainImageBean>>() {
            @Override
            public void onBegin() {
                if (page == 1) {
                    view.showLoading();
                }
            }

            @Override
            public void onDataSuccess(List<MainImageBean> data) {
                if (destroyed || requestGeneration != generation) {
                    return;
                }
                loading = false;
                nextPage = page + 1;
                hasMore = data.size() >= AppConstants.PAGE_SIZE;
                view.hideAllStates();
                view.onDataLoaded(data);
            }

            @Override
            public void onDataEmpty() {
                if (destroyed || requestGeneration != generation) {
                    return;
                }
                loading = false;
                hasMore = false;
                if (page == 1) {
                    view.showNoContent();
                }
            }

            @Override
            public void onDataFailed(String message) {
                onFailed();
            }

            @Override
            public void onNetError() {
                onFailed();
            }

            private void onFailed() {
                if (destroyed || requestGeneration != generation) {
                    return;
                }
                loading = false;
                if (page == 1) {
                    view.showNetError();
                } else {
                    view.showToastById(R.string.net_error);
                }
            }
        });
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= view.getAdapterList().size() - PRELOAD_DISTANCE) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }
}
