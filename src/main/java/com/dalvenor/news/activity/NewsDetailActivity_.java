/*
 * Concrete detail screen built on NewsDetailActivity. onCreate registers it for view-change
 * notices and then inflates activity_common_detail. The setContentView overrides fire
 * onViewChanged, which binds every view field, attaches the four click listeners and finally calls
 * readIntentData. newBuilder returns the intent builder that openNextDetail uses.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.dalvenor.news.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsDetailActivity_
    extends NewsDetailActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * One notifier per instance; every setContentView variant fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static NewsDetailActivityBuilder newBuilder(Context context) {
        return new NewsDetailActivityBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in while init_ and super.onCreate run, so the
        // registration in init_ lands on it, and the previous one is restored after. Views are
        // bound only when setContentView follows.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_common_detail);
    }

    /**
     * initContext runs before binding, so context is set by the time readIntentData uses it.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        initContext();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change triggers a full rebind and another readIntentData call.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type throws ClassCastException at the field
        // assignment.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks its id.
        channelIcon = ((ImageView) hasViews.internalFindViewById(R.id.channelicon));
        divider = ((View) hasViews.internalFindViewById(R.id.fanfanzhuanyong_pagedevider));
        totalPagesText = ((TextView) hasViews.internalFindViewById(R.id.fanfanzhuanyong_totalpagenum));
        pageLabel = ((TextView) hasViews.internalFindViewById(R.id.fanfanzhuanyong_pagenum));
        shareButton = ((ImageButton) hasViews.internalFindViewById(R.id.common_detail_title_share_btn));
        errorText = ((TextView) hasViews.internalFindViewById(R.id.common_detail_txt_error));
        backButton = ((ImageButton) hasViews.internalFindViewById(R.id.common_detail_btn_back));
        loadingIndicator = ((ImageView) hasViews.internalFindViewById(R.id.common_detail_loading_icon));
        bottomBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.fanfanzhuanyong_under_bar));
        viewPager = ((PullToRefreshViewPager) hasViews.internalFindViewById(R.id.common_detail_pager));
        contentText = ((TextView) hasViews.internalFindViewById(R.id.fanfanzhuanyong_content));
        currentPageText = ((TextView) hasViews.internalFindViewById(R.id.fanfanzhuanyong_pagenum1));
        progressView = ((View) hasViews.internalFindViewById(R.id.title_progress_img_bar));
        retryLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.common_detail_loading_bar));
        topBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.common_detail_top_info_head));
        collectButton = ((ImageButton) hasViews.internalFindViewById(R.id.common_detail_title_collect_btn));
        channelName = ((TextView) hasViews.internalFindViewById(R.id.collect_deatils_txt_channel));
        titleText = ((TextView) hasViews.internalFindViewById(R.id.fanfanzhuanyong_title));
        pageIndicator = ((RelativeLayout) hasViews.internalFindViewById(R.id.fanfanzhuanyong_top));
        loadingImage = ((ImageView) hasViews.internalFindViewById(R.id.common_detail_loading_image));
        {
            View view = hasViews.internalFindViewById(R.id.title_right_bar_item3);
            // Each listener is attached only when its view exists; listeners are built with this
            // activity.
            if (view!= null) {
                view.setOnClickListener(new MenuClickListener(this));
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.common_detail_title_collect_btn);
            if (view!= null) {
                view.setOnClickListener(new CollectClickListener(this));
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.title_right_bar_item5);
            if (view!= null) {
                view.setOnClickListener(new BackClickListener(this));
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.common_detail_title_share_btn);
            if (view!= null) {
                view.setOnClickListener(new ShareClickListener(this));
            }
        }
        // Called last, since it reads the fields bound above.
        readIntentData();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below SDK 5 the first back press calls onBackPressed. Every press then reaches the
		// parent's onKeyDown, which handles back through finishActivity.
		if (android.os.Build.VERSION.SDK_INT < 5
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

}
