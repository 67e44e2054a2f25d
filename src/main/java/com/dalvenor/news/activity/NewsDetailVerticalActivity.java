/*
 * Shows one news article as a vertical pull-to-refresh list, with its images, up to three
 * comments, two related stories, a comment box and collect and share actions in the action bar.
 * initData reads the article id and list context either from a link Uri or from the launching
 * Intent, then showLoading asks NewsRequest for the detail. Each network reply goes to a small
 * handler or listener object built with this activity, and those call back into the
 * package-private methods and fields here. resultCode and resultIntent gather what happened
 * (collect changes, logins) and are handed back through setResult when the screen closes or moves
 * on to the next article.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshBase;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshListView;
import com.dalvenor.news.activity.helper.LoadImagelistRunnable;
import com.dalvenor.news.activity.dao.NewsDao;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.ADObject;
import com.dalvenor.news.model.ImageObject;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.net.GifImageLoader;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.CommentHelper;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.ImageLoader;
import com.dalvenor.news.util.PreferenceUtil;
import com.dalvenor.news.util.ReadSession;
import com.dalvenor.news.util.ToastHelper;
import com.dalvenor.news.view.CircleImageView;
import com.dalvenor.news.view.ShareDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.annotations.UiThread;

import pl.droidsonroids.gif.GifImageView;

public class NewsDetailVerticalActivity extends Activity {
	PullToRefreshListView listView;
	public ImageView relatedImage1;
	public ImageView relatedImage2;
	LinearLayout loadingLayout;
	public RelativeLayout relatedItem1;
	public RelativeLayout relatedItem2;
	public TextView relatedTitle1;
	public TextView relatedTitle2;
	public TextView firstNickname;
	public TextView firstDate;
	public TextView firstContent;
	public CircleImageView firstAvatar;
	public LinearLayout firstLikeLayout;
	public ImageView firstLikeIcon;
	public TextView firstLikeText;
	public RelativeLayout firstItem;
	public LinearLayout firstContentLayout;
	public ProgressBar firstProgress;
	public RelativeLayout inputBar;
	public TextView secondNickname;
	public TextView secondDate;
	public TextView secondContent;
	public CircleImageView secondAvatar;
	public LinearLayout secondLikeLayout;
	public ImageView secondLikeIcon;
	public TextView secondLikeText;
	public RelativeLayout secondItem;
	public LinearLayout secondContentLayout;
	public ProgressBar secondProgress;
	public TextView thirdNickname;
	public TextView thirdDate;
	public TextView thirdContent;
	public CircleImageView thirdAvatar;
	public LinearLayout thirdLikeLayout;
	public ImageView thirdLikeIcon;
	public TextView thirdLikeText;
	public RelativeLayout thirdItem;
	public LinearLayout thirdContentLayout;
	public ProgressBar thirdProgress;
	public EditText commentInput;
	public View secondDivider;
	public View thirdDivider;
	public LinearLayout commentsLayout;
	public TextView commentsMoreText;
	/**
	 * context
	 */
	Context context;
	/**
	 * 当前位置
	 */
	private int currentIndex = 0;
	/**
	 * 上一个页面传来的新闻ID
	 */
	String newsId = "0";
	/**
	 * 上一个页面传来的频道名称
	 */
	String channelName = "";
	/**
	 * 返回的结果码：0不更新1更新
	 */
	int resultCode = 0;
	/**
	 * 收藏的状态
	 */
	boolean collected = false;
	boolean loaded = false;
	/**
	 * 来源页面类型
	 */
	int activityType = 0;
	boolean replyPending = false;
	int tagIndex = 0;
	String[] tagIds;
	String[] tagNames;
	boolean commentSending = false;
	public TextView emptyTipText;
	public ImageView emptyIcon;
	public LinearLayout relatedLayout;
	/**
	 * 检索的方式
	 */
	private int checkMode = 0;
	/**
	 * 是否是从外部打开的
	 */
	private boolean fromExternalLink = false;
	public boolean clearOnLoad = true;
	/**
	 * 是不是总是加载图片
	 */
	public boolean alwaysLoad = true;
	ImageView placeholderImage;
	ImageView loadingAnimImage;
	TextView placeholderText;
	TextView statusText;
	ProgressBar statusProgress;
	ImageView coverImage;
	LinearLayout statusLayout;
	Button sendButton;
	ProgressBar sendProgress;
	InputMethodManager inputMethodManager;
	boolean imageShown = false;
	private String sourceTag = "";
	private boolean fromNotification = false;
	private Intent resultIntent;
	private SQLiteDatabase database;
	ArrayList<HashMap<String, String>> nextNewsList;
	boolean pendingExit = false;
	int maxPage;
	boolean shareReady = false;
	String columnId;
	String sectionName;
	NewsObject newsObject;
	ArrayList<ImageObject> imageObjects;
	ArrayList<ImageObject> images;
	long startTime;
	ImageLoader imageLoader;
	NewsDetailCallback detailCallback;
	int roleType = 0;
	int reviewStatus = 0;

	/**
	 * Receives the reply to the comment post sent by sendComment; that method hides the send
	 * button and shows sendProgress before posting.
	 */
	Handler commentHandler = new CommentSendHandler(this);

	/**
	 * 读取列表数据
	 * 
	 * @param currentSectionId
	 * @param offset
	 */
	void loadComments(String currentSectionId, int offset) {
		// Each status view is null-checked, so this can run before the footer views exist.
		if (statusProgress != null) {
			statusProgress.setVisibility(View.VISIBLE);
		}
		if (statusLayout != null) {
			statusLayout.setVisibility(View.GONE);
		}
		if (statusText != null) {
			statusText.setText(R.string.loading);
		}
		// checkMode comes from the launching Intent. With 0, an empty or "0" id loads the general
		// feed and any other id loads that section; any other mode asks for tag news with the
		// "common" argument.
		if (checkMode == 0) {
			if (TextUtils.isEmpty(currentSectionId) || currentSectionId.equals("0")) {
				new NewsRequest(context, newsHandler).requestNews(offset);
			} else {
				new NewsRequest(context, newsHandler).requestNews(offset, currentSectionId);
			}
		} else {
			new NewsRequest(context, newsHandler).requestTagNews(offset, currentSectionId, "common");
		}
	}

	/**
	 * Gets the list replies from loadComments.
	 */
	Handler newsHandler = new NewsListHandler(this);

	void initContext() {
		context = this;
	}

	/**
	 * 打开指定位置的详情
	 * 
	 * @param position
	 */
	void openDetailAt(int position) {
		// When activityType is 1 nothing opens. When it is 0 the child gets activitytype 1, and in
		// any other case it gets 2, so the child knows how it was reached. The result comes back
		// under request code 2, which onActivityResult handles by re-reading the collect state.
		if (activityType != 1) {
			Intent intent = NewsDetailActivity_.newBuilder((Activity) context).get();
			intent.putExtra("id", newsId);
			intent.putExtra("current", position);
			intent.putExtra("channel", channelName);
			intent.putExtra("arrayNext", nextNewsList);
			intent.putExtra("seetype", newsObject.getSeetype());
			intent.putExtra("maxpage", maxPage);
			intent.putExtra("lanmuid", columnId);
			if (activityType == 0) {
				intent.putExtra("activitytype", 1);
			} else {
				intent.putExtra("activitytype", 2);
			}
			intent.putExtra("comefrom", 5);
			startActivityForResult(intent, 2);
			ActivityTransition.open((Activity) context);
		}
	}

	private void setupActionBar() {
		// The title is shown only when a channel name came in. With no channel, only the plain
		// logo is shown.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		if (TextUtils.isEmpty(channelName)) {
			actionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_logo));
			actionBar.setDisplayShowTitleEnabled(false);
		} else {
			actionBar.setIcon(getResources().getDrawable(R.drawable.actionbar_logo_channel));
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setTitle(channelName);
		}
		actionBar.show();
	}

	final void requestData(String newsId, String chId, String guid) {
		// Asks for the extra data of an article; the reply goes to NewsExtrasHandler.
		new NewsRequest(context, new NewsExtrasHandler(this)).requestExtras(newsId, chId, guid);
	}

	private void submitCollect() {
		// Does nothing until the detail has loaded into newsObject. Setting resultCode to 1 asks
		// the opener to refresh.
		if (newsObject != null) {
			resultCode = 1;
			String guid = DeviceUtil.getGuid(context);
			NewsRequest request = new NewsRequest(context, new CollectHandler(this));
			// The sendingComment flag is reused here as a busy flag. Through updateMenuIcons it
			// swaps the collect item for the progress item, and onOptionsItemSelected ignores
			// collect taps while it is set.
			sendingComment = true;
			updateMenuIcons();
			// Collected articles are removed by id, and others are added as a whole NewsObject.
			// Both go as one-item lists for this device's guid.
			if (collected) {
				ArrayList<String> newsList = new ArrayList<String>();
				newsList.add(newsObject.getId());
				request.deleteCollects(guid, newsList);
			} else {
				ArrayList<NewsObject> newsList = new ArrayList<NewsObject>();
				newsList.add(newsObject);
				request.addCollect(guid, newsList);
			}

		}
	}

	void initData() {
		// The session key is stored here and later passed with the read record in onStop.
		sessionKey = ReadSession.getInstance().getSessionKey();
		((AnimationDrawable) loadingAnimImage.getDrawable()).start();
		listView.setLoadingDrawable(null);
		sourceTag = getIntent().getStringExtra("com.gionee.fanfan");
		fromNotification = getIntent().getBooleanExtra("fromNotification", false);
		Uri uri = getIntent().getData();
		// A data Uri means the screen was opened from a link. There is then no list context, so
		// the paging fields are reset and nextNewsList starts empty. fromExternalLink makes
		// finishWithResult open ScreenActivity_ on close.
		if (uri != null) {
			currentIndex = 0;
			maxPage = 0;
			activityType = 0;
			nextNewsList = new ArrayList<HashMap<String, String>>();
			newsId = uri.getQueryParameter("news_id");
			if (TextUtils.isEmpty(newsId)) {
				newsId = "0";
			}
			columnId = uri.getQueryParameter("lanmuid");
			channelName = uri.getQueryParameter("channel");
			// With no device guid, the start screen is launched and this activity is finished.
			if (TextUtils.isEmpty(DeviceUtil.getGuid(this))) {
				ScreenActivity_.intentBuilder(this).start();
				finish();
			}
			fromExternalLink = true;
		} else {
			// From inside the app, the list position, the article queue for "next" and the paging
			// data all come from the Intent extras the opener filled in, as openDetailAt and
			// goNextNews do.
			currentIndex = getIntent().getIntExtra("current", 0);
			newsId = getIntent().getStringExtra("id");
			maxPage = getIntent().getIntExtra("maxpage", 0);
			columnId = getIntent().getStringExtra("lanmuid");
			activityType = getIntent().getIntExtra("activitytype", 0);
			nextNewsList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("arrayNext");
			if (TextUtils.isEmpty(newsId)) {
				newsId = "0";
			}
			channelName = getIntent().getStringExtra("channel");
			checkMode = getIntent().getIntExtra("markNewsChackThwWay", 0);
		}
		setupActionBar();
		inputBar.setVisibility(View.GONE);
		// Only activityType 0 allows pulling from the end of the list. Other types can be
		// refreshed only from code.
		if (activityType != 0) {
			listView.setMode(PullToRefreshBase.Mode.MANUAL_REFRESH_ONLY);
		} else {
			listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		}
		imageLoader = new ImageLoader(context);
		database = DatabaseHelper.getDatabase(context);
		// Needs database and newsId set just above, because it queries t_collect by id and guid.
		refreshCollectState();
		listView.setReleaseLabel("");
		listView.setPullLabel("");
		listView.setOnRefreshListener(new ListRefreshListener(this));
		listView.setOnLastItemVisibleListener(new ListLastItemListener(this));
		listView.setOnScrollListener(new ListScrollListener(this));
		showLoading();
		loadingLayout.setOnClickListener(new RetryClickListener(this));
		loadUserInfo();
	}

	/**
	 * 显示加载动画并请求新闻详情
	 */
	final void showLoading() {
		// The list stays hidden until the detail reply arrives. loadingLayout carries the retry
		// click listener set in initData, so tapping it calls this again.
		listView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		loadingAnimImage.setVisibility(View.VISIBLE);
		placeholderImage.setScaleType(ImageView.ScaleType.CENTER);
		placeholderImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		placeholderImage.setVisibility(View.VISIBLE);
		placeholderImage.setImageResource(R.drawable.loading_logo1);
		placeholderText.setVisibility(View.GONE);
		NewsRequest request = new NewsRequest(context, new NewsDetailHandler(this));
		request.requestNewsDetail(newsId);

		// The NewsDao cleanup runs on every load, after the detail request has been sent.
		if (context != null) {
			NewsDao dao = new NewsDao(context);
			dao.cleanUp();
		}
	}

	private void loadUserInfo() {
		// Reads only the first row of t_user. With no rows, the user fields keep their old values,
		// which are null on first use, and sendComment then treats the user as having no nickname.
		Cursor cursor = DatabaseHelper.getDatabase(context).query("t_user", new String[] { "guid", "mobile",
				"nickname", "img_url", "roletype", "review" }, null, null, null, null, null);
		if (cursor.moveToNext()) {
			userGuid = cursor.getString(cursor.getColumnIndex("guid"));
			userNickname = cursor.getString(cursor.getColumnIndex("nickname"));
			userMobile = cursor.getString(cursor.getColumnIndex("mobile"));
			userAvatarUrl = cursor.getString(cursor.getColumnIndex("img_url"));
			roleType = cursor.getInt(cursor.getColumnIndex("roletype"));
			reviewStatus = cursor.getInt(cursor.getColumnIndex("review"));
		}
		cursor.close();
	}

	final void requestRecommend() {
		NewsRequest request = new NewsRequest(context, new RecommendHandler(this));
		// Uses newsObject, so it must run after the detail has loaded.
		request.requestAds("1004", "0", newsObject.getId());
	}

	/**
	 * 显示前三条评论
	 */
	final void bindCommentList() {
		if (commentsLayout != null) {
			// Each of the three slots is filled only when the list holds that many entries, and
			// the slots it doesn't reach are hidden. Two comments, for example, show the first two
			// items and hide the third item and its divider.
			if (commentList != null && commentList.size() > 0) {
				commentsLayout.setVisibility(View.VISIBLE);
				emptyTipText.setVisibility(View.GONE);
				emptyIcon.setVisibility(View.GONE);
				commentsMoreText.setOnClickListener(new MoreCommentsClickListener(this));
				if (commentList.size() > 0) {
					firstNickname.setText(new StringBuilder(String.valueOf(commentList.get(0).get("nickname")))
							.toString());
					String date = commentList.get(0).get("date");
					// Dates longer than 16 characters keep only characters 5 through 15. A
					// 19-character timestamp thus shrinks to 11 characters.
					if (date.length() > 16) {
						date = date.substring(5, 16);
					}
					firstDate.setText(new StringBuilder(date).toString());
					// A reply is shown as "@name content". The literal string "null" counts as no
					// target, as well as an empty one.
					if (!TextUtils.isEmpty(commentList.get(0).get("nicknamebe"))
							&& !commentList.get(0).get("nicknamebe").equals("null")) {
						firstContent.setText("@" + commentList.get(0).get("nicknamebe") + " "
								+ commentList.get(0).get("content"));
					} else {
						firstContent.setText(new StringBuilder(String.valueOf(commentList.get(0).get("content")))
								.toString());
					}
					String photoUrl = commentList.get(0).get("photourl");
					if (!TextUtils.isEmpty(photoUrl)) {
						long lastFreshTime = CacheUtil.getInstance(context).getLong(
								AppConfig.KEY_AVATAR_REFRESH + photoUrl, 0L);
						// 头像缓存超过3小时后清除重新下载
						if (System.currentTimeMillis() - lastFreshTime >= 10800000L) {
							com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache()
									.remove(AppConfig.imageCacheKey(this, photoUrl, 3));
							CacheUtil.getInstance(context).putLong(AppConfig.KEY_AVATAR_REFRESH + photoUrl,
									System.currentTimeMillis());
						}
						new ImageLoader(context).displayImage(false, false, null, firstAvatar, R.drawable.default_avatar,
								R.drawable.default_avatar, photoUrl, false, true, null, 3);
					}
					firstItem.setOnLongClickListener(new FirstCommentLongClickListener(this));
					firstItem.setOnClickListener(new FirstCommentClickListener(this));
					// The liked state is kept locally under a key made of the comment id and the
					// channel id of the article, so a like shows only on this device.
					if (PreferenceUtil.getInstance(context).getBoolean(
							AppConfig.KEY_COMMENT_LIKED + commentList.get(0).get("id") + newsObject.getChid(), false)) {
						firstLikeIcon.setImageResource(R.drawable.comment_like_on);
						firstLikeText.setTextColor(context.getResources().getColor(R.color.comment_like_on_color));
					} else {
						firstLikeIcon.setImageResource(R.drawable.comment_like_off);
						firstLikeText.setTextColor(context.getResources().getColor(R.color.comment_like_off_color));
					}
					firstLikeLayout.setOnClickListener(new FirstCommentLikeClickListener(this));
				} else {
					firstItem.setVisibility(View.GONE);
				}
				if (commentList.size() > 1) {
					secondItem.setVisibility(View.VISIBLE);
					secondDivider.setVisibility(View.VISIBLE);
					secondNickname.setText(new StringBuilder(String.valueOf(commentList.get(1).get("nickname")))
							.toString());
					String date = commentList.get(1).get("date");
					if (date.length() > 16) {
						date = date.substring(5, 16);
					}
					secondDate.setText(new StringBuilder(date).toString());
					if (!TextUtils.isEmpty(commentList.get(1).get("nicknamebe"))
							&& !commentList.get(1).get("nicknamebe").equals("null")) {
						secondContent.setText("@" + commentList.get(1).get("nicknamebe") + " "
								+ commentList.get(1).get("content"));
					} else {
						secondContent.setText(new StringBuilder(String.valueOf(commentList.get(1).get("content")))
								.toString());
					}
					String photoUrl = commentList.get(1).get("photourl");
					if (!TextUtils.isEmpty(photoUrl)) {
						long lastFreshTime = CacheUtil.getInstance(context).getLong(
								AppConfig.KEY_AVATAR_REFRESH + photoUrl, 0L);
						// Same three-hour avatar refresh as the first slot, keyed by the photo
						// URL.
						if (System.currentTimeMillis() - lastFreshTime >= 10800000L) {
							com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache()
									.remove(AppConfig.imageCacheKey(this, photoUrl, 3));
							CacheUtil.getInstance(context).putLong(AppConfig.KEY_AVATAR_REFRESH + photoUrl,
									System.currentTimeMillis());
						}
						new ImageLoader(context).displayImage(false, false, null, secondAvatar, R.drawable.default_avatar,
								R.drawable.default_avatar, photoUrl, false, true, null, 3);
					}
					secondItem.setOnLongClickListener(new SecondCommentLongClickListener(this));
					secondItem.setOnClickListener(new SecondCommentClickListener(this));
					if (PreferenceUtil.getInstance(context).getBoolean(
							AppConfig.KEY_COMMENT_LIKED + commentList.get(1).get("id") + newsObject.getChid(), false)) {
						secondLikeIcon.setImageResource(R.drawable.comment_like_on);
						secondLikeText.setTextColor(context.getResources().getColor(R.color.comment_like_on_color));
					} else {
						secondLikeIcon.setImageResource(R.drawable.comment_like_off);
						secondLikeText.setTextColor(context.getResources().getColor(R.color.comment_like_off_color));
					}
					secondLikeLayout.setOnClickListener(new SecondCommentLikeClickListener(this));
				} else {
					secondItem.setVisibility(View.GONE);
					secondDivider.setVisibility(View.GONE);
				}
				if (commentList.size() > 2) {
					thirdItem.setVisibility(View.VISIBLE);
					thirdDivider.setVisibility(View.VISIBLE);
					thirdNickname.setText(new StringBuilder(String.valueOf(commentList.get(2).get("nickname")))
							.toString());
					String date = commentList.get(2).get("date");
					if (date.length() > 16) {
						date = date.substring(5, 16);
					}
					thirdDate.setText(new StringBuilder(date).toString());
					if (!TextUtils.isEmpty(commentList.get(2).get("nicknamebe"))
							&& !commentList.get(2).get("nicknamebe").equals("null")) {
						thirdContent.setText("@" + commentList.get(2).get("nicknamebe") + " "
								+ commentList.get(2).get("content"));
					} else {
						thirdContent.setText(new StringBuilder(String.valueOf(commentList.get(2).get("content")))
								.toString());
					}
					String photoUrl = commentList.get(2).get("photourl");
					if (!TextUtils.isEmpty(photoUrl)) {
						long lastFreshTime = CacheUtil.getInstance(context).getLong(
								AppConfig.KEY_AVATAR_REFRESH + photoUrl, 0L);
						if (System.currentTimeMillis() - lastFreshTime >= 10800000L) {
							com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache()
									.remove(AppConfig.imageCacheKey(this, photoUrl, 3));
							CacheUtil.getInstance(context).putLong(AppConfig.KEY_AVATAR_REFRESH + photoUrl,
									System.currentTimeMillis());
						}
						new ImageLoader(context).displayImage(false, false, null, thirdAvatar, R.drawable.default_avatar,
								R.drawable.default_avatar, photoUrl, false, true, null, 3);
					}
					thirdItem.setOnLongClickListener(new ThirdCommentLongClickListener(this));
					thirdItem.setOnClickListener(new ThirdCommentClickListener(this));
					if (PreferenceUtil.getInstance(context).getBoolean(
							AppConfig.KEY_COMMENT_LIKED + commentList.get(2).get("id") + newsObject.getChid(), false)) {
						thirdLikeIcon.setImageResource(R.drawable.comment_like_on);
						thirdLikeText.setTextColor(context.getResources().getColor(R.color.comment_like_on_color));
					} else {
						thirdLikeIcon.setImageResource(R.drawable.comment_like_off);
						thirdLikeText.setTextColor(context.getResources().getColor(R.color.comment_like_off_color));
					}
					thirdLikeLayout.setOnClickListener(new ThirdCommentLikeClickListener(this));
				} else {
					thirdItem.setVisibility(View.GONE);
					thirdDivider.setVisibility(View.GONE);
				}
			} else {
				// With no comments at all, the empty tip and icon are shown instead, and both are
				// clickable through their own listeners.
				commentsLayout.setVisibility(View.GONE);
				secondDivider.setVisibility(View.GONE);
				thirdDivider.setVisibility(View.GONE);
				emptyTipText.setVisibility(View.VISIBLE);
				emptyIcon.setVisibility(View.VISIBLE);
				emptyIcon.setOnClickListener(new EmptyIconClickListener(this));
				emptyTipText.setOnClickListener(new EmptyTextClickListener(this));
			}
		}
	}

	final void requestCommentCount() {
		NewsRequest request = new NewsRequest(context, new CommentListHandler(this));
		// Requests the comment list for this article and channel; the reply goes to
		// CommentListHandler.
		request.requestComments(newsId, newsObject.getChid());
	}

	void onSendClick() {
		sendComment();
	}

	/**
	 * 发布评论
	 */
	private void sendComment() {
		if (newsObject != null) {
			if (DeviceUtil.isLoggedIn(getApplicationContext())) {
				// A nonzero review value from t_user means commenting is blocked for this user,
				// and a toast says so.
				if (reviewStatus == 0) {
					commentText = commentInput.getText().toString();
					if (TextUtils.isEmpty(commentText)) {
						commentInput.setError("请输入评论内容");
					} else if (commentText.equals(CacheUtil.getInstance(context).getString(AppConfig.KEY_LAST_COMMENT,
							""))) {
						if (System.currentTimeMillis()
								- CacheUtil.getInstance(context).getLong(AppConfig.KEY_LAST_COMMENT_TIME, 0L) <= 30 * 1000) {
							commentInput.setError("亲，请不要灌同样的水哦~");
						} else {
							if (!TextUtils.isEmpty(userNickname)) {
								sendButton.setVisibility(View.INVISIBLE);
								sendProgress.setVisibility(View.VISIBLE);
								NewsRequest request = new NewsRequest(context, commentHandler);
								// replyParentId and replyParentName are set when replying to a
								// comment and cleared by the back handlers. A plain comment sends
								// them as whatever they hold at the time.
								request.sendComment(newsId, newsObject.getChid(), userGuid, userNickname,
										replyParentId, replyParentName, commentText, userAvatarUrl);
							} else {
								new ToastHelper(context).show(Toast.LENGTH_SHORT, "您还没有昵称");
							}
						}
					} else {
						if (!TextUtils.isEmpty(userNickname)) {
							sendButton.setVisibility(View.INVISIBLE);
							sendProgress.setVisibility(View.VISIBLE);
							NewsRequest request = new NewsRequest(context, commentHandler);
							request.sendComment(newsId, newsObject.getChid(), userGuid, userNickname, replyParentId,
									replyParentName, commentText, userAvatarUrl);
						} else {
							new ToastHelper(context).show(Toast.LENGTH_SHORT, "您还没有昵称");
						}
					}
				} else {
					new ToastHelper(context).show(Toast.LENGTH_SHORT, "您的评论功能被禁用，请联系管理员或客服人员");
				}

			} else {
				// If the user has a mobile and a nickname but is still not logged in, the dialog
				// asks the user to log in.
				String msg = "您还没有登录，请登录后评论";
				// The default prompt asks the user to log in. Only when a mobile is stored but no
				// nickname does it ask the user to set a nickname instead. Either choice goes to
				// CommentLoginClickListener.
				String buttonText = "去登录";
				if (TextUtils.isEmpty(userMobile)) {
					msg = "您还没有登录，请登录后评论";
					buttonText = "去登录";
				} else if (TextUtils.isEmpty(userNickname)) {
					msg = "您还没有昵称，请设置后评论";
					buttonText = "去设置";
				}
				new AlertDialog.Builder(context).setMessage(msg).setNegativeButton("返回", null)
						.setPositiveButton(buttonText, new CommentLoginClickListener(this)).create().show();
			}
		}
	}

	final void loadTagRelatedNews() {
		// The comma-separated tag ids and names are split once and then kept. tagIndex moves
		// through tagNames by one on each call, which bounds the recursive calls below.
		if (tagIds == null && !TextUtils.isEmpty(newsObject.getTagid())) {
			tagIds = newsObject.getTagid().split(",");
		}
		if (tagNames == null && !TextUtils.isEmpty(newsObject.getTags())) {
			tagNames = newsObject.getTags().split(",");
		}
		if (tagNames != null && tagNames.length > 0 && tagIndex < tagNames.length) {
			NewsDao dao = new NewsDao(context);
			// Asks the DAO for up to two local articles with the current tag, then filters them in
			// place by removing entries and moving i only on a keep.
			ArrayList<NewsObject> newsList = dao.findByTag(tagNames[tagIndex], 2, false);
			tagIndex++;
			if (newsList != null && newsList.size() > 0) {
				for (int i = 0; i < newsList.size();) {
					// Removes the article that is now open.
					if (newsList.get(i).getId().equals(newsId)) {
						newsList.remove(i);
					} else {
						i++;
					}
				}
				// 去掉已下载或已读过的新闻
				for (int i = 0; i < newsList.size();) {
					if (database == null) {
						database = DatabaseHelper.getDatabase(this);
					}
					// An article is dropped if it has a row in t_load or in t_read.
					Cursor cursor = database.query("t_load", null, "news_id=?",
							new String[] { newsList.get(i).getId() }, null, null, null);
					boolean available = !cursor.moveToNext();
					cursor.close();
					if (available) {
						cursor = database.query("t_read", null, "news_id=?",
								new String[] { newsList.get(i).getId() }, null, null, null);
						available = !cursor.moveToNext();
						cursor.close();
					}
					if (available) {
						i++;
					} else {
						newsList.remove(i);
					}
				}
				if (newsList.size() > 0) {
					for (int i = 0; i < newsList.size();) {
						// Removes any article already placed in a related slot, so the two slots
						// never show the same story.
						if (prevNews != null && newsList.get(i).getId().equals(prevNews.getId())) {
							newsList.remove(i);
						} else if (nextNews != null && newsList.get(i).getId().equals(nextNews.getId())) {
							newsList.remove(i);
						} else {
							i++;
						}
					}
					// When prevNews is empty, one candidate fills only prevNews, and two or more
					// fill both slots with the first two. When prevNews is already set, the first
					// candidate goes to nextNews. Any step that ends with no candidates moves on
					// to the next tag, until tagIndex passes the last tag name.
					if (prevNews == null) {
						if (newsList.size() == 1) {
							prevNews = newsList.get(0);
						} else if (newsList.size() >= 1) {
							prevNews = newsList.get(0);
							nextNews = newsList.get(1);
						} else {
							loadTagRelatedNews();
						}
					} else {
						if (newsList.size() > 0) {
							nextNews = newsList.get(0);
						} else {
							loadTagRelatedNews();
						}
					}
					// Images for the remaining candidates are loaded on a new background thread.
					Thread thread = new Thread(new LoadImagelistRunnable(context, newsList));
					thread.start();
				} else {
					loadTagRelatedNews();
				}
			} else {
				loadTagRelatedNews();
			}
		}
	}

	@UiThread
	void onImageLoaded(final Bitmap image, final ArrayList<ImageView> subImages, final GifImageView gifImageView,
			final LinearLayout loadingContainer, final int index) {
		// The GIF view is shown and resized only when a bitmap came back and the first sub-image
		// view exists. The bitmap is recycled at the end either way, so it must not be used after
		// this returns.
		if (image != null && subImages != null && subImages.size() > 0 && subImages.get(0) != null) {
			gifImageView.setVisibility(View.VISIBLE);
			if (loadingContainer != null) {
				loadingContainer.setVisibility(View.GONE);
			}
			if (image != null) {
				ViewGroup.LayoutParams params = gifImageView.getLayoutParams();
				HashMap<String, Integer> wh = AppConfig.getScreenSize((Activity) context);
				params.width = wh.get("w").intValue();
				// The height keeps the bitmap's aspect ratio over the screen width less twice the
				// side margin. With a 1080 px screen, a 20 px margin and a 520 × 300 bitmap, that
				// gives 1040 / 520 × 300 = 600.
				params.height = (int) ((wh.get("w").intValue() - getResources().getDimension(R.dimen.detail_image_margin) * 2.0F)
						/ image.getWidth() * image.getHeight());
				gifImageView.setLayoutParams(params);
				// The computed height is stored on the ImageObject for every index from 1 upward.
				if (index >= 1) {
					imageObjects.get(index).setViewH1(params.height);
				}
				// With exactly five sub-image views, each is collapsed to zero height at full
				// width, so only the GIF view takes up space.
				if (subImages.size() == 5) {
					ViewGroup.LayoutParams params1 = subImages.get(0).getLayoutParams();
					params1.width = wh.get("w").intValue();
					params1.height = 0;
					subImages.get(0).setLayoutParams(params1);

					ViewGroup.LayoutParams params2 = subImages.get(1).getLayoutParams();
					params2.width = wh.get("w").intValue();
					params2.height = 0;
					subImages.get(1).setLayoutParams(params2);

					ViewGroup.LayoutParams params3 = subImages.get(2).getLayoutParams();
					params3.width = wh.get("w").intValue();
					params3.height = 0;
					subImages.get(2).setLayoutParams(params3);

					ViewGroup.LayoutParams params4 = subImages.get(3).getLayoutParams();
					params4.width = wh.get("w").intValue();
					params4.height = 0;
					subImages.get(3).setLayoutParams(params4);

					ViewGroup.LayoutParams params5 = subImages.get(4).getLayoutParams();
					params5.width = wh.get("w").intValue();
					params5.height = 0;
					subImages.get(4).setLayoutParams(params5);
				}
			}
		}
		if (image != null) {
			image.recycle();
		}
		imageShown = true;
	}

	/**
	 * 显示图片区域
	 */
	final void loadImageItem(final String imageUrl, final ArrayList<ImageView> subImages,
			final GifImageView gifImageView, final ProgressBar progressBar, final LinearLayout loadingContainer,
			final ImageView placeholderImage, final ImageView loadingAnimImage, final TextView placeholderText,
			final int index, final ImageView coverImage) {
		loadingContainer.setVisibility(View.VISIBLE);
		placeholderImage.setScaleType(ImageView.ScaleType.CENTER);
		placeholderImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		placeholderImage.setVisibility(View.VISIBLE);
		placeholderImage.setImageResource(R.drawable.loading_logo1);
		loadingAnimImage.setVisibility(View.VISIBLE);
		placeholderText.setVisibility(View.GONE);
		// This local shadows the field. It is true only when the image has no load mark "1" and
		// the field clearOnLoad is set, and it is passed on to ImageLoadListener.
		boolean clearOnLoad = false;
		boolean needLoad = false;
		if (TextUtils.isEmpty(imageObjects.get(index).getLoadMark())
				|| !imageObjects.get(index).getLoadMark().equals("1")) {
			if (this.clearOnLoad) {
				clearOnLoad = true;
				gifImageView.setImageDrawable(null);
				for (int i = 0; i < subImages.size(); i++) {
					subImages.get(i).setImageBitmap(null);
				}
			} else {
				gifImageView.setImageDrawable(null);
				for (int i = 0; i < subImages.size(); i++) {
					subImages.get(i).setImageBitmap(null);
				}
			}
		} else {
			// The load mark "1" means a load was already started for this index. The views are
			// cleared only if the complete mark is empty or "0".
			needLoad = true;
			if (TextUtils.isEmpty(imageObjects.get(index).getLoadCompleteMark())
					|| imageObjects.get(index).getLoadCompleteMark().equals("0")) {
				gifImageView.setImageDrawable(null);
				for (int i = 0; i < subImages.size(); i++) {
					subImages.get(i).setImageBitmap(null);
				}
			}
		}
		// With alwaysLoad false, a load starts only for an image already marked, or once any image
		// has been shown.
		if (alwaysLoad || needLoad || imageShown) {
			imageObjects.get(index).setLoadMark("1");
			// Any URL containing ".gif", in any letter case, goes to GifImageLoader. Other URLs go
			// to the shared ImageLoader.
			if (imageUrl.toLowerCase().contains(".gif")) {
				for (int i = 0; i < subImages.size(); i++) {
					subImages.get(i).setImageBitmap(null);
				}
				// gif正在加载中则不重复加载
				if (TextUtils.isEmpty(imageObjects.get(index).getGifLoadIngMark())
						|| imageObjects.get(index).getGifLoadIngMark().equals("0")) {
					imageObjects.get(index).setGifLoadIngMark("1");
				} else {
					return;
				}
				GifImageLoader loader = new GifImageLoader();
				loader.load(null, gifImageView, null, imageUrl, context, progressBar, new GifLoadListener(this, index,
						coverImage, subImages, gifImageView, loadingContainer, placeholderImage, loadingAnimImage,
						placeholderText));
			} else {
				imageLoader.load(imageUrl, false, true, new ImageLoadListener(this, index, loadingContainer,
						coverImage, subImages, clearOnLoad, gifImageView, placeholderImage, loadingAnimImage,
						placeholderText), 1, true);
			}
		}
	}

	/**
	 * 刷新收藏状态
	 */
	private void refreshCollectState() {
		// The database can be null when this runs from onActivityResult after a restart, so it is
		// opened here if needed.
		if (database == null) {
			database = DatabaseHelper.getDatabase(context);
		}
		// Only rows with collect_status 1 for this article and device guid count as collected.
		Cursor cursor = database.query("t_collect", null, "news_id=? and guid=? and collect_status = 1",
				new String[] { newsId, DeviceUtil.getGuid(context) }, null, null, null);
		if (cursor.moveToNext()) {
			collected = true;
		} else {
			collected = false;
		}
		cursor.close();
		// The menu item exists only after onCreateOptionsMenu. Before that, onCreateOptionsMenu
		// itself applies the icon from collected.
		if (collectMenuItem != null) {
			if (collected) {
				collectMenuItem.setIcon(R.drawable.bar_btn_collected);
			} else {
				collectMenuItem.setIcon(R.drawable.bar_btn_collect);
			}
		}
	}

	/**
	 * 阅读下一篇新闻
	 */
	final void goNextNews() {
		Intent intent;
		// nextNewsList must hold at least one entry. Its head decides the screen: seetype "1"
		// opens NewsDetailActivity_, and any other value opens this vertical screen.
		if (!TextUtils.isEmpty(nextNewsList.get(0).get("seetype"))
				&& nextNewsList.get(0).get("seetype").equals("1")) {
			intent = NewsDetailActivity_.newBuilder((Activity) (context)).get();
		} else {
			intent = NewsDetailVerticalActivity_.newBuilder((Activity) (context)).get();
		}
		intent.putExtra("id", nextNewsList.get(0).get("id"));
		intent.putExtra("current", 0);
		intent.putExtra("seetype", nextNewsList.get(0).get("seetype"));
		intent.putExtra("channel", nextNewsList.get(0).get("channel"));
		// The head is removed before the list is passed on, so each article pulls one entry off
		// the shared queue.
		nextNewsList.remove(0);
		intent.putExtra("maxpage", maxPage);
		intent.putExtra("arrayNext", nextNewsList);
		intent.putExtra("lanmuid", columnId);
		intent.putExtra("activitytype", activityType);
		intent.putExtra("comefrom", 3);
		((Activity) (context)).startActivityForResult(intent, 1);
		ActivityTransition.open(((Activity) (context)));
		// This screen hands its result to its own opener and closes, so the new article takes its
		// place on the stack.
		setResult(resultCode, resultIntent);
		finish();
	}

	/**
	 * 显示相关新闻
	 */
	final void bindRelatedNews() {
		if (relatedLayout != null) {
			// prevNews is filled first by loadTagRelatedNews, so without it there is nothing to
			// show and the whole section is hidden.
			if (prevNews == null) {
				relatedLayout.setVisibility(View.GONE);
			} else {
				relatedLayout.setVisibility(View.VISIBLE);
				if (prevNews != null) {
					relatedItem1.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(prevNews.getTitle())) {
						// Titles are parsed as HTML, so markup in the title is rendered rather
						// than shown as text.
						relatedTitle1.setText(Html.fromHtml(prevNews.getTitle()));
					}
					if (!TextUtils.isEmpty(prevNews.getUrl_1())) {
						relatedImage1.setVisibility(View.VISIBLE);
						imageLoader.displayImage(false, true, null, relatedImage1, 0, 0, prevNews.getUrl_1(), false,
								true, null, 2);
					} else {
						relatedImage1.setVisibility(View.GONE);
					}
					relatedItem1.setOnClickListener(new FirstRelatedClickListener(this));
				} else {
					relatedItem1.setVisibility(View.GONE);
				}
				if (nextNews != null) {
					relatedItem2.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(nextNews.getTitle())) {
						relatedTitle2.setText(Html.fromHtml(nextNews.getTitle()));
					}
					if (!TextUtils.isEmpty(nextNews.getUrl_1())) {
						relatedImage2.setVisibility(View.VISIBLE);
						imageLoader.displayImage(false, true, null, relatedImage2, 0, 0, nextNews.getUrl_1(), false,
								true, null, 2);
					} else {
						relatedImage2.setVisibility(View.GONE);
					}
					relatedItem2.setOnClickListener(new SecondRelatedClickListener(this));
				} else {
					relatedItem2.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// A hint other than the default one means a reply is being written. Back then clears the
		// reply target, the text and the keyboard.
		if (commentInput != null && !TextUtils.isEmpty(commentInput.getHint().toString())
				&& !commentInput.getHint().toString().equals("我来说几句...")) {
			replyParentId = "";
			replyParentName = "";
			commentText = "";
			commentInput.setText(commentText);
			commentInput.setHint("我来说几句...");
			hideKeyboard(context, commentInput);
		} else {
			// For that one sourceTag value, a broadcast asking to re-enable the keyguard is sent.
			if ("gionee_fanfan".equals(sourceTag)) {
				Intent intent = new Intent("com.gionee.action.REENABLE_KEYGUARD");
				intent.putExtra("cls_name", "com.gionee.navi.fanfan");
				sendBroadcast(intent);
			}
		}
		// This runs in both branches, so the activity closes even after the reply state is reset.
		super.onBackPressed();

	}

	final void finishWithResult() {
		// Sets the global refresh flag before handing back the result. Screens opened from a link
		// or a notification launch ScreenActivity_ so the user lands in the app.
		AppConfig.needRefresh = true;
		setResult(resultCode, resultIntent);
		if (fromExternalLink || fromNotification) {
			ScreenActivity_.intentBuilder(this).start();
		}
		finish();
		ActivityTransition.close((Activity) context);
	}

	/**
	 * Set when the activity object is created and never reset, so the dwell time in onStop counts
	 * from creation. startTime instead restarts on each onStart.
	 */
	long enterTime = System.currentTimeMillis();

	int scrollCount = 0;
	private String sessionKey;

	@Override
	protected void onStart() {
		super.onStart();
		startTime = System.currentTimeMillis();
		// MainActivity.homeDown triggers a ScreenActivity_ start marked with HomeDown on the next
		// start, and the flag is cleared here.
		if (MainActivity.homeDown) {
			Intent intent = ScreenActivity_.intentBuilder(getApplicationContext()).get();
			intent.putExtra("HomeDown", true);
			startActivity(intent);
			ActivityTransition.open(NewsDetailVerticalActivity.this);
		}
		MainActivity.homeDown = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The read record is saved only once the detail has loaded, with the dwell time, scroll
		// count, entry source and session key.
		if (newsObject != null) {
			long leaveTime = System.currentTimeMillis();
			long dwellTime = leaveTime - enterTime;
			comeFrom = getIntent().getIntExtra("comefrom", 0);
			NewsDetailActivity.saveReadRecord(context, newsObject, dwellTime, scrollCount, comeFrom, sessionKey);
		}

		if (!TextUtils.isEmpty(newsId) && !newsId.equals("0")) {
			long endTime = System.currentTimeMillis();
			// This is a millisecond count since the last onStart, reported as the event value.
			long seconds = endTime - startTime;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("guid", DeviceUtil.getGuid(context));
			map.put("news_id", newsId);
			MobclickAgent.onEventValue(context, AppConfig.EVENT_NEWS_DURATION, map, Integer.parseInt(seconds + ""));
		}
	}

	private int comeFrom = 0;

	@Override
	public void onResume() {
		super.onResume();
		AppConfig.isForeground = true;
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		AppConfig.isForeground = false;
		MobclickAgent.onPause(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only newsObject is kept across recreation. onRestoreInstanceState brings it back, and
		// every other field is rebuilt by the normal load.
		outState.putSerializable("newsObject", newsObject);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		newsObject = (NewsObject) savedInstanceState.getSerializable("newsObject");

	}

	CommentHelper commentHelper = new CommentHelper();
	boolean sendingComment = false;
	String userGuid;
	String userNickname;
	String userMobile;
	String replyParentId;
	String replyParentName;
	String commentText;
	private String userAvatarUrl;
	private MenuItem shareMenuItem;
	MenuItem collectMenuItem;
	private MenuItem sendMenuItem;
	private ShareDialog shareDialog;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item != null) {
			switch (item.getItemId()) {
			case android.R.id.home:
				// The Home item behaves like back: it first leaves reply mode, and only otherwise
				// closes with the result.
				if (commentInput != null && !TextUtils.isEmpty(commentInput.getHint().toString())
						&& !commentInput.getHint().toString().equals("我来说几句...")) {
					replyParentId = "";
					replyParentName = "";
					commentText = "";
					commentInput.setText(commentText);
					commentInput.setHint("我来说几句...");
					hideKeyboard(context, commentInput);
				} else {
					finishWithResult();
				}
				break;
			case 1:
				// Item 1 is collect. It is ignored while a collect request is running, and a user
				// who isn't logged in gets a dialog instead.
				if (!sendingComment) {
					hideKeyboard(context, commentInput);
					if (!DeviceUtil.isLoggedIn(context)) {
						new AlertDialog.Builder(context).setMessage(context.getString(R.string.toast_notify_login_to_phone_again))
								.setNegativeButton("返回", null)
								.setPositiveButton("去登录", new CollectLoginClickListener(this)).create().show();
					} else {
						submitCollect();
					}
				}
				break;
			case 2:
				if (newsObject != null) {
					hideKeyboard(context, commentInput);
					// The share dialog is built once and then reused. An empty description falls
					// back to the first non-empty image caption, and an empty cover URL to the
					// first non-empty image URL.
					if (shareDialog == null) {
						String desc = newsObject.getDes();
						if (TextUtils.isEmpty(desc) && imageObjects != null) {
							for (int i = 0; i < imageObjects.size(); i++) {
								desc = imageObjects.get(i).getContent();
								if (!TextUtils.isEmpty(desc)) {
									break;
								}
							}
						}
						String image = newsObject.getUrl_1();
						if (TextUtils.isEmpty(image) && imageObjects != null) {
							for (int i = 0; i < imageObjects.size(); i++) {
								image = imageObjects.get(i).getUrl();
								if (!TextUtils.isEmpty(image)) {
									break;
								}
							}
						}
						shareDialog = new ShareDialog(context, newsObject.getTitle(),
								"http://s2.newsportal.example/news/content/" + newsObject.getId() + ".html", desc,
								image);
					}
					View contentView = LayoutInflater.from(context).inflate(R.layout.layout_share, null);
					shareDialog.show(contentView);
				}
				break;
			default:
				break;
			}
			// The superclass handler runs for every item, including the ones handled above, and
			// its return value is what this method returns.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	public void updateMenuIcons() {
		// Only the collect item is null-checked, but both items are created together in
		// onCreateOptionsMenu, so the send item exists whenever the collect item does.
		if (collectMenuItem != null) {
			if (sendingComment) {
				sendMenuItem.setVisible(true);
				collectMenuItem.setVisible(false);
			} else {
				sendMenuItem.setVisible(false);
				collectMenuItem.setVisible(true);
			}
		}
	}

	public static void hideKeyboard(Context context, EditText editText) {
		if (context != null && editText != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only when the input method manager reports itself active.
			if (inputMethodManager.isActive()) {
				inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 1, 2 and 3 match the cases in onOptionsItemSelected. Id 3 is the hidden
		// progress item that updateMenuIcons shows while a collect request runs.
		collectMenuItem = menu.add(Menu.NONE, 1, 0, R.string.menu_collect);
		collectMenuItem.setIcon(R.drawable.bar_btn_collect);
		collectMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		if (collected) {
			collectMenuItem.setIcon(R.drawable.bar_btn_collected);
		} else {
			collectMenuItem.setIcon(R.drawable.bar_btn_collect);
		}
		sendMenuItem = menu.add(Menu.NONE, 3, 0, R.string.menu_send);
		sendMenuItem.setIcon(R.drawable.menu_send);
		sendMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		sendMenuItem.setActionView(R.layout.actionbar_send_progress);
		sendMenuItem.setVisible(false);
		shareMenuItem = menu.add(Menu.NONE, 2, 0, R.string.menu_share);
		shareMenuItem.setIcon(R.drawable.common_bar_menu_share);
		shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back in reply mode is consumed here and returns true. Otherwise the screen closes
			// with its result and the key still goes on to the superclass.
			if (commentInput != null && !TextUtils.isEmpty(commentInput.getHint().toString())
					&& !commentInput.getHint().toString().equals("我来说几句...")) {
				replyParentId = "";
				replyParentName = "";
				commentText = "";
				commentInput.setText(commentText);
				commentInput.setHint("我来说几句...");
				hideKeyboard(context, commentInput);
				return true;
			} else {
				finishWithResult();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 1 is used by goNextNews and code 2 by openDetailAt. A result of 1 from code 2 keeps
		// that child's Intent and re-reads the collect state.
		if (requestCode == 1 && resultCode == 1) {
			this.resultCode = 1;
			finishWithResult();
		} else if (requestCode == 2 && resultCode == 1) {
			this.resultCode = 1;
			resultIntent = data;
			refreshCollectState();
		} else if (requestCode == 3 && resultCode == 1) {
			// For codes 3 and 4 with a result of 1, the interrupted action is retried: code 3
			// submits the collect again, and code 4 reloads t_user and sends the comment again.
			resultIntent = new Intent();
			resultIntent.putExtra("isLogin", true);
			submitCollect();
		} else if (requestCode == 4 && resultCode == 1) {
			resultIntent = new Intent();
			resultIntent.putExtra("isLogin", true);
			this.resultCode = 1;
			loadUserInfo();
			sendComment();
		} else if (requestCode == 5 && resultCode == 1) {
			if (data != null) {
				resultIntent = new Intent();
				resultIntent.putExtra("isLogin", data.getBooleanExtra("isLogin", true));
				this.resultCode = 1;
			}
			requestCommentCount();
		} else if (requestCode == 6) {
			if (resultCode == 1 && data != null) {
				resultIntent = new Intent();
				resultIntent.putExtra("isLogin", data.getBooleanExtra("isLogin", true));
				this.resultCode = 1;
			}
			// After code 6 the comment preview is requested again only when fewer than three
			// comments were shown, since a full preview would not change.
			if (commentList == null || commentList.size() < 3) {
				requestCommentCount();
			}
		} else if (requestCode == 7) {
			if (resultCode == 1) {
				this.resultCode = 1;
				if (data != null) {
					resultIntent = new Intent();
					resultIntent.putExtra("isLogin", data.getBooleanExtra("isLogin", true));
				}
				setResult(this.resultCode, resultIntent);
			}
			// An entry source of 8 closes this screen after a code 7 result, whatever that result
			// was.
			if (getIntent().getIntExtra("comefrom", 0) == 8) {
				finish();
			}
		}
	}

	/**
	 * The two related stories, filled by loadTagRelatedNews and shown by bindRelatedNews.
	 */
	NewsObject prevNews;
	NewsObject nextNews;
	/**
	 * Each map is one comment, keyed by id, nickname, nicknamebe, date, content and photourl.
	 * bindCommentList reads only the first three.
	 */
	ArrayList<HashMap<String, String>> commentList;
	ADObject adObject;
	Bitmap bitmap;

}
