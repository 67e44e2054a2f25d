/*
 * Concrete vertical detail screen built on NewsDetailVerticalActivity. onCreate registers it for
 * view-change notices and inflates activity_news_detail_vertical. Each setContentView fires
 * onViewChanged, which binds the list, loading and comment-input views, attaches the send listener
 * and calls initData. onImageLoaded is redirected so the parent's handling always runs on the main
 * looper.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshListView;
import com.dalvenor.news.R;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.droidsonroids.gif.GifImageView;

public final class NewsDetailVerticalActivity_
    extends NewsDetailVerticalActivity
    implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public static NewsDetailVerticalActivityBuilder newBuilder(Context context) {
        return new NewsDetailVerticalActivityBuilder(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap makes the registration in init_ land on this instance's notifier; the
        // layout is set after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_news_detail_vertical);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // context is set before binding and initData.
        initContext();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change triggers a rebind and another initData call.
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
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if the layout lacks its id.
        placeholderText = ((TextView) hasViews.internalFindViewById(R.id.common_detail_txt_error));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.common_detail_loading_bar));
        placeholderImage = ((ImageView) hasViews.internalFindViewById(R.id.common_detail_loading_image));
        sendButton = ((Button) hasViews.internalFindViewById(R.id.btn_send));
        listView = ((PullToRefreshListView) hasViews.internalFindViewById(R.id.common_detail_list));
        commentInput = ((EditText) hasViews.internalFindViewById(R.id.et_comment_input));
        sendProgress = ((ProgressBar) hasViews.internalFindViewById(R.id.bar_send));
        inputBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.edit_bar_layout));
        loadingAnimImage = ((ImageView) hasViews.internalFindViewById(R.id.common_detail_loading_icon));
        {
            View view = hasViews.internalFindViewById(R.id.btn_send);
            // The send listener is attached only if the button exists.
            if (view!= null) {
                view.setOnClickListener(new SendClickListener(this));
            }
        }
        // Runs after all fields are bound, since it relies on them.
        initData();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below SDK 5 the first back press calls onBackPressed; super then gets the key in every
		// case.
		if (android.os.Build.VERSION.SDK_INT < 5
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

    // Runs the base implementation on the main thread
    @Override
    public void onImageLoaded(final Bitmap bm, final ArrayList<ImageView> content, final GifImageView gifImageView, final  LinearLayout l, final int pageIndex) {
        // The parent's handling runs later on the main looper, so its view changes happen on the
        // UI thread, and this call returns before they do.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NewsDetailVerticalActivity_.super.onImageLoaded(bm, content, gifImageView, l, pageIndex);
            }
        });
    }

}
