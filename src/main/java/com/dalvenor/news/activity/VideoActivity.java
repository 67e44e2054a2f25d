/*
 * Plays one video full screen, either from a URL extra or from an id that is first resolved to a
 * URL through NewsRequest. playUrl wires the pause, seek and close controls (on a control bar that a
 * tap on the video shows and another tap hides) and the player's event listeners, then starts
 * loading. progressHandler updates the time text and seek bar once a second, and only while
 * isResumed is true. onPause and onResume flip isResumed, and onResume
 * seeks back to videoPosition and restarts the ticks. videoPosition also survives recreation
 * through the saved instance state.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.model.Subject;
import com.dalvenor.news.request.Callback;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.StringHelper;
import com.dalvenor.news.util.ToastHelper;
import com.dalvenor.news.view.VideoView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 视频播放器Activity
 */
public class VideoActivity extends Activity {

	// 定义VideoView
	public VideoView videoView;

	// 当前播放时间timer
	public TextView positionText;

	// 播放暂停button
	public ImageButton pauseButton;

	// 总时长timer
	public TextView durationText;

	// 等待层
	public RelativeLayout loadingLayout;

	// 标题和底部topbar
	public RelativeLayout toolbarLayout;

	// 视频等待图标
	public ProgressBar loadingProgress;

	// 视频进度条
	public SeekBar progressSeekBar;

	/**
	 * Hidden whenever loading or playback starts.
	 */
	public ImageView thumbnailView;

	// 切换全屏的playbtn
	public ImageButton fullscreenButton;

	// 上次播放的position
	int videoPosition = 0;

	// 页面是否Resume
	boolean isResumed = true;

	// 是否播放
	boolean isActive = true;

	// 定义进度条刷新handler
	Handler progressHandler;

	/**
	 * Shows the loading layer, then requests the subject for the id. Success needs arg1 of 1,
	 * exactly one Subject, and a non-empty URL; a list of 0 or 2 subjects shows
	 * get_video_url_error and closes. A request failure shows request_error and closes.
	 */
	private void loadVideoById(String id) {
		loadingLayout.setVisibility(View.VISIBLE);
		loadingProgress.setVisibility(View.VISIBLE);
		thumbnailView.setVisibility(View.GONE);
		toolbarLayout.setVisibility(View.GONE);

		NewsRequest request = new NewsRequest(this, new Callback() {

			@Override
			public void onSuccess(long requestId, final Message message) {
				if (message.arg1 == 1) {
					// When arg1 is 1, message.obj is taken to be a List of Subject.
					@SuppressWarnings("unchecked")
					final List<Subject> mSubjects = (List<Subject>) message.obj;
					if (mSubjects.size() == 1) {
						Subject subject = mSubjects.get(0);
						// 视频详情页加载视频
						String videoUrl = subject.getUrl();
						if (TextUtils.isEmpty(videoUrl)) {
							new ToastHelper(VideoActivity.this).show(Toast.LENGTH_SHORT, R.string.get_video_url_error);
							finish();
						} else {
							playUrl(videoUrl);
						}
					} else {
						new ToastHelper(VideoActivity.this).show(Toast.LENGTH_SHORT, R.string.get_video_url_error);
						finish();
					}
				} else {
					new ToastHelper(VideoActivity.this).show(Toast.LENGTH_SHORT, R.string.get_video_url_error);
					finish();
				}
			}

			@Override
			public void onFailure(long requestId, Message message) {
				new ToastHelper(VideoActivity.this).show(Toast.LENGTH_SHORT, R.string.request_error);
				finish();
			}

			@Override
			public void onStart(long requestId) {
			}
		});
		request.requestById(id);
	}

	void loadIntentExtras() {
		hideActionBar();
		// The position extra, 0 by default, is the start point that the seeks in playUrl and
		// onResume use. A type extra of "1" takes the id path; anything else plays the url extra
		// directly.
		videoPosition = getIntent().getIntExtra("position", 0);
		// 加载url
		if (getIntent().getStringExtra("type").equals("1")) {
			// 加载id
			String id = getIntent().getStringExtra("id");
			loadVideoById(id);
		} else {
			playUrl(getIntent().getStringExtra("url"));
		}
	}

	private void hideActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.hide();
	}

	// 播放视频

	final void playUrl(String url) {

		// All listeners and progressHandler are set up before setVideoPath at the end, so every
		// player event finds its handler ready.
		loadingProgress.setVisibility(View.VISIBLE);
		thumbnailView.setVisibility(View.GONE);
		toolbarLayout.setVisibility(View.GONE);

		// An empty listener still makes the layer clickable, so it takes the taps while it covers
		// the player.
		loadingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//不处理其它操作，为了处理touch事件时操作视频
			}
		});

		// A tap on the video shows the control bar, and another tap hides it.
		videoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toolbarLayout.setVisibility(toolbarLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});

		// 切换全屏按钮
		fullscreenButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This button only closes the screen with the exit transition.
				finish();
				ActivityTransition.close(VideoActivity.this);
			}
		});
		// 定义video事件监听
		videoView
				.setOnVideoEventListener(new com.dalvenor.news.view.VideoView.OnVideoEventListener() {
					@Override
					public void onVideoPrepared(View v) {
						isActive = true;
						pauseButton.setBackgroundResource(R.drawable.b_v_pause);
						// Seeks to the saved start point before starting. When progressHandler
						// exists it starts the ticks; otherwise the time text and seek bar are set
						// once here.
						videoView.seekTo(videoPosition);
						videoView.start();
						loadingLayout.setVisibility(View.GONE);
						if (progressHandler != null) {
							progressHandler.sendEmptyMessage(0);
						} else {
							positionText.setText(StringHelper
									.formatVideoTime(videoView
											.getCurrentPosition()));
							progressSeekBar.setProgress((int) videoView
									.getCurrentPosition());
						}

						durationText.setText(StringHelper
								.formatVideoTime(videoView.getDuration()));
						// The seek bar's max is the duration cast to int, so progress,
						// getCurrentPosition and seekTo all use the same unit.
						progressSeekBar.setMax((int) videoView.getDuration());

					}

					@Override
					public void onVideoPlay(View v) {
						isActive = true;
						pauseButton
								.setBackgroundResource(R.drawable.selector_pause);
						// 进度条隐藏
						thumbnailView.setVisibility(View.GONE);
						loadingProgress.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
					}

					@Override
					public void onVideoBuffering(View v) {
						loadingProgress.setVisibility(View.VISIBLE);
					}

					@Override
					public void onVideoBufferingCompleted(View v) {
						// Playback restarts after buffering only while the screen is resumed and
						// the user has not paused, so buffering that ends after onPause or a pause
						// tap does not resume the video.
						if (isResumed && isActive) {
							videoView.start();
						}
						loadingProgress.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
						thumbnailView.setVisibility(View.GONE);
					}

					@Override
					public void onVideoStop(View v) {
						loadingProgress.setVisibility(View.GONE);
						isActive = false;
						pauseButton
								.setBackgroundResource(R.drawable.selector_play);
					}

					@Override
					public void onVideoReleased(View v) {
						isActive = false;
						pauseButton
								.setBackgroundResource(R.drawable.selector_play);
					}

					@Override
					public void onVideoPause(View v) {
						isActive = false;
						pauseButton
								.setBackgroundResource(R.drawable.selector_play);
					}

					@Override
					public void onVideoError(View view, int what, int extra) {
						new ToastHelper(VideoActivity.this).show(Toast.LENGTH_SHORT, R.string.video_play_error);
						finish();
					}

					@Override
					public void onVideoCompleted(View v) {
						// 默认播放结束
					}
				});
		// 播放暂停事件
		pauseButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// isActive decides the action: playing pauses and shows the play icon, and paused
				// starts and shows the pause icon.
				if (isActive) {
					isActive = false;
					videoView.pause();
					pauseButton
							.setBackgroundResource(R.drawable.selector_play);
				} else {
					isActive = true;
					videoView.start();
					pauseButton
							.setBackgroundResource(R.drawable.selector_pause);
				}
			}
		});
		// 视频播放time1s刷新一次
		progressHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Each tick updates the time text, seek bar and videoPosition only while the video
				// is playing.
				// The next tick is scheduled 1000 ms later only while isResumed is true, so
				// onPause ends the chain and onResume starts it again.
				if (videoView.isPlaying()) {
					positionText.setText(StringHelper
							.formatVideoTime(videoView.getCurrentPosition()));
					progressSeekBar
							.setProgress((int) videoView.getCurrentPosition());
					videoPosition = (int) videoView.getCurrentPosition();
				}
				if (isResumed) {
					sendEmptyMessageDelayed(0, 1000);
				}
			}
		};

		videoView
				.setOnVideoStartListener(new com.dalvenor.news.view.VideoView.onVideoStartListener() {
					@Override
					public void onVideoStart() {
						// Any exception while starting the ticks or seeking shows video_play_error
						// and closes the screen.
						try {
							loadingProgress.setVisibility(View.GONE);
							progressHandler.sendEmptyMessage(0);
							// A position of 0 or below seeks to 0; for example, -5 becomes 0.
							if (videoPosition > 0) {
								videoView.seekTo(videoPosition);
							} else {
								videoView.seekTo(0);
							}
						} catch (Exception exception) {
							new ToastHelper(VideoActivity.this).show(Toast.LENGTH_SHORT, R.string.video_play_error);
							finish();
						}

					}
				});
		progressSeekBar
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The drag is applied only while the current position is before the end;
						// for example, at duration 60000 and position 60000 it is ignored.
						if (videoView.getDuration() > videoView
								.getCurrentPosition()) {
							videoView.seekTo(seekBar.getProgress());
						}
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}
				});
		// 加载视频

		videoView.setVideoPath(url);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the shared foreground flag; isResumed going false stops the progress ticks and
		// the restart after buffering.
		AppConfig.isForeground = false;
		MobclickAgent.onPause(this);
		// 假象视频暂停
		isResumed = false;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		// The key is read with the same spelling, "videoPositon", that onSaveInstanceState writes.
		videoPosition = savedInstanceState.getInt("videoPositon");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.isForeground = true;
		MobclickAgent.onResume(this);
		// 假象视频开始
		isResumed = true;
		// videoView can be null if the views are not bound, and progressHandler stays null until
		// playUrl has run, for example while an id lookup is still pending.
		if (videoView != null) {
			videoView.seekTo(videoPosition);
			if (progressHandler != null) {
				progressHandler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);

		// Must use the same key that onRestoreInstanceState reads.
		savedInstanceState.putInt("videoPositon", videoPosition);

	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

}
