/*
 * Shows a paged, vertically scrolling list of images for one cp, led by a header item carrying the
 * cp's details and its own follow button. The cp arrives either as a parcelable extra or is
 * fetched by id first, and loadData runs only once mCpBean is set. Pages of ten are requested when
 * scrolling stops at the bottom; mCurrentPage, mHasMoreData and mIsLoading are shared between the
 * scroll listener and the load callbacks. Scrolling the header's follow button under the top bar
 * fades in that bar, which repeats the title and follow button; cpFollow toggles the follow state
 * on the server and mirrors the result into both buttons. Prompt layouts for loading, errors and
 * empty results cover the list while nothing has loaded, and tapping an error layout retries
 * whichever request failed.
 */
package com.gartelin.yitu.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.AdapterCpImgList;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.model.ModelCp;
import com.gartelin.yitu.model.onDataResponseListener;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

// 单个cp下的多个图片列表
public class ActivityCpImgList extends ActivityBase implements View.OnClickListener {
    public static final String TAG = "ActivityCpImgList";

    /**
     * A caller passes either a whole cp under KEY_CPBEAN or only its id under KEY_CPID; onCreate
     * checks for the bean first.
     */
    public static final String KEY_CPBEAN = "cpbean";
    public static final String KEY_CPID = "cpid";

    private RecyclerView mRecyview;
    private AdapterCpImgList mAdapter;
    private View mActivonBarView;  //上滑到一定程度时，顶部显示的actionbar
    private CpBean mCpBean;

    /**
     * Next page number to request, starting at 1; it advances only after a successful page, so a
     * failed or empty request leaves it on the same page.
     */
    private int mCurrentPage = 1;
    /**
     * Set to false only by an empty page response, which stops the scroll listener from asking for
     * more; failures set it back to true so scrolling can retry.
     */
    private boolean mHasMoreData = true;
    /**
     * Keeps page requests from overlapping: set in onStart and cleared in every result callback of
     * loadData.
     */
    private boolean mIsLoading = false;
    private PullRefreshLayout mRefreshLayout;
    private ImageButton mBack;
    private TextView mFollow;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cpimglist);
        StatusBarUtil.setTransparent(this);
        initView();

        // With a full bean the first page can be requested at once; otherwise loadCpInfo fetches
        // the bean and calls loadData itself on success.
        if (getIntent().getParcelableExtra(KEY_CPBEAN) != null) {
            mCpBean = getIntent().getParcelableExtra(KEY_CPBEAN);
            loadData();
            mTitle.setText(mCpBean.cpName);
            // Only the value 1 counts as followed; any other value shows the follow label.
            if (mCpBean.isFollowed == 1) {
                mFollow.setText(R.string.already_follow);
            } else {
                mFollow.setText(R.string.follow);
            }
        } else {
            String cpId =  getIntent().getStringExtra(KEY_CPID);
            loadCpInfo(cpId);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.follow:
                cpFollow();
                break;
            // If the cp itself never loaded (started from an id), the cp info is fetched again;
            // otherwise the current page is requested again. Taps on the loading and no-content
            // layouts also reach this method but match no case.
            case R.id.layout_neterror:
            case R.id.layout_servererror:
                if (mCpBean == null) {
                    loadCpInfo(getIntent().getStringExtra(KEY_CPID));
                } else {
                    loadData();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit transition with the left-to-right animation pair.
        overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
    }


    /**
     * 初始化提示布局、顶部actionbar、下拉刷新和图片列表
     */
    private void initView() {
        View loadingLayout = (View) findViewById(R.id.layout_loading);
        View netErrorView = (View) findViewById(R.id.layout_neterror);
        View serveErrorView = (View) findViewById(R.id.layout_servererror);
        View nocontentView = (View) findViewById(R.id.layout_nocontent);
        loadingLayout.setOnClickListener(this);
        netErrorView.setOnClickListener(this);
        serveErrorView.setOnClickListener(this);
        nocontentView.setOnClickListener(this);
        // Hands the four prompt layouts to the base class, whose show and dismiss helpers switch
        // between them.
        setPromptLayout(loadingLayout, netErrorView, serveErrorView, nocontentView);


        mActivonBarView = findViewById(R.id.header);
        // The bar starts hidden and is shown only by the scroll listener below.
        mActivonBarView.setVisibility(View.INVISIBLE);
        mBack = (ImageButton) mActivonBarView.findViewById(R.id.back);
        mTitle = (TextView) mActivonBarView.findViewById(R.id.title);
        mFollow = (TextView) mActivonBarView.findViewById(R.id.follow);

        mBack.setOnClickListener(this);
        mFollow.setOnClickListener(this);

        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.sw_refresh);
        mRefreshLayout.setRefreshStyle(4);
        mRefreshLayout.setColor(0xFF33B5E5);
        // Pulling down only shows the spinner and clears it after one second through the app-wide
        // handler; no data is reloaded here.
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                GarteLinYiTuApp.appHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });


        mRecyview = (RecyclerView) findViewById(R.id.recyview);
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyview.setLayoutManager(manager);
        mRecyview.setHasFixedSize(true);
        mRecyview.setItemAnimator(new DefaultItemAnimator());
        mRecyview.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 2px gap under every item.
                outRect.set(0, 0, 0, 2);
            }
        });
        mAdapter = new AdapterCpImgList(this);
        mRecyview.setAdapter(mAdapter);
        mRecyview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The header holder is null until the first page adds the header, and its height
                // is 0 until laid out; both cases skip the check.
                AdapterCpImgList.Item1ViewHolder headerHolder = mAdapter.getHeaderView();
                if (headerHolder == null) return;
                int height = headerHolder.itemView.getHeight();
                int offset = mRecyview.computeVerticalScrollOffset();
                if (height == 0) return;
                // The bar is toggled only while the header is still partly on screen; past that
                // the last state is kept.
                if (offset < height) {
                    int bottom = headerHolder.mTvFollow.getBottom();
                    int actionBarH = mActivonBarView.getHeight();
                    // The threshold is the offset at which the header's follow button slides under
                    // the bar. Example: button bottom 400, bar height 150 gives 250, so the bar
                    // appears above offset 255 and hides below 245; the 5px band keeps jitter near
                    // 250 from toggling it, and the visibility checks make each branch run once
                    // per crossing.
                    int threshold = bottom - actionBarH;
                    LogUtil.d("cpimglist", "onScrolled bottom = " + bottom + ", actionBarH = " + actionBarH);
                    if (offset > threshold + 5 && mActivonBarView.getVisibility() != View.VISIBLE) {
                        showActionBar();
                        headerHolder.mTvFollow.setVisibility(View.INVISIBLE);
                    } else if (offset < threshold - 5 && headerHolder.mTvFollow.getVisibility() != View.VISIBLE) {
                        hideActionBar();
                        headerHolder.mTvFollow.setVisibility(View.VISIBLE);

                    }

                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new page is asked for only when scrolling stops, more data is expected, no
                // request is pending, and canScrollVertically(1) reports the bottom has been
                // reached.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (mHasMoreData && !mIsLoading) {
                        boolean can = mRecyview.canScrollVertically(1);
                        if (!can) {
                            // The footer is switched to loading and scrolled into view before the
                            // request starts, so the user sees progress.
                            mAdapter.setFooterLoading();
                            mRecyview.scrollToPosition(manager.getItemCount() - 1);
                            loadData();

                        }
                    }
                }
            }
        });
    }


    /**
     * Visibility is set before the 200ms fade from alpha 0 to 1 so the fade can be seen.
     */
    private void showActionBar() {
        mActivonBarView.setVisibility(View.VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                mActivonBarView.setAlpha(factor);
            }
        });
        animator.start();
    }

    /**
     * Fades alpha from 1 to 0 over 200ms and sets INVISIBLE only at the end, so the view stays
     * drawn during the fade and then stops taking touches.
     */
    private void hideActionBar() {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor = (float) animation.getAnimatedValue();
                mActivonBarView.setAlpha(1 - factor);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mActivonBarView.setVisibility(View.INVISIBLE);
            }
        });
        animator.start();
    }

    /**
     * Requests page mCurrentPage, ten items per page, for mCpBean.cpId; mCpBean must already be
     * set.
     */
    private void loadData() {
        ModelCp model = new ModelCp();
        model.getCpImageList(ActivityCpImgList.this, mCpBean.cpId, mCurrentPage, 10, new onDataResponseListener<List<CoverImageBean>>() {
            @Override
            public void onStart() {
                mIsLoading = true;
                // The full-screen loading layout is used only for the first page; later pages rely
                // on the footer.
                if (mAdapter.getDataBeans().size() == 0) {
                    showLoadingLayout();
                }
            }

            @Override
            public void onDataSucess(List<CoverImageBean> beans) {
                // Results arriving after the activity is destroyed are dropped before any view is
                // touched.
                if (mIsDestory) {
                    return;
                }

                // The header item holding the cp bean is added once, before the first page's
                // images, so it stays at the top of the list.
                if (mAdapter.getDataBeans().size() == 0) {
                    mAdapter.addHeaderDataBeans(mCpBean);
                }
                mAdapter.addDataBeans(beans);
                mIsLoading = false;
                mHasMoreData = true;
                // Moving to the next page only here means failed or empty requests repeat the same
                // page number.
                mCurrentPage += 1;
                dismissAllPromptLayout();
                mAdapter.hideFooter();
                LogUtil.d(TAG, "getCpImageList onDataSucess");
            }

            @Override
            public void onDataEmpty() {
                if (mIsDestory) {
                    return;
                }
                mIsLoading = false;
                mHasMoreData = false;
                // An empty response ends paging: with items already listed the footer shows no
                // more; with none the empty layout covers the list.
                if (mAdapter.getDataBeans().size() > 0) {//列表中有数据
                    mAdapter.setFooterNoMore();
                    dismissAllPromptLayout();
                } else {  //没有数据，显示空界面
                    showNoContentLayout();
                }

                LogUtil.d(TAG, "getCpImageList onDataEmpty");
            }

            @Override
            public void onDataFailed(String msg) {
                if (mIsDestory) {
                    return;
                }
                mIsLoading = false;
                // Paging stays enabled, so reaching the bottom again retries the same page;
                // tapping the error layout retries when the list is empty.
                mHasMoreData = true;

                if (mAdapter.getDataBeans().size() > 0) {//列表中有数据
                    dismissAllPromptLayout();
                    mAdapter.hideFooter();
                } else {  //没有数据，显示错误界面
                    showServeErrorLayout();
                }
                showToast(getString(R.string.toast_net_error));
                LogUtil.d(TAG, "getCpImageList onDataFailed = " + msg);
            }

            @Override
            public void onNetError() {
                if (mIsDestory) {
                    return;
                }
                mIsLoading = false;
                mHasMoreData = true;

                if (mAdapter.getDataBeans().size() > 0) {//列表中有数据
                    dismissAllPromptLayout();
                    mAdapter.hideFooter();
                } else {  //没有数据，显示网络错误界面
                    showNetErrorLayout();
                }
                showToast(getString(R.string.toast_net_error));
                LogUtil.d(TAG, "getCpImageList onNetError");
            }
        });
    }

    // 根据cpid 加载cp信息
    private void loadCpInfo(String cpid) {
        ModelCp model = new ModelCp();
        // onStart shows the loading layout without checking whether the activity is still alive,
        // unlike the result callbacks.
        model.getCpInfo(ActivityCpImgList.this, cpid, new onDataResponseListener<CpBean>() {
            @Override
            public void onStart() {
                showLoadingLayout();
            }

            @Override
            public void onDataSucess(CpBean bean) {
                if (mIsDestory) {
                    return;
                }
                // The bean is stored before loadData, which reads mCpBean.cpId; the same object
                // later becomes the header item.
                mCpBean = bean;
                mTitle.setText(mCpBean.cpName);
                if (mCpBean.isFollowed == 1) {
                    mFollow.setText(R.string.already_follow);
                } else {
                    mFollow.setText(R.string.follow);
                }
                loadData();
            }

            @Override
            public void onDataEmpty() {
                if (mIsDestory) {
                    return;
                }
                showNoContentLayout();
            }

            @Override
            public void onDataFailed(String msg) {
                if (mIsDestory) {
                    return;
                }
                showServeErrorLayout();
                showToast(msg);
            }

            @Override
            public void onNetError() {
                if (mIsDestory) {
                    return;
                }
                showNetErrorLayout();

            }
        });
    }

    /**
     * Ignored while the loading layout shows, which covers both the initial load and a pending
     * follow request, since this request's onStart shows it.
     */
    public void cpFollow() {
        if (isShowLoadingLayout()) {
            return;
        }
        // The analytics event is sent only when following, not when unfollowing.
        if (mCpBean.isFollowed != 1) {
            HashMap<String, String> map = new HashMap<>();
            map.put("cpName", mCpBean.cpName);
            map.put("cpId", mCpBean.cpId);
            MobclickAgent.onEvent(this, "clickFollow", map);
        }
        ModelCp model = new ModelCp();
        // Sends "2" when already followed, meaning unfollow, and "1" otherwise, meaning follow.
        String type = mCpBean.isFollowed == 1 ? "2" : "1";
        model.cpFollow(this, mCpBean.cpId, type, new onDataResponseListener() {
            @Override
            public void onStart() {
                showLoadingLayout();
            }

            @Override
            public void onDataSucess(Object data) {
                if (!isDestory()) {
                    // Local state flips only after the server confirms; the bar button, the header
                    // button and the header's own cpBean are updated together so they agree. The
                    // header is null if no page has loaded yet.
                    if (mCpBean.isFollowed == 1) {
                        mCpBean.isFollowed = 0;
                        mFollow.setTextColor(0xFFFFB100);
                        mFollow.setText(R.string.follow);
                        if (mAdapter.getHeaderView() != null) {
                            mAdapter.getHeaderView().cpBean.isFollowed = 0;
                            mAdapter.getHeaderView().mTvFollow.setTextColor(0xFFFFFFFF);
                            mAdapter.getHeaderView().mTvFollow.setText(R.string.follow);
                        }

                    } else {
                        mCpBean.isFollowed = 1;
                        mFollow.setTextColor(0xFFAAAAAA);
                        mFollow.setText(R.string.already_follow);
                        if (mAdapter.getHeaderView() != null) {
                            mAdapter.getHeaderView().cpBean.isFollowed = 1;
                            mAdapter.getHeaderView().mTvFollow.setTextColor(0x7FFFFFFF);
                            mAdapter.getHeaderView().mTvFollow.setText(R.string.already_follow);
                        }

                        // The tracker event is sent only for a new follow.
                        Tracker mTracker = ((GarteLinYiTuApp)getApplication()).getDefaultTracker();

                        HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
                        eb.setCategory("关注cp").setAction(mCpBean.cpName).setLabel("cp专辑页");
                        mTracker.send(eb.build());
                    }
                    // Removes the loading layout shown in onStart.
                    dismissAllPromptLayout();
                }
            }

            // On any non-success result the follow state is left unchanged; only the prompt is
            // cleared and a toast shown.
            @Override
            public void onDataEmpty() {
                if (!isDestory()) {
                    dismissAllPromptLayout();
                    showToast("onDataEmpty");
                }

            }

            @Override
            public void onDataFailed(String msg) {
                if (!isDestory()) {
                    dismissAllPromptLayout();
                    showToast(msg);
                }

            }

            @Override
            public void onNetError() {
                if (!isDestory()) {
                    dismissAllPromptLayout();
                    showToast(R.string.toast_net_error);
                }
            }
        });


    }
}
