/*
 * Searches topics by keyword and lets the user follow or unfollow results. The IME search action
 * or the search button calls doSearch, which clears the list and calls loadTags to enqueue a
 * Retrofit request. Its callback applies only the reply of the latest call and flags results whose
 * ids appear in the followed list from the "tags" intent extra. Follow clicks update the button,
 * the local followed list and EventBus listeners at once, then send an add or delete request whose
 * result is only logged.
 */
package com.gartelin.yitu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.TagAdapter;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.RequestBeanDelCollection;
import com.gartelin.yitu.bean.ResponseBeanSearchTagList;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.event.ChannelFollowEvent;
import com.gartelin.yitu.event.CpChangedEvent;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 话题搜索
 */
public class ActivitySearchTag extends BaseActivity implements View.OnClickListener,
    TagAdapter.FollowClickListener {
    private static final String TAG = "ActivitySearchTag";

    /**
     * Taken from the "tags" extra, or empty if absent. onFollowClick keeps it current, and it is
     * used to flag new results as followed.
     */
    private ArrayList<TagBean> followedTags;//已关注的话题
    private EditText searchInput; //搜索框
    private View deleteButton; //X按钮
    private RecyclerView resultRecycler; //搜索结果列表
    private LinearLayoutManager layoutManager;
    private TagAdapter tagAdapter; //adapter
    /**
     * Last searched text, used for highlighting and for statistics events.
     */
    private String keyword;

    /**
     * Marks a search in flight so a newer search cancels it. It is cleared on every response path
     * and when the input is emptied.
     */
    private volatile boolean isLoading;
    /**
     * Identity of the newest call; callbacks compare against it to drop replies from replaced or
     * cleared searches.
     */
    private Call<DataResponse<ResponseBeanSearchTagList>> searchCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tag);

        initViews();
    }

    /**
     * Cancels a request still in flight, so only the newest keyword is searched.
     */
    private void loadTags() {
        // A previous request still pending is cancelled, so only the newest keyword's reply can
        // reach the list.
        if (isLoading && searchCall != null) {
            searchCall.cancel();
        }
        isLoading = true;

        // The list stays hidden behind the loading state until a reply is handled.
        resultRecycler.setVisibility(View.GONE);
        showLoading();
        String url = UrlBuilder.buildSearchTagUrl(ActivitySearchTag.this, keyword);
        searchCall = ApiManager.getInstance().getApi().searchTags(url);
        searchCall
            .enqueue(new Callback<DataResponse<ResponseBeanSearchTagList>>() {
                @Override
                public void onResponse(Call<DataResponse<ResponseBeanSearchTagList>> call, Response<DataResponse<ResponseBeanSearchTagList>> response) {
                    // A reply from a call that a newer search replaced, or that clearing the input
                    // nulled out, fails this identity check and is ignored.
                    if (!isDestroyed && call == searchCall) {
                        isLoading = false;

                        if (NetworkUtils.isSuccess(response)) {
                            // Each result is compared with every followed tag by tag_id and
                            // flagged on the first match; for example, results a and b with
                            // followed b flag only b.
                            List<TagBean> items = response.body().getData().getList();
                            if (items != null && items.size() != 0) {
                                for (int i = 0; i < items.size(); i++) {
                                    TagBean tagBean = items.get(i);
                                    for (int j = 0; j < followedTags.size(); j++) {
                                        TagBean followedCP = followedTags.get(j);
                                        if (tagBean.getTag_id().equals(followedCP.getTag_id())) {
                                            tagBean.setFollowed(true);
                                            break;
                                        }
                                    }
                                }
                                resultRecycler.setVisibility(View.VISIBLE);
                                tagAdapter.setData(items);

                                showContent();
                            } else {
                                // An empty or null list goes to handleListResult with the
                                // adapter's current data, which doSearch has already cleared.
                                handleListResult(tagAdapter, tagAdapter.getData());
                            }

                        } else {
                            // On a failed response the body is read for the message. A null body
                            // logs the status code instead.
                            LogUtil.d(TAG, "loadData errormsg = " + (response.body() != null ? response.body().getMessage() : response.code()));
                            // The adapter data is still the cleared list from doSearch, as in the
                            // empty-result case.
                            handleListResult(tagAdapter, tagAdapter.getData());
                        }

                    }
                }

                @Override
                public void onFailure(Call<DataResponse<ResponseBeanSearchTagList>> call, Throwable t) {
                    // Transport failures take the same path as a failed response, but only for the
                    // current call.
                    if (!isDestroyed && call == searchCall) {
                        isLoading = false;

                        LogUtil.d(TAG, "loadData errormsg onFailure");
                        handleListResult(tagAdapter, tagAdapter.getData());
                    }
                }
            });
    }

    private void initViews() {
        Intent intent = getIntent();
        // Passed in by the caller as parcelables; results are matched against it by tag_id only.
        followedTags = intent.getParcelableArrayListExtra("tags");
        if (followedTags == null) {
            followedTags = new ArrayList<>();
        }

        findViewById(R.id.back).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_search);
        deleteButton = findViewById(R.id.search_delete_img);
        deleteButton.setOnClickListener(this);

        View loadingView = findViewById(R.id.layout_loading);
        View netErrorView = findViewById(R.id.layout_net_error);
        View serverErrorView = findViewById(R.id.layout_serve_error);
        View emptyView = findViewById(R.id.layout_no_content);
        // Handed to the base class, which showLoading and showContent then switch between.
        setStateViews(loadingView, netErrorView, serverErrorView, emptyView);

        resultRecycler = (RecyclerView) findViewById(R.id.search_recy);

        findViewById(R.id.search_search).setOnClickListener(this);

        layoutManager = new LinearLayoutManager(this);
        resultRecycler.setLayoutManager(layoutManager);
        resultRecycler.setHasFixedSize(true);
        resultRecycler.setItemAnimator(new DefaultItemAnimator());

        tagAdapter = new TagAdapter(this);
        resultRecycler.setAdapter(tagAdapter);
        tagAdapter.setFollowClickListener(this);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the input hides the X button and cancels and forgets any pending call,
                // so its reply can no longer match searchCall.
                if (TextUtils.isEmpty(s)) {
                    deleteButton.setVisibility(View.GONE);
                    if (searchCall != null) {
                        searchCall.cancel();
                        searchCall = null;
                        isLoading = false;
                    }

                    // Clearing the input drops shown results and releases the loading flag. A
                    // reply still in flight is cancelled and ignored.
                    if (resultRecycler.getVisibility() == View.VISIBLE) {
                        resultRecycler.setVisibility(View.GONE);
                        tagAdapter.getData().clear();
                        tagAdapter.notifyDataSetChanged();
                        layoutManager.scrollToPositionWithOffset(0, 0);
                        isLoading = false;
                    }

                    // Called whether or not results were visible, so the loading state does not
                    // stay on after clearing.
                    showContent();

                } else {
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // The search key runs doSearch first, so the statistics event carries the keyword
                // doSearch has just read; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ActivitySearchTag.this.doSearch();
                    StatisticsAgent.getInstance(ActivitySearchTag.this)
                        .addEvent(36, "4",
                            ActivitySearchTag.this.keyword)
                        .commit();
                    handled = true;
                }

                return handled;
            }
        });
    }



    /**
     * 开始搜索了
     */
    private void doSearch() {
        // Stored before the check; empty text returns without a request and leaves the list as it
        // was.
        keyword = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // Results arriving later are highlighted with this keyword.
        tagAdapter.setHighlightKeyword(keyword); //高亮显示
        //清空搜索结果
        tagAdapter.getData().clear();
        tagAdapter.notifyDataSetChanged();

        loadTags();

        // The keyboard is hidden once the search has started.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the decor view's window token.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.search_delete_img:
                // Setting empty text triggers the TextWatcher, which clears results and cancels
                // any pending call.
                searchInput.setText("");
                break;

            case R.id.search_search:
                doSearch();
                // Re-read so that the statistics event is sent only for non-empty input.
                keyword = searchInput.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    StatisticsAgent.getInstance(this).addEvent(36, "1", searchInput.getText().toString())
                        .commit();
                }
                break;
        }
    }

    @Override
    public void finish() {
        // Every finish, including the one from back navigation, plays the reverse slide.
        super.finish();
        overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
    }


    // ******************************************话题的关注**************************************************
    @Override
    public void onFollowClick(TextView textView, TagBean bean) {
        // Toggles against the bean's current state: true means the user is now following.
        boolean follow = !bean.isFollowed();
        String requestBFUrl;

        if (!follow) {
            // The button and the bean change before the server answers.
            textView.setSelected(false);
            bean.setFollowed(false);
            textView.setText(this.getText(R.string.follow));

            TagBean existCP = null;
            // The first followed tag with the same id is removed, so later searches no longer flag
            // it.
            for (int i = 0; i < followedTags.size(); i++) {
                TagBean tmp = followedTags.get(i);
                if (tmp.getTag_id().equals(bean.getTag_id())) {
                    existCP = followedTags.get(i);
                    break;
                }
            }
            if (existCP != null) {
                followedTags.remove(existCP);
            }

            // The delete request is a one-element JSON list of type "2" entries carrying the tag
            // id, embedded in the URL.
            RequestBeanDelCollection bfBean = new RequestBeanDelCollection();
            List list = new ArrayList();
            bfBean.setType("2");
            bfBean.setCid(bean.getTag_id());
            list.add(bfBean);
            requestBFUrl = UrlBuilder.buildDelCollectionUrl(this, JsonUtils.toJson(list));

        } else {
            textView.setSelected(true);
            bean.setFollowed(true);
            // Added to the local list so later searches in this screen flag it as followed.
            followedTags.add(bean);
            textView.setText(this.getText(R.string.already_follow));

            // The add request uses type 2 and the tag id.
            requestBFUrl = UrlBuilder.buildAddCollectionUrl(this, 2, bean.getTag_id());

            StatisticsAgent.getInstance(this).addEvent(53, "2", bean.getTag_id()).commit();
        }

        // Listeners hear about the change right away. The request callback below only logs, so the
        // local state stays as set here whatever the server replies.
        EventBus.getDefault().post(new CpChangedEvent(this, follow, bean));
        EventBus.getDefault().post(new ChannelFollowEvent(bean.getTag_id(), 4));

        // 进行请求
        ApiManager.getInstance().getApi().changeFollow(requestBFUrl)
            .enqueue(new Callback<DataResponse<Object>>() {
                @Override
                public void onResponse(Call<DataResponse<Object>> call, Response<DataResponse<Object>> response) {
                    if (NetworkUtils.isSuccess(response)) {
                        // 正常返回
                        LogUtil.d(TAG, "onFollowBtnClick " + response.body().getMessage());
                    } else {
                        // A null error body logs the HTTP status code instead of a message.
                        LogUtil.d(TAG, "onFollowBtnClick errormsg = " + (response.body() != null ? response.body().getMessage() : response.code()));
                    }
                }

                @Override
                public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                    LogUtil.d(TAG, "onFollowBtnClick failure" );
                }
            });
    }
}
