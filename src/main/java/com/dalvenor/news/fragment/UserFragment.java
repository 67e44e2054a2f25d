/*
 * Drives the user panel. It reads the single stored row of the t_user table into a UserInfo, then
 * shows either avatar, nickname and location, or a logged-out placeholder, depending on
 * DeviceUtil.isLoggedIn. Clicks are routed to the collection, downloads, settings, activity,
 * feedback, login and profile screens. updateView is the entry point: it sets the close button,
 * tries an auto-login from stored credentials whose reply goes to the handler, reloads the panel,
 * and shows the activity badge. The loading flag blocks profile and login clicks during a reload.
 * loggedIn decides which screen those clicks open and is passed on to settings.
 */
package com.dalvenor.news.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.activity.CollectListActivity_;
import com.dalvenor.news.activity.DownImageManagerActivity_;
import com.dalvenor.news.activity.LoginActivity_;
import com.dalvenor.news.activity.SettingActivity_;
import com.dalvenor.news.activity.UserFeedBackList_;
import com.dalvenor.news.activity.UserFragmentListener;
import com.dalvenor.news.activity.UserUpdate_;
import com.dalvenor.news.activity.WebIexploreActivity_;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.UserInfo;
import com.dalvenor.news.request.PushBindRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.DeviceInfo;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.ImageLoader;
import com.dalvenor.news.util.NetworkUtil;
import com.dalvenor.news.util.PreferenceUtil;
import com.dalvenor.news.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.androidannotations.annotations.UiThread;

public class UserFragment extends Fragment {

	private boolean loggedIn;

	public UserFragmentListener listener;

	private boolean loading;

	/**
	 * Starts empty so refreshUserUi and logout have an object before any row is read. loadUserInfo
	 * replaces it only when a row is found.
	 */
	private UserInfo userInfo = new UserInfo();

	CircleImageView avatarView;

	TextView nicknameText;

	ImageView locationIcon;

	TextView locationText;

	RelativeLayout collectLayout;

	RelativeLayout settingsLayout;

	RelativeLayout activityLayout;

	Button switchButton;

	ImageView activityBadge;
	
	/**
	 * Replaces every t_user row with one row keeping the current guid plus the device IMEI, ICCID
	 * and model. Later reads still find a guid but no mobile, password or token, so autoLogin then
	 * sends nothing. User files and the cache are cleared before loadUserInfo, so the panel
	 * reloads from the reset state. loggedIn is then forced false, whatever refreshUserUi set.
	 */
	final void logout() {

		DatabaseHelper.getDatabase(getActivity()).delete("t_user", null, null);

		ContentValues values = new ContentValues();
		values.put("guid", userInfo.getGuid());
		values.put("imei", DeviceInfo.getInstance(getActivity()).getImei());
		values.put("iccid", DeviceInfo.getInstance(getActivity()).getIccid());
		values.put("device_id", Build.MODEL);
		DatabaseHelper.getDatabase(getActivity()).insert("t_user", null, values);

		PreferenceUtil.getInstance(getActivity()).putBoolean(AppConfig.KEY_LOGGED_OUT, true);
		// The next login or registration on this device takes a new guid, so it is not the account logged out of.
		PreferenceUtil.getInstance(getActivity()).putBoolean(AppConfig.RESET_GUID_KEY, true);

		// listFiles returns null for a missing or unreadable directory, hence the check. Only
		// direct children are deleted; a non-empty subdirectory fails to delete and stays.
		File[] files = new File(AppConfig.getUserDir(getActivity())).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}

		CacheUtil cacheUtil = CacheUtil.getInstance(getActivity());
		cacheUtil.clear();

		loadUserInfo();

		loggedIn = false;
	}

	/**
	 * The reload runs right after the asynchronous auto-login is sent, so the panel first shows
	 * the stored state rather than the login reply.
	 */
	void updateView() {

		// The close button is shown only for these version codes
		if (getString(R.string.versionCode).equals("102") || getString(R.string.versionCode).equals("210")
				|| getString(R.string.versionCode).equals("211")) {
			switchButton.setVisibility(View.VISIBLE);
		} else {
			switchButton.setVisibility(View.GONE);
		}
		autoLogin();

		loadUserInfo();

		// Reads false when the flag was never set; openActivities clears it.
		boolean hasActivities = PreferenceUtil.getInstance(getActivity()).getBoolean(AppConfig.KEY_NEW_ACTIVITY, false);
		if (hasActivities) {

			activityBadge.setVisibility(View.VISIBLE);
		} else {
			activityBadge.setVisibility(View.GONE);

		}
	}

	public void setListener(UserFragmentListener listener) {
		this.listener = listener;
	}

	/**
	 * Does nothing when the network is unavailable. At most one row is read, and with no row all
	 * values stay null or 0, so nothing is sent. Type 0 with both mobile and password sends a
	 * phone/password login with second argument 1. Any other type with a token sends a token login
	 * with argument 0. Example: type 2 and token "t" sends a token login, while type 0 with an
	 * empty password sends nothing.
	 */
	void autoLogin() {
		if (NetworkUtil.isNetworkAvailable(getActivity())) {

			String mobile = null;
			String password = null;
			int loginType = 0;
			String token = null;

			Cursor cursor = DatabaseHelper.getDatabase(getActivity()).query("t_user",
					new String[] { "mobile", "password", "type", "token" }, null, null, null, null, null, "1");
			if (cursor != null) {
				if (cursor.moveToNext()) {
					mobile = cursor.getString(cursor.getColumnIndex("mobile"));
					password = cursor.getString(cursor.getColumnIndex("password"));
					token = cursor.getString(cursor.getColumnIndex("token"));
					loginType = cursor.getInt(cursor.getColumnIndex("type"));
				}
				cursor.close();
			}

			if (loginType == 0 && !TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(password)) {
				UserInfo user = new UserInfo();
				user.setPhone(mobile);
				user.setPassword(password);
				new PushBindRequest(getActivity(), handler).login(user, 1);
			} else if (loginType != 0 && !TextUtils.isEmpty(token)) {
				UserInfo user = new UserInfo();
				user.setLoginType(loginType);
				user.setToken(token);
				new PushBindRequest(getActivity(), handler).login(user, 0);
			}
		}
	}

	/**
	 * Sets loading before the query. refreshUserUi clears it at its end, after the catch, so it is
	 * reset even when the refresh throws. With an empty table, userInfo keeps its earlier values.
	 */
	public void loadUserInfo() {

		loading = true;

		Cursor cursor = DatabaseHelper.getDatabase(getActivity()).query("t_user",
				new String[] { "guid", "mobile", "password", "nickname", "img_url", "city", "province", "type" }, null,
				null, null, null, null, "1");
		if (cursor != null) {
			if (cursor.moveToNext()) {
				String guid = cursor.getString(cursor.getColumnIndex("guid"));
				String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
				String password = cursor.getString(cursor.getColumnIndex("password"));
				String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
				String imgUrl = cursor.getString(cursor.getColumnIndex("img_url"));
				String city = cursor.getString(cursor.getColumnIndex("city"));
				String province = cursor.getString(cursor.getColumnIndex("province"));
				int loginType = cursor.getInt(cursor.getColumnIndex("type"));

				userInfo = new UserInfo();
				userInfo.setGuid(guid);
				userInfo.setPhone(mobile);
				userInfo.setPassword(password);
				userInfo.setNickname(nickname);
				userInfo.setPhotourl(imgUrl);
				userInfo.setCity(city);
				userInfo.setProvince(province);
				userInfo.setLoginType(loginType);
			}
			cursor.close();
		}

		refreshUserUi();
	}

	/**
	 * Whether the user view shows depends on DeviceUtil.isLoggedIn, not on whether a row was read,
	 * so userInfo fields may be null here. Any exception is printed and swallowed, which can leave
	 * the views partly updated.
	 */
	@UiThread
	void refreshUserUi() {
		try {
			if (DeviceUtil.isLoggedIn(getActivity())) {

				String avatarUrl = userInfo.getPhotourl();
				if (!TextUtils.isEmpty(avatarUrl)) {
					// The timer key is KEY_AVATAR_REFRESH plus the URL, so each avatar URL has its
					// own timer. A missing entry reads as 0, so the first check always passes. The
					// window is 3*60*60*1000 = 10,800,000 ms.
					long lastCacheTime = CacheUtil.getInstance(getActivity()).getLong(
							AppConfig.KEY_AVATAR_REFRESH + avatarUrl, 0L);
					// Drop the cached avatar at most once every three hours
					if (System.currentTimeMillis() - lastCacheTime >= 3 * 60 * 60 * 1000) {
						// Removes only the in-memory entry for the key built with size 3, the same
						// 3 passed to load below, so that load cannot reuse the cached bitmap.
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache()
								.remove(AppConfig.imageCacheKey(getActivity(), avatarUrl, 3));
						CacheUtil.getInstance(getActivity()).putLong(
								AppConfig.KEY_AVATAR_REFRESH + avatarUrl,
								System.currentTimeMillis());
					}
					new ImageLoader(getActivity()).load(avatarUrl, false, true,
							new AvatarLoadCallback(this), 3, true);
				} else {
					avatarView.setImageResource(R.drawable.float_user_login_ico);
					if (listener != null) {
						listener.onAvatarLoaded(null);
					}
				}
				nicknameText.setText(userInfo.getNickname());
				nicknameText.setVisibility(View.VISIBLE);

				// The literal text "null" in either field, in any case, counts as absent. City
				// "Lyon" with province "NULL" hides the location; "Lyon" and "Rhone" show
				// "Lyon-Rhone".
				if (!TextUtils.isEmpty(userInfo.getCity()) && !TextUtils.isEmpty(userInfo.getProvince())
						&& !userInfo.getCity().toLowerCase().equals("null")
						&& !userInfo.getProvince().toLowerCase().equals("null")) {
					locationText.setText(userInfo.getCity() + "-" + userInfo.getProvince());
					locationIcon.setVisibility(View.VISIBLE);
					locationText.setVisibility(View.VISIBLE);
				} else {
					locationText.setText("");
					locationIcon.setVisibility(View.GONE);
					locationText.setVisibility(View.GONE);
				}

				loggedIn = true;

			} else {
				
				nicknameText.setText(getActivity().getString(R.string.fragment_user_info_logout));
				nicknameText.setVisibility(View.VISIBLE);

				locationIcon.setVisibility(View.GONE);
				locationText.setVisibility(View.GONE);

				avatarView.setImageResource(R.drawable.float_user_login_ico);
				if (listener != null) {
					listener.onAvatarLoaded(null);
				}

				loggedIn = false;

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		loading = false;
	}

	/**
	 * 收藏
	 */
	void openCollect() {
		CollectListActivity_.builderFor(this).start();
		ActivityTransition.open(getActivity());
	}

	/**
	 * 缓存
	 */
	void openDownloads() {
		DownImageManagerActivity_.builderFor(this).start();
		ActivityTransition.open(getActivity());
	}

	/**
	 * 设置
	 */
	void openSettings() {
		// Request code 2: onActivityResult logs out when settings returns result 1.
		Intent intent = SettingActivity_.intent(this).get();
		intent.putExtra("hasLogin", loggedIn);
		startActivityForResult(intent, 2);
		ActivityTransition.open(getActivity());
	}

	/**
	 * 点击活动
	 */
	void openActivities() {
		// After launching, the new-activity flag and the badge are cleared and the listener, if
		// set, is notified.
		Intent intent = WebIexploreActivity_.intentBuilder(getActivity()).get();
		intent.putExtra("title","\u6d3b\u52a8\u4e13\u533a");
		intent.putExtra("url","http://s2.portal.example/huodong/");
		startActivity(intent);
		ActivityTransition.open(getActivity());
		PreferenceUtil.getInstance(getActivity()).putBoolean(AppConfig.KEY_NEW_ACTIVITY, false);

		activityBadge.setVisibility(View.GONE);

		if (listener != null) {
			listener.onActivityBadgeCleared();
		}
	}

	/**
	 * 反馈
	 */
	void openFeedback() {
		UserFeedBackList_.intent(this).start();
		ActivityTransition.open(getActivity());
	}

	/**
	 * Ignored while loadUserInfo runs. Both screens use request code 1, so a result of 1 from
	 * either reloads the panel.
	 */
	void onProfileClick() {
		if (!loading) {
			if (loggedIn) {
				UserUpdate_.createBuilder(this).startForResult(1);
				ActivityTransition.open(getActivity());
			} else {
				LoginActivity_.intentBuilder(this).startForResult(1);
				ActivityTransition.open(getActivity());
			}
		}
	}

	/**
	 * Behaves exactly like onProfileClick.
	 */
	void onLoginClick() {
		if (!loading) {
			if (loggedIn) {
				UserUpdate_.createBuilder(this).startForResult(1);
				ActivityTransition.open(getActivity());
			} else {
				LoginActivity_.intentBuilder(this).startForResult(1);
				ActivityTransition.open(getActivity());
			}
		}
	}

	void close() {
		getActivity().finish();
	}

	/**
	 * Any other request code, or any result other than 1, is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				loadUserInfo();
			}
			break;
		case 2:
			if (resultCode == 1) {
				logout();
			}
			break;
		}
	}
	/**
	 * Created when the fragment is constructed, so it exists before autoLogin hands it to
	 * PushBindRequest.
	 */
	private Handler handler = new LoginResultHandler(this);

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserFragment");
	}

}
