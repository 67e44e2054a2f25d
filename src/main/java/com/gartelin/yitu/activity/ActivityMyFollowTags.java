/*
 * Shows the user's followed topic tags next to a random sample of hot tags, and a tap on either
 * list unfollows or follows that tag. Followed tags come in the launching intent. Hot tags are
 * fetched over the network and flattened into allTags on GarteLinYiTuApp.workHandler, then sampled
 * and filtered against followedTags on the main thread. Each local follow change updates the lists
 * first, posts CpChangedEvent and ChannelFollowEvent on EventBus, then sends a request whose reply
 * is only logged. Changes posted by other screens reach onCpChanged, which edits followedTags and
 * sets dataChanged so that onStart redraws the followed list.
 */
package com.gartelin.yitu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.FollowedTagAdapter;
import com.gartelin.yitu.adapter.TagListAdapter;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.RequestBeanDelCollection;
import com.gartelin.yitu.bean.ResponseBeanAllTags;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.event.ChannelFollowEvent;
import com.gartelin.yitu.event.CpChangedEvent;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UrlBuilder;
import com.gartelin.yitu.view.FlowTag.FlowTagLayout;
import com.gartelin.yitu.view.FlowTag.OnTagClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我关注的话题标签的界面
 */
public class ActivityMyFollowTags extends BaseActivity implements
        View.OnClickListener {
    /**
     * The hot-tag list is rebuilt on GarteLinYiTuApp.workHandler, and the adapters are notified
     * through mainHandler. allTags, hotTags and followedTags are therefore touched from both
     * threads.
     */
    private final String TAG = "MyFollowTags";

    private TextView titleView;
    private FlowTagLayout followedTagsLayout,hotTagsLayout;
    private FollowedTagAdapter followedAdapter;

    private View emptyView;
    private View loadingView;

    /**
     * Built while the activity is constructed, so it posts to the main looper. Work-thread results
     * come back to the views through it.
     */
    private Handler mainHandler = new Handler();

    private View switchView;

    /**
     * Declared as ArrayList because it is passed as a parcelable extra to the search screen. It
     * backs followedAdapter, so edits show only after updateFollowedTagsView notifies the adapter.
     */
    private ArrayList<TagBean> followedTags = new ArrayList<>();
    /**
     * Backs hotTagAdapter. It holds at most ten tags, minus any whose id is already followed.
     */
    private List<TagBean> hotTags = new ArrayList<>();
    /**
     * Every tag from every group in the last hot-tag response. The switch button samples from this
     * pool.
     */
    private List<TagBean> allTags = new ArrayList<>();
    private int allTagCount = 0;

    private TagListAdapter<TagBean> hotTagAdapter;

    /**
     * 用于判断数据源是否需要更新
     */
    private boolean dataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfollow_tags);
        EventBus.getDefault().register(this);

        // Views and adapters must exist before loadFollowedTags, because it calls
        // updateFollowedTagsView, which touches titleView, emptyView and followedAdapter.
        initViews();

        loadFollowedTags();

        // 进入界面后，加载热门话题标签数据
        loadHotTags();
    }

    /**
     * 加载热门话题标签数据
     */
    private void loadHotTags() {
        // With no network only a toast is shown; nothing retries, so the hot list stays empty
        // until the screen is opened again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.string.toast_net_error);
        } else {
            loadingView.setVisibility(View.VISIBLE);

            String requestUrl = UrlBuilder.getHotTagsUrl(this);
            LogUtil.d(TAG, "loadHotTagsData url = " + requestUrl);
            ApiManager.getInstance().getApiService().getHotTags(requestUrl).enqueue(
                    new Callback<DataResponse<ResponseBeanAllTags>>() {
                        @Override
                        public void onResponse(
                                Call<DataResponse<ResponseBeanAllTags>> call,
                                final Response<DataResponse<ResponseBeanAllTags>> response) {
                            // The callback can arrive after the screen is closed. The inherited
                            // isDestroyed flag stops it from touching views that are gone.
                            if (isDestroyed)
                                return;

                            if (NetworkUtils.isResponseSuccess(response)) {
                                // The data is a list of wrappers, each with its own tag list. For
                                // example, wrappers holding 3 and 8 tags flatten into an allTags
                                // of 11.
                                final List<ResponseBeanAllTags.AllTagsWapper> wrappers = response.body()
                                        .getData().getList();
                                // Flattening runs on the shared work handler. Everything that
                                // changes hotTags or views is posted back through mainHandler.
                                GarteLinYiTuApp.workHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (wrappers != null){
                                                // Cleared first so a repeated load replaces the pool
                                                // instead of appending to it.
                                                allTags.clear();
                                                allTagCount = 0;
                                                for (int i = 0; i < wrappers.size(); i++) {
                                                    List<TagBean> tages =  wrappers.get(i).getTages();
                                                    allTags.addAll(tages);
                                                }

                                                // Sampling and filtering run on the main thread
                                                // because they rewrite hotTags, the list the adapter
                                                // is drawing from.
                                                mainHandler.post(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        hotTags.clear();
                                                        // With 10 or fewer tags, all of them are shown in
                                                        // their original order, less the followed ones.
                                                        if (allTags.size() <= 10) {
                                                            hotTags.addAll(allTags);
                                                        } else {
                                                            // Draws random indices and drops repeats until ten
                                                            // distinct ones are collected. The pool here has
                                                            // more than ten entries, so the loop can finish.
                                                            // With 11 tags, ten of the 11 indices are kept in
                                                            // the order they were drawn.
                                                            Random rand = new Random();
                                                            List<Integer> positions = new ArrayList<>();
                                                            while (positions.size() < 10) {
                                                                int position = rand.nextInt(allTags.size());
                                                                if (!positions.contains(position)) {
                                                                    positions.add(position);
                                                                }
                                                            }
                                                            for (int i = 0; i < positions.size(); i++) {
                                                                TagBean tag = allTags.get(positions
                                                                        .get(i));
                                                                hotTags.add(tag);
                                                            }
                                                        }

                                                            // 去掉热门话题中的关注项
                                                            List<TagBean> ftags = new ArrayList<>();
                                                            // Matches by tag_id, not by object, because hot tags
                                                            // and followed tags come from different sources.
                                                            // Matches are collected first and removed
                                                            // afterwards, so hotTags is not changed during the
                                                            // scan. The visible sample can therefore be fewer
                                                            // than ten.
                                                            for(int i=0;i<followedTags.size();i++){
                                                                TagBean ftag = followedTags.get(i);
                                                                for(int j=0;j<hotTags.size();j++){
                                                                    TagBean hotTag = hotTags.get(j);
                                                                    if(ftag.getTag_id().equals(hotTag.getTag_id())){
                                                                        ftags.add(hotTag);
                                                                    }
                                                                }
                                                            }
                                                            hotTags.removeAll(ftags);
                                                            ftags.clear();

                                                        // Notified only after sampling and filtering are
                                                        // both done, so the layout never draws a half-built
                                                        // list.
                                                        hotTagAdapter.notifyDataSetChanged();
                                                        loadingView.setVisibility(View.GONE);
                                                    }
                                                });
                                            }else{
                                                // A response with no list just hides the spinner and
                                                // leaves the previous hot tags in place.
                                                mainHandler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        loadingView.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            // Any exception while flattening ends here, for
                                            // example addAll on a null tag list. The spinner is
                                            // hidden on the main thread.
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    loadingView.setVisibility(View.GONE);
                                                }
                                            });
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } else {
                                // Logs the server message when there is a body, otherwise the HTTP
                                // status code.
                                LogUtil.d(TAG, "loadHotTagsData errormsg = "
                                        + (response.body() != null ? response.body().getMessage() : response.code()));
                                loadingView.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onFailure(Call<DataResponse<ResponseBeanAllTags>> call,
                                Throwable t) {
                            if (isDestroyed)
                                return;

                            LogUtil.d(TAG, "loadHotTagsData errormsg onFailure");
                            // On a transport failure the spinner is hidden and the hot list is
                            // left as it was.
                            loadingView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * 关注/取消关注话题
     */
    private void processFollowTag(final TagBean tagBean, boolean isFocused) {
        // When isFocused is true, builds a follow URL from the tag id. Otherwise it builds a
        // delete-collection URL whose query carries a JSON array with one request bean (type "2",
        // cid set to the tag id). Callers have already changed the local lists before calling.
        String url;
        if (isFocused) {
            url = UrlBuilder.getFollowTagUrl(this, 2, tagBean.getTag_id());
        } else {
            RequestBeanDelCollection reqBean = new RequestBeanDelCollection();
            List<RequestBeanDelCollection> emptyList = new ArrayList<>();
            reqBean.setType("2");
            reqBean.setCid(tagBean.getTag_id());
            emptyList.add(reqBean);
            url = UrlBuilder.buildDelCollectionUrl(this, JsonUtils.toJson(emptyList));
        }

        // 发送事件到相关界面
        EventBus.getDefault().post(new CpChangedEvent(this, isFocused, tagBean));
        ChannelFollowEvent event = new ChannelFollowEvent(tagBean.getTag_id(), 3);
        EventBus.getDefault().post(event);

        // The reply is only logged. The local lists and the events already posted stay as they are
        // whatever the outcome.
        ApiManager.getInstance().getApiService().changeTagFollow(url)
                .enqueue(new Callback<DataResponse<Object>>() {

                    @Override
                    public void onResponse(Call<DataResponse<Object>> call,
                                           Response<DataResponse<Object>> response) {
                        if (NetworkUtils.isResponseSuccess(response)) {
                            LogUtil.d("ActivityFollowTag", "processFollowTag "
                                    + response.body().getMessage());
                        } else {
                            LogUtil.d("ActivityFollowTag", "processFollowTag errormsg = "
                                    + (response.body() != null ? response.body().getMessage() : response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                        LogUtil.d("ActivityFollowTag", "processFollowTag failure");
                    }
                });
    }

    // 加载已关注的话题列表
    private void loadFollowedTags() {
        // Reads the "tags" extra. When it is missing or empty, followedTags stays empty, and the
        // view update still runs to show the empty state and a count of zero.
        ArrayList<TagBean> followedTagBeans = getIntent().getParcelableArrayListExtra("tags");
        if (followedTagBeans != null && followedTagBeans.size() > 0) {
            followedTags.addAll(followedTagBeans);
        }
        updateFollowedTagsView();
    }

    /**
     * 更新关注的话题列表的界面
     */
    private void updateFollowedTagsView() {
        // Cleared here because the view now matches followedTags; onStart checks it before
        // redrawing.
        dataChanged = false;
        if (followedTags != null && followedTags.size() > 0) {
            emptyView.setVisibility(View.GONE);
            followedTagsLayout.setVisibility(View.VISIBLE);
            // The title carries the count, e.g. three followed tags give the focus_tags text
            // followed by "(3)".
            titleView.setText(getString(R.string.focus_tags) + "(" + followedTags.size() + ")");
            followedAdapter.notifyDataSetChanged();
        } else {
            titleView.setText(getString(R.string.focus_tags) + "(" + 0 + ")");
            emptyView.setVisibility(View.VISIBLE);
            // Removes the old tag views before hiding the layout, so no stale tags show if it
            // becomes visible again.
            followedTagsLayout.removeAllViews();
            followedTagsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws only when onCpChanged changed followedTags since the last update, for example
        // while another screen was in front.
        if (dataChanged) {
            updateFollowedTagsView();
        }
    }

    /**
     * Ignores events whose sender is this activity, since its own taps already updated the lists.
     * An unfollow removes the first entry with the same tag_id. A follow appends a new TagBean
     * holding only the id and name, without checking whether that id is already present.
     */
    @Subscribe
    public void onCpChanged(CpChangedEvent event) {
        if (event == null)
            return;

        if (event.getSender() == this) {
            return;
        }

        TagBean changedTag = event.getTagBean();
        if (changedTag == null)
            return;

        if (!event.isFollowed()) {
            // 取消关注话题
            TagBean tag = null;
            for (int i = 0; i < followedTags.size(); i++) {
                if (changedTag.getTag_id().equals(followedTags.get(i).getTag_id())) {
                    tag = followedTags.get(i);
                    break;
                }
            }
            if (tag != null) {
                followedTags.remove(tag);
                dataChanged = true;
            }
        } else {
            // 关注话题
            TagBean tag = new TagBean();
            tag.setTag_id(changedTag.getTag_id());
            tag.setTag_name(changedTag.getTag_name());
            followedTags.add(tag);
            dataChanged = true;
        }
    }

    /**
     * Unregisters before the base teardown so no event is delivered to a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 初始化界面
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        loadingView = (View) findViewById(R.id.layout_loading);
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyView = findViewById(R.id.tv_empty_followtag);

        // 关注的标签列表
        followedTagsLayout = (FlowTagLayout) findViewById(R.id.myfollow_tags_container);
        // Margins are given in dp and converted to pixels for the device density.
        int margin = DensityUtil.dip2px(this,11);
        followedTagsLayout.setTagMargins(0,margin,margin,0);
        followedAdapter = new FollowedTagAdapter(this, followedTags);
        followedTagsLayout.setAdapter(followedAdapter);
        followedTagsLayout.setTagCheckedMode(0);
        followedTagsLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                // Tapping a followed tag unfollows it at once: it is removed, the view is
                // refreshed, and then the request is sent. The tag is not put back into the hot
                // list.
                TagBean tag = (TagBean) followedAdapter.getItem(position);
                followedTags.remove(tag);
                updateFollowedTagsView();
                processFollowTag(tag, false);

                StatisticsAgent.getInstance(getApplicationContext()).onEvent(40, "2", tag.getTag_id()).commit();
            }
        });

        switchView = findViewById(R.id.tv_switch);
        findViewById(R.id.search_button).setOnClickListener(this);
        switchView.setOnClickListener(this);

        hotTagsLayout = (FlowTagLayout) findViewById(R.id.hottags_container);
        int margin1 = DensityUtil.dip2px(this,5);
        hotTagsLayout.setTagMargins(margin1,margin1,margin1,margin1);
        hotTagAdapter = new TagListAdapter<>(this, hotTags);
        hotTagsLayout.setAdapter(hotTagAdapter);
        hotTagsLayout.setTagCheckedMode(0);
        hotTagsLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onTagClick(FlowTagLayout parent, View view, int position) {
                // Tapping a hot tag follows it: the tag moves into followedTags and out of
                // hotTags. If that empties the hot list, the switch handler is run to draw a new
                // sample, which happens only when the pool has more than ten tags.
                TagBean tag = (TagBean) hotTagAdapter.getItem(position);
                followedTags.add(tag);
                updateFollowedTagsView();
                hotTags.remove(tag);
                if (hotTags.size() <= 0) {
                    onClick(switchView);
                } else {
                    hotTagAdapter.notifyDataSetChanged();
                }
                processFollowTag(tag, true);

                StatisticsAgent.getInstance(ActivityMyFollowTags.this).onEvent(39, "2", tag.getTag_id()).commit();
                StatisticsAgent.getInstance(ActivityMyFollowTags.this).onEvent(53, "1", tag.getTag_id()).commit();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            // Opens the search screen with the current followed list as its "tags" extra.
            case R.id.search_button: {
                // 搜索话题
                StatisticsAgent.getInstance(this).onEvent(43, null, null).commit();
                Intent intent = new Intent(ActivityMyFollowTags.this, ActivitySearchTag.class);
                intent.putParcelableArrayListExtra("tags", followedTags);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_right2left,
                        R.anim.activity_out_right2left);
            }
            break;
            case R.id.tv_switch: {
                StatisticsAgent.getInstance(this).onEvent(42, null, null).commit();
                // With ten or fewer tags the whole pool is already shown, so switching does
                // nothing.
                if (allTags.size() > 10) {
                    GarteLinYiTuApp.workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the same sampling as loadHotTags, but builds a fresh list off
                            // the main thread rather than editing hotTags in place.
                            Random rand = new Random();
                            List<Integer> positions = new ArrayList<>();

                            while (positions.size() < 10) {
                                int position = rand.nextInt(allTags.size());
                                if (!positions.contains(position)) {
                                    positions.add(position);
                                }
                            }
                            // The new set is drawn on the work thread; hotTags is replaced and the
                            // adapter notified on the main thread.
                            final List<TagBean> newTags = new ArrayList<>();
                            for (int i = 0; i < positions.size(); i++) {
                                TagBean tag = allTags.get(positions.get(i));
                                newTags.add(tag);
                            }

                            // 去掉热门话题中的关注项
                            List<TagBean> ftags = new ArrayList<>();
                            // Filters out followed tags by tag_id, so a new sample can also hold
                            // fewer than ten.
                            for(int i=0;i<followedTags.size();i++){
                                TagBean ftag = followedTags.get(i);
                                for(int j=0;j<newTags.size();j++){
                                    TagBean hotTag = newTags.get(j);
                                    if(ftag.getTag_id().equals(hotTag.getTag_id())){
                                        ftags.add(hotTag);
                                    }
                                }
                            }
                            newTags.removeAll(ftags);
                            ftags.clear();

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hotTags.clear();
                                    hotTags.addAll(newTags);
                                    hotTagAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Plays the left-to-right slide on every exit, matching the right-to-left slide used when
     * screens are opened.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_in_left2right,
                R.anim.activity_out_left2right);
    }
}
