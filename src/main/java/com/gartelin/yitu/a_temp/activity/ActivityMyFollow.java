/*
 * Lists the user's followed tags and CPs in a 3-column grid and lets them delete selected items.
 * Loading chains two requests: tags first, then CPs with the tag list carried along, so the
 * adapter gets both together. In edit mode one button either leaves edit mode or deletes, first
 * the checked CPs, then the checked tags, then it leaves edit mode. The activity listens on the
 * default EventBus from create to destroy. Tag or CP change events from other sources mark the
 * list stale, and the next onStart clears and reloads it.
 */
package com.gartelin.yitu.a_temp.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.CpBean;
import com.gartelin.yitu.adapter.MyFollowAdapter;
import com.gartelin.yitu.bean.TagBean;
import com.gartelin.yitu.event.CpChangedEvent;
import com.gartelin.yitu.event.TagChangedEvent;
import com.gartelin.yitu.data.callback.DataCallback;
import com.gartelin.yitu.data.source.FollowModel;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.GridSpanLookup;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityMyFollow extends ActivityBase implements View.OnClickListener, MyFollowAdapter.SelectionListener {
    private RecyclerView recyclerView;
    private MyFollowAdapter adapter;
    private GridLayoutManager layoutManager;
    private TextView editButton;
    /**
     * Set by the change-event handlers, then read and reset in onStart.
     */
    protected boolean needReload = false;

    private FollowModel followModel = new FollowModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this);
        setContentView(R.layout.activity_myfollow);
        // Registered here and unregistered in onDestroy, so change events reach this screen for
        // its whole life, including while it is in the background.
        EventBus.getDefault().register(this);
        initViews();
        loadTags();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initViews() {
        View loadingView = findViewById(R.id.layout_loading);
        View netErrorView = findViewById(R.id.layout_net_error);
        View serveErrorView = findViewById(R.id.layout_serve_error);
        View noContentView = findViewById(R.id.layout_no_content);
        netErrorView.setOnClickListener(this);
        serveErrorView.setOnClickListener(this);
        setStateViews(loadingView, netErrorView, serveErrorView, noContentView);

        findViewById(R.id.back).setOnClickListener(this);
        editButton = (TextView) findViewById(R.id.edit);
        editButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MyFollowAdapter(this);
        adapter.setSelectionListener(this);
        GridSpanLookup spanLookup = new GridSpanLookup(adapter);
        layoutManager.setSpanSizeLookup(spanLookup);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (needReload) {
            // Reset first so the reload runs once per stale mark; the adapter's lists are emptied
            // and redrawn before the fresh request, so stale items don't show while loading.
            needReload = false;
            adapter.getTags().clear();
            adapter.getCps().clear();
            adapter.notifyDataSetChanged();
            loadTags();
        }
    }

    private void loadTags() {
        followModel.getTags(new DataCallback<List<TagBean>>() {
            @Override
            public void onBegin() {
                showLoading();
            }

            @Override
            public void onDataSuccess(List<TagBean> o) {
                if (!isActivityDestroyed()) {
                    // The tags are not shown yet; they travel into loadCps so the adapter receives
                    // both lists in one setData call.
                    loadCps(o);
                }
            }

            @Override
            public void onDataEmpty() {
                // Having no tags is not an error: the adapter's tags are cleared and the CP
                // request still runs, with null as the tag list.
                if (!isActivityDestroyed()) {
                    hideAllStates();
                    adapter.setTags((List<TagBean>) null);
                    loadCps(null);
                }
            }

            @Override
            public void onDataFailed(String errmsg) {
                if (!isActivityDestroyed()) {
                    // A failed tag load stops here, and CPs are not requested.
                    showServeError();
                    LogUtil.d("myfollow", "loadCpData loadData errmsg = " + errmsg);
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

    public void loadCps(final List<TagBean> tags) {
        followModel.getCps(new DataCallback<List<CpBean>>() {
            @Override
            public void onBegin() {
            }

            @Override
            public void onDataSuccess(List<CpBean> o) {
                if (!isActivityDestroyed()) {
                    hideAllStates();
                    adapter.setData(tags, o);
                }
            }

            @Override
            public void onDataEmpty() {
                if (!isActivityDestroyed()) {
                    hideAllStates();
                    // Chooses the empty layout: with no tags and no CPs the no-content view is
                    // shown, and with tags only, those are shown. Example: 2 tags and an empty CP
                    // result put just the 2 tags in the adapter.
                    if (null == tags || tags.size() == 0) {
                        showNoContent();
                    } else {
                        adapter.setTags(tags);
                    }
                     LogUtil.d("myfollow", "loadCpData onDataEmpty");
                }
            }

            @Override
            public void onDataFailed(String errmsg) {
                if (!isActivityDestroyed()) {
                    showServeError();
                    LogUtil.d("myfollow", "loadCpData onDataFailed errmsg = " + errmsg);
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

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, restoring the edit label, and only a second back closes the
        // screen with the top-to-bottom exit animation.
        if (adapter.isEditMode()) {
            editButton.setText(R.string.edit);
            adapter.setEditMode(false);
        } else {
            super.onBackPressed();
            this.overridePendingTransition(R.anim.activity_retain,
                    R.anim.activity_out_top2bottom);
        }

    }

    @Override
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.edit:
                // The label reads edit outside edit mode, cancel on entering it, then delete or
                // cancel as onSelectedCountChanged sets it. In edit mode a press always goes
                // through deleteCps; with nothing checked that falls straight through to
                // deleteTags, which just leaves edit mode, so cancel needs no separate branch.
                if (!adapter.isEditMode()) {
                    adapter.setEditMode(true);
                    editButton.setText(R.string.cancel);
                } else {
                    deleteCps();
                }
                break;
        }
    }

    public void deleteCps() {
        // The adapter's lists are captured before the request, and on success the checked items
        // are removed from the captured CP list in place.
        final List<CpBean> cps = adapter.getCps();
        final ArrayList<CpBean> checkedCps = adapter.getCheckedCps();
        if (checkedCps.size() > 0) {
            // The loading view stays up through a successful CP delete into deleteTags, which
            // hides it when done.
            showLoading();
            followModel.delCps(checkedCps, new DataCallback() {
                @Override
                public void onBegin() {
                }

                @Override
                public void onDataSuccess(Object o) {
                    if (!isActivityDestroyed()) {
                        cps.removeAll(checkedCps);
                        checkedCps.clear();
                        adapter.notifyDataSetChanged();

                        LogUtil.d("myfollow", "delCps success");
                        // Tag deletion runs only after CP deletion succeeds; on empty, failed or
                        // network results the chain stops, the checked tags stay and edit mode
                        // stays on.
                        deleteTags();
                    }
                }

                @Override
                public void onDataEmpty() {
                    if (!isActivityDestroyed()) {
                        hideAllStates();
                        LogUtil.d("myfollow", "delCps onDataEmpty");
                    }
                }

                @Override
                public void onDataFailed(String errmsg) {
                    if (!isActivityDestroyed()) {
                        hideAllStates();
                        showToast(errmsg);
                    }
                }

                @Override
                public void onNetError() {
                    if (!isActivityDestroyed()) {
                        hideAllStates();
                        showToastById(R.string.toast_net_error);
                    }
                }
            });
        } else {
            deleteTags();
        }
    }

    public void deleteTags() {
        final List<TagBean> tags = adapter.getTags();
        final ArrayList<TagBean> checkedTags = adapter.getCheckedTags();
        if (checkedTags.size() > 0) {
            showLoading();
            followModel.delTags(checkedTags, new DataCallback() {
                @Override
                public void onBegin() {
                }

                @Override
                public void onDataSuccess(Object o) {
                    if (!isActivityDestroyed()) {
                        tags.removeAll(checkedTags);
                        checkedTags.clear();
                        adapter.notifyDataSetChanged();

                        hideAllStates();
                        editButton.setText(R.string.edit);
                        adapter.setEditMode(false);
                        // Example: after deleting the last 3 CPs and the last tag, both sizes are
                        // 0 and the no-content view replaces the grid.
                        if (adapter.getCps().size() == 0 && adapter.getTags().size() == 0) {
                            showNoContent();
                        }
                    }
                }

                @Override
                public void onDataEmpty() {
                    if (!isActivityDestroyed()) {
                        hideAllStates();
                         LogUtil.d("myfollow", "delTags onDataEmpty");
                    }
                }

                @Override
                public void onDataFailed(String errmsg) {
                    if (!isActivityDestroyed()) {
                        hideAllStates();
                        showToast(errmsg);
                    }
                }

                @Override
                public void onNetError() {
                    if (!isActivityDestroyed()) {
                        hideAllStates();
                        showToastById(R.string.toast_net_error);
                    }
                }
            });
        } else {
            // Same exit path as a successful tag delete, for the case with no tags checked.
            hideAllStates();
            editButton.setText(R.string.edit);
            adapter.setEditMode(false);
            if (adapter.getCps().size() == 0 && adapter.getTags().size() == 0) {
                showNoContent();
            }
        }
    }

    @Subscribe
    public void onTagChanged(TagChangedEvent event) {
        // Events whose source is this activity are ignored; any other source only marks the list
        // stale, and the reload waits for the next onStart.
        if (event.getSource() != this) {
            needReload = true;
        }
    }

    @Subscribe
    public void onCpChanged(CpChangedEvent event) {
        if (event.getSource() != this) {
            needReload = true;
        }
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // Selecting at least one item relabels the button to delete; dropping back to zero
        // restores cancel, so pressing it then just exits edit mode.
        if (count > 0) {
            editButton.setText(R.string.delete);
        } else {
            editButton.setText(R.string.cancel);
        }
    }
}
