/*
 * Shows two sections: every channel, with the user's followed ones checked, and the user's
 * followed tags. onCreate builds the views, then starts two independent request chains. The
 * channel list is fetched first and then the followed-channel list, which marks follow state
 * before the adapter list is filled. Followed tags are fetched, given pixel margins by
 * TagLayoutHelper and drawn as absolutely placed TextViews in a RelativeLayout. Toggling a channel
 * sends an add or delete request. Tag changes arriving as CpChangedEvent edit the tag list and set
 * dirty, which triggers a re-layout on the next onStart.
 */
package com.gartelin.yitu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.ChannelAdapter2;
import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.RequestBeanDelCollection;
import com.gartelin.yitu.bean.ResponseBeanChannelList;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.event.ChannelFollowEvent;
import com.gartelin.yitu.event.CpChangedEvent;
import com.gartelin.yitu.event.FollowChannelEvent;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.JsonUtils;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.TagLayoutHelper;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UrlBuilder;
import com.gartelin.yitu.view.FlowTag.FlowTagLayout;
import com.gartelin.yitu.view.FlowTag.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityMyFollowChannel extends BaseActivity implements View.OnClickListener {

    private final String TAG = "MyFollowChannel";
    /**
     * Handed to ChannelAdapter2 in initViews and filled only after the follow-state check
     * finishes; notifyDataSetChanged is called after each addAll to refresh the layout.
     */
    private List<ChannelBean> channels = new ArrayList<>();
    private ChannelAdapter2 channelAdapter;
    private FlowTagLayout flowTagLayout;

    private View loadingView4;
    private Handler handler = new Handler();

    /**
     * Set by onTagChanged when the tag list changes, read by onStart to decide whether to re-run
     * layoutTags, and cleared at the start of layoutTags.
     */
    private boolean dirty = false;
    private View tagsView;

    private TextView titleView;
    private View emptyView2;
    private RelativeLayout tagContainer;
    /**
     * Pixel values computed in layoutTags; showFollowedTags uses the paddings, which are still 0
     * if layoutTags has not run.
     */
    private int tagSpacing;
    private int tagPaddingH;
    private int tagPaddingV;

    /**
     * Created in loadFollowedTags, shared by the draw code, onTagChanged and the intent sent to
     * ActivityMyFollowTags.
     */
    private ArrayList<TagBean> tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfollow_channel);

        // Must run before both loads, because loadChannels shows loadingView4 at once and the
        // callbacks use channelAdapter, tagContainer and the title and empty views.
        initViews();
        loadChannels();
        loadFollowedTags();

        // Registered after loadFollowedTags has created tags, so onTagChanged never sees a null
        // list; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Requests the collection list with type argument 2 (the channel check uses 4). The list is
     * rebuilt only when the server returns at least one tag; an empty success result leaves tags
     * and the views untouched.
     */
    private void loadFollowedTags() {
        tags = new ArrayList<>();
        String url = UrlBuilder.getCollectionListUrl(this, "", 1, 18, 2, GarteLinYiTuApp.sImageWidth, GarteLinYiTuApp.sImageHeight);
        ApiManager.getInstance().getService().getFollowedTags(url).enqueue(new Callback<DataResponse<List<TagBean>>>() {
            @Override
            public void onResponse(Call<DataResponse<List<TagBean>>> call, Response<DataResponse<List<TagBean>>> response) {
                // Bails out when the inherited isDestroyed flag is set, before any view is
                // touched.
                if (isDestroyed) return;

                if (NetworkUtils.isResponseOk(response)) {
                    LogUtil.d(TAG, "checkIsFollow success");
                    List<TagBean> data = response.body().getData();
                    if (data.size() > 0) {
                        tags.clear();
                        for (int i = 0; i < data.size(); i++) {
                            TagBean tagBean = new TagBean();
                            tagBean.setTag_id(data.get(i).getTag_id());
                            tagBean.setTag_name(data.get(i).getTag_name());
                            // Each copy is inserted at index 0, so the order is reversed: server
                            // order A, B, C becomes C, B, A.
                            tags.add(0, tagBean);
                        }

                        layoutTags();
                    }
                } else {
                    // Draws whatever tags holds: the empty list created above, unless a
                    // CpChangedEvent added entries in the meantime. An empty list shows the empty
                    // view and a count of 0.
                    showFollowedTags(tags);
                    LogUtil.d(TAG, "loadTagsData errormsg = " + (response.body() != null ? response.body().getMessage() : response.code()));
                }
            }

            @Override
            public void onFailure(Call<DataResponse<List<TagBean>>> call, Throwable t) {
                if (isDestroyed) return;

                showFollowedTags(tags);
                LogUtil.d(TAG, "checkIsFollow onFailure");
            }
        });
    }

    /**
     * Converts dp sizes to pixels, then asks TagLayoutHelper to fit the tags into the screen width
     * minus 35dp; showFollowedTags then reads each TagBean's marginLeft and marginTop. Padding and
     * spacing are passed doubled to cover both sides, so 15dp of horizontal padding counts as 30dp
     * per tag.
     */
    private void layoutTags() {
        // Cleared first so that a following onStart does not lay out the same tags again.
        dirty = false;
        tagSpacing = DensityUtil.dip2px(this, 5);
        tagPaddingH = DensityUtil.dip2px(this, 15);
        tagPaddingV = DensityUtil.dip2px(this, 7);

        int width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(this, 35);
        TagLayoutHelper.getInstance(this)
                .computeTagMargins(tags, tagPaddingH * 2, tagPaddingV * 2, width, 0, 0, DensityUtil.dip2px(this, 13), DensityUtil.dip2px(this, 13), 0, 0, 2 * tagSpacing, 0);

        showFollowedTags(tags);
    }

    /**
     * Without a network it only shows a toast and returns, so neither the loading view nor the
     * channel section is ever filled. Otherwise loadingView4 stays visible across this request and
     * the follow-state request, and checkChannelFollowState hides it.
     */
    private void loadChannels() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(getApplicationContext(), R.string.toast_net_error);
            return;
        }

        loadingView4.setVisibility(View.VISIBLE);

        String url = UrlBuilder.getChannelListUrl(this);
        Call<DataResponse<ResponseBeanChannelList>> call =
                ApiManager.getInstance().getService().getChannelList(url);
        call.enqueue(new Callback<DataResponse<ResponseBeanChannelList>>() {
            @Override
            public void onResponse(Call<DataResponse<ResponseBeanChannelList>> call,
                                   Response<DataResponse<ResponseBeanChannelList>> response) {
                if (isDestroyed) return;

                if (NetworkUtils.isResponseOk(response)) {
                    // This local shadows the channels field; the field is filled only in
                    // checkChannelFollowState.
                    List<ChannelBean> channels = response.body().getData().getList();
                    checkChannelFollowState(channels);
                } else {
                    ToastUtils.showToast(ActivityMyFollowChannel.this,
                            "loadChannelData " + (response.body() != null ? response.body().getMessage() : response.code()));
                    loadingView4.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<DataResponse<ResponseBeanChannelList>> call, Throwable t) {
                if (isDestroyed) return;

                loadingView4.setVisibility(View.GONE);
                ToastUtils.showToast(ActivityMyFollowChannel.this, "loadChannelData onFailure");
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the followed channels (type argument 4) and sets follow=true on every entry of
     * allChannels whose type_id equals a followed one, comparing every pair. For example, all =
     * [a, b, c] and followed = [b] marks only b. On an error response or failure, all channels are
     * still shown, with none marked.
     */
    private void checkChannelFollowState(final List<ChannelBean> allChannels) {
        String url = UrlBuilder.getCollectionListUrl(this, "", 1, 18, 4, GarteLinYiTuApp.sImageWidth, GarteLinYiTuApp.sImageHeight);
        ApiManager.getInstance().getService().getFollowedChannels(url).enqueue(new Callback<DataResponse<List<ChannelBean>>>() {
            @Override
            public void onResponse(Call<DataResponse<List<ChannelBean>>> call,
                                   Response<DataResponse<List<ChannelBean>>> response) {
                if (isDestroyed) return;

                if (NetworkUtils.isResponseOk(response)) {
                    List<ChannelBean> followdChannels = response.body().getData();
                    for (int i = 0; i < followdChannels.size(); i++) {
                        ChannelBean followdBean = followdChannels.get(i);
                        for (int j = 0; j < allChannels.size(); j++) {
                            ChannelBean channelBean = allChannels.get(j);
                            if (channelBean.getType_id().equals(followdBean.getType_id()))
                                channelBean.setFollow(true);
                        }
                    }

                } else {
                    LogUtil.d(TAG, "checkFollowChannel errormsg = " + (response.body() != null ? response.body().getMessage() : response.code()));
                }
                loadingView4.setVisibility(View.GONE);
                // Runs on both the success and error-response paths, so the channel section
                // appears even when follow state could not be read.
                channels.addAll(allChannels);
                channelAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<DataResponse<List<ChannelBean>>> call, Throwable t) {
                if (isDestroyed) return;

                loadingView4.setVisibility(View.GONE);
                channels.addAll(allChannels);
                channelAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Redraws tags changed by events while this screen was hidden, for example after returning
     * from ActivityMyFollowTags.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (dirty) {
            layoutTags();
        }
    }

    /**
     * Ignores null events, events this activity sent itself and events without a tag. No view is
     * redrawn here; changes only set dirty for the next onStart.
     */
    @Subscribe
    public void onTagChanged(CpChangedEvent event) {
        if (event == null || event.getSender() == this || event.getTagBean() == null) return;

        TagBean tag = event.getTagBean();
        if (event.isFollow()) {
            TagBean tempTag = new TagBean();
            tempTag.setTag_id(tag.getTag_id());
            tempTag.setTag_name(tag.getTag_name());
            // A copy is appended at the end, while the initial load inserts at the front. No
            // duplicate check is made, so a repeated follow event for the same id adds a second
            // entry.
            tags.add(tempTag);
            dirty = true;
        } else {
            // Only the first entry whose tag_id matches is removed; if none matches, dirty stays
            // unchanged.
            TagBean beanDel = null;
            for (int i = 0; i < tags.size(); i++) {
                if (tag.getTag_id().equals(tags.get(i).getTag_id())) {
                    beanDel = tags.get(i);
                    break;
                }
            }

            if (beanDel != null) {
                tags.remove(beanDel);
                dirty = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Wires the back button, the channel flow layout with its follow toggle, and the followed-tags
     * section.
     */
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);

        loadingView4 = findViewById(R.id.layout_loading);

        flowTagLayout = (FlowTagLayout) findViewById(R.id.myfollow_channel_channels);
        channelAdapter = new ChannelAdapter2(ActivityMyFollowChannel.this, channels);
        flowTagLayout.setAdapter(channelAdapter);
        flowTagLayout.setTagCheckedMode(2);

        flowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onTagSelect(FlowTagLayout parent, int position, boolean checked, List<Integer> selectedList) {
                // The tapped position is mapped back to its ChannelBean through the adapter.
                final ChannelBean channelBean = (ChannelBean) channelAdapter.getItem(position);

                String url = null;
                // Checking builds an add-collection URL for the channel. Unchecking builds a
                // delete URL whose JSON body is a one-element list with type "4" and the channel's
                // type_id as cid.
                if (checked) {
                    StatisticsAgent.getInstance(ActivityMyFollowChannel.this)
                            .addEvent(39, "1", channelBean.getType_id())
                            .commit();
                    url = UrlBuilder.getAddCollectionUrl(ActivityMyFollowChannel.this, 4, channelBean.getType_id());
                } else {
                    StatisticsAgent.getInstance(ActivityMyFollowChannel.this)
                            .addEvent(40, "1", channelBean.getType_id())
                            .commit();
                    RequestBeanDelCollection requestBeanDelCollection = new RequestBeanDelCollection();
                    List<RequestBeanDelCollection> list = new ArrayList<RequestBeanDelCollection>();
                    requestBeanDelCollection.setType("4");
                    requestBeanDelCollection.setCid(channelBean.getType_id());
                    list.add(requestBeanDelCollection);
                    url = UrlBuilder.buildDelCollectionUrl(ActivityMyFollowChannel.this, JsonUtils.toJson(list));
                }

                // 关注或取消关注频道
                final boolean followed = checked;

                // url is never null here because both branches assign it.
                Call<DataResponse<Object>> call =
                        ApiManager.getInstance().getService().changeFollowChannel(url);
                // This callback does not check isDestroyed. It only logs, posts events and touches no views.
                call.enqueue(new Callback<DataResponse<Object>>() {
                    @Override
                    public void onResponse(Call<DataResponse<Object>> call, Response<DataResponse<Object>> response) {
                        // The two events are posted only after the server confirms. On an error or
                        // failure the change is just logged, and the checked state in the layout
                        // is not reverted.
                        if (NetworkUtils.isResponseOk(response)) {
                            LogUtil.d("ActivityFollowChannel", "processFollowChannel " +response.body().getMessage());
                            FollowChannelEvent event = new FollowChannelEvent(ActivityMyFollowChannel.this, followed, channelBean.getType_id());
                            EventBus.getDefault().post(event);

                            ChannelFollowEvent channelFollowEvent = new ChannelFollowEvent(channelBean.getType_id(), 2);
                            EventBus.getDefault().post(channelFollowEvent);
                        } else {
                            LogUtil.d("ActivityFollowChannel", "processFollowChannel errormsg = " + (response.body() != null ? response.body().getMessage() : response.code()));
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<Object>> call, Throwable t) {
                        LogUtil.d("ActivityFollowChannel", "processFollowChannel failure");
                    }
                });
            }
        });

        // my follow tags
        tagsView = findViewById(R.id.myfollow_tags);
        // The title is looked up from the whole activity, while the empty view and tag container
        // are looked up inside tagsView.
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyView2 = tagsView.findViewById(R.id.tv_empty);
        tagContainer = (RelativeLayout) tagsView.findViewById(R.id.rl_tagcontainer);
        tagsView.setOnClickListener(this);
    }

    /**
     * Rebuilds the tag section from scratch each call. An empty or null list makes the container
     * INVISIBLE, so it keeps its space, and shows a count of 0.
     */
    private void showFollowedTags(List<TagBean> datas) {
        if (datas == null || datas.size() == 0) {
            tagContainer.setVisibility(View.INVISIBLE);
            emptyView2.setVisibility(View.VISIBLE);
            titleView.setText(getString(R.string.focus_tags) + "(0)");
            return;
        }

        emptyView2.setVisibility(View.GONE);
        // The count covers every entry in datas, even those not drawn by the loop below.
        titleView.setText(getString(R.string.focus_tags) + "(" + datas.size() + ")");

        tagContainer.removeAllViews();
        tagContainer.setVisibility(View.VISIBLE);

        for (int i = 0; i < datas.size(); i++) {
            TagBean currentBean = datas.get(i);
            // Drawing stops at the first tag whose marginLeft is -100 or less, and none of the
            // later tags are drawn. With 10 tags, if the 7th has such a margin, six views appear
            // while the title still shows 10.
            if (currentBean.getMarginLeft() <= -100) {
                return;
            }
            String text = currentBean.getTag_name();

            TextView tagView = new TextView(this);
            tagView.setIncludeFontPadding(false);
            tagView.setText(text);
            tagView.setSingleLine();
            tagView.setEllipsize(TextUtils.TruncateAt.END);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tagView.setTextColor(0xFF555555);
            tagView.setGravity(Gravity.CENTER);
            tagView.setBackgroundResource(R.drawable.myfollow_tags_bg);
            tagView.setPadding(tagPaddingH, tagPaddingV, tagPaddingH, tagPaddingV);
            // Every tag view shares this id; the TagBean itself is attached with setTag.
            tagView.setId(R.id.tv_tag);
            tagView.setTag(currentBean);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Placement comes only from the precomputed margins, with no RelativeLayout alignment
            // rules.
            params.leftMargin = currentBean.getMarginLeft();
            params.topMargin = currentBean.getMarginTop();
            tagView.setLayoutParams(params);
            tagContainer.addView(tagView);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.myfollow_tags:
                Intent intent = new Intent(ActivityMyFollowChannel.this, ActivityMyFollowTags.class);
                // putParcelableArrayListExtra requires TagBean to be Parcelable. The list sent is
                // the current tags, including edits made by onTagChanged.
                intent.putParcelableArrayListExtra("tags", tags);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the left-to-right slide after finishing, mirroring the right-to-left slide used
        // when opening ActivityMyFollowTags.
        overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
    }

}
