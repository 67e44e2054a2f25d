/*
 * Shows a web page in a WebView with back, forward and reload buttons and a progress bar. The page
 * title, URL and a fromScreen flag come from the launching intent. setupViews must run after the
 * view fields are filled. It configures the WebView, wires the buttons, installs touch, chrome and
 * page listeners and loads the URL. canGoBack and canGoForward decide what the back and forward
 * buttons do, and fromScreen decides whether leaving returns to the main screen or only closes
 * this one. Page script calls back into the activity through an object registered under the name
 * "activity".
 */
package com.dalvenor.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.DeviceUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("SetJavaScriptEnabled")
public class WebIexploreActivity extends Activity implements OnClickListener {

	/**
	 * The public view fields are assigned by WebIexploreActivity_ in onViewChanged and stay null
	 * until then.
	 */
	public WebView webView;

	public RelativeLayout contentLayout;

	public ImageButton backButton;
	public ImageButton forwardButton;
	public ImageButton reloadButton;

	public ProgressBar progressBar;

	Handler handler;

	private String title;

	private String url;

	
	/**
	 * Both flags start false, so until they are set the back button leaves the activity and the
	 * forward button does nothing.
	 */
	boolean canGoBack = false;
	boolean canGoForward = false;

	int mode = 1;

	/**
	 * Set from the "fromScreen" extra; when true, every exit path starts the main activity before
	 * finishing this one.
	 */
	boolean fromScreen = false;

	/**
	 * Turns on JavaScript, script-opened windows and DOM storage, fits the page to the screen
	 * width through wide viewport plus overview mode, and turns zoom off.
	 */
	private void initWebView() {
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.requestFocus();
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
	}

	/**
	 * Reads the intent extras and wires everything; every step dereferences the view fields, so it
	 * must not run before they are set.
	 */
	public void setupViews() {
		// 初始化data

		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		fromScreen = getIntent().getBooleanExtra("fromScreen", false);

		forwardButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		reloadButton.setOnClickListener(this);

		// Matches the 0 to 100 scale on which WebView reports load progress.
		progressBar.setMax(100);

		handler = new WebActivityHandler(this);

		initWebView();

		// 设置滚动条的样式
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		webView.requestFocus();// 触摸控件后，使可编辑
		webView.requestFocusFromTouch();
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条风格，滚动条不占用空间，直接覆盖在网页上
		webView.setOnTouchListener(new WebTouchListener(this));

		webView.setWebChromeClient(new WebChromeListener(this));
		if (!TextUtils.isEmpty(url)) {
			if (!url.contains("http")) {
				url = "http://" + url;
			}
		}
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewListener(this));

		// Page script reaches Call_Back_Js as the global "activity", e.g. activity.getGuid().
		webView.addJavascriptInterface(new Call_Back_Js(this),
				"activity");

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.web_ibt_back:
			if (canGoBack) {
				webView.goBack();
			} else {
				if (fromScreen) {
					MainActivity_.intentBuilder(this).start();
					ActivityTransition.open(this);
					this.finish();
				} else {
					this.finish();
					ActivityTransition.close(this);
				}
			}
			break;
		case R.id.web_ibt_reload:
			webView.reload();
			reloadButton.setClickable(false);
			break;
		case R.id.web_ibt_forward:
			if (canGoForward) {
				webView.goForward();
			}
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    /**
     * The back key leaves the same way the back button does without history, and the event is
     * still passed on to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
        	if (fromScreen) {
				MainActivity_.intentBuilder(this).start();
				ActivityTransition.open(this);
				this.finish();
			} else {
				this.finish();
				ActivityTransition.close(this);
			}
        }

        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // AppConfig.isForeground follows this activity's pause and resume, alongside the analytics
        // session calls.
        AppConfig.isForeground = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.isForeground = true;
        MobclickAgent.onResume(this);
    }

	public static class Call_Back_Js {
		final WebIexploreActivity activity;

		public Call_Back_Js(WebIexploreActivity activity) {
			this.activity = activity;
		}

		/**
		 * Lets the page close the activity, using the same exit rules as the back button.
		 */
		@JavascriptInterface
		public void finishActivity() {
			if (activity.fromScreen) {
				MainActivity_.intentBuilder(activity).start();
				ActivityTransition.open(activity);
				activity.finish();
			} else {
				activity.finish();
				ActivityTransition.close(activity);
			}
		}

		@JavascriptInterface
		public void getGuid() {
			activity.webView.post(new Runnable() {
				@Override
				public void run() {
					activity.webView.loadUrl("javascript:getGuid('" + DeviceUtil.getGuid(activity.getApplicationContext()) + "')");
				}
			});
		}

		@JavascriptInterface
		public void inClient() {
			activity.webView.post(new Runnable() {
				@Override
				public void run() {
					activity.webView.loadUrl("javascript:wave()");
				}
			});
		}
	}
}
