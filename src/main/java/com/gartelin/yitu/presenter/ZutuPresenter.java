package com.gartelin.yitu.presenter;

import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.ui.view.DetailPageZutuView;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of the group pager: the images of one group in one load, then (when the pager shows ads) the
 * recommendation page (a placeholder page, type 5) at the end. The first-use gesture guide starts with the images.
 */
public class ZutuPresenter extends BasePresenter {
    protected final String channelId;
    protected final boolean showAd;
    private final DetailPageZutuView zutuView;

    public ZutuPresenter(String channelId, boolean showAd, DetailPageZutuView view) {
        super(view);
        this.channelId = channelId;
        this.showAd = showAd;
        zutuView = view;
        loadData();
    }

    @Override
    protected String pageUrl(int page) {
        return UrlBuilder.buildZutuImgsUrl(view.getHostActivity(), channelId);
    }

    @Override
    protected void onPageLoaded(List<MainImageBean> images) {
        hasMore = false;
        List<MainImageBean> pages = new ArrayList<>(images);
        if (showAd) {
            MainImageBean recommendPage = new MainImageBean();
            recommendPage.setType(5);
            pages.add(recommendPage);
        }
        super.onPageLoaded(pages);
        zutuView.initViews();
    }
}
