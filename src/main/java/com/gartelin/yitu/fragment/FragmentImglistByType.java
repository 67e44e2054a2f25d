/*
 * Shows the cover images of one channel in a vertical list. It reads a cached list first, then
 * fetches from the network, pages forward when the user stops at the bottom, and prepends new
 * items on pull-to-refresh. loadCacheCache runs once when the view is first built and always hands
 * over to loadData, which shows the cached items only if the network returns nothing or fails. The
 * callbacks share mCurrentPage, mIsLoading and mHasMoreData with the scroll and refresh listeners,
 * and a short top tip reports refresh counts and errors once the list has content. The fragment
 * registers with EventBus when the view is first built and unregisters in onDestroy, so an event
 * naming this channel scrolls the list back to its first item.
 */
package com.gartelin.yitu.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.AdapterImglistByType;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.TypeBean;
import com.gartelin.yitu.event.EventScrollTopTypePage;
import com.gartelin.yitu.model.ModelHomepage;
import com.gartelin.yitu.model.onDataResponseListener;
import com.gartelin.yitu.util.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Description：根据不同的type加载相应的封面图数据
 */
public class FragmentImglistByType extends FragmentBase implements View.OnClickListener{

    public static final String TAG = "fragHomePage";

    /**
     * Bundle key for the parcelable TypeBean that newInstance stores and onCreate reads back. Its
     * typeId drives every request and its typeName labels the analytics events.
     */
    public static final String TYPE_BEAN = "cid";

    private TypeBean mTypeBean;

    private View mView;

    private RecyclerView mRecyView;

    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Page counter shared by paging and pull-to-refresh. Both request mCurrentPage and both
     * advance it on success, so a refresh fetches the page at the counter and inserts it at the
     * top.
     */
    private int mCurrentPage = 1;

    private AdapterImglistByType mAdapter;

    private LinearLayoutManager mManager;

    /**
     * Cleared only by an empty response, which stops paging on bottom scrolls. Refresh does not
     * check it, and a later successful fetch sets it again.
     */
    private boolean mHasMoreData = true;

    /**
     * Guards both listeners: while a cache or network request is running, a bottom scroll does
     * nothing and a pull-to-refresh is cancelled.
     */
    private boolean mIsLoading = false;

    private TextView mTopTip;

    public static FragmentImglistByType newInstance(TypeBean typeBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(TYPE_BEAN, typeBean);
        FragmentImglistByType fragmentHomePage = new FragmentImglistByType();
        fragmentHomePage.setArguments(bundle);
        return fragmentHomePage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTypeBean = getArguments().getParcelable(TYPE_BEAN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is built only while mView is null, so registration and the cache-then-network
        // load happen once per fragment instance, matching the single unregister in onDestroy.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_imglist_bytype, container, false);
            initView(mView);

            EventBus.getDefault().register(this);

            loadCacheCache();
        }

        return mView;
    }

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
        //设置刷新触发距离
        mRefreshLayout.setDistanceToTriggerSync(180);
        // 设置下拉圆圈上的颜色，蓝色、红色、橙色、绿色
        mRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh started during another load stops the spinner at once instead of
                // starting a second request.
                if (mIsLoading) {
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                // Passing true makes the success path prepend the results and scroll to the top;
                // null means there is no cached fallback.
                loadData(true, null);
            }
        });

        mRecyView = (RecyclerView) view.findViewById(R.id.recyview);
        mManager = new LinearLayoutManager(mActivity);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyView.setLayoutManager(mManager);
        mRecyView.setHasFixedSize(true);
        mRecyView.setItemAnimator(new DefaultItemAnimator());
        mRecyView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 2);
            }
        });
        mAdapter = new AdapterImglistByType(mActivity);
        mRecyView.setAdapter(mAdapter);

        //添加滑动监听，滑动到底部时，拉出footview
        mRecyView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.d(TAG, "onScrollStateChanged newState = " +newState);

                // When scrolling stops with more pages possible, no request running and nothing
                // further below, the footer switches to loading and the next page is fetched. A
                // drag instead hides a visible top tip early.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mHasMoreData) {
                        if (!mIsLoading) {
                            boolean can = mRecyView.canScrollVertically(1);
                            if (!can) {
                                mAdapter.setFooterLoading();
                                mRecyView.scrollToPosition(mManager.getItemCount() - 1);
                                loadData(false, null);
                            }
                        }
                    }
                } else if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {

                    if (mTopTip.getVisibility() == View.VISIBLE) {
                        dismissTopTip();
                    }
                }
            }
        });

        mTopTip = (TextView) view.findViewById(R.id.toptip);

        mAdapter.setTypeBean(mTypeBean);
    }

    /**
     * Every outcome of the cache read calls loadData, and a cached list is passed along so
     * loadData can fall back on it. With a null mTypeBean nothing is loaded.
     */
    private void loadCacheCache() {

        if (mTypeBean != null) {
            ModelHomepage model = new ModelHomepage();

            model.getImglistByTypeCache(mActivity, mTypeBean.typeId, new onDataResponseListener<List<CoverImageBean>>() {
                @Override
                public void onStart() {
                    // The loading layout shown here stays until a network callback in loadData
                    // dismisses it or swaps it for another prompt.
                    mIsLoading = true;

                    showLoadingLayout();
                }

                @Override
                public void onDataSucess(List<CoverImageBean> list) {
                    if (!mIsDestory) {
                        LogUtil.d(TAG, "loadCacheCache onDataSucess");

                        // A cache hit is passed on rather than shown, so it appears only if the
                        // network request returns empty or fails.
                        loadData(false, list);
                    }
                }

                @Override
                public void onDataEmpty() {
                    if (!mIsDestory) {
                        LogUtil.d(TAG, "loadCacheCache onDataEmpty");

                        loadData(false, null);
                    }
                }

                @Override
                public void onDataFailed(String errmsg) {
                    if (!mIsDestory) {

                        LogUtil.d(TAG, "loadCacheCache onDataFailed errmsg = "+ errmsg);

                        loadData(false, null);
                    }
                }

                @Override
                public void onNetError() {
                    if (!mIsDestory) {
                        LogUtil.d(TAG, "loadCacheCache onNetError");

                        loadData(false, null);
                    }
                }
            });
        }
    }

    private void loadData(final boolean isRefrsh, final List<CoverImageBean> cacheList) {

        ModelHomepage model = new ModelHomepage();

        // Fetches page mCurrentPage from the network with a page size of 10. cacheList is appended
        // only on the empty and error paths, not on success.
        model.getImgListByType(mActivity, mTypeBean.typeId, mCurrentPage, 10, new onDataResponseListener<List<CoverImageBean>>() {
            @Override
            public void onStart() {
                mIsLoading = true;
            }

            @Override
            public void onDataSucess(List<CoverImageBean> list) {
                if (!mIsDestory) {
                    mIsLoading = false;

                    if (isRefrsh) {
                        mRefreshLayout.setRefreshing(false);

                        // Refreshed items go in at position 0 and the list jumps to the top so
                        // they are visible. The tip reports how many arrived, for example 10 for a
                        // full page.
                        mAdapter.addDataBeans(0, list);
                        mRecyView.scrollToPosition(0);

                        showTopTip(mActivity.getString(R.string.toptip_imgupdate, list.size()));

                        //google统计，记录下拉刷新触发次数和类型
                        Tracker t = ((GarteLinYiTuApp)mActivity.getApplication()).getDefaultTracker();
                        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                        // The event value is the page number before the increment below, so the
                        // first refresh after the initial load reports 2.
                        builder.setCategory("频道页下拉加载").setAction(mTypeBean.typeName).setValue(mCurrentPage);
                        t.send(builder.build());
                    } else {
                        mAdapter.addDataBeans(list);

                        // Here mCurrentPage still holds the page just loaded, so pages 1 and 2
                        // send nothing and page 3 is the first one tracked.
                        if (mCurrentPage > 2) {//第一页和第二页不记录
                            //google统计，记录上拉加载触发次数和类型
                            Tracker t = ((GarteLinYiTuApp)mActivity.getApplication()).getDefaultTracker();
                            HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                            builder.setCategory("频道页上拉加载").setAction(mTypeBean.typeName).setValue(mCurrentPage);
                            t.send(builder.build());
                        }
                    }

                    // Any success re-enables paging, including a refresh that follows an empty
                    // page which had disabled it.
                    mHasMoreData = true;
                    mCurrentPage++;

                    dismissAllPromptLayout();
                    mAdapter.hideFooter();

                    LogUtil.d(TAG, "loadData onDataSucess");
                }
            }

            @Override
            public void onDataEmpty() {
                if (!mIsDestory) {
                    mIsLoading = false;
                    mHasMoreData = false;
                    // The cached list is added only when the network gave nothing. If there are no
                    // items either way, the no-content layout is shown and the footer hidden.
                    if (null != cacheList && cacheList.size() > 0) {
                        mAdapter.addDataBeans(cacheList);
                    }
                    if (mAdapter.getDataBeans().size() > 0) {
                        dismissAllPromptLayout();
                        mAdapter.setFooterNoMore();

                        showTopTip(mActivity.getString(R.string.toptip_nocontent));
                    }else {
                        showNoContentLayout();
                        mAdapter.hideFooter();
                    }

                    // The empty and error paths always stop the refresh spinner; the success path
                    // stops it only for refreshes.
                    mRefreshLayout.setRefreshing(false);
                    LogUtil.d(TAG, "loadData onDataEmpty");
                }
            }

            @Override
            public void onDataFailed(String errmsg) {
                if (!mIsDestory) {
                    mIsLoading = false;
                    // Errors keep paging enabled and do not advance mCurrentPage, so the same page
                    // is requested on the next bottom scroll or refresh. Existing or cached items
                    // stay on screen with a top tip; otherwise the full-screen error layout
                    // appears.
                    mHasMoreData = true;
                    mAdapter.hideFooter();

                    if (null != cacheList && cacheList.size() > 0) {
                        mAdapter.addDataBeans(cacheList);
                    }

                    if (mAdapter.getDataBeans().size() > 0) {
                        dismissAllPromptLayout();
                        showTopTip(mActivity.getString(R.string.toptip_servererror));
                    }else {
                        showServeErrorLayout();
                    }

                    mRefreshLayout.setRefreshing(false);
                    LogUtil.d(TAG, "loadData onDataFailed = " + errmsg);
                }
            }

            @Override
            public void onNetError() {
                if (!mIsDestory) {
                    mIsLoading = false;
                    mHasMoreData = true;
                    mAdapter.hideFooter();

                    if (null != cacheList && cacheList.size() > 0) {
                        mAdapter.addDataBeans(cacheList);
                    }

                    if (mAdapter.getDataBeans().size() > 0) {
                        dismissAllPromptLayout();
                        showTopTip(mActivity.getString(R.string.toptip_neterror));
                    }else {
                        showNetErrorLayout();
                    }
                    mRefreshLayout.setRefreshing(false);
                    LogUtil.d(TAG, "loadData onDataEmpty");
                }
            }
        });
    }

    /**
     * Shows the tip and schedules its dismissal 1.5 seconds later on the app handler. If a drag
     * has already hidden it, the visibility check in dismissTopTip makes the delayed call do
     * nothing.
     */
    private void showTopTip(String s) {
        mTopTip.setText(s);

        mTopTip.setVisibility(View.VISIBLE);

        //1.5秒后消失
        GarteLinYiTuApp.appHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissTopTip();
            }
        }, 1500);

    }

    private void dismissTopTip() {

        // The visibility check lets both the drag handler and the delayed runnable call this
        // without starting the exit animation on a tip that is already gone.
        if (mTopTip.getVisibility() == View.VISIBLE) {
            Animation toptip_out = AnimationUtils.loadAnimation(mActivity, R.anim.toptip_out);
            toptip_out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The view is marked GONE when the exit animation starts rather than when it
                    // ends.
                    mTopTip.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mTopTip.startAnimation(toptip_out);


        }

    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // Unregisters before the base class tears down, pairing with the registration done when
        // the view was first built.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EventScrollTopTypePage event) {
        try {
            String typeId = event.getTypeId();

            //事件对应本频道时，滑动回到顶部
            if (typeId.equals(mTypeBean.typeId)) {
                // Returns -1 (RecyclerView.NO_POSITION) when nothing is laid out, and the second
                // branch filters that case out.
                int firstVisibleItemPosition = mManager.findFirstVisibleItemPosition();
                if (firstVisibleItemPosition > 3) {//如果当前显示的是超过3个条目，那么立即滑动到第四个条目，并缓慢滑动到顶部
                    // For example, from item 40 the list jumps to item 3, and only the last three
                    // positions are animated.
                    mRecyView.scrollToPosition(3);
                    mRecyView.smoothScrollToPosition(0);
                } else if(firstVisibleItemPosition >= 0) {//直接缓慢滑动到顶部
                    mRecyView.smoothScrollToPosition(0);
                }
            }

        } catch (Exception e) {
            // Failures, such as a null typeId in the event, are printed and ignored so they do not
            // propagate out of the subscriber.
            e.printStackTrace();
        }
    }
}
