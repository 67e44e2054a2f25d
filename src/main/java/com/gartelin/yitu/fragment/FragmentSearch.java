/*
 * Runs the search screen: it shows recent and popular keywords, and shows paged results for a
 * keyword in a two-column grid. Every entry point leads to performSearch: the search button, the
 * keyboard search action, a tag click and a keyword passed in at creation. performSearch records
 * the keyword in the history, resets paging and calls requestSearch. requestSearch sends an
 * asynchronous Retrofit call, and its callback appends a page or switches to the error or empty
 * layouts inherited from FragmentBase. The shared fields keyword, pageIndex, loading and hasMore
 * let scroll-triggered paging avoid overlapping requests and drop responses for a keyword that is
 * no longer current. activity is assigned in onAttach and used from onCreateView onward.
 */
package com.gartelin.yitu.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.activity.ActivityDetailPageDantu;
import com.gartelin.yitu.activity.ActivitySearch;
import com.gartelin.yitu.adapter.ImageResultAdapter;
import com.gartelin.yitu.adapter.TagAdapter2;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.HotSearchBean;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.bean.SearchListBean;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.CacheUtil;
import com.gartelin.yitu.util.GridSpanLookup;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UrlBuilder;
import com.gartelin.yitu.ui.activity.ActivityDetailPageZutu;
import com.gartelin.yitu.view.FlowTag.FlowTagLayout;
import com.gartelin.yitu.view.FlowTag.OnTagClickListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索页面
 */
public class FragmentSearch extends FragmentBase implements
        View.OnClickListener, ImageResultAdapter.ResultClickListener {

    /**
     * The cached value under this key is cast back to LinkedList<String> in initHistory, so only
     * historyList, a LinkedList, should ever be stored here.
     */
    public final static String SEARCH_HISTORY_KEY = "SF_SEARCH_HISTORY";


    private ImageButton backButton;//返回按钮
    private EditText searchEditText;//搜索输入框
    private TextView searchButton;//搜索按钮
    private RecyclerView recyclerView;
    private ImageView deleteImage;//清空搜索内容
    private String keyword;
    private LinearLayout hintLayout;
    private LinearLayout hotLayout;
    private LinearLayout historyLayout;
    private TextView removeHistoryText;
    private RelativeLayout contentLayout;
    private FlowTagLayout historyTagLayout;
    private FlowTagLayout hotTagLayout;

    private TagAdapter2 historyAdapter;
    private TagAdapter2 hotAdapter;

    /**
     * Pixel gap read from dimen_8 in onCreateView; the item decoration gives outer edges the full
     * gap and inner edges half, so with 8px each column has 8px outside and 4+4=8px between them.
     */
    private int itemSpacing;

    /**
     * Caps the number of history keywords loaded from cache and kept after each search; search
     * paging uses AppConstants.PAGE_SIZE instead.
     */
    private final int pageSize = 6;

    /**
     * Replaced by the hot-search response; hot tag clicks index into this list, so it must match
     * the data given to hotAdapter.
     */
    private List<String> hotKeywords;
    private List<String> keywordList = new ArrayList<>();

    /**
     * Most recent keyword first, no duplicates, at most pageSize entries; the same list object is
     * given to historyAdapter and written to the cache.
     */
    private LinkedList<String> historyList = new LinkedList<>();

    protected Activity activity;

    /**
     * Updated on every non-empty result page and read only by onItemClick to pick the statistics
     * value "1" or "-1".
     */
    private boolean resultType;//用于统计：结果类型为 result 时为 true

    /**
     * onCreate reads the keyword back from the arguments, and getArguments() returns null on a
     * fragment created without setArguments, so instances should come from this factory.
     */
    public static FragmentSearch newInstance(String keyword) {
        Bundle args = new Bundle();
        args.putString(ActivitySearch.EXTRA_KEYWORD, keyword);
        FragmentSearch fragment = new FragmentSearch();
        fragment.setArguments(args);
        return fragment;
    }

    private GridLayoutManager gridLayoutManager;
    private ImageResultAdapter searchAdapter;

    /**
     * Next page to request, starting at 1; it advances only after a non-empty page, so a retry
     * after an error asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Set while a request is in flight so the scroll listener does not start a second one.
     */
    private boolean loading = false;
    /**
     * Cleared when a page comes back empty or null, which stops scroll-triggered paging until
     * performSearch or a text clear resets it.
     */
    private boolean hasMore = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null or empty; onCreateView starts a search only when it has text.
        keyword = (String) getArguments().get(ActivitySearch.EXTRA_KEYWORD);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_search, container, false);

        hotKeywords = new ArrayList<>();
        itemSpacing = activity.getResources().getDimensionPixelSize(R.dimen.dimen_8);
        initViews(v);

        initRecyclerView(v);

        initHistory();

        // The order above matters here: performSearch uses searchAdapter from initRecyclerView and
        // historyAdapter from initHistory, so the automatic search must come last.
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
            performSearch(keyword);
        }

        return v;
    }

    private void initHistory() {
        // Returns null when nothing has been cached yet, which hides the history section below.
        LinkedList<String> recordList = (LinkedList<String>) CacheUtil.getInstance(activity).getAsObject(SEARCH_HISTORY_KEY);
        historyAdapter = new TagAdapter2(activity);
        historyTagLayout.setAdapter(historyAdapter);
        if (recordList == null || recordList.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            // Keeps only the newest entries; with 9 cached keywords, entries 0 to 5 are loaded.
            if (recordList.size() > pageSize) {
                historyList.addAll(recordList.subList(0, pageSize));
            } else {
                historyList.addAll(recordList);
            }

            historyAdapter.setData(historyList);
        }
        // Popular keywords are requested whether or not any history exists.
        loadHotSearch();
    }

    private void loadHotSearch() {
        String url = UrlBuilder.getHotSearchUrl(activity);
        ApiManager.getInstance().getApiService().getHotSearch(url).enqueue(new Callback<DataResponse<HotSearchBean>>() {
            @Override
            public void onResponse(Call<DataResponse<HotSearchBean>> call, Response<DataResponse<HotSearchBean>> response) {
                // The destroyed flag stops a late response from touching views after the fragment
                // has gone.
                if (destroyed) {
                    return;
                }
                if (NetworkUtils.isSuccess(response)) {
                    // hotAdapter is only created on success; on failure it stays null and the
                    // whole hot section is hidden instead.
                    hotAdapter = new TagAdapter2(activity);
                    hotTagLayout.setAdapter(hotAdapter);
                    hotKeywords = response.body().getData().getList();
                    hotAdapter.setData(hotKeywords);
                } else {
                    hotLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<DataResponse<HotSearchBean>> call, Throwable t) {
                if (destroyed) {
                    return;
                }
                hotLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initRecyclerView(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.search_recy);
        // Two spans; GridSpanLookup picks each item's span from the adapter, and items spanning
        // both columns get no offsets from the decoration below.
        gridLayoutManager = new GridLayoutManager(activity, 2);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        searchAdapter = new ImageResultAdapter(activity);
        searchAdapter.setOnResultClickListener(this);
        GridSpanLookup spanLookup = new GridSpanLookup(searchAdapter);
        gridLayoutManager.setSpanSizeLookup(spanLookup);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                int index = params.getSpanIndex();
                int itemKind = params.getSpanSize();

                // Only half-width items get spacing; span index 1 is the right column, so it gets
                // a half gap on its left and a full gap on its right, mirroring the left column.
                if (itemKind != gridLayoutManager.getSpanCount()) {
                    outRect.bottom = itemSpacing;
                    if (index == 1) {
                        outRect.left = itemSpacing / 2;
                        outRect.right = itemSpacing;
                    } else {
                        outRect.left = itemSpacing;
                        outRect.right = itemSpacing / 2;
                    }
                }
            }
        });
        recyclerView.setAdapter(searchAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Prefetches when the last visible position is within 6 of the end, e.g. 20 items
                // and last visible 14 satisfies 14 >= 14; a downward scroll of over 20px per event
                // is also required.
                if (hasMore && !loading && gridLayoutManager.findLastVisibleItemPosition() >= gridLayoutManager.getItemCount() - 6) {
                    if (dy > 20) {
                        requestSearch(keyword);
                    }
                }
            }
        });


    }

    private void initViews(View view) {

        View loadErrorView = view.findViewById(R.id.layout_net_error);
        loadErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the current keyword at the current pageIndex, which the failed request
                // did not advance.
                requestSearch(keyword);
            }
        });
        // Hands the loading, network-error, server-error and empty layouts to the base class,
        // whose show and hide helpers this fragment calls later.
        initLoadingLayouts(view.findViewById(R.id.layout_loading),
                loadErrorView, view.findViewById(R.id.layout_serve_error),
                view.findViewById(R.id.layout_no_content));

        contentLayout = (RelativeLayout) view.findViewById(R.id.search_content_layout);

        historyLayout = (LinearLayout) view.findViewById(R.id.search_history_layout);
        hotLayout = (LinearLayout) view.findViewById(R.id.search_hot_labey_layout);
        hintLayout = (LinearLayout) view.findViewById(R.id.search_hint_layout);
        removeHistoryText = (TextView) view.findViewById(R.id.search_remove_history);
        backButton = (ImageButton) view.findViewById(R.id.back);
        deleteImage = (ImageView) view.findViewById(R.id.search_delete_img);
        historyTagLayout = (FlowTagLayout) view.findViewById(R.id.search_history_labey);
        hotTagLayout = (FlowTagLayout) view.findViewById(R.id.search_hot_labey);
        searchEditText = (EditText) view.findViewById(R.id.search_et);
        searchButton = (TextView) view.findViewById(R.id.search_search);

        searchButton.setOnClickListener(this);
        deleteImage.setOnClickListener(this);
        removeHistoryText.setOnClickListener(this);
        backButton.setOnClickListener(this);


        // Runs on every layout pass: if the visible frame's bottom is more than 15% above the root
        // height (root 1920, bottom 1000 gives 920 > 288), the keyboard is taken as open, so
        // results are hidden and the hint layout shown; paging state and loaded data are kept.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                contentLayout.getWindowVisibleDisplayFrame(rect);
                int heightDiff = contentLayout.getRootView().getHeight() - rect.bottom;
                if (heightDiff > contentLayout.getRootView().getHeight() * 0.15) {
                    // if more than 15% of the screen, its probably a keyboard...
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                        hintLayout.setVisibility(View.VISIBLE);
                    }

                }
            }
        });


        hotTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                // Bounds check, since a tag position may not exist in hotKeywords if the list was
                // replaced after the tags were drawn.
                if (hotKeywords.size() > position) {
                    String hotKeyword = hotKeywords.get(position);

                    searchEditText.setText(hotKeyword);
                    searchEditText.setSelection(hotKeyword.length());
                    performSearch(hotKeyword);
                    // Event 36 records the search keyword; the second value tells which entry
                    // point was used, and each listener here passes a different code.
                    StatisticsAgent.getInstance(getActivity()).onEvent(36,
                            "3", hotKeyword).commit();
                }
            }
        });
        historyTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                if (historyList.size() > position) {
                    String historyKeyword = historyList.get(position);
                    searchEditText.setText(historyKeyword);
                    searchEditText.setSelection(historyKeyword.length());
                    performSearch(historyKeyword);
                    StatisticsAgent.getInstance(getActivity()).onEvent(36,
                            "2", historyKeyword).commit();
                }

            }
        });


        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty box clears keyword, which makes any in-flight search callback drop its
                // result; paging is reset only if results were showing, and performSearch resets
                // pageIndex again anyway.
                if (TextUtils.isEmpty(s)) {

                    keyword = "";
                    deleteImage.setVisibility(View.GONE);
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                        gridLayoutManager.scrollToPositionWithOffset(0, 0);
                        pageIndex = 1;
                        loading = false;
                        hasMore = true;
                    }
                    hintLayout.setVisibility(View.VISIBLE);
                    hideAllPromptLayouts();
                } else {
                    deleteImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed, so whitespace-only input counts as empty and only shows the toast;
                    // returning true consumes the search action either way.
                    String keyWord = searchEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(keyWord)) {
                        String text = getString(R.string.enter_search_keyword);
                        ToastUtils.showToast(activity, text);
                    } else {
                        performSearch(keyWord);
                        StatisticsAgent.getInstance(getActivity()).onEvent(36,
                                "4", keyWord).commit();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    private void requestSearch(final String keyword) {

        // With an empty keyword no request is made and loading stays unchanged.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        hintLayout.setVisibility(View.GONE);
        // A full-screen loading view is used for a first page or when results are hidden, for
        // example after the keyboard listener hid them; otherwise a loading footer is shown under
        // existing results.
        if (searchAdapter.getData().size() == 0 || recyclerView.getVisibility() == View.GONE) {
            showLoadingLayout();
            searchAdapter.hideFooter();
        } else {
            searchAdapter.showLoadingFooter();
        }

        loading = true;

        // Sends the current pageIndex and AppConstants.PAGE_SIZE; the last two arguments are
        // passed through as given.
        String url = UrlBuilder.getSearchUrl(activity, keyword, pageIndex, AppConstants.PAGE_SIZE, GarteLinYiTuApp.clientId, "360x640");
        ApiManager.getInstance().getApiService().getSearchList(url).enqueue(new Callback<DataResponse<SearchListBean>>() {
            @Override
            public void onResponse(Call<DataResponse<SearchListBean>> call, Response<DataResponse<SearchListBean>> response) {
                if (destroyed) {
                    return;
                }

                // 关键词已清空或已更换时忽略旧请求的结果
                if (TextUtils.isEmpty(FragmentSearch.this.keyword)) {
                    loading = false;
                    return;
                } else if (!keyword.equals(FragmentSearch.this.keyword)) {
                    return;
                }

                loading = false;
                if (NetworkUtils.isSuccess(response)) {
                    // A null inner list is handled like an empty one: paging stops and the base
                    // class handles the no-data case.
                    List<MainImageBean> infoList = response.body().getData().getList().getList();
                    if (infoList != null) {
                        if (infoList.size() != 0) {
                            hasMore = true;
                            if (hintLayout.getVisibility() == View.VISIBLE) {
                                hintLayout.setVisibility(View.GONE);
                            }
                            recyclerView.setVisibility(View.VISIBLE);

                            // The response's type field sets resultType for statistics and selects
                            // the boolean passed to addData along with the page number.
                            if ("result".equals(response.body().getData().getType())) {
                                resultType = true;
                                searchAdapter.addData(infoList, false, pageIndex);
                            } else {
                                resultType = false;
                                searchAdapter.addData(infoList, true, pageIndex);
                            }
                            pageIndex++;
                            hideAllPromptLayouts();
                        } else {
                            hasMore = false;
                            onLoadNoData(searchAdapter, searchAdapter.getData());
                        }
                    } else {
                        hasMore = false;
                        onLoadNoData(searchAdapter, searchAdapter.getData());
                    }
                } else {
                    // loading was already cleared and hasMore is untouched, so a later scroll near
                    // the end can retry this page.
                    onLoadServerError(searchAdapter, searchAdapter.getData(), response.body());
                }
            }

            @Override
            public void onFailure(Call<DataResponse<SearchListBean>> call, Throwable t) {
                if (destroyed) {
                    return;
                }
                if (TextUtils.isEmpty(FragmentSearch.this.keyword)) {
                    loading = false;
                    return;
                } else if (!keyword.equals(FragmentSearch.this.keyword)) {
                    return;
                }

                loading = false;
                // The throwable goes to the base class, which chooses how to show the network
                // error against the current data.
                onLoadNetError(searchAdapter, searchAdapter.getData(), t);
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                activity.onBackPressed();
                break;
            case R.id.search_search:
                String keyWord = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    ToastUtils.showToast(activity, getString(R.string.enter_search_keyword));
                } else {
                    StatisticsAgent.getInstance(getActivity()).onEvent(36,
                            "1", keyWord).commit();
                    performSearch(keyWord);
                }
                break;
            case R.id.search_delete_img://清空搜索关键词
                // setText("") already fires onTextChanged, which clears keyword and resets paging;
                // the next line sets keyword directly as well.
                searchEditText.setText("");
                keyword = "";
                break;
            case R.id.search_remove_history:
                // Writing the emptied list to the cache makes the next initHistory hide the
                // section; the tags are not redrawn, the layout is just hidden.
                historyList.clear();
                CacheUtil.getInstance(activity).put(SEARCH_HISTORY_KEY, historyList);
                historyLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void performSearch(String keyWord) {
        if (!TextUtils.isEmpty(keyWord)) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard so it does not cover the results that are about to load.
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            }
            if (historyList != null) {
                pageIndex = 1;
                keyword = keyWord;

                // Removing first moves an existing keyword to the front instead of duplicating it:
                // [a,b,c,d,e,f] plus "c" gives [c,a,b,d,e,f], plus "g" gives [g,a,b,c,d,e] after
                // dropping the last.
                historyList.remove(keyWord);
                historyList.addFirst(keyWord);
                if (historyList.size() > pageSize) {
                    historyList.removeLast();
                }

                if (historyLayout.getVisibility() == View.GONE) {
                    historyLayout.setVisibility(View.VISIBLE);
                }
                // Clearing before the request makes requestSearch see empty data and show the
                // full-screen loading view instead of a footer.
                searchAdapter.clearData();
                historyAdapter.setData(historyList);
                // The history is saved on every search, so it persists across screens without a
                // separate save step.
                CacheUtil.getInstance(activity).put(SEARCH_HISTORY_KEY, historyList);
                requestSearch(keyWord);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(ImageView iv, int position) {
        // position indexes the adapter's data list; type 2 opens the group detail screen with
        // image_id as the channel id, other types open the single-image screen with the bean sent
        // as a Parcelable.
        MainImageBean bean = searchAdapter.getData().get(position);
        if (bean.getType() == 2) {
            Intent intent = new Intent(activity, ActivityDetailPageZutu.class);
            intent.putExtra("initIndex", 0);
            intent.putExtra("channel_id", bean.getImage_id());
            startActivity(intent);

            activity.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        } else {
            Intent intent = new Intent(activity, ActivityDetailPageDantu.class);
            intent.putExtra("key_data", (Parcelable) bean);
            startActivity(intent);

            activity.overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        }
        // Event 55 uses resultType from the most recently loaded page, not necessarily the page
        // the clicked item came from.
        StatisticsAgent.getInstance(getActivity()).onEvent(55,
                resultType ? "1" : "-1", null).commit();
    }
}
