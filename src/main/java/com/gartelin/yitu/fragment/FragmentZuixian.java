/*
 * Shows the latest images as a vertical, paged list. Pages of ten are fetched through
 * ModelHotImageList, with pull-to-refresh and an automatic next-page load when scrolling stops at
 * the bottom. Every load goes through loadLastestImgListData, whose callbacks share mCurrentPage,
 * mOldPage, mIsLoading, mHasMoreData and mData. They append to mData, notify the adapter, and
 * switch the prompt layouts and the footer. An EventBus subscription, registered when the view is
 * first built and unregistered in onDestroy, scrolls the list back to the top.
 */
package com.gartelin.yitu.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.AdapterZuixian;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.event.EventScrollTopFindPage;
import com.gartelin.yitu.model.ModelHotImageList;
import com.gartelin.yitu.model.onDataResponseListener;
import com.gartelin.yitu.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentZuixian extends FragmentBase implements View.OnClickListener {
    public static final String TAG = "FragmentZuixian";
    private View mView;
    private LinearLayoutManager mManager;
    private RecyclerView mRecyView;
    private AdapterZuixian mAdapter;
    private SwipeRefreshLayout mRefreshLayout;

    private int mCurrentPage = 1; // 当前要加载的请求的currentPage
    /**
     * Saved just before a pull refresh resets mCurrentPage to 1. It is put back when the refresh
     * finds the same first item, comes back empty or fails, so load-more continues from the page
     * it had reached.
     */
    private int mOldPage = mCurrentPage;
    private boolean mHasMoreData = true; // 是否还有更多的数据请求
    private boolean mIsLoading = false; // loadMoreview 上拉加载

    /**
     * The adapter receives this same list at construction, so every change here must be followed
     * by a notify call on mAdapter.
     */
    private ArrayList<CoverImageBean> mData = new ArrayList<CoverImageBean>(); // 总的数据集

    public static FragmentZuixian newInstance() {
        FragmentZuixian f = new FragmentZuixian();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView is called mView = " + mView);
        // The inflated view is kept in mView, so a repeated onCreateView returns it as is.
        // Inflation, EventBus registration and the first page load therefore run once; EventBus
        // rejects registering the same subscriber twice.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_zuixian, container, false);
            initView(mView);
            EventBus.getDefault().register(this);
            loadLastestImgListData(null);
        }
        return mView;
    }

    /**
     * Sets up the four prompt layouts (loading, network error, server error, no content) with this
     * fragment as click listener and registers them with the base class. It then wires the refresh
     * layout, the list and the bottom-of-list paging listener.
     */
    private void initView(View view) {
        View loadingLayout = view.findViewById(R.id.layout_loading);
        View netErrorView = view.findViewById(R.id.layout_neterror);
        View serveErrorView = view.findViewById(R.id.layout_servererror);
        View nocontentView = view.findViewById(R.id.layout_nocontent);
        loadingLayout.setOnClickListener(this);
        netErrorView.setOnClickListener(this);
        serveErrorView.setOnClickListener(this);
        nocontentView.setOnClickListener(this);
        setPromptLayout(loadingLayout, netErrorView, serveErrorView, nocontentView);

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sw_refresh);
        // Pull distance, in pixels, that the user must drag before onRefresh fires.
        mRefreshLayout.setDistanceToTriggerSync(180);
        mRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while a request is running is dropped and its spinner stopped at once.
                // Otherwise two responses could race on mData and mCurrentPage.
                if (mIsLoading) {
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                // A refresh always requests page 1. The current page is kept in mOldPage so it can
                // be restored if the refreshed data is discarded.
                mOldPage = mCurrentPage;
                mCurrentPage = 1;

                //获取最新发布的图片列表
                loadLastestImgListData(null);
            }
        });

        mRecyView = (RecyclerView) view.findViewById(R.id.recyview);
        mManager = new LinearLayoutManager(mActivity);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyView.setLayoutManager(mManager);
        mRecyView.setHasFixedSize(true);
        mRecyView.setItemAnimator(new DefaultItemAnimator());

        mAdapter = new AdapterZuixian(mActivity, mData);
        mRecyView.setAdapter(mAdapter);

        mRecyView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.d(TAG, "onScrollStateChanged newState = " + newState);
                // Paging is checked only when scrolling settles. canScrollVertically(1) being
                // false means the bottom is reached. The footer is switched to loading and
                // scrolled into view before the request, so the user sees it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mHasMoreData && !mIsLoading) {
                        // 到达底部时加载下一页
                        boolean can = mRecyView.canScrollVertically(1);
                        if (!can) {
                            mAdapter.setFooterLoading();
                            mRecyView.scrollToPosition(mManager.getItemCount() - 1);
                            loadLastestImgListData(null);
                        }
                    }
                }
            }
        });
    }

    /**
     * When hotImgListData holds items, they go into mData first, followed by a type-1 title bean
     * and then the fetched page. With null, as every caller here passes except loadHotImgListData,
     * only the page is appended.
     */
    private void loadLastestImgListData(final List<CoverImageBean> hotImgListData) {
        new ModelHotImageList().getLastestImageList(mActivity, mCurrentPage, 10, new onDataResponseListener<List<CoverImageBean>>() {
            @Override
            public void onStart() {
                // The full-screen loading layout appears only while nothing is shown; later pages
                // rely on the footer instead.
                if (mData.size() == 0) {
                    showLoadingLayout();
                }
                mIsLoading = true;
            }

            @Override
            public void onDataSucess(List<CoverImageBean> list) {
                // Responses that arrive after the fragment is destroyed are ignored, since the
                // views may no longer be usable.
                if (mIsDestory) {
                    return;
                }

                //下拉刷新逻辑直接在这里处理完成
                boolean isPullRefrsh = mRefreshLayout.isRefreshing();
                // A response counts as a pull refresh if the spinner is still running, because
                // load-more never starts the spinner.
                if (isPullRefrsh) {
                    mIsLoading = false;
                    mHasMoreData = true;
                    mRefreshLayout.setRefreshing(false);

                    //数据一致，刷新消失即可
                    if (mData.size() > 0) {
                        // If the new first item has an empty imgGId or the same imgGId as the
                        // first shown item, the list is taken as unchanged. mData is kept and
                        // mCurrentPage goes back to mOldPage, so the next scroll loads the page it
                        // would have loaded anyway.
                        CoverImageBean firstNew = list.get(0);
                        CoverImageBean firstShown = mData.get(0);
                        if (TextUtils.isEmpty(firstNew.imgGId) || firstNew.imgGId.equals(firstShown.imgGId)) {
                            dismissAllPromptLayout();
                            mAdapter.hideFooter();
                            mCurrentPage = mOldPage;
                            return;
                        }
                    }

                    //数据不一致，清空旧数据，自己走添加逻辑
                    mData.clear();
                }

                // start marks where new items begin, so load-more can notify only the inserted
                // range.
                int start = mData.size();
                if (hotImgListData != null && hotImgListData.size() > 0) {
                    mData.addAll(hotImgListData);
                    CoverImageBean bean = new CoverImageBean();
                    bean.zuixianType = 1;
                    bean.imgGTitle = getResources().getString(R.string.lastestimg);
                    list.add(0, bean);
                }
                mData.addAll(list);
                // The type-2 bean is added only with the first page or a refresh. It goes at index
                // 3 when there are more than three items, otherwise at the end. Example: page 1
                // with ten items gives start 0; the bean at index 3 makes end 11. Page 2 then
                // gives start 11 and end 21, so ten items are notified at 11.
                if (isPullRefrsh || mCurrentPage == 1) {
                    CoverImageBean bean = new CoverImageBean();
                    bean.zuixianType = 2;

                    //针对屏幕过于大，甚至超过3个item，索性插入在第四个item前
                    if (mData.size() <= 3) {
                        mData.add(bean);
                    } else {
                        mData.add(3, bean);
                    }
                }
                int end = mData.size();

                LogUtil.d(TAG, "loadLastestImgListData onDataSucess start = " + start + ", end = " + end);
                // A refresh cleared and rebuilt mData, so a full notify is needed; a range insert
                // would not match the old contents.
                if (isPullRefrsh) {
                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.notifyContentItemRangeInserted(start, end - start);
                }

                mIsLoading = false;
                mHasMoreData = true; //将还有数据状态开启，以便自动获取下一页数据提供决策
                // The page number advances only on success, so a failed page is requested again on
                // the next attempt.
                mCurrentPage++;
                dismissAllPromptLayout();
                mAdapter.hideFooter();

                // After the increment, a value above 2 means page 2 or later was just loaded, that
                // is, a load-more. Loading page 2 sends value 3, the next page to request.
                if (mCurrentPage > 2) {
                    // Obtain the shared Tracker instance.
                    Tracker t = ((GarteLinYiTuApp) mActivity.getApplication()).getDefaultTracker();

                    // Build and send an Event.
                    HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                    builder.setCategory("最新发布页上拉加载")
                            .setValue(mCurrentPage);
                    t.send(builder.build());
                }
            }

            @Override
            public void onDataEmpty() {
                if (mIsDestory) {
                    return;
                }

                mIsLoading = false;
                // An empty page stops automatic paging. Only a later successful load, failure or
                // network error sets mHasMoreData back to true.
                mHasMoreData = false;
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                    mCurrentPage = mOldPage;
                }
                mAdapter.hideFooter();
                if (mData.size() > 0) {
                    // The "no more" footer is shown only when the list holds more than three
                    // entries; shorter lists just hide the footer.
                    if (mData.size() > 3) {
                        mAdapter.setFooterNoMore();
                    }
                    dismissAllPromptLayout();
                } else {
                    showNoContentLayout();
                }
                LogUtil.d(TAG, "loadLastestImgListData onDataEmpty");
            }

            @Override
            public void onDataFailed(final String errmsg) {
                if (mIsDestory) {
                    return;
                }

                // A failed refresh restores the page reached before it, and mData keeps its old
                // contents.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                    mCurrentPage = mOldPage;
                }
                mIsLoading = false;
                // mHasMoreData stays true after a failure, so the next idle scroll at the bottom
                // retries the same page number.
                mHasMoreData = true; //将还有数据状态开启，以便自动获取下一页数据提供决策
                mAdapter.hideFooter();
                if (mData.size() > 0) {
                    dismissAllPromptLayout();
                } else {
                    showServeErrorLayout();
                }
                // The toast is shown even when a prompt layout already reports the error.
                showToast(mActivity.getString(R.string.toptip_servererror));
                LogUtil.d(TAG, "loadLastestImgListData onDataFailed = " + errmsg);
            }

            @Override
            public void onNetError() {
                if (mIsDestory) {
                    return;
                }

                mIsLoading = false;
                mHasMoreData = true; //将还有数据状态开启，以便自动获取下一页数据提供决策
                mAdapter.hideFooter();
                if (mData.size() > 0) {
                    dismissAllPromptLayout();
                } else {
                    showNetErrorLayout();
                }
                // The page is restored only when the failure came from a pull refresh; load-more
                // never changed mCurrentPage before requesting.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                    mCurrentPage = mOldPage;
                }
                showToast(mActivity.getString(R.string.toptip_neterror));
                LogUtil.d(TAG, "loadLastestImgListData onNetError");
            }
        });
    }

    /**
     * Fetches a hot-image list with the arguments 4, 1 and 3, appends a type-2 bean to it, then
     * chains into loadLastestImgListData with that list so the hot items come first. mIsLoading is
     * not cleared on success, so it stays true until the chained load finishes.
     */
    private void loadHotImgListData() {
        new ModelHotImageList().getHotImageList(mActivity, 4, 1, 3,
                new onDataResponseListener<List<CoverImageBean>>() {
                    @Override
                    public void onStart() {
                        mIsLoading = true;
                        showLoadingLayout();
                    }

                    @Override
                    public void onDataSucess(List<CoverImageBean> list) {
                        if (mIsDestory) {
                            return;
                        }

                        CoverImageBean bean = new CoverImageBean();
                        bean.zuixianType = 2;
                        list.add(bean);

                        loadLastestImgListData(list);

                        LogUtil.d(TAG, "loadLastestImgListData onDataSucess");
                    }

                    // No latest-image request follows an empty hot list, so the no-content layout
                    // stays up.
                    @Override
                    public void onDataEmpty() {
                        if (mIsDestory) {
                            return;
                        }

                        mIsLoading = false;
                        mHasMoreData = false;
                        mAdapter.hideFooter();
                        showNoContentLayout();
                        LogUtil.d(TAG, "loadLastestImgListData onDataEmpty");
                    }

                    @Override
                    public void onDataFailed(final String errmsg) {
                        if (mIsDestory) {
                            return;
                        }

                        mIsLoading = false;
                        mHasMoreData = true; //将还有数据状态开启，以便自动获取下一页数据提供决策
                        mAdapter.hideFooter();
                        showServeErrorLayout();
                        LogUtil.d(TAG, "loadLastestImgListData onDataFailed = " + errmsg);
                    }

                    @Override
                    public void onNetError() {
                        if (mIsDestory) {
                            return;
                        }

                        mIsLoading = false;
                        mHasMoreData = true; //将还有数据状态开启，以便自动获取下一页数据提供决策
                        mAdapter.hideFooter();
                        showNetErrorLayout();
                        LogUtil.d(TAG, "loadLastestImgListData onDataEmpty");
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscription registered in onCreateView before the base class tears
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventScrollTopFindPage event) {
        try {
            int firstVisibleItemPosition = mManager.findFirstVisibleItemPosition();
            if (firstVisibleItemPosition > 3) {
                mRecyView.scrollToPosition(3);
                mRecyView.smoothScrollToPosition(0);
            } else if (firstVisibleItemPosition >= 0) {
                mRecyView.smoothScrollToPosition(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks on the four prompt layouts from initView arrive here; the body takes no action.
     */
    @Override
    public void onClick(View v) {

    }
}
