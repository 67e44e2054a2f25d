package com.gartelin.yitu.ui.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.bean.MainImageBean;

import java.util.List;

/** What the detail pagers' presenters can do with their screen. */
public interface DetailPageView {
    void showStatusBar();

    void hideStatusBar();

    void showSettingLayout();

    void hideSettingLayout();

    void showDownloadLayout();

    void hideDownloadLayout();

    void showShareLayout();

    void hideShareLayout();

    /** A progress dialog over the page. */
    void showLoading2();

    void hideLoading();

    void bindMenuState(boolean needShowDot);

    void bindUserInfo(GartelinUserInfoBean user);

    void bindLikeState(MainImageBean bean);

    void bindCollectState(MainImageBean bean);

    void bindShareState(MainImageBean bean);

    void bindCommentState(MainImageBean bean);

    void showZutuPreviews(List<MainImageBean> images);

    Bitmap getCurrentBitmap();

    MainImageBean getCurrentBean();

    List<MainImageBean> getAdapterList();

    /** Appends a loaded page of images. */
    void onDataLoaded(List<MainImageBean> images);

    /** Empties the pager and loads it again from the presenter. */
    void resetPage();

    void setAdItemView(int position, View view);

    void setAdImageView(View view);

    Activity getHostActivity();

    void showLoading();

    void showNetError();

    void showNoContent();

    void showServeError();

    void hideAllStates();

    void showToast(String message);

    void showToastById(int resId);

    boolean isActivityDestroyed();
}
