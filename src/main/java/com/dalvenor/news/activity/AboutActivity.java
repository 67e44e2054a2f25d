/*
 * Shows the app's about screen: a version label, a hidden debug toggle, a toast with channel info
 * and an update check. The generated AboutActivity_ subclass binds toggleButton and versionText
 * and then calls showVersion, so those fields stay null until that binding has run. onResume and
 * onPause keep AppConfig.isForeground in step with whether the screen is visible, and report each
 * session to the Umeng analytics agent.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CommentHelper;
import com.dalvenor.news.util.GlobalConfig;
import com.dalvenor.news.util.PreferenceUtil;
import com.dalvenor.news.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class AboutActivity extends Activity {
	Button toggleButton;
	TextView versionText;
	CommentHelper loadingDialog = new CommentHelper();

	/**
	 * Also sets up the action bar, so it must run after the content view exists. The label is "v"
	 * plus the package versionName, for example "v2.1", and falls back to "V" if the package
	 * lookup throws.
	 */
	void showVersion() {
		setupActionBar();
		String version = "v";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = version + info.versionName;
			versionText.setText(version);
		} catch (Exception e) {
			e.printStackTrace();
			versionText.setText("V");
		}
	}

	/**
	 * Counts clicks for the whole life of the activity and is never reset, so the block below runs
	 * on exactly the tenth click and not on later ones.
	 */
	int clickCount = 0;

	// The tenth click switches the debug mode on or off
	void countToggleClicks() {
		clickCount++;
		if (clickCount == 10) {
			// The stored flag flips between 0 and 1, and GlobalConfig.debugFlag is set in the same
			// branch. A new NewsRequest with no callback is then asked to reload.
			int debug = PreferenceUtil
					.getInstance(getApplicationContext())
					.getInt(AppConfig.DEBUG_MODE_KEY, 0);
			if (debug == 0) {
				PreferenceUtil.getInstance(getApplicationContext()).putInt(
						AppConfig.DEBUG_MODE_KEY, 1);
				new ToastHelper(getApplicationContext()).show(Toast.LENGTH_SHORT,
						"\u5f00\u542f");
				GlobalConfig.debugFlag = "";

			} else {
				PreferenceUtil.getInstance(getApplicationContext()).putInt(
						AppConfig.DEBUG_MODE_KEY, 0);
				new ToastHelper(getApplicationContext()).show(Toast.LENGTH_SHORT,
						"\u5173\u95ed");
				GlobalConfig.debugFlag = "1";
			}
			NewsRequest n = new NewsRequest(getApplicationContext(),
					null);
			n.reload(true);
		}
	}

	void showChannelInfo() {
		new ToastHelper(getApplicationContext())
				.show(Toast.LENGTH_SHORT,
						"channel\uff1a"
								+ getResources().getString(R.string.channel)
								+ "\n" + "channel_id\uff1a"
								+ getResources().getString(R.string.channel_id));
	}

	// ********************检查更新功能***********************
	void checkUpdate() {
		// The loading dialog opens before the update request starts. The Umeng settings before
		// update() allow any network, turn off the library's own popup and send the result to
		// AboutUpdateListener, which holds this activity.
		loadingDialog.show(this, 0);
		loadingDialog.setMessage(getString(R.string.checking));
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new AboutUpdateListener(this));
		UmengUpdateAgent.update(this);
	}

	// 用户点击了软件回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen and plays the exit animation, but the key is still passed on to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTransition.close(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	// /ActionBar的返回键
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ActivityTransition.close(this);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true); // 这个是显示在左侧小图标的
		actionBar.setDisplayShowHomeEnabled(true); // 这个是显示在左侧大图标的
		actionBar.setDisplayShowTitleEnabled(true);
		// Clears the home icon image so only the up arrow and the title show. The cast assumes
		// android.R.id.home resolves to an ImageView in this window.
		ImageView homeButton = (ImageView) findViewById(android.R.id.home);
		homeButton.setImageDrawable(null);
		actionBar.show(); // 是否显示

	}

	@Override
	public void onPause() {
		super.onPause(); // Always call the superclass method first
		AppConfig.isForeground = false;
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume(); // Always call the superclass method first
		AppConfig.isForeground = true;
		MobclickAgent.onResume(this);

	}
}
