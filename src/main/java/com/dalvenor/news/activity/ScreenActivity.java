/*
 * Runs the launch screen: it shows a splash ad, does start-up chores, then moves on to the main
 * screen or an ad page. setupLaunchViews is the entry point once views are bound. It either shows
 * a non-cancelable data-usage dialog or calls runSplashFlow and initStatistics. runSplashFlow
 * calls showAd, saves the phone number, requests config and registers the device, then waits and
 * calls goToMain. showAd picks a cached server ad or a default image and loads it asynchronously.
 * The onAdImageLoaded callbacks set adSource and show the bitmap only while splashFinished is
 * false, and adSource decides how long the screen stays up.
 */
package com.dalvenor.news.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvenor.news.App;
import com.dalvenor.news.R;
import com.dalvenor.news.activity.dao.NewsDao;
import com.dalvenor.news.broadcast.NewsBroadcaster;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.ADObject;
import com.dalvenor.news.model.DefaultImgObject;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.request.PushBindRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.AdSchedule;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.DeviceInfo;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.FastLinkHelper;
import com.dalvenor.news.util.ImageLoader;
import com.dalvenor.news.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

import org.androidannotations.annotations.UiThread;

/**
 * 门户应用启动画面
 * 
 */
public class ScreenActivity extends Activity {

	ImageView channelIcon;// 频道图标
	ImageView splashImage;// 广告图片
	ImageView fullScreenImage;// 全屏广告
	RelativeLayout adLayout;// 广告布局
	
	ImageView brandImage; //应用标志

	String deviceId;
	String imei;
	String model;
	String macAddress;

	ADObject adObject; // 广告对象
	/**
	 * "0" makes onAdImageLoaded show the bitmap in fullScreenImage with adLayout hidden; any other
	 * value uses splashImage inside adLayout. showAd overwrites it with the chosen item's type
	 * when that type is non-empty.
	 */
	String adType = "1"; // 广告类型
	/**
	 * Set at the start of runSplashFlow; the 500 ms minimum splash time is measured from it.
	 */
	long startTime = 0; // 开始时间
	/**
	 * Written by the image callbacks and read by runSplashFlow right after the minimum wait to
	 * pick the extra display time; if no image has arrived by then it stays 0 and the app moves on
	 * at once.
	 */
	int adSource = 0; // 广告来源。0无广告。1服务端返回。2默认广告
	/**
	 * Becomes true after the minimum wait; from then on a late image still sets adSource but is no
	 * longer put on screen.
	 */
	boolean splashFinished = false; // 启动广告是否结束

	private Handler deviceHandler = new ScreenDeviceHandler(this);
	/**
	 * Set just before an ad page is opened and sent along as the fromScreen extra.
	 */
	private boolean fromScreen = false; // 是否是从闪屏页打开的广告

	// 初始化统计
	final void initStatistics() {
		// Neither request gets a handler, so nothing here waits for a reply; NewsDao.cleanUp runs
		// right after they are sent.
		NewsRequest newsRequest = new NewsRequest(this, null);
		newsRequest.reportStartup();
		newsRequest.reportStatistics();

		NewsDao newsDao = new NewsDao(this.getApplicationContext());
		newsDao.cleanUp();
	}

	// 请求应用配置
	private void loadConfig() {
		// Fire-and-forget: no handler is passed, so this method never sees the config result.
		NewsRequest newsRequest = new NewsRequest(this.getApplicationContext(),
				null);
		newsRequest.requestConfig();

	}

	// 设备登记
	private void registerDevice() {
		// A device is registered only when no device id is stored yet; later launches reuse the
		// stored id and skip the request.
		deviceId = DeviceUtil.getDeviceId(this);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DeviceUtil.generateDeviceId(ScreenActivity.this);
			// Resets the bound flag to false for the freshly generated id before the registration
			// request is sent.
			PreferenceUtil.getInstance(
					ScreenActivity.this.getApplicationContext()).putBoolean(
					AppConfig.DEVICE_BOUND, false);
			// 再注册设备
			imei = DeviceInfo.getInstance(getApplicationContext()).getImei();
			model = Build.MODEL;
			macAddress = DeviceInfo.getInstance(getApplicationContext())
					.getMacAddress();
			// The reply goes to deviceHandler; imei, model and macAddress stay in fields as they
			// were sent.
			new PushBindRequest(this, deviceHandler).registerDevice(deviceId,
					imei, model, macAddress);
		}
	}

	// 保存本机号码
	private void saveCityName() {
		// Despite the method name, this stores the device's phone number under PHONE_NUMBER, and
		// only when none is stored yet.
		String location = PreferenceUtil.getInstance(this).getString(
				AppConfig.PHONE_NUMBER, "");
		if (TextUtils.isEmpty(location)) {
			String cityName = DeviceInfo.getInstance(
					ScreenActivity.this.getApplicationContext()).getPhoneNumber();
			// Values of one character or less are ignored; every "+86" in the number is removed by
			// replace before it is saved.
			if (!TextUtils.isEmpty(cityName) && cityName.length() > 1) {
				String sName = "";
				if (cityName.contains("+86")) {
					sName = cityName.replace("+86", "");
				} else {
					sName = cityName;
				}
				PreferenceUtil
						.getInstance(ScreenActivity.this).putString(
								AppConfig.PHONE_NUMBER, sName);
			}
		}
	}

	// 显示广告
	private void showAd() {
		// 显示广告
		adLayout.setVisibility(View.VISIBLE);
		fullScreenImage.setVisibility(View.GONE);
		// The key's parts match the requestAds("1001", "0", "0") call at the end of this method.
		// An empty value means no server ad list is cached, so a default start image is used
		// instead.
		String imgListString = CacheUtil.getInstance(this).getString(
				"news_ad_1001_0_0", "");
		if (TextUtils.isEmpty(imgListString)) {
			try {
				// 默认的启动广告
				String defaultImgString = CacheUtil.getInstance(this)
						.getString(AppConfig.DEFAULT_IMG_PREFIX
								+ "_" + "start", "");
				if (!TextUtils.isEmpty(defaultImgString)) {
					try {
						// 创建一个Gson对象
						Gson gson = new Gson();
						ArrayList<DefaultImgObject> imgAds = gson
								.fromJson(
										defaultImgString,
										new TypeToken<ArrayList<DefaultImgObject>>() {
										}.getType());
						int imgIndex = 0;
						// Filters in place: on removal i is not advanced, because the next item
						// shifts into slot i. For [A out, B in, C out] the loop removes A, keeps B
						// at index 0, then removes C, leaving [B].
						for (int i = 0; i < imgAds.size();) {
							if (!AdSchedule.getInstance().isInPeriod(
									imgAds.get(i).getStart(),
									imgAds.get(i).getEnd())) {
								imgAds.remove(i);
								continue;
							}
							i++;
						}
						// 随机加载默认广告
						if (imgAds.size() > 0) {
							// With exactly one candidate the index stays 0; otherwise one is
							// chosen at random.
							if (imgAds.size() > 1) {
								Random random = new Random();
								imgIndex = random.nextInt(imgAds.size());
							}
							if (!TextUtils.isEmpty(imgAds.get(imgIndex)
									.getType())) {
								adType = imgAds.get(imgIndex).getType();
							}
							ImageLoader imageLoader = new ImageLoader(this);
							String url = imgAds.get(imgIndex).getUrl();
							// Loads asynchronously with DefaultImgLoadListener, so showAd returns
							// before the bitmap is ready.
							imageLoader.load(url, false, true,
									new DefaultImgLoadListener(this, url), 0, true);
						}
					} catch (Exception e) {

					}
				}
				// 请求最新的启动广告
				NewsRequest newsRequest = new NewsRequest(this, startHandler);
				// Asks for fresh default start images through startHandler whether or not a cached
				// list was found; this branch also swallows OutOfMemoryError.
				newsRequest.requestDefaultImages("start");
			} catch (Exception | OutOfMemoryError e) {

			}
		}
		// 采用自己的广告
		else {
			try {
				// 创建一个Gson对象
				Gson gson = new Gson();
				ArrayList<ADObject> adObjects = gson.fromJson(imgListString,
						new TypeToken<ArrayList<ADObject>>() {
						}.getType());
				ImageLoader imageLoader = new ImageLoader(this);
				if (adObjects != null && adObjects.size() > 0) {
					// 删除不在展示时间段的广告
					for (int i = 0; i < adObjects.size();) {
						ADObject adObjectItem = adObjects.get(i);
						// Items outside their period are dropped. Those whose period is still
						// ahead get their image prefetched with no listener when not already
						// cached, so it is loaded but not shown now.
						if (!AdSchedule.getInstance().isInPeriod(
								adObjectItem.getStart_date(),
								adObjectItem.getEnd_date())) {
							// 如果广告在当前时间段之后，则加载图片
							if (AdSchedule
									.getInstance()
									.isUpcoming(adObjectItem
											.getStart_date(),
											adObjectItem
													.getEnd_date())) {
								if (!imageLoader.isCached(
										adObjectItem.getImgurl(), 0)) {
									imageLoader.load(
											adObjectItem.getImgurl(),
											false, true, null, 0,
											true);
								}
							}
							adObjects.remove(i);
							continue;
						}
						i++;
					}
					if (adObjects.size() > 0) {
						// 选择一个广告
						Random rand = new Random();
						// adObject is only assigned here. openAdPage reads it, so taps while a
						// default image is shown do nothing.
						adObject = adObjects.get(rand
								.nextInt(adObjects.size()));
						if (!TextUtils.isEmpty(adObject.getType())) {
							adType = adObject.getType();
						}
						// 获取广告的图片
						imageLoader.load(adObject.getImgurl(), false, true,
								new AdImgLoadListener(this), 0, true);
					}
				}
			} catch (Exception e) {

			}
		}
		// 服务端请求广告物料
		NewsRequest newsRequest = new NewsRequest(ScreenActivity.this,adHandler);
		// Runs on every launch after either branch, with the reply delivered to adHandler.
		newsRequest.requestAds("1001", "0", "0");
	}

	// 设置闪屏界面
	void setupLaunchViews() {
		// 获取数据库
		DatabaseHelper.getDatabase(getApplicationContext());
		// 设置频道图标
		if (getString(R.string.app_berrykandy).equals("201")) {
			channelIcon.setImageResource(R.drawable.channel_icon_201);
			channelIcon.setVisibility(View.GONE);
		} else if (getString(R.string.app_berrykandy).equals("203")) {
			channelIcon.setImageResource(R.drawable.channel_icon_203);
			channelIcon.setVisibility(View.GONE);
		} else if (getString(R.string.app_berrykandy).equals("207")) {
			channelIcon.setImageResource(R.drawable.channel_icon_207);
			channelIcon.setVisibility(View.GONE);
		} else if (getString(R.string.app_berrykandy).equals("401")) {
			channelIcon.setImageResource(R.drawable.channel_icon_401);
			channelIcon.setVisibility(View.GONE);
		} else {
			channelIcon.setVisibility(View.GONE);
		}
		// 品牌标识
		if (getString(R.string.app_berrykandy).equals("401")
				|| getString(R.string.app_berrykandy).equals("402")
				|| getString(R.string.app_berrykandy).equals("403")
				|| getString(R.string.app_berrykandy).equals("404")) {
			brandImage.setImageResource(R.drawable.brand_401);
		} else {
			brandImage.setImageResource(R.drawable.brand_default);
		}
		// The dialog appears only for the three listed app_berrykandy values and while
		// SHOW_TRAFFIC_DIALOG is true (default true). In that branch neither runSplashFlow nor
		// initStatistics is called from here; the button listeners get this activity and, for
		// agreeing, the checkbox.
		if ((getString(R.string.app_berrykandy).equals("102")
				|| getString(R.string.app_berrykandy).equals("210")
				|| getString(R.string.app_berrykandy).equals("211"))
				&& PreferenceUtil.getInstance(getApplicationContext()).getBoolean(
						AppConfig.SHOW_TRAFFIC_DIALOG, true)) {
			LayoutInflater inflater = LayoutInflater
					.from(getApplicationContext());
			View view = inflater.inflate(R.layout.screen_dialog_layout, null);
			CheckBox doNotAskView = (CheckBox) view
					.findViewById(R.id.doNotAskView);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Not cancelable, so back or an outside tap cannot dismiss it; the user must press one
			// of the two buttons.
			builder.setCancelable(false);
			if (getString(R.string.app_berrykandy).equals("210")
					|| getString(R.string.app_berrykandy).equals("211")) {
				builder.setMessage("欢迎使用" + getString(R.string.app_name)
						+ "客户端软件，客户端使用完全免费，在使用过程中会产生流量费，流量费请咨询当地运营商，是否允许建立连接？");
			} else {
				builder.setMessage("欢迎使用"
						+ getString(R.string.app_name)
						+ "，软件使用完全免费，您在使用的过程中会产生数据流量，具体资费标准请咨询当地运营商；为了提供用户更好的客户端服务，"
						+ getString(R.string.app_name) + "在使用过程中可能会使用定位等服务。");
			}
			builder.setView(view);
			builder.setNegativeButton("退出", new ScreenExitListener(this));
			builder.setPositiveButton("同意", new ScreenAgreeListener(this, doNotAskView));
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else {
			// 执行启动流程
			runSplashFlow();
			// 初始化统计
			initStatistics();
		}

	}

	@UiThread
	void onAdImageLoaded(boolean finished, Object object) {
		// Nothing happens unless views are bound. An impression is reported with adObject's id,
		// and the image url is flagged in the cache, before the bitmap is checked for null.
		if (finished && adLayout != null) {
			// 广告展现量
			NewsRequest newsRequest = new NewsRequest(this, null);
			newsRequest.reportAd(adObject.getId(), "1", "0");
			Bitmap bitmap = (Bitmap) object;
			// 更新缓存
			CacheUtil.getInstance(this).putBoolean(adObject.getImgurl(), true);
			if (bitmap != null) {
				adSource = 1;
				if (!splashFinished) {
					// Type "0" fills the full-screen view and hides adLayout; any other type uses
					// splashImage inside adLayout, each with a fade-in.
					if (!TextUtils.isEmpty(adType) && adType.equals("0")) {
						adLayout.setVisibility(View.GONE);
						fullScreenImage.setVisibility(View.VISIBLE);
						fullScreenImage.setImageBitmap(bitmap);
						ActivityTransition.fadeIn(fullScreenImage);
					} else {
						adLayout.setVisibility(View.VISIBLE);
						fullScreenImage.setVisibility(View.GONE);
						splashImage.setImageBitmap(bitmap);
						ActivityTransition.fadeIn(splashImage);
					}
				}
			}
		}
	}

	@UiThread
	void onAdImageLoaded(boolean finished, Object object, String cachePath) {
		// Default-image variant: no impression report, the cache flag is keyed by cachePath, and
		// adSource becomes 2, which picks the default-image wait in runSplashFlow.
		if (finished && adLayout != null) {
			Bitmap bitmap = (Bitmap) object;
			// 更新缓存
			CacheUtil.getInstance(this).putBoolean(cachePath, true);
			if (bitmap != null) {
				adSource = 2;
				if (!splashFinished) {
					if (!TextUtils.isEmpty(adType) && adType.equals("0")) {
						adLayout.setVisibility(View.GONE);
						fullScreenImage.setVisibility(View.VISIBLE);
						fullScreenImage.setImageBitmap(bitmap);
						ActivityTransition.fadeIn(fullScreenImage);
					} else {
						adLayout.setVisibility(View.VISIBLE);
						fullScreenImage.setVisibility(View.GONE);
						splashImage.setImageBitmap(bitmap);
						ActivityTransition.fadeIn(splashImage);
					}
				}
			}
		}
	}

	// 启动流程
	void runSplashFlow() {
		startTime = System.currentTimeMillis();
		int uid = 0;
		try {
			// Looks up this package's uid to record bytes received so far as App.rxBytesOnStart;
			// on any failure that value is left as it was.
			uid = this.getPackageManager().getApplicationInfo(
					"com.dalvenor.news",
					PackageManager.GET_ACTIVITIES).uid;
			App.rxBytesOnStart = TrafficStats.getUidRxBytes(uid);
		} catch (Exception e) {

		}
		// For app_berrykandy values other than the three listed, a shortcut is created once. The
		// fast_link flag set afterwards stops further attempts even if isCreated later reports
		// false.
		if (!(getString(R.string.app_berrykandy).equals("102")
				|| getString(R.string.app_berrykandy).equals("210")
				|| getString(R.string.app_berrykandy).equals("211"))) {
			FastLinkHelper fastLinkHelper = new FastLinkHelper(this);
			if (!PreferenceUtil.getInstance(this).getBoolean("fast_link", false)
					&& !fastLinkHelper.isCreated()) {
				fastLinkHelper.create();
				PreferenceUtil.getInstance(this).putBoolean(
						"fast_link", true);
			}

		}
		// 1.显示广告
		showAd();
		// 2.保存本机号码
		saveCityName();
		// 3.下载配置
		loadConfig();
		// 4.设备登记
		registerDevice();
		// 5.启动等待
		try {
			// 默认闪屏时间
			long startScreenTime = 500 - (System.currentTimeMillis() - startTime);
			if (startScreenTime > 0) {
				Thread.sleep(500 - (System.currentTimeMillis() - startTime));
			}
			splashFinished = true;
			// For a server ad, the extra wait is the AD_SHOW_TIME online parameter in ms, or 1500
			// if it is missing or not a number. For a default image it is DEFAULT_IMG_SHOW_TIME,
			// or 500 as a fallback. With adSource 0 there is no extra wait. A server ad with no
			// parameter is shown for about 500 + 1500 = 2000 ms in all.
			if (adSource == 1) {
				try {
					Thread.sleep(Integer.parseInt(MobclickAgent
							.getConfigParams(getApplicationContext(),
									AppConfig.AD_SHOW_TIME)));
				} catch (Exception e) {
					Thread.sleep(1500);
				}
			} else if (adSource == 2) {
				try {
					Thread.sleep(Integer.parseInt(MobclickAgent
							.getConfigParams(getApplicationContext(),
									AppConfig.DEFAULT_IMG_SHOW_TIME)));
				} catch (Exception e) {
					Thread.sleep(500);
				}
			}
			goToMain();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 应用启动完成
		NewsBroadcaster.getInstance(this).sendStartFinished();
	}

	// 新闻页启动
	@UiThread
	void goToMain() {
		// With the HomeDown extra true, MainActivity is not started; only the transition plays and
		// this screen finishes.
		if (!getIntent().getBooleanExtra("HomeDown", false)) {
			MainActivity_.intentBuilder(this).start();
			ActivityTransition.open(this);
		} else {
			ActivityTransition.open(this);
		}
		finish();
	}

	// 点击广告
	void openAdPage() {
		// Does nothing unless showAd picked a server ad with a url. Otherwise it reports a click,
		// opens the url in the web page activity with its title, and finishes so back does not
		// return to the splash.
		if (adObject != null && !TextUtils.isEmpty(adObject.getUrl())) {
			// 广告点击量
			NewsRequest newsRequest = new NewsRequest(this, null);
			newsRequest.reportAd(adObject.getId(), "0", "1");
			fromScreen = true;
			Intent intent = WebIexploreActivity_.intentBuilder(this).get();
			intent.putExtra("title", adObject.getTitle());
			intent.putExtra("url", adObject.getUrl());
			intent.putExtra("fromScreen", fromScreen);
			startActivity(intent);
			ActivityTransition.open(this);
			// 2.结束当前Activity
			finish();
		}
	}

	/**
	 * Receives the reply to requestAds in showAd.
	 */
	Handler adHandler = new ScreenAdHandler(this);

	// 启动广告处理
	private Handler startHandler = new ScreenStartAdHandler(this);

	@Override
	public void onPause() {
		super.onPause();
		// Umeng session tracking for this screen, paired with the call in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
