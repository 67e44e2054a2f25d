/*
 * Shows one category's items in a three-column grid, paged in from the hosting ActivityCpAll 24 at
 * a time. newInstance stores the category id in the arguments and onCreate reads it back. The
 * first onCreateView inflates the layout, wires the grid and starts the first load; later calls
 * reuse the cached root view. Each page goes through loadData, whose callback advances startIndex
 * and sets the loading and hasMore flags that the scroll listener checks before asking for more.
 * Full-screen loading, empty and error layouts appear only while the list is empty; once items
 * exist, a failure just hides the footer spinner.
 */
package com.gartelin.yitu.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityCpAll;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.adapter.AdapterCpAllList;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.ui.fragment.FragmentBase;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.GridSpanLookup;
import com.gartelin.yitu.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements OnClickListener to handle retry taps on the two error layouts.
 */
public class FragmentCpAll extends FragmentBase implements View.OnClickListener{

    /**
     * Items per page request; also the step added to startIndex after each successful page.
     */
    private static final int PAGE_SIZE = 24;
    public static final String ARGS_ID = "args_id";
    private String categoryId; // 当前分类ID

    /**
     * Use this instead of the constructor, so the category id lives in the arguments Bundle that
     * onCreate reads.
     */
    public static FragmentCpAll newInstance(String id) {
        Bundle b = new Bundle();
        b.putString(ARGS_ID, id);
        FragmentCpAll fragment = new FragmentCpAll();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Inflated once and kept, so coming back to this fragment shows the loaded items without
     * loading them again.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private AdapterCpAllList adapter;

    /**
     * Offset of the next page to request; it grows by PAGE_SIZE on each success and returns to 0
     * on retry.
     */
    private int startIndex = 0;
    /**
     * Cleared after an empty page or onDataEmpty; failures leave it set, so further scrolling can
     * try again.
     */
    private boolean hasMore = true;
    /**
     * Set in onStart and cleared in every result callback, so the scroll listener can't send a
     * second request while one is running.
     */
    private boolean loading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Falls back to "16" when the arguments carry no id.
        categoryId = args.getString(ARGS_ID, "16");
        LogUtil.d("FragmentCpAll", "onCreate is called pos = " + categoryId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("FragmentCpAll", "onCreateView is called pos mRecyView = " + categoryId + ", " + recyclerView);
        // Only the first call inflates the layout, wires the views and starts the first load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_cpall_fragment, container, false);
            initViews(rootView);
            loadData(false);
        }
        return rootView;
    }

    private void initViews(View rootView) {

        View layoutLoading = rootView.findViewById(R.id.layout_loading);
        View layoutNoContent = rootView.findViewById(R.id.layout_no_content);
        View layoutNetError = rootView.findViewById(R.id.layout_net_error);
        View layoutServeError = rootView.findViewById(R.id.layout_serve_error);

        // Only the two error layouts are clickable; tapping either runs the retry in onClick.
        layoutNetError.setOnClickListener(this);
        layoutServeError.setOnClickListener(this);

        // Registers the four state layouts with FragmentBase, whose show and hide helpers are
        // called from the load callbacks.
        setStateViews(layoutLoading, layoutNetError, layoutServeError, layoutNoContent);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recy_cp);
        // Three columns per row.
        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes don't resize the view itself, so it can skip
        // laying itself out again on each change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new AdapterCpAllList(activity);
        // 设置每个条目的 span
        GridSpanLookup spanLookup = new GridSpanLookup(adapter);
        // GridSpanLookup, built over the adapter, decides how many of the three columns each item
        // takes.
        layoutManager.setSpanSizeLookup(spanLookup);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LogUtil.d("Cpall", "onScrolled typeid = " + dx + ", " + dy + ", " + categoryId);
                // GridLayoutManager extends LinearLayoutManager, so this check passes for the grid
                // set above; the hasMore and loading guards stop extra requests while one runs or
                // after the last page.
                if (hasMore && !loading && recyclerView.getLayoutManager() != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Example: when the manager counts 24 items, itemCount - 6 is 18, so a
                    // downward scroll that shows position 18 or later asks for the next page.
                    int last = manager.findLastVisibleItemPosition();
                    // 向下滑动到距底部不足6条时加载下一页
                    if (last >= manager.getItemCount() - 6) {
                        // onScrolled also fires with dy 0 after layout changes; requiring dy > 0
                        // means only real downward scrolls load more.
                        if (dy > 0) {
                            loadData(false);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Requests the page at startIndex through the hosting ActivityCpAll and does nothing in any
     * other activity. With refresh true, the result replaces the list and no loading indicator is
     * shown; otherwise the result is appended.
     */
    private void loadData(final boolean refresh) {
        if (activity instanceof ActivityCpAll) {
            ActivityCpAll activityCpAll = (ActivityCpAll) activity;
            LogUtil.d("Cpall", "getData mStartIndex, PAGE_SIZE mtypeid = " + startIndex + ", " + PAGE_SIZE + ",  " + categoryId);
            activityCpAll.loadCpPage(categoryId, startIndex, PAGE_SIZE, new DataCallback<List<CpBean>>() {
                @Override
                public void onStart() {
                    loading = true;
                    if (!refresh) {
                        // With items already shown, the spinner goes in the list footer; with
                        // none, the full-page loading layout is used.
                        if (adapter.getDataList().size() > 0) {
                            adapter.showLoadingMore();
                        } else {
                            showLoading();
                        }
                    }
                }

                @Override
                public void onDataSuccess(List<CpBean> cpBeans) {
                    // Returns before touching the adapter or views when isDestroyed() reports
                    // true, since the response can arrive late.
                    if (isDestroyed()) {
                        return;
                    }


                    loading = false;

                    adapter.hideLoadingMore();
                    LogUtil.d("Cpall", "getData onDataSuccess, cpBean size mtypeid = " + cpBeans.size() + ", " + categoryId);
                    // The offset advances even for an empty page: from 0 the first success makes
                    // it 24, so the next request starts at 24.
                    startIndex += PAGE_SIZE;

                    // An empty list on this path ends paging, as onDataEmpty does, but the state
                    // views are still hidden below.
                    if (cpBeans.size() > 0) {
                        if (refresh) {
                            adapter.setData(cpBeans);
                        } else {
                            adapter.addData(cpBeans);
                        }
                        hasMore = true;
                    } else {
                        hasMore = false;
                    }
                    // Hides the loading and error layouts now that a response has arrived.
                    hideStateViews();
                }

                @Override
                public void onDataEmpty() {
                    if (isDestroyed()) {
                        return;
                    }

                    LogUtil.d("Cpall", "getData onDataEmpty mtypeid = " + categoryId);

                    loading = false;
                    // Ends paging; the no-content layout appears only when nothing was loaded,
                    // otherwise the existing items stay.
                    hasMore = false;
                    if (adapter.getDataList().size() == 0) {
                        showNoContent();
                    }

                    adapter.hideLoadingMore();
                }

                @Override
                public void onDataFailed(String msg) {
                    if (isDestroyed()) {
                        return;
                    }

                    LogUtil.d("Cpall", "getData onDataFailed mtypeid = " + categoryId);

                    loading = false;
                    // Shows the server message as a toast. The full-page error appears only when
                    // the list is empty, so a failed later page keeps the loaded items, and
                    // hasMore stays true for another try.
                    showToast(msg);
                    if (adapter.getDataList().size() == 0) {
                        showServeError();
                    }

                    adapter.hideLoadingMore();
                }

                @Override
                public void onNetError() {
                    if (isDestroyed()) {
                        return;
                    }

                    LogUtil.d("Cpall", "getData onNetError mtypeid = " + categoryId);

                    // Handled like onDataFailed, but it shows the net-error layout, which is
                    // clickable for retry.
                    loading = false;
                    showToastResId(R.string.toast_net_error);
                    if (adapter.getDataList().size() == 0) {
                        showNetError();
                    }

                    adapter.hideLoadingMore();
                }
            });
        }
    }


    /**
     * Container that receives the ad view, pinned to its bottom.
     */
    private RelativeLayout adContainer;
    private AdView adView;

    /**
     * Builds the ad view, attaches a listener that only logs ad events, and adds the view to
     * adContainer sized from the screen.
     */
    private void initAd() {
        adView = new AdView(activity, "3850644");

        adView.setListener(new AdViewListener() {

            @Override
            public void onAdShow(JSONObject responseData) {
                Log.w("", "onAdShow " + responseData.toString());
            }

            @Override
            public void onAdClick(JSONObject responseData) {
            }

            @Override
            public void onAdClose(JSONObject responseData) {
                Log.w("", "onAdClose");
            }

            @Override
            public void onAdReady(AdView view) {
                Log.w("", "onAdReady " + view);
            }

            @Override
            public void onAdFailed(String reason) {
                Log.w("", "onAdFailed " + reason);
            }

            @Override
            public void onAdSwitch() {
                Log.w("", "onAdSwitch");
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getMetrics(metrics);
        // Uses the shorter screen side so the size is the same in either orientation; a 1080x1920
        // display gives a 1080x540 ad.
        int minWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        int adHeight = minWidth / 2;

        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(minWidth, adHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adContainer.addView(adView, lp);
    }


    @Override
    public void onClick(View view) {
        // Ignores taps that ClickUtil.isFastClick() flags, so repeated taps on an error layout
        // don't start several retries.
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.layout_net_error:
            case R.id.layout_serve_error:
                // Retry restarts from the first page. These layouts are shown here only while the
                // list is empty, so appending rebuilds the list from the beginning.
                startIndex = 0;
                loadData(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
