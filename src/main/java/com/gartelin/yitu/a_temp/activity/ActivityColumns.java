/*
 * Channel grid screen with 3 columns. onCreate builds the views, starts the channel request and
 * gives the adapter an ad view. Loading is a two-step chain: channels that arrive fill the adapter
 * and trigger the CP request, and the CP outcome hides the loading view, except a network error,
 * which shows the retry view. An empty or failed channel result shows the server-error view, and
 * tapping either error view restarts the chain. Each callback first checks isActivityDestroyed, so
 * results arriving after destroy leave the views alone.
 */
package com.gartelin.yitu.a_temp.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.mobads.AdView;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.adapter.ChannelAdapter;
import com.gartelin.yitu.bean.ChannelBean;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.data.source.ChannelModel;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.GridSpanLookup;
import com.gartelin.yitu.util.StatusBarUtil;

import java.util.List;

public class ActivityColumns extends ActivityBase implements View.OnClickListener{
    private RecyclerView recyclerView;
    private ChannelAdapter adapter;
    private GridLayoutManager layoutManager;

    private ChannelModel channelModel = new ChannelModel();
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_columns);
        initViews();
        loadChannels();
        initAd();
    }

    private void initViews() {
        View loadingView = findViewById(R.id.layout_loading);
        View netErrorView = findViewById(R.id.layout_net_error);
        View serveErrorView = findViewById(R.id.layout_serve_error);
        netErrorView.setOnClickListener(this);
        serveErrorView.setOnClickListener(this);
        // No no-content view is passed, so an empty channel result is reported through the
        // server-error view instead.
        setStateViews(loadingView, netErrorView, serveErrorView, null);

        findViewById(R.id.back).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recy);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ChannelAdapter(this);
        // Span sizes per position come from GridSpanLookup over this adapter, so the adapter's
        // contents decide how many of the 3 columns each item takes.
        GridSpanLookup spanLookup = new GridSpanLookup(adapter);
        layoutManager.setSpanSizeLookup(spanLookup);
        recyclerView.setAdapter(adapter);
    }

    private void loadChannels() {
        channelModel.getChannels(new DataCallback<List<ChannelBean>>() {
            @Override
            public void onBegin() {
                showLoading();
            }

            @Override
            public void onDataSuccess(List<ChannelBean> o) {
                if (!isActivityDestroyed()) {

                    // The state views are left as they are here; the loading view is hidden only
                    // once the CP request reports back.
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setChannels(o);
                    loadCps();
                }
            }

            @Override
            public void onDataEmpty() {
                if (!isActivityDestroyed()) {
                    showServeError();
                }
            }

            @Override
            public void onDataFailed(String errmsg) {
                if (!isActivityDestroyed()) {
                    showServeError();
                }
            }

            @Override
            public void onNetError() {
                if (!isActivityDestroyed()) {
                    showNetError();
                }
            }
        });
    }

    private void loadCps() {
        channelModel.getCps(new DataCallback<List<CpBean>>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onDataSuccess(List<CpBean> o) {
                if (!isActivityDestroyed()) {
                    hideAllStates();
                    adapter.setCps(o);
                }
            }

            // A missing or failed CP list is not an error for this screen: the channels already
            // shown stay, and only the state views are hidden.
            @Override
            public void onDataEmpty() {
                if (!isActivityDestroyed()) {
                    hideAllStates();
                }
            }

            @Override
            public void onDataFailed(String errmsg) {
                if (!isActivityDestroyed()) {
                    hideAllStates();
                }
            }

            @Override
            public void onNetError() {
                // The net-error view shown here is clickable, and its tap reruns loadChannels,
                // reloading both lists.
                if (!isActivityDestroyed()) {
                    showNetError();
                }
            }
        });
    }

    private void initAd() {
        adView = new AdView(this, "YOUR_AD_PLACE_ID");
        adapter.setAd(adView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.activity_in_left2right,
                R.anim.activity_out_left2right);
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtil reports as too quick after the last one are ignored.
        if (ClickUtil.isFastClick()) {
        	return;
        }
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;

            case R.id.layout_net_error:
            case R.id.layout_serve_error:
                loadChannels();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The ad view created in initAd is destroyed before the base class teardown.
        if (null != adView) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
