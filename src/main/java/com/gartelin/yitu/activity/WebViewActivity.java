/*
 * Hosts a full-screen in-app browser: it reads a target URL from the launching intent, loads web
 * links in a configured WebView, and passes any other scheme to the system through an ACTION_VIEW
 * intent. A loading dialog is shown in onCreate and closed by the progress callback or by
 * onDestroy. Page navigation goes first through an ad helper, then through this class, which
 * records the latest URL in the url field. A "more" popup and a share popup both route their
 * clicks to the same onClick switch, which sends the recorded URL, the page title and an optional
 * thumbnail to the share library. initViews must run before loadData, because loading needs the
 * WebView, its clients and the ad helper to be set up.
 */
package com.gartelin.yitu.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.BaiduHybridAdManager;
import com.baidu.mobads.BaiduHybridAdViewListener;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.cache.CacheUtils;
import com.gartelin.yitu.config.AppConfig;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag for this activity's messages.
	 */
	private final static String TAG = "WebViewActivity";
	
	/**
	 * Intent extra, and also deep-link query parameter, that carries the page address to open.
	 */
	public static final String EXTRA_URL = "url";
	/**
	 * Optional intent extra holding the image address used as the thumbnail on every share
	 * platform.
	 */
	public static final String EXTRA_SHARE_IMG = "shareimg";
	/**
	 * Boolean intent extra; when false, the more and share buttons are hidden. It defaults to
	 * true.
	 */
	public static final String EXTRA_SHARE_VISIBLE = "share_visible";

	/**
	 * Address of the current page; loadData and shouldOverrideUrlLoading update it, and sharing
	 * and launchExternalUrl read it.
	 */
	private String url;
	private String shareImageUrl;

	private TextView titleView;

	private WebView webView;
	private ProgressBar progressBar;
	private PopupWindow morePopup;
	private PopupWindow sharePopup;
	private View shadowView;
	private View moreLayout;
	private RelativeLayout contentLayout;
	private View closeView;
	private UMShareListener shareListener;
	/**
	 * Created on the thread that builds the activity, normally the main thread, so
	 * launchExternalUrl's worker thread can post finish() back to it.
	 */
	private Handler handler = new Handler();
	/**
	 * Ad helper that gets the first chance at each navigation and is told about page starts and
	 * errors; it is created at the end of setupWebView.
	 */
	private BaiduHybridAdManager webHelper;
	/**
	 * Shown at the start of onCreate and dismissed once loading progress reaches 1 or more, or
	 * when the activity is destroyed.
	 */
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this runs before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		loadingDialog = new Dialog(this, R.style.loading_progress);
		loadingDialog.setContentView(R.layout.layout_loading_my);
		loadingDialog.setCancelable(true);
		loadingDialog.show();
		// Views and WebView clients are set up before loadData calls loadUrl, so every callback
		// finds webHelper and titleView already set.
		initViews();
		loadData();
	}

	/**
	 * Opens the current url field with whatever app handles ACTION_VIEW, on a new thread. When
	 * finish is true the activity is closed on the main thread afterwards, whether or not a
	 * handler app was found; when false, a missing handler is only printed.
	 */
	private void launchExternalUrl(final boolean finish){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(Uri.parse(url));
					startActivity(intent);
					if(finish){
						handler.post(new Runnable() {
							@Override
							public void run() {
								WebViewActivity.this.finish();
							}
						});
					}
				}catch (ActivityNotFoundException e){
					e.printStackTrace();
					// On failure the activity closes only when asked to, so a non-web link clicked
					// inside a page leaves the browser open.
					if(finish){
						handler.post(new Runnable() {
							@Override
							public void run() {
								LogUtil.d(this.getClass().getSimpleName(), "url not found");
								WebViewActivity.this.finish();
							}
						});
					}
				}
			}
		}).start();
	}

	/**
	 * A deep-link URI's "url" query parameter takes precedence over the string extra of the same
	 * name.
	 */
	private void loadData() {
		if(getIntent().getData() != null){
			url = getIntent().getData().getQueryParameter(EXTRA_URL);
		}else{
			url = getIntent().getStringExtra(EXTRA_URL);
		}
		// Covers both a missing and an empty address, so the toast and finish happen before
		// url.startsWith is ever called.
		if (TextUtils.isEmpty(url)) {
			ToastUtils.showToast(this, R.string.url_error);
			finish();
		}else{
			LogUtil.i(TAG, "loadData mweburl = " + url);
			if(url.startsWith("www")){
				url = "http://" + url;
			}
			// Any address starting with "http", which covers https too, loads here; anything else,
			// such as a custom scheme, is handed to another app and this screen closes.
			if(url.startsWith("http") || url.startsWith("https")) {
				webView.loadUrl(url);
			}else{
				launchExternalUrl(true);
			}
		}
	}

	private void initViews() {
		findViewById(R.id.back).setOnClickListener(this);
		closeView = findViewById(R.id.tv_close);
		closeView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);

		// Read together with the visibility flag, because a hidden share button never needs the
		// thumbnail.
		shareImageUrl = getIntent().getStringExtra(EXTRA_SHARE_IMG);
		boolean shareVisible = getIntent().getBooleanExtra(EXTRA_SHARE_VISIBLE, true);
		// The two buttons only get a click listener when visible; when hidden they are set to GONE
		// and never reach onClick.
		if(shareVisible) {
			findViewById(R.id.more).setOnClickListener(this);
			findViewById(R.id.share).setOnClickListener(this);
		}else{
			findViewById(R.id.more).setVisibility(View.GONE);
			findViewById(R.id.share).setVisibility(View.GONE);

		}


		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		webView = (WebView) findViewById(R.id.webView);
		setupWebView();

		// The share listener is assigned later, when the app-wide handler runs this task, not
		// during initViews; a share started before then passes a null callback.
		GarteLinYiTuApp.appHandler.post(new Runnable() {
			@Override
			public void run() {
				shareListener = new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {

					}

					@Override
					public void onResult(SHARE_MEDIA share_media) {
						ToastUtils.showToast(WebViewActivity.this, R.string.share_success);
					}

					@Override
					public void onError(SHARE_MEDIA share_media, Throwable throwable) {
						ToastUtils.showToast(WebViewActivity.this, R.string.share_fail);
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						ToastUtils.showToast(WebViewActivity.this, R.string.share_cancel);
					}
				};
			}
		});
	}

	/**
	 * Builds the user agent string, installs the navigation, chrome, download and ad-bridge hooks,
	 * and sets caching, storage and zoom options.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		WebSettings s = webView.getSettings();
		String ua = "";
		// API 17 and above offer the static default user agent; older versions read it from this
		// view's settings.
		if(Build.VERSION.SDK_INT > 16){
			ua = WebSettings.getDefaultUserAgent(this);
		}else{
			ua = s.getUserAgentString();
		}
		StringBuilder sb = new StringBuilder(ua);
		// The result is the default agent plus " Levect/<appVersion> (<CLIENT_INFO>; <deviceInfo>;
		// <systemInfo>)", so pages can identify the app and device.
		sb.append(" Levect/").append(GarteLinYiTuApp.appVersion).append(" (").append(AppConfig.CLIENT_INFO).append("; ").append(GarteLinYiTuApp.deviceInfo)
				.append("; ").append(GarteLinYiTuApp.systemInfo).append(")");
		s.setUserAgentString(sb.toString());
		s.setJavaScriptEnabled(true);
		s.setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebViewClient(){
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// The ad helper handles its own links first; only links it declines are
						// recorded and loaded here.
						if(!webHelper.shouldOverrideUrlLoading(view, url)) {
							LogUtil.i(TAG, "shouldOverrideUrlLoading mweburl = " + url);
							// Stores the new address so that later shares and external launches
							// use the page the user actually opened.
							WebViewActivity.this.url = url;
							if(url.startsWith("http") || url.startsWith("https")) {
								view.loadUrl(url);
							}else{
								launchExternalUrl(false);
							}
						}
						// Always returns true, so the WebView never loads a link by itself; every
						// load goes through this method.
						return true;
					}

					@Override
					public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
						// Cancels the load on any certificate error, so pages with invalid
						// certificates are not shown.
						handler.cancel();
					}

					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						// Reports the page start to the ad helper before the default handling.
						webHelper.onPageStarted(webView, url, favicon);
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						// A page without a title clears the header instead of keeping the previous
						// page's title.
						String title = webView.getTitle();
						if(!TextUtils.isEmpty(title)) {
							titleView.setText(title);
						}else{
							titleView.setText("");
						}
					}

					@Override
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						LogUtil.i(TAG, "onReceivedError");
						// Passes load errors to the ad helper before the default handling.
						webHelper.onReceivedError(view, errorCode, description, failingUrl);
						super.onReceivedError(view, errorCode, description, failingUrl);
					}

					@Override
					public void onLoadResource(WebView view, String url) {
						LogUtil.i(TAG, "onLoadResource");
					}
				}
		);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Progress 1 to 99 shows the bar and closes the loading dialog; 0 or 100 hides the
				// bar. For example 45 shows the bar at 45, 100 hides it and closes the dialog, and
				// 0 hides it while leaving the dialog open.
				if (newProgress > 0 && newProgress < 100) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setProgress(newProgress);
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} else {
					progressBar.setVisibility(View.GONE);
					if (newProgress >= 100 && loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(final String origin,
														   final GeolocationPermissions.Callback callback) {
				// Asks the user whether the requesting origin may use location; the answer applies
				// only to this request, since retain is passed as false.
				AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
				builder.setTitle("Location");
				builder.setMessage(origin);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, true, false);
							}
						});
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callback.invoke(origin, false, false);
							}
						});
				// Not cancelable, so one of the two buttons always runs and the callback always
				// gets an answer.
				builder.setCancelable(false);
				builder.create().show();
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
				builder.setTitle("Alert");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				builder.setCancelable(false);
				builder.create().show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WebViewActivity.this);
				builder.setTitle("Confirm");
				builder.setMessage(message);
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				builder.setNegativeButton(android.R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								result.cancel();
							}
						});
				builder.create().show();
				return true;
			}
		});

		s.setAppCacheEnabled(true);
		// The app cache and, further down, the database both use the directory returned by
		// CacheUtils.
		s.setAppCachePath(CacheUtils.getCacheDirectory(this.getApplicationContext()).getAbsolutePath());
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//默认的缓存使用模式
		// 10 * 1024 * 1024 bytes, which is 10 MB, for the app cache.
		webView.getSettings().setAppCacheMaxSize(10*1024*1024);//10MB
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setBuiltInZoomControls(false);
		//开启dom storage API功能
		webView.getSettings().setDomStorageEnabled(true);
		//开启database storage API功能
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath(CacheUtils.getCacheDirectory(this.getApplicationContext()).getAbsolutePath());
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setGeolocationEnabled(true);

		// Downloads are not saved in-app; the address is handed to any app that can view it, and
		// if none exists the error is only printed.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				//系统浏览器
				try {
					WebViewActivity.this.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});

		// Called after the LOAD_DEFAULT setting above, so this value is the one in effect: pages
		// load from the network, not from the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setJavaScriptEnabled(true);// 添加js交互能力

		// The ad helper listener's callbacks are all empty; the bridge is injected so page scripts
		// can reach the helper.
		webHelper = new BaiduHybridAdManager();
		webHelper.setBaiduHybridAdViewListener(new BaiduHybridAdViewListener() {
			@Override
			public void onAdClick(int what, String url) {

			}

			@Override
			public void onAdFailed(int what, String url, String extra) {

			}

			@Override
			public void onAdShow(int what, String url) {

			}
		});
		webHelper.injectJavaScriptBridge(webView);
	}

	@Override
	public void onClick(View v) {
		// Clicks that come too quickly after an earlier one are dropped before any button is
		// handled.
		if(ClickUtil.isFastClick()){
			return;
		}
		// Page title plus a trailing space, used as both the share title and the description.
		final String shareText = titleView.getText().toString() + " ";
		switch (v.getId()) {
			case R.id.back:
			case R.id.tv_close:
				finish();
				overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
				break;
			case R.id.more:
				// The more popup is built on first use and reused after that; it only animates in
				// when it is not already showing.
				if (morePopup == null) {
					createMorePopup();
				}
				if (!morePopup.isShowing()) {
					morePopup.showAtLocation(contentLayout, Gravity.BOTTOM, 0, 0);
					shadowView.startAnimation(AnimationUtils.loadAnimation(
							this, R.anim.popupwindow_bg_in));
					moreLayout.startAnimation(AnimationUtils.loadAnimation(this,
							R.anim.share_popupwindow_bottom_in));
				}
				break;
			// Both popups' shadow and cancel views share these ids, so each hide method is called;
			// each one does nothing when its popup is not showing.
			case R.id.shadow:
			case R.id.cancel:
				hideMorePopup();
				hideSharePopup(sharePopup, this);
				break;
			case R.id.refresh:
				webView.reload();
				hideMorePopup();
				break;
			case R.id.copy_link:
				ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the WebView's current address, which can differ from the url field after
				// redirects.
				clipboard.setText(webView.getUrl());
				ToastUtils.showToast(this, R.string.toast_copy_link);
				hideMorePopup();
				break;
			case R.id.open_with_browser:
				if (!TextUtils.isEmpty(webView.getUrl())) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(webView.getUrl());
					intent.setData(content_url);
					startActivity(intent);
					hideMorePopup();
				}
				break;

			case R.id.share:
				// The returned window is kept, so later clicks and hideSharePopup reuse the same
				// instance.
				sharePopup = showSharePopup(sharePopup, this, this, true);
				break;
			case R.id.share_weixin:
				// The WEIXIN and WEIXIN_CIRCLE targets both check that the WEIXIN app is installed
				// and stop with a toast when it is not.
				if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
					ToastUtils.showToast(this, R.string.no_install_weixin);
					return;
				}
				// Each share sends the recorded url with the title, the thumbnail built from
				// shareImageUrl and the same text as description, and reports back through
				// shareListener.
				UMWeb umWeb1 = new UMWeb(url);
				umWeb1.setTitle(shareText);

				UMImage image = new UMImage(this, shareImageUrl);
				umWeb1.setThumb(image);

				umWeb1.setDescription(shareText);
				new ShareAction(this).withMedia(umWeb1).setCallback(shareListener)
						.setPlatform(SHARE_MEDIA.WEIXIN).share();
				break;
			case R.id.share_weixin_circle:
				if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
					ToastUtils.showToast(this, R.string.no_install_weixin);
					return;
				}
				UMWeb umWeb2 = new UMWeb(url);
				umWeb2.setTitle(shareText);

				UMImage image2 = new UMImage(this, shareImageUrl);
				umWeb2.setThumb(image2);

				umWeb2.setDescription(shareText);
				new ShareAction(this).withMedia(umWeb2).setCallback(shareListener)
						.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
				break;
			case R.id.share_qq:
				if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
					ToastUtils.showToast(this, R.string.no_install_qq);
					return;
				}
				UMWeb umWeb3 = new UMWeb(url);
				umWeb3.setTitle(shareText);

				UMImage image3 = new UMImage(this, shareImageUrl);
				umWeb3.setThumb(image3);

				umWeb3.setDescription(shareText);
				new ShareAction(this).withMedia(umWeb3).setCallback(shareListener)
						.setPlatform(SHARE_MEDIA.QQ).share();
				break;
			case R.id.share_sina:
				// The SINA target has no install check before sharing.
				UMWeb umWeb4 = new UMWeb(url);
				umWeb4.setTitle(shareText);

				UMImage image4 = new UMImage(this, shareImageUrl);
				umWeb4.setThumb(image4);

				umWeb4.setDescription(shareText);
				new ShareAction(this).withMedia(umWeb4).setCallback(shareListener)
						.setPlatform(SHARE_MEDIA.SINA).share();
				break;
			default:
				break;
		}
	}

	/**
	 * Inflates the more panel once, keeps its shadow and panel views for the show and hide
	 * animations, and sends its buttons to onClick.
	 */
	private void createMorePopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_webview_more, null);
		morePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		morePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		morePopup.setFocusable(true);
		// A zero animation style turns off the window's own transition, so only the view
		// animations started in onClick and hideMorePopup run.
		morePopup.setAnimationStyle(0);
		shadowView = view.findViewById(R.id.shadow);
		moreLayout = view.findViewById(R.id.more_layout);
		shadowView.setOnClickListener(this);
		view.findViewById(R.id.cancel).setOnClickListener(this);
		view.findViewById(R.id.refresh).setOnClickListener(this);
		view.findViewById(R.id.copy_link).setOnClickListener(this);
		view.findViewById(R.id.open_with_browser).setOnClickListener(this);
	}

	/**
	 * Fades the shadow and slides the panel out; fill-after holds their end state until the window
	 * is dismissed.
	 */
	private void hideMorePopup() {
		if (morePopup != null && morePopup.isShowing()) {
			Animation shadowAnim = AnimationUtils.loadAnimation(this, R.anim.popupwindow_bg_out);
			shadowAnim.setFillAfter(true);
			shadowAnim.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Dismissal is posted to run after the animation callback returns, rather than
					// inside it.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							morePopup.dismiss();
						}
					});
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
			shadowView.startAnimation(shadowAnim);
			Animation showAnim = AnimationUtils.loadAnimation(this,
					R.anim.share_popupwindow_bottom_out);
			showAnim.setFillAfter(true);
			moreLayout.startAnimation(showAnim);
		}
	}

	@Override
	public void onBackPressed() {
		// Back steps through the page history first and only leaves the screen when there is
		// nothing to go back to.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
		}
	}

	@Override
	public void finish() {
		LogUtil.i(TAG, "finish ----");
		super.finish();
		overridePendingTransition(R.anim.activity_in_left2right,
				R.anim.activity_out_left2right);
	}

	/**
	 * Static so other screens can use it; it finds the shadow and panel inside the given popup's
	 * content and animates them out before dismissing.
	 */
	public static void hideSharePopup(final PopupWindow sharePopup, Activity context) {
		if (sharePopup != null && sharePopup.isShowing()) {
			View shadowView = sharePopup.getContentView().findViewById(R.id.shadow);
			View shareLayout = sharePopup.getContentView().findViewById(R.id.share_layout);
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.popupwindow_bg_out);
			animation.setFillAfter(true);
			animation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							sharePopup.dismiss();
						}
					});
				}
			});
			shadowView.startAnimation(animation);
			Animation animation2 = AnimationUtils.loadAnimation(context,
					R.anim.share_popupwindow_bottom_out);
			animation2.setFillAfter(true);
			shareLayout.startAnimation(animation2);
		}
	}

	// 绑定底部为DecorView
	public static PopupWindow showSharePopup(PopupWindow sharePopup, Activity activity,
										  OnClickListener onClickListener, boolean showAnim) {
		// The window is built only when the caller passes null; otherwise the passed one is shown
		// again, so callers must keep the returned value.
		if (sharePopup == null) {
			View view = LayoutInflater.from(activity).inflate(R.layout.popup_share,
					null);
			sharePopup = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			sharePopup.setAnimationStyle(0);
			sharePopup.setFocusable(true);
			view.findViewById(R.id.shadow).setOnClickListener(onClickListener);
			view.findViewById(R.id.cancel).setOnClickListener(onClickListener);
			view.findViewById(R.id.share_weixin).setOnClickListener(onClickListener);
			view.findViewById(R.id.share_weixin_circle).setOnClickListener(
					onClickListener);
			view.findViewById(R.id.share_sina).setOnClickListener(onClickListener);
			view.findViewById(R.id.share_qq).setOnClickListener(onClickListener);
		}
		// Anchored to the bottom of the activity's decor view and sized to fill the screen.
		sharePopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// showAnim only controls the shadow fade; the share panel slides in every time.
		if (showAnim) {
			sharePopup.getContentView().findViewById(R.id.shadow).startAnimation(
					AnimationUtils.loadAnimation(activity, R.anim.popupwindow_bg_in));
		}
		sharePopup.getContentView().findViewById(R.id.share_layout).startAnimation(
				AnimationUtils.loadAnimation(activity, R.anim.share_popupwindow_bottom_in));
		return sharePopup;
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before the activity goes away, so it is not left showing over an
		// ended window.
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		if (webView != null) {
			// The view is destroyed and the field set to null so no later callback uses it.
			webView.destroy();
			webView.removeAllViews();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to the share library, which needs it to finish share flows
		// that open another app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}


}
