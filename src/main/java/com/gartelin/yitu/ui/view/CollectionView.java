/*
 * Collection page operations: editing the image list, managing per-image selection, refreshing the
 * adapter and switching the loading, error and empty state views.
 */
package com.gartelin.yitu.ui.view;

import com.gartelin.yitu.bean.MainImageBean;

import java.util.List;

/** A page of my collection (single images or groups). */
public interface CollectionView {
    void resetAdapter();

    void refreshAdapter();

    void notifyAdapterChanged();

    void showMessageRes(int resId);

    /**
     * Inserts a batch at the given position, unlike appendImages, which adds at the end.
     */
    void addImagesAt(int position, List<MainImageBean> images);

    void setImages(List<MainImageBean> images);

    void appendImages(List<MainImageBean> images);

    void clearImages();

    List<MainImageBean> getImages();

    List<MainImageBean> getSelectedImages();

    /**
     * Marks or unmarks one image; getSelectedImages returns the marked ones.
     */
    void setImageSelected(MainImageBean bean, boolean selected);

    void showLoading();

    void showNetError();

    void showServeError();

    void showNoContent();

    void hideStateViews();
}
