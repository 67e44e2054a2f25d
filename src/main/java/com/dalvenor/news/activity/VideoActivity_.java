/*
 * Extends VideoActivity by binding the player views by id and then starting playback. onCreate
 * registers this object with viewNotifier, restores the previous notifier and sets the layout.
 * Setting the layout fires onViewChanged, which fills every field before calling loadIntentExtras,
 * since playUrl and loadVideoById use the views straight away.
 */
package com.dalvenor.news.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.view.VideoView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VideoActivity_ extends VideoActivity implements HasViews,
		OnViewChangedListener {

	private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

	/**
	 * Registers into viewNotifier, which onCreate has swapped in for the duration of
	 * super.onCreate.
	 */
	private void initFromBundle(Bundle bundle) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews finder) {
		this.videoView = (VideoView) finder
				.internalFindViewById(R.id.video_view);
		this.positionText = (TextView) finder
				.internalFindViewById(R.id.video_position);
		this.pauseButton = (ImageButton) finder
				.internalFindViewById(R.id.video_pause);
		this.durationText = (TextView) finder
				.internalFindViewById(R.id.video_duration);
		this.loadingLayout = (RelativeLayout) finder
				.internalFindViewById(R.id.video_loading_layout);
		this.toolbarLayout = (RelativeLayout) finder
				.internalFindViewById(R.id.video_toolbar);
		this.loadingProgress = (ProgressBar) finder
				.internalFindViewById(R.id.video_loading_progress);
		this.progressSeekBar = (SeekBar) finder
				.internalFindViewById(R.id.video_seekbar);
		this.thumbnailView = (ImageView) finder
				.internalFindViewById(R.id.video_thumbnail);
		this.fullscreenButton = (ImageButton) finder
				.internalFindViewById(R.id.video_fullscreen);
		// Runs last, because loadIntentExtras and playUrl use every field set above right away.
		loadIntentExtras();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The previous notifier is restored after super.onCreate, so only this instance's
		// registration goes into viewNotifier.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
				.replaceNotifier(this.viewNotifier);
		initFromBundle(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Setting the layout runs onViewChanged through notifyViewChanged; any later
		// setContentView call rebinds the views and runs loadIntentExtras again.
		setContentView(R.layout.activity_video);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		this.viewNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.viewNotifier.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		this.viewNotifier.notifyViewChanged(this);
	}

}
