/*
 * Shows one news item as a swipeable, pull-to-refresh image pager with a title, a page counter and
 * a caption, and records each visit. The subclass binds the views and then calls readIntentData.
 * That method takes the news id and the list of next items from a deep-link Uri or from intent
 * extras, and adjusts the bars for activityType. It then wires the pager listeners and starts
 * loadNewsDetail, whose callback class is built with this activity. Collecting, sharing and the
 * popup menu read the news and images fields, so they assume the detail has arrived.
 * finishActivity is the shared exit: it sets the result and may reopen the start screen, while
 * onStop writes a t_read row and reports viewing time to analytics.
 */
package com.dalvenor.news.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshViewPager;
import com.dalvenor.news.R;
import com.dalvenor.news.adapter.DetailAdapter;
import com.dalvenor.news.broadcast.NewsBroadcaster;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.ADObject;
import com.dalvenor.news.model.ImageObject;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.ReadSession;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.ImageLoader;
import com.dalvenor.news.util.ToastHelper;
import com.dalvenor.news.view.ActionPopup;
import com.dalvenor.news.view.MyViewPager;
import com.dalvenor.news.view.ShareDialog;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsDetailActivity extends FragmentActivity implements
		IWeiboHandler.Response, IWXAPIEventHandler {

	Context context;
	ImageView channelIcon;
	View divider;
	TextView totalPagesText;
	TextView pageLabel;
	ImageButton shareButton;
	TextView errorText;
	ImageButton backButton;
	ImageView loadingIndicator;
	RelativeLayout bottomBar;
	PullToRefreshViewPager viewPager;
	TextView contentText;
	TextView currentPageText;
	View progressView;
	LinearLayout retryLayout;
	RelativeLayout topBar;
	ImageButton collectButton;
	TextView channelName;
	TextView titleText;
	RelativeLayout pageIndicator;
	ImageView loadingImage;

	DetailAdapter detailAdapter;
	private AnimationDrawable loadingAnimation;

	private Intent resultIntent;
	private String className = getClass().getName();
	boolean finished = false;
	MyViewPager contentPager;
	/**
	 * Zero-based index of the shown image page; updatePageContent displays it plus one, and
	 * openNextDetail starts the next item at 0.
	 */
	int currentIndex = 0;
	boolean autoRefresh = true;
	private String readTime;
	int loadState = 0;
	/**
	 * "0" means no id: readIntentData turns an empty id into "0", and onStop skips the duration
	 * report for it.
	 */
	String newsId = "0";
	NewsObject news;
	ArrayList<ImageObject> images;
	ImageLoader localCache;

	String channel = "";
	DetailListener listener = new DetailListener(this);
	boolean isCollected = false;

	private ShareDialog sharePopup;
	/**
	 * Handed to setResult in finishActivity; set to 1 once the collection state is toggled or a
	 * child returns result 1.
	 */
	private int resultCode = 0;
	String columnId = "0";
	boolean isAdPage = false;
	/**
	 * True only when started from a Uri; it makes finishActivity open the start screen unless it
	 * is leaving for the next item.
	 */
	private boolean fromUri = false;
	/**
	 * Types 1 and 2 hide the bars, and 3 only limits the pager to manual refresh; 0 and 3 also get
	 * the share menu item. The value is passed on to the next detail.
	 */
	int activityType = 0;
	ADObject adObject;

	ActionPopup popupMenu;
	private String sourceApp = "";
	private boolean fromNotification = false;
	/**
	 * Reset on every onStart, so the reported duration covers only the latest visible span.
	 */
	long startTime;
	int totalCount = 0;

	boolean isRegistered = false;

	Handler handler = new MessageHandler(this);
	/**
	 * From the extra "markNewsChackThwWay"; any nonzero value sends fetchNews to the tag request.
	 */
	private int markWay = 0;
	/**
	 * Set once when the object is built, so the stop time that onStop stores counts from creation,
	 * not from the last onStart.
	 */
	long createTime = System.currentTimeMillis();
	int imageCount = 0;
	private int comeFrom = 0;

	/**
	 * 保存已读数据
	 * 
	 * @param stopTime
	 *            停留时间
	 * @param imgNum
	 *            图片个数
	 */
	public static void saveReadRecord(Context context, NewsObject news,
			long stopTime, int imgNum, int comeFrom, String readTime) {
		// A null news writes no row and sends no change notice.
		if (news == null) {
			return;
		}
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		ContentValues values = new ContentValues();
		values.put("guid", DeviceUtil.getGuid(context));
		values.put("news_id", news.getId());
		values.put("chid", news.getChid());
		values.put("chanme", news.getChannel());
		values.put("tags", news.getTags());
		values.put("tagid", news.getTagid());
		values.put("upload", "0");
		values.put("read_time", readTime);
		// Stored as whole seconds in text, e.g. 12345 ms becomes "12".
		values.put("stoptime", stopTime / 1000 + "");
		values.put("imgnum", imgNum + "");
		values.put("comefrom", comeFrom + "");
		db.insert("t_read", null, values);

		// Sent only after the insert.
		NewsBroadcaster.getInstance(context).notifyChanged();

	}

	/**
	 * Called by the subclass before super.onCreate, so context is set before any view is bound.
	 */
	void initContext() {
		context = this;
	}

	/**
	 * Runs from onViewChanged after the layout is inflated, since nearly every line here touches a
	 * bound view field.
	 */
	void readIntentData() {
		// The current read session key, later written to the read_time column by onStop.
		readTime = ReadSession.getInstance().getSessionKey();
		// The indicator's drawable must be an AnimationDrawable, or this cast throws.
		loadingAnimation = (AnimationDrawable) loadingIndicator.getDrawable();
		loadingAnimation.start();
		viewPager.setLoadingDrawable(getResources().getDrawable(R.drawable.bg_detail));
		sourceApp = getIntent().getStringExtra("com.gionee.fanfan");
		fromNotification = getIntent().getBooleanExtra("fromNotification",
				false);
		Uri data = getIntent().getData();
		// Deep-link path: the link carries only news_id, lanmuid and channel, so paging state is
		// reset and the next-item list starts empty.
		if (data != null) {
			currentIndex = 0;
			maxPage = 0;
			activityType = 0;
			nextNews = new ArrayList<HashMap<String, String>>();
			newsId = data.getQueryParameter("news_id");
			if (TextUtils.isEmpty(newsId)) {
				newsId = "0";
			}
			columnId = data.getQueryParameter("lanmuid");
			channel = data.getQueryParameter("channel");
			// finish() does not return early, so the rest of this method still runs after the
			// start screen is launched.
			if (TextUtils.isEmpty(DeviceUtil.getGuid(this))) {//没有guid的时候到跳转启动页面
				ScreenActivity_.intentBuilder(this).start();
				finish();
			}
			fromUri = true;
		} else {
			currentIndex = getIntent().getIntExtra("current", 0);
			newsId = getIntent().getStringExtra("id");
			columnId = getIntent().getStringExtra("lanmuid");
			maxPage = getIntent().getIntExtra("maxpage", 0);
			activityType = getIntent().getIntExtra("activitytype", 0);
			nextNews = (ArrayList<HashMap<String, String>>) getIntent()
					.getSerializableExtra("arrayNext");
			if (TextUtils.isEmpty(newsId)) {
				newsId = "0";
			}
			channel = getIntent().getStringExtra("channel");
			markWay = getIntent().getIntExtra("markNewsChackThwWay", 0);
		}

		// AppConfig.needRefresh is cleared for types 1 and 2; finishActivity sets it back to true
		// on exit.
		if (activityType == 1) {
			topBar.setVisibility(View.INVISIBLE);
			bottomBar.setVisibility(View.GONE);
			AppConfig.needRefresh = false;
			viewPager.setMode(Mode.MANUAL_REFRESH_ONLY);
		} else if (activityType == 2) {
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			AppConfig.needRefresh = false;
			viewPager.setMode(Mode.MANUAL_REFRESH_ONLY);
		} else if (activityType == 3) {
			viewPager.setMode(Mode.MANUAL_REFRESH_ONLY);
		}
		localCache = new ImageLoader(context);
		// The channel icon and label are shown together, and only for a non-empty channel.
		if (!TextUtils.isEmpty(channel)) {
			channelName.setText(channel);
			channelIcon.setVisibility(View.VISIBLE);
			channelName.setVisibility(View.VISIBLE);
		} else {
			channelIcon.setVisibility(View.GONE);
			channelName.setVisibility(View.GONE);
		}
		// The collect icon is set from the local database before the pager is wired and the detail
		// request is sent.
		updateCollectIcon();
		setupViewPager();
		loadNewsDetail();
		retryLayout.setOnClickListener(new NewsRetryClickListener(this));
	}

	void goBack() {
		finishActivity(false);
	}

	/**
	 * Built once and cached. The share item exists only for types 0 and 3, so item positions shift
	 * by type; PopupItemListener gets the same list to resolve clicks.
	 */
	void showPopupMenu() {
		if (popupMenu == null) {
			ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> item;

			if (activityType == 0 || activityType == 3) {
				item = new HashMap<String, Object>();
				item.put("image", R.drawable.common_bar_menu_share);
				item.put("name", getResources().getString(R.string.action_share));
				items.add(item);
			}

			item = new HashMap<String, Object>();
			item.put("image", R.drawable.common_bar_menu_home);
			item.put("name", getResources().getString(R.string.action_first));
			items.add(item);

			// With a null context the menu is neither built nor shown.
			if (context != null) {
				popupMenu = new ActionPopup(context, items, 0, 0);
				popupMenu
						.setOnItemClickListener(new PopupItemListener(this, items));
			}
		}
		if (context != null) {
			popupMenu.show(topBar);
		}
	}

	/**
	 * The dialog is built once from the news at hand, and later calls reuse those texts. A null
	 * news throws here.
	 */
	void showShareDialog() {
		if (sharePopup == null) {
			String content = news.getDes();

			// If the description is empty, the first non-empty image caption is used. For captions
			// "", "A", "B" the result is "A"; if all are empty, the last caption is kept.
			if (TextUtils.isEmpty(content) && images != null) {
				for (int i = 0; i < images.size(); i++) {
					content = images.get(i).getContent();
					if (!TextUtils.isEmpty(content)) {
						break;
					}
				}
			}

			// The picture falls back to the first non-empty image URL in the same way.
			String pic = news.getUrl_1();
			if (TextUtils.isEmpty(pic) && images != null) {
				for (int i = 0; i < images.size(); i++) {
					pic = images.get(i).getUrl();
					if (!TextUtils.isEmpty(pic)) {
						break;
					}
				}
			}

			sharePopup = new ShareDialog(context, news.getTitle(), "http://s2.newsapp.example/news/album/" + news.getId() + ".html",
					content, pic);
		}
		sharePopup.setContent(LayoutInflater.from(context).inflate(
				R.layout.layout_share, null));
	}

	/**
	 * resultCode becomes 1 so the caller learns that collection changed. The button stays hidden
	 * behind the progress view until CollectCallback answers.
	 */
	private void toggleCollect() {
		if (news == null) {
			return;
		}

		resultCode = 1;

		String guid = DeviceUtil.getGuid(context);
		NewsRequest request = new NewsRequest(context, new CollectCallback(this));

		collectButton.setVisibility(View.GONE);
		progressView.setVisibility(View.VISIBLE);

		// isCollected, from updateCollectIcon, decides between delete and add.
		if (isCollected) {
			ArrayList<String> ids = new ArrayList<String>();
			ids.add(news.getId());
			request.deleteCollects(guid, ids);
		} else {
			ArrayList<NewsObject> newslist = new ArrayList<NewsObject>();
			newslist.add(news);
			request.addCollect(guid, newslist);
		}
	}

	/**
	 * needRefresh is restored and the result set before finishing. The start screen opens when a
	 * deep-linked page is left without opening the next item, or always after a notification
	 * launch. For fromUri=true, openedNext=true and fromNotification=false, no start screen opens.
	 */
	private void finishActivity(boolean openedNext) {
		AppConfig.needRefresh = true;
		NewsDetailActivity.this.setResult(resultCode, resultIntent);
		if((!openedNext && fromUri) || fromNotification){
			ScreenActivity_.intentBuilder(NewsDetailActivity.this).start();
		}
		NewsDetailActivity.this.finish();
		ActivityTransition.close((Activity) context);
	}

	/**
	 * Collected means at least one t_collect row has this newsId, the device guid and
	 * collect_status 1. The intent's newsId is used, not the loaded news.
	 */
	private void updateCollectIcon() {
		SQLiteDatabase db = DatabaseHelper.getDatabase(context);
		Cursor cursor = db.query("t_collect", null,
				"news_id=? and guid=? and collect_status = 1", new String[] {
						newsId, DeviceUtil.getGuid(context) }, null, null, null);

		if (cursor.moveToNext()) {
			isCollected = true;
		} else {
			isCollected = false;
		}
		cursor.close();

		if (isCollected) {
			collectButton.setImageResource(R.drawable.bar_btn_collected);
		} else {
			collectButton.setImageResource(R.drawable.bar_btn_collect);
		}
	}

	private void setupViewPager() {

		// The inner pager of the pull-to-refresh wrapper; page and touch listeners go on it, and
		// the refresh listener goes on the wrapper.
		contentPager = (MyViewPager) viewPager.getRefreshableView();
		viewPager.setPullLabel(getString(R.string.pull_to_next));
		// Set a listener to be invoked when the pager should be refreshed.
		viewPager.setOnRefreshListener(new RefreshListener(this));

		contentPager.setOnPageChangeListener(new PageChangeListener(this));
		contentPager.setOnTouchListener(new PageTouchListener(this));

	}

	int maxPage = 0;
	ArrayList<HashMap<String, String>> nextNews;

	/**
	 * Uses the head of nextNews and so needs a non-empty list. Seetype "2" opens the vertical
	 * detail, and any other value opens this activity again.
	 */
	final void openNextDetail() {
		Intent intent;
		if (!TextUtils.isEmpty(nextNews.get(0).get("seetype"))
				&& nextNews.get(0).get("seetype").equals("2")) {
			intent = NewsDetailVerticalActivity_.newBuilder(
					(Activity) context).build();
		} else {
			intent = NewsDetailActivity_.newBuilder(
					(Activity) context).build();
		}

		intent.putExtra("id", nextNews.get(0).get("id"));
		intent.putExtra("current", 0);
		intent.putExtra("seetype", nextNews.get(0).get("seetype"));
		intent.putExtra("channel", nextNews.get(0).get("channel"));
		// The head is removed before the rest is passed on, so each hop uses one entry: a list of
		// 3 reaches the next screen with 2.
		nextNews.remove(0);
		intent.putExtra("maxpage", maxPage);
		intent.putExtra("arrayNext", nextNews);
		intent.putExtra("lanmuid", columnId);
		intent.putExtra("activitytype", activityType);
		// The next screen's onStop reads comefrom 3 into its read record.
		intent.putExtra("comefrom", 3);
		((Activity) context)
				.startActivityForResult(intent, Activity.RESULT_FIRST_USER);
		ActivityTransition.open((Activity) context);
		// openedNext=true, so a deep-linked page does not reopen the start screen while moving on.
		finishActivity(true);
	}

	/**
	 * With markWay 0, an empty or "0" id requests without an id and any other id requests that
	 * item. A nonzero markWay always asks for tag news. Results go to handler.
	 */
	final void fetchNews(String id, int direction) {
		if (markWay == 0) {
			if (TextUtils.isEmpty(id) || id.equals("0")) {
				new NewsRequest(context, handler).requestNews(direction);
			} else {
				new NewsRequest(context, handler).requestNews(direction, id);
			}
		} else {
			new NewsRequest(context, handler).requestTagNews(direction, id,
					"common");
		}

	}

	/**
	 * Sends the current news id through requestAds, with ReportCallback taking the reply; news
	 * must already be loaded.
	 */
	final void reportNewsAction() {
		new NewsRequest(context, new ReportCallback(this)).requestAds("1004",
				"0", news.getId());
	}

	final void updatePageContent() {
		// On an ad page the last image is the ad: the counter and divider are hidden, the ad title
		// is shown and the caption is cleared.
		if (isAdPage && currentIndex == images.size() - 1) {
			pageIndicator.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			titleText.setText(Html.fromHtml(AppConfig.formatText(images
					.get(currentIndex).getAdObject().getTitle())));
			titleText.setVisibility(View.VISIBLE);
			contentText.setScrollX(0);
			contentText.setScrollY(0);
			contentText.setText("");
		} else {
			pageIndicator.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			// The counter shows currentIndex+1 of totalCount, e.g. index 2 of 5 shows "3" and "5".
			totalPagesText.setText(totalCount + "");
			currentPageText.setText((currentIndex + 1) + "");
			// The title is the image's own title if set. Otherwise the news title is shown on the
			// first page only, and on other pages the title is hidden.
			if (TextUtils.isEmpty(images.get(currentIndex).getTitle())) {
				if (currentIndex == 0) {
					titleText.setText(Html.fromHtml(AppConfig
							.formatText(news.getTitle())));
					titleText.setVisibility(View.VISIBLE);
				} else {
					titleText.setVisibility(View.GONE);
				}
			} else {
				titleText.setText(Html.fromHtml(AppConfig.formatText(images
						.get(currentIndex).getTitle())));
				titleText.setVisibility(View.VISIBLE);
			}
			if (TextUtils.isEmpty(news.getSource())
					|| news.getSource().toLowerCase().equals("null")) {

			} else {

			}
			String content = AppConfig.formatText(images.get(currentIndex)
					.getContent());
			// The scroll is reset so each new caption starts at its top.
			contentText.setScrollX(0);
			contentText.setScrollY(0);
			contentText.setText(Html.fromHtml(content + ""));
		}
	}

	/**
	 * Shows the loading layout with its placeholder image and hides any error text, then requests
	 * the detail for newsId. NewsDetailCallback handles the reply.
	 */
	final void loadNewsDetail() {
		retryLayout.setVisibility(View.VISIBLE);
		loadingIndicator.setVisibility(View.VISIBLE);
		loadingImage.setScaleType(ImageView.ScaleType.CENTER);
		loadingImage.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		loadingImage.setVisibility(View.VISIBLE);
		loadingImage.setBackgroundResource(R.drawable.pic_load);
		errorText.setVisibility(View.GONE);
		new NewsRequest(context, new NewsDetailCallback(this))
				.requestNewsDetail(newsId);
	}

	/**
	 * Toggles collection when the device is logged in. Otherwise it shows a dialog whose positive
	 * button goes through LoginClickListener.
	 */
	final void checkLoginAndShare() {
		if(DeviceUtil.isLoggedIn(context)){
			toggleCollect();
		} else {
			new AlertDialog.Builder(context)
			.setMessage(context.getString(R.string.toast_notify_login_to_phone_again))
			.setNegativeButton("返回", null)
			.setPositiveButton("去登录", new LoginClickListener(this))
			.create().show();
		}
	}
	
	ToastHelper toastHelper;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 1 closes this screen with result 1.
		if (requestCode == 1 && resultCode == 1) {
			this.resultCode = 1;
			finishActivity(false);
		} else if (requestCode == 2 && resultCode == 1) {
			this.resultCode = 1;
			resultIntent = data;
			updateCollectIcon();
		} else if (requestCode == 3 && resultCode == 1) {
			resultIntent = new Intent();
			resultIntent.putExtra("isLogin", true);
			toggleCollect();
		}
	}

	@Override
	public void onBackPressed() {
		// 重新启用锁屏
		if ("gionee_fanfan".equals(sourceApp)) {
			Intent intent = new Intent("com.gionee.action.REENABLE_KEYGUARD");
			intent.putExtra("cls_name", "com.gionee.navi.fanfan");
			sendBroadcast(intent);
		}
		
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here without calling super, so leaving goes through
		// finishActivity and its result and start-screen rules.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 重新启用锁屏
			if ("gionee_fanfan".equals(sourceApp)) {
				Intent intent = new Intent("com.gionee.action.REENABLE_KEYGUARD");
				intent.putExtra("cls_name", "com.gionee.navi.fanfan");
				sendBroadcast(intent);
			}
			finishActivity(false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Share replies arrive as a new intent and go to both share handlers only if the share
		// dialog was created.
		if (sharePopup != null) {
			sharePopup.handleIntent(intent, (IWeiboHandler.Response) this);
			sharePopup.handleIntent(intent, (IWXAPIEventHandler) this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Foreground flag and analytics session are paired with onResume.
		AppConfig.isForeground = false;
		MobclickAgent.onPause(this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * Maps the share reply code to toast text: denied, cancelled, success, or a generic reply.
	 */
	@Override
	public void onResp(BaseResp pResp) {
		String result;
		switch (pResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "发送被拒绝";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "发送取消";
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = "发送成功";
			break;
		default:
			result = "发送返回";
			break;
		}
		Toast.makeText(context, result, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Codes 0, 1 and 2 show success, cancel or failure with the message; any other code shows
		// nothing.
		switch (baseResp.errCode) {
		case 0:
			new ToastHelper(context).showMessage(Toast.LENGTH_SHORT, "分享成功");
			break;
		case 1:
			new ToastHelper(context).showMessage(Toast.LENGTH_SHORT, "分享取消");
			break;
		case 2:
			new ToastHelper(context).showMessage(Toast.LENGTH_SHORT,
					"分享出问题了，换种方式试试把..." + baseResp.errMsg);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Only news is restored, under "newsObject", matching onSaveInstanceState.
		news = (NewsObject) savedInstanceState.getSerializable("newsObject");

	}

	@Override
	protected void onResume() {
		super.onResume();

		AppConfig.isForeground = true;
		MobclickAgent.onResume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// news is saved so a recreated screen still has it for sharing and the read record.
		outState.putSerializable("newsObject", news);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restarts the timer used by the duration report in onStop.
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The read record is written only once news has loaded; its stop time runs from createTime
		// and comefrom defaults to 0.
		if (news != null) {
			long endTime = System.currentTimeMillis();
			comeFrom = getIntent().getIntExtra("comefrom", 0);
			// The read session's key goes to the read_time column, as in the article detail.
			saveReadRecord(context, news, endTime - createTime, imageCount,
					comeFrom, readTime);
		}
		// 上报浏览时长
		if (!TextUtils.isEmpty(newsId) && !newsId.equals("0")) {
			long endTime = System.currentTimeMillis();
			long duration = endTime - startTime;
			HashMap<String, String> duration_newsId_map = new HashMap<String, String>();
			duration_newsId_map.put("guid", DeviceUtil.getGuid(context));
			duration_newsId_map.put("news_id", newsId);
			MobclickAgent.onEventValue(context,
					AppConfig.EVENT_NEWS_DURATION, duration_newsId_map,
					Integer.parseInt("" + duration));
		}
	}

}
