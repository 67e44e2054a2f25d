/*
 * Fragment showing a vertical RecyclerView of CpBean items, loaded in two stages. loadHeaderData
 * makes the first request for a recommended list. On success it passes that list to
 * loadContentData, which adds it as header data together with the first page of up to 10 items.
 * Later pages are requested with a null header list when the user stops scrolling at the bottom.
 * mCurrentPage, mHasMoreData and mIsLoading are shared by the request callbacks and the scroll
 * listener, and gate each further request. Follow-change events from the default EventBus are
 * forwarded to the adapter.
 */
package com.gartelin.yitu.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.AdapterHaoban;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.event.EventFollowCpChange;
import com.gartelin.yitu.model.ModelCp;
import com.gartelin.yitu.model.onDataResponseListener;
import com.gartelin.yitu.util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentHaoban extends FragmentBase implements View.OnClickListener {
    public static final String TAG = "FragmentHaoban";
    private View mView;

    private RecyclerView mRecyView;
    private AdapterHaoban mAdapter;
    private LinearLayoutManager mManager;
    
    /**
     * Page number sent to getCpList; it starts at 1 and is incremented only after a successful
     * page, so a failed page is requested again.
     */
    private int mCurrentPage = 1;
    /**
     * Cleared only by an empty response; failures set it back to true so that scrolling to the
     * bottom retries.
     */
    private boolean mHasMoreData = true;
    /**
     * Set in each request's onStart and cleared by every result callback except a successful
     * header load, so the scroll listener never starts a second request while one is pending.
     */
    private boolean mIsLoading = false;

    public FragmentHaoban() {
    }

    public static FragmentHaoban newInstance() {
        FragmentHaoban f = new FragmentHaoban();
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView is called mView = " + mView);
        // The inflated view is kept, so inflation, EventBus registration and the first load run
        // once per fragment instance, and later calls return the same view.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_haoban, container, false);
            EventBus.getDefault().register(this);
            initView(mView);
            loadHeaderData();
        }

        return mView;
    }

    private void initView(View view) {

        //init prompt layout
        View loadingLayout = view.findViewById(R.id.layout_loading);
        View netErrorView = view.findViewById(R.id.layout_neterror);
        View serveErrorView = view.findViewById(R.id.layout_servererror);
        View nocontentView = view.findViewById(R.id.layout_nocontent);
        // All four prompt layouts send their clicks to this fragment's onClick.
        loadingLayout.setOnClickListener(this);
        netErrorView.setOnClickListener(this);
        serveErrorView.setOnClickListener(this);
        nocontentView.setOnClickListener(this);

        setPromptLayout(loadingLayout, netErrorView, serveErrorView, nocontentView);


        mRecyView = (RecyclerView) view.findViewById(R.id.recyview);

        mManager = new LinearLayoutManager(mActivity);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyView.setLayoutManager(mManager);
        mRecyView.setHasFixedSize(true);
        mRecyView.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new AdapterHaoban(mActivity);
        mRecyView.setAdapter(mAdapter);

        //load more
        mRecyView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.d(TAG, "onScrollStateChanged newState = " + newState);
                // More data is loaded only once scrolling has stopped, more pages are expected and
                // no request is in flight.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && mHasMoreData
                        && !mIsLoading) {
                    // canScrollVertically(1) is false when the list cannot move further down,
                    // which means its bottom is already in view.
                    boolean can =  mRecyView.canScrollVertically(1);
                    if (!can) {
                        mAdapter.setFooterLoading();
                        // Scrolls to the last position the layout manager reports, so that the
                        // loading footer just set is visible.
                        mRecyView.scrollToPosition(mManager.getItemCount() -1);
                        //send new request
                        loadContentData(null);
                    }
                }
            }
        });
    }

    /**
     * headerData is non-null only on the call from loadHeaderData. For example, 3 recommended
     * items and a first page of 10 both reach the adapter in one success callback, headers first,
     * and mCurrentPage goes from 1 to 2.
     */
    private void loadContentData(final List<CpBean> headerData) {
        ModelCp modelCp = new ModelCp();
        modelCp.getCpList(mActivity, mCurrentPage, 10, new onDataResponseListener<List<CpBean>>() {
            @Override
            public void onStart() {
                mIsLoading = true;
            }

            @Override
            public void onDataSucess(List<CpBean> datalist) {
                // Any callback that arrives after mIsDestory is set returns before touching the
                // adapter or the layouts.
                if (mIsDestory) {
                    return;
                }
                if (headerData != null && headerData.size() > 0) {
                    mAdapter.addHeaderDataBeans(headerData);
                }
                mAdapter.addDataBeans(datalist);
                mIsLoading = false;
                mHasMoreData = true;
                mCurrentPage++;

                dismissAllPromptLayout();
                mAdapter.hideFooter();
                LogUtil.d(TAG, "loadContentData onDataSucess");
            }

            @Override
            public void onDataEmpty() {
                if (mIsDestory) {
                    return;
                }
                mIsLoading = false;
                mHasMoreData = false;
                if (headerData != null && headerData.size() > 0) {
                    mAdapter.addHeaderDataBeans(headerData);
                }
                //if exist header, show no more
                if (mAdapter.getHeaderData().size() > 0) {
                    mAdapter.setFooterNoMore();
                    dismissAllPromptLayout();
                } else {
                    showNoContentLayout();
                }
                LogUtil.d(TAG, "loadContentData onDataEmpty");
            }

            @Override
            public void onDataFailed(String errmsg) {
                if (mIsDestory) {
                    return;
                }
                mIsLoading = false;
                mHasMoreData = true;
                //if exist header, keep the list
                if (mAdapter.getHeaderData().size() > 0) {
                    dismissAllPromptLayout();
                    mAdapter.hideFooter();
                } else {
                    showServeErrorLayout();
                }
                // The toast is shown in both branches, whether the list stays on screen or is
                // replaced by the error layout.
                showToast(mActivity.getString(R.string.toptip_servererror));
                LogUtil.d(TAG, "loadContentData onDataFailed = " + errmsg);
            }

            @Override
            public void onNetError() {
                if (mIsDestory) {
                    return;
                }
                mIsLoading = false;
                mHasMoreData = true;
                // if exist header, keep the list
                if (mAdapter.getHeaderData().size() > 0) {
                    dismissAllPromptLayout();
                    mAdapter.hideFooter();
                } else {
                    showNetErrorLayout();
                }
                showToast(mActivity.getString(R.string.toptip_neterror));
                LogUtil.d(TAG, "loadContentData onNetError");
            }
        });
    }

    /**
     * Entry point of the loading chain, called once from onCreateView. onStart covers the screen
     * with the loading layout until a content callback or a header error replaces it.
     */
    private void loadHeaderData() {
        ModelCp modelCp = new ModelCp();
        modelCp.getRecommondCpList(mActivity, new onDataResponseListener<List<CpBean>>() {
            @Override
            public void onStart() {
                mIsLoading = true;
                showLoadingLayout();
            }

            @Override
            public void onDataSucess(List<CpBean> datalist) {
                if (mIsDestory) {
                    return;
                }
                LogUtil.d(TAG, "loadHeaderData onDataSucess");
                // mIsLoading stays true here and is cleared only by the callbacks of
                // loadContentData.
                loadContentData(datalist);
            }

            @Override
            public void onDataEmpty() {
                if (mIsDestory) {
                    return;
                }
                mIsLoading = false;
                // An empty recommended list ends paging, and no content page is requested.
                mHasMoreData = false;
                mAdapter.hideFooter();
                showNoContentLayout();
                LogUtil.d(TAG, "loadHeaderData onDataEmpty");
            }

            @Override
            public void onDataFailed(String errmsg) {
                if (mIsDestory) {
                    return;
                }
                mIsLoading = false;
                // mHasMoreData stays true, so a later idle scroll at the bottom can start a
                // content request with a null header list.
                mHasMoreData = true;
                mAdapter.hideFooter();
                showServeErrorLayout();
                LogUtil.d(TAG, "loadHeaderData onDataFailed = " + errmsg);
            }

            @Override
            public void onNetError() {
                if (mIsDestory) {
                    return;
                }
                mIsLoading = false;
                mHasMoreData = true;
                mAdapter.hideFooter();
                showNetErrorLayout();
                LogUtil.d(TAG, "loadHeaderData onDataEmpty");
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        // Pairs with the single register call in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    //关注情况发生了改变..
    @Subscribe
    public void onEvent(EventFollowCpChange event) {
        // With the default thread mode, EventBus runs this on the thread that posted the event.
        mAdapter.cpFollowChangeEvent(event);
    }

}
