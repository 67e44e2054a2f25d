/*
 * Shows one hot-image category as a vertically paged list. The view is built once and the first
 * page is fetched at once; each later page is fetched when the user stops scrolling at the bottom.
 * Every fetch goes through loadData, whose callbacks append results to the adapter, advance
 * mCurrentPage and update mIsLoading and mHasMoreData. The scroll listener checks those two flags
 * before it starts another fetch. Full-screen prompt layouts cover the cases where the list is
 * empty, and once items exist the adapter footer reports the state instead.
 */
package com.gartelin.yitu.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.AdapterHotlist;
import com.gartelin.yitu.bean.CoverImageBean;
import com.gartelin.yitu.model.ModelHotImageList;
import com.gartelin.yitu.model.onDataResponseListener;
import com.gartelin.yitu.util.LogUtil;

import java.util.List;

/**
 * Description： 热图列表
 */
public class FragmentHotlist extends FragmentBase implements View.OnClickListener{

    public static final String TAG = "FragmentHotlist";

    public static final String HOT_TYPE = "hottype";

    private int mHotType;

    private View mView;

    private RecyclerView mRecyView;

    /**
     * Next page to request, starting at 1. Only a successful response advances it, so a page that
     * failed is requested again on the next scroll to the bottom.
     */
    private int mCurrentPage = 1;

    private AdapterHotlist mAdapter;

    /**
     * Cleared only when the server reports an empty page, which stops further fetches from bottom
     * scrolls; failures leave it true so paging can be retried.
     */
    private boolean mHasMoreData = true;

    /**
     * Set in onStart and cleared by every result callback. The scroll listener skips fetching
     * while it is true, so a second request for the same page is not started.
     */
    private boolean mIsLoading = false;

    public static FragmentHotlist newInstance(int typeId) {
        Bundle bundle = new Bundle();
        bundle.putInt(HOT_TYPE, typeId);
        FragmentHotlist fragmentHomePage = new FragmentHotlist();
        fragmentHomePage.setArguments(bundle);
        return fragmentHomePage;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView runs initView, so the adapter receives the type; if the
        // key is missing the value is 1.
        mHotType = getArguments().getInt(HOT_TYPE, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView is called mTypeId mRecyView = " + mHotType+ ", "+ mView);

        // The inflated view is kept in mView, so a later call returns the existing list without
        // building it again or refetching the first page.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_hotlist, container, false);
            initView(mView);
            loadData();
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

        mRecyView = (RecyclerView) view.findViewById(R.id.recyview);
        final LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyView.setLayoutManager(manager);
        mRecyView.setHasFixedSize(true);
        mRecyView.setItemAnimator(new DefaultItemAnimator());
        // Leaves a 2-pixel gap below every item.
        mRecyView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 2);
            }
        });
        mAdapter = new AdapterHotlist(mActivity);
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
                // Fetches only when scrolling has stopped, more pages may exist, no request is
                // running and the list cannot scroll further down, that is, when the user has
                // reached the bottom.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mHasMoreData) {
                    if (!mIsLoading) {
                        boolean can = mRecyView.canScrollVertically(1);
                        if (!can) {
                            mAdapter.setFooterLoading();
                            // Jumps to the last adapter position so the footer, just switched to
                            // its loading state, is in view.
                            mRecyView.scrollToPosition(manager.getItemCount() - 1);
                            loadData();
                        }
                    }
                }
            }
        });

        mAdapter.setHotType(mHotType);
    }

    private void loadData() {

        ModelHotImageList model = new ModelHotImageList();

        // Requests page mCurrentPage with a page size of 10; for example, after two successful
        // pages this asks for page 3.
        model.getHotImageList(mActivity, mHotType, mCurrentPage, 10, new onDataResponseListener<List<CoverImageBean>>() {
            @Override
            public void onStart() {
                mIsLoading = true;

                // The full-screen loading layout is used only while the list is empty; later pages
                // rely on the footer instead.
                if (mAdapter.getDataBeans().size() == 0) {
                    showLoadingLayout();
                }
            }

            @Override
            public void onDataSucess(List<CoverImageBean> list) {
                if (!mIsDestory) {
                    mAdapter.addDataBeans(list);
                    mIsLoading = false;
                    mHasMoreData = true;
                    // Advanced only after the items have been appended, so mCurrentPage names the
                    // next page not yet shown.
                    mCurrentPage++;

                    dismissAllPromptLayout();
                    mAdapter.hideFooter();

                    LogUtil.d(TAG, "getHotImageList onDataSucess");
                }
            }

            @Override
            public void onDataEmpty() {
                if (!mIsDestory) {
                    mIsLoading = false;
                    // An empty page ends paging. If items are already shown, the footer says there
                    // is no more; otherwise the no-content layout replaces the list.
                    mHasMoreData = false;
                    if (mAdapter.getDataBeans().size() > 0) {
                        mAdapter.setFooterNoMore();

                        dismissAllPromptLayout();
                    }else {
                        showNoContentLayout();
                    }

                    LogUtil.d(TAG, "getHotImageList onDataEmpty");
                }
            }

            @Override
            public void onDataFailed(String errmsg) {
                if (!mIsDestory) {
                    mIsLoading = false;
                    // Errors keep paging enabled and leave mCurrentPage unchanged. Existing items
                    // stay visible with the footer hidden, an empty list gets the error layout,
                    // and a toast appears in both cases.
                    mHasMoreData = true;
                    if (mAdapter.getDataBeans().size() > 0) {
                        dismissAllPromptLayout();
                        mAdapter.hideFooter();
                    }else {
                        showServeErrorLayout();
                    }

                    showToast(mActivity.getString(R.string.toptip_servererror));

                    LogUtil.d(TAG, "getHotImageList onDataFailed = " + errmsg);
                }
            }

            @Override
            public void onNetError() {
                if (!mIsDestory) {
                    mIsLoading = false;
                    mHasMoreData = true;
                    if (mAdapter.getDataBeans().size() > 0) {
                        dismissAllPromptLayout();
                        mAdapter.hideFooter();
                    }else {
                        showNetErrorLayout();
                    }

                    showToast(mActivity.getString(R.string.toptip_neterror));

                    LogUtil.d(TAG, "getHotImageList onNetError");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
