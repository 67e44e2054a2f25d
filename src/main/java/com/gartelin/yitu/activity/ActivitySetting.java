/*
 * Settings screen that shows which social accounts and phone number belong to the signed-in user,
 * and lets the user link or unlink them, log out, clear the cache, check for updates and open the
 * about page. onCreate inflates one of two row sets depending on GarteLinYiTuApp.isChinese(),
 * starts a background cache-size read and fills the bound names from UserManager. Tapping a
 * platform row does one of two things: it asks the share SDK for profile data, which flows through
 * authListener into a server bind or a third-party login, or, when a name is already stored for
 * that row, it opens the confirmation dialog that leads to unbinding. Server callbacks post back
 * through handler before touching views, and the shared loadingLayout overlay is shown and hidden
 * around each network step.
 */
package com.gartelin.yitu.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.statistics.StatisticsHelper;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.cache.CacheUtil;
import com.gartelin.yitu.event.LoginEvent;
import com.gartelin.yitu.ui.activity.ActivityAboutUs;
import com.gartelin.yitu.ui.activity.ActivityLogin;
import com.gartelin.yitu.util.AuthHelper;
import com.gartelin.yitu.util.IntentKeys;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.PermissionHelper;
import com.gartelin.yitu.util.ToastUtil;
import com.gartelin.yitu.util.UpdateHelper;
import com.gartelin.yitu.util.UserManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置页
 */
public class ActivitySetting extends BaseActivity implements View.OnClickListener{
	private View backButton;
	private RelativeLayout updateLayout;
	private TextView weixinNameText;
	private TextView weiboNameText;
	private TextView qqNameText;
	private TextView phoneNameText;
	private TextView quitText;
	private TextView facebookNameText;
	private TextView twitterNameText;
	private View loadingLayout;
	/**
	 * Created lazily on the first update tap and kept, so the same callback also receives the
	 * results routed through onRequestPermissionsResult and onActivityResult.
	 */
	private PermissionHelper.PermissionCallback permissionCallback;
	/**
	 * Set when the phone row is tapped so that onResume re-reads the user info after the login or
	 * phone-binding screen returns, then cleared.
	 */
	private boolean waitingForLogin;
	/**
	 * Bound display names keyed by the row keys 1 to 5 used in onClick (1 WeChat, 2 Weibo, 3 QQ, 4
	 * Facebook, 5 Twitter); a non-empty entry means that platform counts as linked.
	 */
	private SparseArray<String> bindNames;
	/**
	 * Created when the activity is constructed, so posts from background callbacks run on the main
	 * thread that owns the views.
	 */
	private Handler handler = new Handler();
	/**
	 * Raised whenever a platform row starts the bind flow; onStart uses it to drop a loading
	 * overlay that is still visible when the user comes back to this screen.
	 */
	private boolean authPending;
	private RelativeLayout aboutLayout;
	private TextView cacheSizeText;
	/**
	 * Built once and reused; each clear still runs on a new thread.
	 */
	private Runnable clearCacheTask;
	/**
	 * Guards against starting a second clear while one is running; it is reset only after the
	 * result has been shown.
	 */
	private boolean cacheClearing;
	/**
	 * Time the current clear began, used to keep the loading dialog up for at least a second.
	 */
	private long clearStartTime;
	private Dialog loadingDialog;
	/**
	 * Snapshot of the current user taken by refreshBindInfo; the phone row decides between login
	 * and phone binding from this copy.
	 */
	private GartelinUserInfoBean userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

		initViews();
		loadCacheSize();
		refreshBindInfo();
	}

	private void refreshBindInfo() {
		// Either branch below also resets rows that belong to the other locale; those TextViews
		// are null, and setViewText and setViewTextRes skip null views for that reason.
		userInfo = UserManager.getInstance().getUserInfo();
		if (userInfo != null) {
			quitText.setVisibility(View.VISIBLE);
			bindNames = userInfo.getSparseArray();
			// An empty map shows every row as unbound; the phone row is then set again from the
			// mobile number below, so an empty map with a stored number still shows the number.
			if (bindNames.size() > 0) {
				if (TextUtils.isEmpty(bindNames.get(1))) {
					setViewTextRes(weixinNameText, R.string.unbound);
				} else {
					setViewText(weixinNameText, bindNames.get(1));
				}
				if (TextUtils.isEmpty(bindNames.get(2))) {
					setViewTextRes(weiboNameText, R.string.unbound);
				} else {
					setViewText(weiboNameText, bindNames.get(2));
				}
				if (TextUtils.isEmpty(bindNames.get(3))) {
					setViewTextRes(qqNameText, R.string.unbound);
				} else {
					setViewText(qqNameText, bindNames.get(3));
				}
				if (TextUtils.isEmpty(bindNames.get(4))) {
					setViewTextRes(facebookNameText, R.string.unbound);
				} else {
					setViewText(facebookNameText, bindNames.get(4));
				}
				if (TextUtils.isEmpty(bindNames.get(5))) {
					setViewTextRes(twitterNameText, R.string.unbound);
				} else {
					setViewText(twitterNameText, bindNames.get(5));
				}
			} else {
				setViewTextRes(weixinNameText, R.string.unbound);
				setViewTextRes(weiboNameText, R.string.unbound);
				setViewTextRes(qqNameText, R.string.unbound);
				setViewTextRes(phoneNameText, R.string.unbound);
				setViewTextRes(facebookNameText, R.string.unbound);
				setViewTextRes(twitterNameText, R.string.unbound);
			}
			// The phone row comes from the mobile field, not from bindNames, so it is updated even
			// when names exist.
			if (TextUtils.isEmpty(userInfo.getMobile())) {
				setViewTextRes(phoneNameText, R.string.unbound);
			} else {
				setViewText(phoneNameText, userInfo.getMobile());
			}
		} else {
			// With no user the quit row is hidden and every row reads unbound, whatever bindNames
			// still holds.
			quitText.setVisibility(View.GONE);
			setViewTextRes(weixinNameText, R.string.unbound);
			setViewTextRes(weiboNameText, R.string.unbound);
			setViewTextRes(qqNameText, R.string.unbound);
			setViewTextRes(phoneNameText, R.string.unbound);
			setViewTextRes(facebookNameText, R.string.unbound);
			setViewTextRes(twitterNameText, R.string.unbound);
		}
	}

	/**
	 * Null-tolerant setter: only one locale's rows are inflated, so the other locale's fields stay
	 * null.
	 */
	private void setViewText(TextView textView, String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	private void setViewTextRes(TextView textView, int res) {
		if (textView != null) {
			textView.setText(res);
		}
	}

	/**
	 * Reads the cache size on the app's background handler because walking the cache can be slow,
	 * then posts the string back through handler to set the label on the main thread.
	 */
	private void loadCacheSize() {
		GarteLinYiTuApp.backgroundHandler.post(new Runnable() {
			@Override
			public void run() {
				final String cacheSize = CacheUtil.getCacheSize(ActivitySetting.this);
				handler.post(new Runnable() {
					@Override
					public void run() {
						cacheSizeText.setText(cacheSize);
					}
				});
			}
		});
	}

	private void initViews() {
		loadingLayout = findViewById(R.id.loading_layout);
		backButton = findViewById(R.id.ib_settingback_actionbar);
		backButton.setOnClickListener(this);
		// Only one ViewStub is inflated: Chinese builds get WeChat, Weibo, QQ and phone rows,
		// other locales get Facebook and Twitter, so the click cases for the missing rows never
		// fire.
		if (GarteLinYiTuApp.isChinese()) {
			View content = ((ViewStub)findViewById(R.id.content_zh)).inflate();
			View weixinLayout = content.findViewById(R.id.rl_setting_weixin);
			View weiboLayout = content.findViewById(R.id.rl_setting_weibo);
			View qqLayout = content.findViewById(R.id.rl_setting_qq);
			View phoneLayout = content.findViewById(R.id.rl_setting_phone);
			weixinNameText = (TextView) content.findViewById(R.id.tv_setting_weixin_name);
			weiboNameText = (TextView) content.findViewById(R.id.tv_setting_weibo_name);
			qqNameText = (TextView) content.findViewById(R.id.tv_setting_qq_name);
			phoneNameText = (TextView) content.findViewById(R.id.tv_setting_phone_name);
			weixinLayout.setOnClickListener(this);
			weiboLayout.setOnClickListener(this);
			qqLayout.setOnClickListener(this);
			phoneLayout.setOnClickListener(this);
		} else {
			View content = ((ViewStub)findViewById(R.id.content_en)).inflate();
			View facebookLayout = content.findViewById(R.id.rl_setting_facebook);
			View twitterLayout = content.findViewById(R.id.rl_setting_twitter);
			facebookNameText = (TextView) content.findViewById(R.id.tv_setting_facebook_name);
			twitterNameText = (TextView) content.findViewById(R.id.tv_setting_twitter_name);
			facebookLayout.setOnClickListener(this);
			twitterLayout.setOnClickListener(this);
		}

		View clearCacheLayout = findViewById(R.id.rl_setting_clearcache);
		cacheSizeText = (TextView) findViewById(R.id.tv_cachesize);
		updateLayout = (RelativeLayout)findViewById(R.id.rl_setting_updata);
		aboutLayout = (RelativeLayout)findViewById(R.id.rl_setting_about);
		quitText = (TextView) findViewById(R.id.rl_setting_quit);

		clearCacheLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		quitText.setOnClickListener(this);

		// shareHelper is the shared proxy passed to the SDK; authListener is registered on it only
		// for the duration of one getPlatformInfo request and removed in each callback.
		shareHelper = AuthHelper.getInstance().getAuthListener();
		authListener = new AuthHelper.PlatformInfoListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				// The SDK can call back after this screen has been destroyed; returning early
				// avoids touching dead views.
				if (isDestroyed) {
					return;
				}
				// Removing the listener first keeps a later request from another screen from
				// reaching this activity.
				shareHelper.removeListener(authListener);
				LogUtil.d("umauth", "getinfo success");
				String openid = "";
				String name = "";
				String gender = "";
				String bindType = "";
				String icon = "";

				// Each platform returns its profile under different keys, so this block maps them
				// to one bindType, openid, name, gender and icon. For QQ a gender string equal to
				// the localized man string becomes "1" and anything else "2"; Facebook and Twitter
				// always send "0", and Twitter sends no icon.
				if (platform.equals(SHARE_MEDIA.QQ)) {
					bindType = "qq";
					if (data != null) {
						openid = data.get("openid");
						name = data.get("screen_name");
						String genderStr = data.get("gender");
						if (getString(R.string.man).equals(genderStr)) {
							gender = "1";
						} else {
							gender = "2";
						}
						icon = data.get("profile_image_url");
					}
				} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
					bindType = "wechat";
					if (data != null) {
						openid = data.get("unionid");//微信不需要传 openid,传unionid 作为openid
						name = data.get("screen_name");
						gender = data.get("gender");
						icon = data.get("profile_image_url");
					}
				} else if (platform.equals(SHARE_MEDIA.SINA)) {
					bindType = "weibo";
					if (data != null) {
						openid = data.get("uid");//微博也只传 uid
						name = data.get("screen_name");
						gender = data.get("gender");
						icon = data.get("profile_image_url");
					}
				} else if (platform.equals(SHARE_MEDIA.FACEBOOK)) {
					bindType = "facebook";
					if (data != null) {
						openid = data.get("id");
						name = data.get("name");
						gender = "0";
						icon = data.get("profilePictureUri");
					}
				} else if (platform.equals(SHARE_MEDIA.TWITTER)) {
					bindType = "twitter";
					if (data != null) {
						openid = data.get("uid");
						name = data.get("username");
						gender = "0";
					}
				}

				// With nobody signed in, the profile is used for a third-party login
				// (bindSnsAccount); otherwise only the type, id and name are sent to attach the
				// platform to the existing account, and a statistics event is recorded for it.
				if (UserManager.getInstance().getUserInfo() == null) {
					bindSnsAccount(bindType, openid, name, gender, icon);
				} else {
					bindAccount(bindType, openid, name);
					if (platform.equals(SHARE_MEDIA.QQ)) {
						StatisticsHelper.with(ActivitySetting.this).event(38, "9", "1").send();
					} else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
						StatisticsHelper.with(ActivitySetting.this).event(38, "7", "1").send();
					} else if (platform.equals(SHARE_MEDIA.SINA)) {
						StatisticsHelper.with(ActivitySetting.this).event(38, "8", "1").send();
					} else if (platform.equals(SHARE_MEDIA.FACEBOOK)) {
						StatisticsHelper.with(ActivitySetting.this).event(38, "11", "1").send();
					} else if (platform.equals(SHARE_MEDIA.TWITTER)) {
						StatisticsHelper.with(ActivitySetting.this).event(38, "12", "1").send();
					}
				}
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
				if (isDestroyed) {
					return;
				}
				shareHelper.removeListener(authListener);
				// The error is only printed; the overlay is hidden so the screen becomes usable
				// again.
				t.printStackTrace();
				loadingLayout.setVisibility(View.GONE);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
				if (isDestroyed) {
					return;
				}
				shareHelper.removeListener(authListener);
				loadingLayout.setVisibility(View.GONE);
			}
		};

	}

	/**
	 * Does nothing when no user is stored. On success it refreshes the rows, which now show
	 * unbound and hide the quit row, and clears bindNames so a later platform tap starts a bind
	 * rather than opening the unbind dialog for the logged-out account.
	 */
	private void logout() {
		if (UserManager.getInstance().getUserInfo() != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			UserManager.getInstance().logout(this, new UserManager.LogoutCallback() {
				@Override
				public void onFinish() {
					loadingLayout.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess() {
					refreshBindInfo();
					loadingLayout.setVisibility(View.GONE);
					bindNames = null;
				}
			});

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_settingback_actionbar:
			onBackPressed();
			break;
		case R.id.rl_setting_clearcache:
			clearCache();
			StatisticsHelper.with(this).event(38, "2", null).send();
			break;
		case R.id.rl_setting_updata:

			// The update check needs storage permission first; onGranted resets the stored
			// "ver_code" preference to 0 and then runs UpdateHelper.checkUpdate with true.
			if (permissionCallback == null) {
				permissionCallback = new PermissionHelper.PermissionCallback() {
					@Override
					public void onGranted(Activity activity) {
						PreferenceManager.getDefaultSharedPreferences(ActivitySetting.this).edit().putInt("ver_code", 0).apply();
						UpdateHelper.checkUpdate(ActivitySetting.this, true);
					}

					@Override
					public void onDenied(Activity activity) {
						ToastUtil.showToast(activity, getString(R.string.no_permission_apk));
					}
				};
			}
			PermissionHelper.request(this, "android.permission.WRITE_EXTERNAL_STORAGE", permissionCallback);
			break;
		case R.id.rl_setting_about:
			startActivity(new Intent(this,ActivityAboutUs.class));
			overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
			StatisticsHelper.with(this).event(38, "5", null).send();
			break;
		case R.id.rl_setting_quit: //确认退出
			// A negative key selects the logout texts in showUnbindDialog and falls to its default
			// case, which calls logout.
			showUnbindDialog(-100);
			StatisticsHelper.with(this).event(51, null, null).send();
			break;
		case R.id.rl_setting_facebook:
			// Facebook, Twitter, WeChat and QQ rows require the app to be installed and show a
			// toast otherwise; the Weibo row skips that check and always goes to bindPlatform. A
			// statistics event is sent in either case.
			if (UMShareAPI.get(ActivitySetting.this).isInstall(ActivitySetting.this, SHARE_MEDIA.FACEBOOK)) {
				bindPlatform(4, SHARE_MEDIA.FACEBOOK);
			} else {
				ToastUtil.showToast(ActivitySetting.this, getString(R.string.no_install_facebook));
			}
			StatisticsHelper.with(this).event(46, "5", "-1").send();
			break;
		case R.id.rl_setting_twitter:
			if (UMShareAPI.get(ActivitySetting.this).isInstall(ActivitySetting.this, SHARE_MEDIA.TWITTER)) {
				bindPlatform(5, SHARE_MEDIA.TWITTER);
			} else {
				ToastUtil.showToast(ActivitySetting.this, getString(R.string.no_install_twitter));
			}
			StatisticsHelper.with(this).event(46, "6", "-1").send();
			break;
		case R.id.rl_setting_weixin:
			if (UMShareAPI.get(ActivitySetting.this).isInstall(ActivitySetting.this, SHARE_MEDIA.WEIXIN)) {
				bindPlatform(1, SHARE_MEDIA.WEIXIN);
			} else {
				ToastUtil.showToast(ActivitySetting.this, getString(R.string.no_install_weixin));
			}
			StatisticsHelper.with(this).event(46, "2", "-1").send();
			break;
		case R.id.rl_setting_weibo:
			bindPlatform(2, SHARE_MEDIA.SINA);
			StatisticsHelper.with(this).event(46, "4", "-1").send();
			break;
		case R.id.rl_setting_qq:
			if (UMShareAPI.get(ActivitySetting.this).isInstall(ActivitySetting.this, SHARE_MEDIA.QQ)) {
				bindPlatform(3, SHARE_MEDIA.QQ);
			} else {
				ToastUtil.showToast(ActivitySetting.this, getString(R.string.no_install_qq));
			}
			StatisticsHelper.with(this).event(46, "3", "-1").send();
			break;
		case R.id.rl_setting_phone:
			// Set even when neither branch below opens a screen, such as a user who already has a
			// mobile number; onResume then simply refreshes once.
			waitingForLogin = true;
			if (userInfo == null) {
				startActivity(new Intent(this, ActivityLogin.class));
				overridePendingTransition(R.anim.activity_in_bottom2top, R.anim.activity_retain);
				StatisticsHelper.with(this).event(46, "1", "-1").send();
			} else {
				if (TextUtils.isEmpty(userInfo.getMobile())) {
					Intent phoneIntent = new Intent(this, ActivityRegisterPhonenum.class);
					phoneIntent.putExtra(IntentKeys.KEY_BIND_PHONE, true);
					startActivity(phoneIntent);
					StatisticsHelper.with(this).event(38, "10", "1").send();
					overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * bindType is the row key used in bindNames. A key with a stored name opens the unbind dialog
	 * instead of authorizing; otherwise the listener is attached and the SDK fetches profile data,
	 * which arrives in authListener.
	 */
	private void bindPlatform(int bindType, SHARE_MEDIA platfromType) {
		authPending = true;
		if (bindNames != null && bindNames.size() > 0 && !TextUtils.isEmpty(bindNames.get(bindType))) {
			showUnbindDialog(bindType);
		} else {
			// Key 4 (Facebook) does not raise the overlay before the request; the other platforms
			// do.
			if (bindType != 4) {
				loadingLayout.setVisibility(View.VISIBLE);
			}
			UMShareAPI api =  UMShareAPI.get(this);
			shareHelper.addListener(authListener);
			api.getPlatformInfo(this, platfromType, shareHelper);
		}

	}

    @Override
	protected void onResume() {
		super.onResume();
		// Refreshes only after a phone-row tap, so ordinary resumes do not re-read the user info.
		if (waitingForLogin) {
			refreshBindInfo();
			waitingForLogin = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 300 ms after the screen becomes visible again, an overlay left up by a pending bind is
		// hidden and the flag is cleared, so returning from the platform app without a callback
		// does not leave the screen covered.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (authPending) {
					if (loadingLayout.getVisibility() == View.VISIBLE) {
						loadingLayout.setVisibility(View.GONE);
						authPending = false;
					}
				}
			}
		}, 300);
	}

	/**
	 * When the SDK still holds an authorization for the platform it is revoked first and the
	 * server unbind runs only after that succeeds; if the revoke fails or is cancelled, a toast is
	 * shown and the server record stays. Without a local authorization the server unbind runs at
	 * once.
	 */
	private void unbindPlatform(final String bindType, SHARE_MEDIA platfromType) {
		UMShareAPI api =  UMShareAPI.get(this);
		if (api.isAuthorize(this, platfromType)) {
			api.deleteOauth(this, platfromType, new UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA platform) {

				}

				@Override
				public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
					loginPlatform(bindType);
				}

				@Override
				public void onError(SHARE_MEDIA platform, int i, Throwable throwable) {
					throwable.printStackTrace();
					ToastUtil.showToastRes(getApplicationContext(), R.string.unbind_fail);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform, int i) {
					ToastUtil.showToastRes(getApplicationContext(), R.string.unbind_fail);
				}
			});
		} else {
			loginPlatform(bindType);
		}
	}

	/**
	 * Asks UserManager to remove bindType from the account on the server. Each callback posts
	 * through handler because it may arrive off the main thread; success refreshes the rows from
	 * the updated user info.
	 */
	private void loginPlatform(final String bindType) {
		UserManager.getInstance().unbindAccount(this, bindType, new UserManager.UnbindCallback() {
			@Override
			public void onStart() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onSuccess(GartelinUserInfoBean userBean) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshBindInfo();
						loadingLayout.setVisibility(View.GONE);
					}
				});

			}

			@Override
			public void onFinish() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
					}
				});

			}
		});
	}

	/**
	 * Repeated taps are ignored while cacheClearing is set. The blocking clear runs on its own
	 * thread, and the result is posted so the dialog stays up at least 1000 ms in total. For
	 * example, a clear that takes 300 ms is followed by a 700 ms delay, and one that takes 1500 ms
	 * gets Math.max(0, -500), which is 0.
	 */
	private void clearCache() {
		if (!cacheClearing) {
			cacheClearing = true;
			showLoading3();
			clearStartTime = System.currentTimeMillis();
			if (clearCacheTask == null) {
				clearCacheTask = new Runnable() {
					@Override
					public void run() {
						CacheUtil.clearCache(ActivitySetting.this);
						long now = System.currentTimeMillis();
						// keep the loading dialog visible for at least one second
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The label is set directly to zero instead of measuring the cache
								// again.
								cacheSizeText.setText("0.0Byte");
								dismissLoading();
								ToastUtil.showToastRes(ActivitySetting.this, R.string.clear_complete);
								LogUtil.d("FragmentSetting", "clearCache dismiss");
								cacheClearing = false;
							}
						}, Math.max(0, 1000 - (now - clearStartTime)));
					}
				};
			}
			new Thread(clearCacheTask, "yitu-clearCache").start();
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * The dialog is created once, made non-cancelable so Back cannot dismiss it mid-clear, and
	 * reused by later calls.
	 */
	protected void showLoading3() {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.loading_progress);
			loadingDialog.setCancelable(false);

			View loadingView = LayoutInflater.from(this).inflate(R.layout.layout_loading_native2, null);
			loadingDialog.setContentView(loadingView);
		}

		loadingDialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// PermissionHelper returns whether it handled the request; only results it does not handle
		// go to the default implementation.
		if (!PermissionHelper.handleRequestResult(this, requestCode, permissions, grantResults, permissionCallback)) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PermissionHelper.handleActivityResult(this, "android.permission.WRITE_EXTERNAL_STORAGE", requestCode, resultCode, data, permissionCallback);
		// The share SDK receives the result of the platform's authorization screen here, which is
		// how the getPlatformInfo and deleteOauth callbacks get delivered.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
	}

	/**
	 * Attaches a platform to the signed-in account with only type, id and name; the three nulls
	 * leave the remaining bind parameters unset. Callbacks post to the main thread before touching
	 * the overlay.
	 */
	private void bindAccount(String bindType, String openId, String userName) {
		UserManager.getInstance().bindAccount(this, bindType, openId, userName, null, null, null, new UserManager.BindCallback() {
			@Override
			public void onStart() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.VISIBLE);
					}
				});
			}

			@Override
			public void onSuccess(GartelinUserInfoBean userBean) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
						refreshBindInfo();
					}
				});
			}

			@Override
			public void onFinish() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						loadingLayout.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	/**
	 * Used when no user is signed in: the platform profile signs the user in through
	 * thirdPartyLogin, called with true. On success the quit row is shown, rows are refreshed and
	 * a LoginEvent is posted on EventBus so other screens can update.
	 */
	private void bindSnsAccount(String bindType, String unionOpenId, String userName, String gender, String icon) {
		UserManager.getInstance().thirdPartyLogin(this, bindType, unionOpenId, userName, gender, icon, true, new UserManager.LoginCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(GartelinUserInfoBean gartelin) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The posted runnable can run after destruction, so it checks isDestroyed
						// before touching views.
						if (isDestroyed) {
							return;
						}

						quitText.setVisibility(View.VISIBLE);
						refreshBindInfo();
						EventBus.getDefault().post(new LoginEvent(ActivitySetting.this));
						ToastUtil.showToast(ActivitySetting.this, getString(R.string.bind_success));
						loadingLayout.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onFailure() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (isDestroyed) {
							return;
						}
						ToastUtil.showToast(ActivitySetting.this, getString(R.string.bind_fail));
						loadingLayout.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	/**
	 * One dialog serves both unbinding and logout: a negative key shows the exit texts, any other
	 * key shows the unbind texts. On confirm, keys 1 to 5 unbind the matching platform and
	 * anything else logs out; the dialog is dismissed after the action starts.
	 */
	public void showUnbindDialog(final int bindType) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		final View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_layout_setting, null);
		TextView dialogTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
		TextView desc = (TextView) contentView.findViewById(R.id.tv_dialog_desc);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		TextView unbind = (TextView) contentView.findViewById(R.id.unbind);

		if (bindType < 0) { //退出登录
			dialogTitle.setText(R.string.confirm_exit_title);
			desc.setText(R.string.confirm_exit_content);
			unbind.setText(R.string.confirm_exit);
		} else {
			dialogTitle.setText(R.string.remove_the_binding_title);
			desc.setText(R.string.remove_the_binding_content);
			unbind.setText(R.string.remove_the_binding);
		}

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		unbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (bindType) {
					case 1:
						unbindPlatform("wechat", SHARE_MEDIA.WEIXIN);
						StatisticsHelper.with(ActivitySetting.this).event(38, "7", "-1").send();
						break;

					case 2:
						unbindPlatform("weibo", SHARE_MEDIA.SINA);
						StatisticsHelper.with(ActivitySetting.this).event(38, "8", "-1").send();
						break;

					case 3:
						unbindPlatform("qq", SHARE_MEDIA.QQ);
						StatisticsHelper.with(ActivitySetting.this).event(38, "9", "-1").send();
						break;
					case 4:
						unbindPlatform("facebook", SHARE_MEDIA.FACEBOOK);
						StatisticsHelper.with(ActivitySetting.this).event(38, "11", "-1").send();
						break;
					case 5:
						unbindPlatform("twitter", SHARE_MEDIA.TWITTER);
						StatisticsHelper.with(ActivitySetting.this).event(38, "12", "-1").send();
						break;
					default:
						logout();
						break;
				}

				dialog.dismiss();
			}
		});

		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * Shared proxy listener from AuthHelper that the SDK calls back into; authListener is added to
	 * it per request.
	 */
	private AuthHelper.AuthListenerProxy shareHelper;
	/**
	 * Built in initViews; it maps platform profile data into a bind or login.
	 */
	private AuthHelper.PlatformInfoListener authListener;

	@Override
	protected void onDestroy() {
		// Removes authListener in case a request is still outstanding, so the shared proxy does
		// not keep calling into this destroyed screen.
		shareHelper.removeListener(authListener);
		super.onDestroy();
	}
}
