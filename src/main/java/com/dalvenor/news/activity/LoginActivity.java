/*
 * Collects login data into one UserInfo and sends it through PushBindRequest objects. onLoginClick
 * checks the phone and password fields and calls doLogin. loginWithDeviceInfo fills in a device
 * GUID, IMEI, ICCID and model and hands the same UserInfo to executeLogin. initLogin must run
 * first, since it creates userInfo, loginRequest and thirdPartyLogin and sets the hint's
 * visibility from a remote config value; activity results go first to the active third-party auth
 * flows, and a result of 1 from registration closes this screen with that result.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.model.UserInfo;
import com.dalvenor.news.request.PushBindRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CommentHelper;
import com.dalvenor.news.util.DeviceInfo;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.PreferenceUtil;
import com.dalvenor.news.util.ThirdPartyLoginHelper;
import com.dalvenor.news.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends Activity {
	private String tag = getClass().getName();
	EditText phoneEdit;
	EditText passwordEdit;
	TextView hintView;
	CommentHelper loadingDialog = new CommentHelper();
	ThirdPartyLoginHelper thirdPartyLogin;

	UserInfo userInfo;

	private PushBindRequest loginRequest;

	/**
	 * Throws a NullPointerException if called before initLogin, because userInfo is only created
	 * there.
	 */
	final void loginWithDeviceInfo() {
		loadingDialog.show(this, 0);
		loadingDialog.setMessage(getString(R.string.submitting));
		PushBindRequest task = new PushBindRequest(this,
				new LoginDeviceInfoCallback(this));
		String id = DeviceUtil.getGuid(this);
		// Create a new id when none is stored or a reset was requested
		if (TextUtils.isEmpty(id)
				|| PreferenceUtil.getInstance(getApplicationContext()).getBoolean(
						AppConfig.RESET_GUID_KEY, false)) {
			id = DeviceUtil.createGuid(this);
			// Clearing the flag means a later call makes a new id only if getGuid comes back
			// empty.
			PreferenceUtil.getInstance(getApplicationContext()).putBoolean(
					AppConfig.RESET_GUID_KEY,
					false);
		}
		String imei =DeviceInfo.getInstance(getApplicationContext()).getImei();
		String iccid = DeviceInfo.getInstance(getApplicationContext()).getIccid();
		String deviceid = Build.MODEL;
		userInfo.setGuid(id);
		userInfo.setDeviceid(deviceid);
		userInfo.setImei(imei);
		userInfo.setIccid(iccid);
		executeLogin(task);
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		ImageView actHome = (ImageView) findViewById(android.R.id.home);
		actHome.setImageDrawable(null);
		actionBar.setTitle("登录");
		actionBar.show();
	}

	void initLogin() {
		setupActionBar();
		userInfo = new UserInfo();
		loginRequest = new PushBindRequest(this, new LoginTaskCallback(this));
		thirdPartyLogin = new ThirdPartyLoginHelper(this,
				new ThirdPartyLoginCallback(this));
		String isHideShare = MobclickAgent.getConfigParams(getApplicationContext(),
				AppConfig.HINT_SWITCH_KEY);
		// Only the exact value "0" hides the hint; a missing or empty value, or any other value
		// such as "1", shows it.
		if (!TextUtils.isEmpty(isHideShare) && isHideShare.equals("0"))
			this.hintView.setVisibility(View.GONE);
		else
			this.hintView.setVisibility(View.VISIBLE);
	}

	void executeLogin(PushBindRequest task) {
		task.submit(this.userInfo);
	}

	void onForgetPassword() {
		PasswordForgetActivity_.builderFor(this).start();
		ActivityTransition.open(this);
	}

	void onLoginClick() {
		String phone = this.phoneEdit.getText().toString();
		String password = this.passwordEdit.getText().toString();
		// The phone must be exactly 11 characters and the password 6 to 15. A 10-character phone
		// stops here and the password is not checked, while a 5-character password fails the
		// second test; only one error shows per click.
		if ((TextUtils.isEmpty(phone)) || (phone.length() != 11)) {
			this.phoneEdit.setError(getString(R.string.input_phone));
		} else {
			if ((TextUtils.isEmpty(password)) || (password.length() > 15)
					|| (password.length() < 6)) {
				this.passwordEdit.setError(getString(R.string.input_psw));
			} else {
				loadingDialog.show(this, 0);
				loadingDialog.setMessage(getString(R.string.logining));
				this.userInfo.setPhone(phone);
				this.userInfo.setPassword(password);
				// Token, microid and login type 0 overwrite anything a device or third-party path
				// left in the shared userInfo.
				this.userInfo.setToken("");
				this.userInfo.setMicroid("");
				this.userInfo.setLoginType(0);
				doLogin();
			}
		}
	}

	void doLogin() {
		// Does nothing before initLogin has created loginRequest.
		if (this.loginRequest != null)
			this.loginRequest.login(this.userInfo, 0);
	}

	void showWeChatUnsupported() {
		new ToastHelper(this).show(Toast.LENGTH_SHORT, "暂时还不支持微信登录哦~请耐心等待~");
	}

	void startWeiboLogin() {
		this.thirdPartyLogin.startWeiboAuth();
	}

	void startQqLogin() {
		// Starts the QQ auth flow; its result arrives through onActivityResult while
		// qqAuthActive is set.
		this.thirdPartyLogin.startQqAuth();
	}

	void openRegister() {
		// Request code 1 pairs with the check in onActivityResult.
		RegisterActivity_.builderFor(this).startForResult(1);
		ActivityTransition.open(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Each active auth flow receives every result, whatever its request code.
		if ((this.thirdPartyLogin != null) && (this.thirdPartyLogin.weiboAuthActive)) {
			this.thirdPartyLogin.onWeiboAuthResult(requestCode, resultCode, intent);
		}
		if ((this.thirdPartyLogin != null) && (this.thirdPartyLogin.qqAuthActive)) {
			this.thirdPartyLogin.onQqAuthResult(requestCode, resultCode, intent);
		}
		// A registration that returns 1 passes 1 back to this activity's caller and closes the
		// screen.
		if ((requestCode == 1) && (resultCode == 1)) {
			setResult(1);
			finish();
			return;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity and plays the exit transition, then still falls through
			// to the default key handling; other keys only get the default.
			finish();
			ActivityTransition.close(this);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			ActivityTransition.close(this);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		// A global flag that these paired callbacks keep true only while this screen is resumed;
		// the MobclickAgent calls are paired the same way.
		AppConfig.isForeground = false;
		MobclickAgent.onPause(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		AppConfig.isForeground = true;
		MobclickAgent.onResume(this);
	}
}
