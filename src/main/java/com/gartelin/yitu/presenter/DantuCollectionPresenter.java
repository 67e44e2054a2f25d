package com.gartelin.yitu.presenter;

import android.support.v7.widget.RecyclerView;

import com.gartelin.yitu.ui.view.CollectionView;

/** Presenter of a page of my collection. Written with the collection work; until then it loads nothing. */
public class DantuCollectionPresenter {
    protected final CollectionView view;

    public DantuCollectionPresenter(CollectionView view) {
        this.view = view;
    }

    public void loadData() {
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    public void showEmptyState() {
    }

    public void deleteSelected(java.util.List<com.gartelin.yitu.bean.MainImageBean> images) {
    }

    public void destroy() {
    }
}
