package com.gartelin.yitu.presenter;

import android.app.Activity;
import android.view.View;

import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.data.manager.CpDataManager;
import com.gartelin.yitu.ui.view.DetailPageView;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Presenter of the detail pagers: loads their pages and serves the actions of the bottom bar and sheets. The actions
 * (like, collect, share, save, wallpaper, group previews) do nothing here until the detail-page actions are written.
 */
public abstract class BasePresenter {
    protected final DetailPageView view;

    protected BasePresenter(DetailPageView view) {
        this.view = view;
    }

    /** The CP follow manager of this pager, or null for the base's own. */
    public CpDataManager getCpDataManager() {
        return null;
    }

    /** Loads the next page of the pager. */
    public abstract void loadData();

    /** Page position shown; loads the next page near the end. */
    public void onPageSelected(int position) {
    }

    public void like(MainImageBean bean, View v) {
    }

    public void collect(MainImageBean bean, View v) {
    }

    public void share(Activity activity, MainImageBean bean, SHARE_MEDIA platform) {
    }

    public void saveImage(MainImageBean bean) {
    }

    public void setWallpaper(MainImageBean bean, int width, int height) {
    }

    public void loadZutuList(MainImageBean bean) {
    }

    public void onDestroy() {
    }
}
