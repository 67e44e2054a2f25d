/*
 * Runs a search screen as the view side of SearchPresenter. It wires up the input box, a
 * suggestion list, history and hot tag layouts and a two-column result grid. Every user action is
 * passed to the presenter: typing, tag taps, the keyboard search key, button clicks and scrolling.
 * The presenter calls back through the show, hide and set methods to change what is visible and to
 * fill the lists. The ignoreTextChange flag is shared by setKeyword and the text watcher, so text
 * the code writes into the box does not start a suggestion lookup. Tapping a result opens one of
 * two detail screens and sends a statistics event.
 */
package com.gartelin.yitu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityBase;
import com.gartelin.yitu.adapter.ImageResultAdapter;
import com.gartelin.yitu.adapter.TagAdapter2;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.presenter.SearchPresenter;
import com.gartelin.yitu.util.GridSpanLookup;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.ui.adapter.SuggestAdapter;
import com.gartelin.yitu.ui.view.SearchView;
import com.gartelin.yitu.view.FlowTag.FlowTagLayout;
import com.gartelin.yitu.view.FlowTag.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearch extends ActivityBase implements View.OnClickListener, ImageResultAdapter.ResultClickListener, SearchView {

    /**
     * Intent extra key read in onCreate; a non-empty value is put into the box and searched at
     * once, skipping the hint and suggestion step.
     */
    public static String EXTRA_KEYWORD = "str";//搜索的关键字

    private SearchPresenter presenter;

    //搜索前信息展示的布局
    private LinearLayout historyLayout, hotLayout, hintLayout;
    //清除历史记录
    private TextView removeHistoryView;
    //返回按钮
    private ImageButton backButton;
    //清空输入框
    private ImageView deleteImg;
    //历史和热门标签
    private FlowTagLayout historyTagLayout, hotTagLayout;
    //历史和热门标签数据的适配器
    private TagAdapter2 historyAdapter, hotAdapter;
    //搜索输入框
    private EditText searchEdit;
    //搜索确认按钮
    private TextView searchButton;
    //联想词列表
    private ListView suggestList;
    //联想词适配器
    private SuggestAdapter suggestAdapter;

    //搜索结果列表
    private RecyclerView resultRecycler;
    //搜索结果列表的适配器
    private ImageResultAdapter resultAdapter;
    //结果列表的布局管理器
    private GridLayoutManager layoutManager;

    /**
     * Set by setKeyword just before it writes text. The next non-empty afterTextChanged clears it
     * and returns early, so text written by code neither updates suggestAdapter's input nor calls
     * presenter.onInputChanged.
     */
    private boolean ignoreTextChange;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        setContentView(R.layout.activity_search);
        initViews();

        // Created after initViews and before the initial search, because setKeyword triggers the
        // text watcher and search needs the presenter.
        presenter = new SearchPresenter(this);
        String search = getIntent().getStringExtra(EXTRA_KEYWORD);
        if (!TextUtils.isEmpty(search)) {
            // setKeyword raises the ignore flag, so filling the box from the extra does not also
            // request suggestions; the search is then started directly.
            setKeyword(search);
            presenter.search(search);
        }
    }

    private void initViews() {
        View viewNetError = findViewById(R.id.layout_net_error);
        View viewServeError = findViewById(R.id.layout_serve_error);
        View viewLoading = findViewById(R.id.layout_loading);
        viewNetError.setOnClickListener(this);
        viewServeError.setOnClickListener(this);
        viewLoading.setOnClickListener(this);
        // The four state views are handed to ActivityBase. The two error views retry the search
        // through onClick. A click on the loading view falls to the default case and does nothing
        // there.
        setStateViews(viewLoading, viewNetError, viewServeError,
                findViewById(R.id.layout_no_content));

        historyLayout = (LinearLayout) findViewById(R.id.search_history_layout);
        hotLayout = (LinearLayout) findViewById(R.id.search_hot_labey_layout);
        hintLayout = (LinearLayout) findViewById(R.id.search_hint_layout);
        removeHistoryView = (TextView) findViewById(R.id.search_remove_history);
        backButton = (ImageButton) findViewById(R.id.back);
        deleteImg = (ImageView) findViewById(R.id.search_delete_img);
        historyTagLayout = (FlowTagLayout) findViewById(R.id.search_history_labey);
        historyAdapter = new TagAdapter2<String>(this);
        historyTagLayout.setAdapter(historyAdapter);

        hotTagLayout = (FlowTagLayout) findViewById(R.id.search_hot_labey);
        hotAdapter = new TagAdapter2<String>(this);
        hotTagLayout.setAdapter(hotAdapter);

        searchEdit = (EditText) findViewById(R.id.search_et);
        searchButton = (TextView) findViewById(R.id.search_search);
        searchButton.setOnClickListener(this);

        suggestList = (ListView) findViewById(R.id.lv_suggest);
        suggestAdapter = new SuggestAdapter(this);
        suggestList.setAdapter(suggestAdapter);
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same path as the initial keyword: the box is filled without a suggestion lookup,
                // then searched. The statistics call uses event 36, as the search button ("1") and
                // the keyboard action ("4") do, and differs only in the second argument ("5").
                String keyword = suggestAdapter.getItem(position);
                setKeyword(keyword);
                presenter.search(keyword);
                StatisticsAgent.with(ActivitySearch.this)
                        .event(36, "5", keyword).send();
            }
        });

        deleteImg.setOnClickListener(this);
        removeHistoryView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        //结果recyclerview
        resultRecycler = (RecyclerView) findViewById(R.id.search_recy);
        // Two spans per row. Each item's span size comes from GridSpanLookup, which is built on
        // the result adapter.
        layoutManager = new GridLayoutManager(this, 2);
        resultRecycler.setLayoutManager(layoutManager);
        resultRecycler.setHasFixedSize(true);
        resultRecycler.setItemAnimator(new DefaultItemAnimator());
        resultAdapter = new ImageResultAdapter(this);
        resultAdapter.setResultClickListener(this);

        GridSpanLookup spanLookup = new GridSpanLookup(resultAdapter);
        layoutManager.setSpanSizeLookup(spanLookup);

        // 10dp converted to pixels once and captured by the decoration below.
        final int margin = DensityUtil.dp2px(this, 10.0F);
        resultRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each item gets a top and a right offset of margin, and no left or bottom offset.
                outRect.set(0, margin, margin, 0);
            }
        });
        resultRecycler.setAdapter(resultAdapter);
        resultRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scroll deltas are passed to the presenter unchanged.
                presenter.onResultScrolled(recyclerView, dx, dy);
            }
        });

        // 软键盘弹出时隐藏结果列表，显示提示布局
        final View rootView = findViewById(R.id.search_content_layout);
        // Runs on every layout pass of the root view, not only when the keyboard changes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootView.getRootView().getHeight();
                // The keyboard is treated as open when the covered part of the screen is more than
                // 15% of the root height. Example: root 2000px and visible bottom 1200 gives 800 >
                // 300, so it counts as open. A 100px bar gives 100 < 300 and does not.
                int heightDifference = screenHeight - r.bottom;
                boolean visible = heightDifference > screenHeight * 0.15;
                if (visible) {
                    // Only hides the grid. Nothing here shows it again when the keyboard closes;
                    // that is left to showResultList.
                    if (resultRecycler.getVisibility() == View.VISIBLE) {
                        resultRecycler.setVisibility(View.GONE);
                        hintLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        hotTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                presenter.onHotTagClick(position);
            }
        });

        historyTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                presenter.onHistoryTagClick(position);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reached when the box is cleared, including through the delete icon's
                // setText(""). Suggestions are hidden and their data set to null, while the
                // presenter handles the empty state.
                if (TextUtils.isEmpty(s)) {
                    presenter.onEmptyInput();
                    hideSuggestions();
                    setSuggestionData(null);
                } else {
                    showDeleteButton();
                    // The delete icon is shown before the flag check, so text set by code still
                    // shows it.
                    if (ignoreTextChange) {
                        ignoreTextChange = false;
                        return;
                    }
                    String input = s.toString();

                    // The adapter gets the raw, untrimmed input; the presenter gets the same
                    // string.
                    suggestAdapter.setInput(input);
                    presenter.onInputChanged(input);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed. Returning false for any other
                // action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed, so input made only of spaces counts as empty and only shows a
                    // toast.
                    String keyWord = searchEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keyWord)) {
                        ToastUtils.show(ActivitySearch.this, getString(R.string.enter_search_keyword));
                        return true;
                    } else {
                        presenter.search(keyWord);
                        StatisticsAgent.with(ActivitySearch.this)
                                .event(36, "4", keyWord).send();
                    }
                    return true;
                } else {
                    return false;
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // The transition is overridden after super.onBackPressed so it applies to the finishing
        // activity. The back button reaches the same animation through this method.
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_left2right,
                R.anim.activity_out_left2right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                onBackPressed();
            }
            break;
            case R.id.search_remove_history: {
                presenter.clearHistory();
            }
            break;
            case R.id.search_delete_img: {
                searchEdit.setText("");
                //触发了textChanged方法
            }
            break;
            case R.id.search_search: {
                String keyWord = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyWord)) {
                    ToastUtils.show(ActivitySearch.this, getString(R.string.enter_search_keyword));
                    return;
                } else {
                    presenter.search(keyWord);
                    StatisticsAgent.with(ActivitySearch.this)
                            .event(36, "1", keyWord).send();
                }
            }
            break;
            case R.id.layout_net_error:
            // Retries with the current trimmed text. If the box is empty nothing happens and the
            // error view stays.
            case R.id.layout_serve_error: {
                String keyword = searchEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) presenter.search(keyword);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void showHintLayout() {
        hintLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHintLayout() {
        hintLayout.setVisibility(View.GONE);
    }

    @Override
    public void showHistoryLayout() {
        historyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHistoryLayout() {
        historyLayout.setVisibility(View.GONE);
    }

    @Override
    public void setHistoryData(List<String> list) {
        // A null list is ignored and the previous tags stay shown; the same holds for setHotData.
        if (list != null) {
            historyAdapter.setData(list);
        }
    }

    @Override
    public void setResults(List<MainImageBean> resultList, boolean more, int totalCount) {
        resultAdapter.setData(resultList, more, totalCount);
    }

    @Override
    public void showHotLayout() {
        hotLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHotLayout() {
        hotLayout.setVisibility(View.GONE);
    }

    @Override
    public void setHotData(List<String> list) {
        if (list != null) {
            hotAdapter.setData(list);
        }
    }

    @Override
    public void showDeleteButton() {
        deleteImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDeleteButton() {
        deleteImg.setVisibility(View.GONE);
    }

    @Override
    public void showResultList() {
        resultRecycler.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideResultList() {
        resultRecycler.setVisibility(View.GONE);
    }

    @Override
    public void setKeyword(String keyword) {
        // Must be set before setText, because the watcher runs inside setText. keyword must not be
        // null, since length() is called to put the cursor at the end.
        ignoreTextChange = true;
        searchEdit.setText(keyword);
        searchEdit.setSelection(keyword.length());
    }

    @Override
    public void hideSoftKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports it is active, using the input
        // box's window token.
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void scrollResultsToTop() {
        // Jumps to item 0 with no offset, then lets the adapter reset its own state.
        layoutManager.scrollToPositionWithOffset(0, 0);
        resultAdapter.reset();
    }

    @Override
    public int getResultCount() {
        // Counts the adapter's current data list, which is the same list onResultImageClick
        // indexes.
        return resultAdapter.getData().size();
    }

    @Override
    public void finishRefresh() {
        resultAdapter.finishRefresh();
    }

    @Override
    public void finishLoadMore() {
        resultAdapter.finishLoadMore();
    }

    @Override
    public void notifyResultChanged() {
        resultAdapter.notifyDataChanged();
    }

    @Override
    public void showSuggestions() {
        suggestList.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSuggestions() {
        suggestList.setVisibility(View.GONE);
    }

    @Override
    public void setSuggestionData(ArrayList<String> data) {
        suggestAdapter.setData(data);
    }

    @Override
    public void onResultImageClick(ImageView imageView, int position) {
        // position indexes the adapter's data list directly, and the item is cast to
        // MainImageBean.
        MainImageBean bean = (MainImageBean) resultAdapter.getData().get(position);
        // Type 2 opens the group detail page with only the group id, passed as the channel_id
        // extra. Every other type opens the single-image pager, which receives the whole result
        // list plus the current keyword and index so paging can continue from the tapped item.
        if (bean.getType() == 2) {
            Intent intent = new Intent(ActivitySearch.this, ActivityDetailPageZutu.class);
            intent.putExtra("initIndex", 0);
            intent.putExtra("channel_id", bean.getId());
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        } else {
            Intent intent = new Intent(this, ActivityDetailPageDantuSearch.class);
            intent.putParcelableArrayListExtra("data", resultAdapter.getData());
            intent.putExtra("key", presenter.getKeyword());
            intent.putExtra("index", position);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        }
        // The second argument comes from the adapter's isZutu flag, not from the tapped item's
        // type, so both branches above send the same value for a given adapter state.
        StatisticsAgent.with(ActivitySearch.this)
                .event(55, resultAdapter.isZutu ? "-1" : "1", null).send();
    }

}
