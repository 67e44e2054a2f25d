/*
 * Collects nickname, phone and password to register a new account, or, when started with a
 * UserInfo extra whose login type is nonzero, to bind a phone to that account. initData reads the
 * extra, picks the mode, sets the title and visible sections and pre-fills nickname and phone.
 * onSubmitClick validates, fills the same UserInfo with device identifiers and a GUID, and hands
 * it to submitRegistration with a RegisterCallback. RegisterActivity_ binds the view fields before
 * it calls initData and runs submitRegistration on a background executor.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.model.UserInfo;
import com.dalvenor.news.request.PushBindRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CommentHelper;
import com.dalvenor.news.util.DeviceInfo;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends Activity {
	
	private String logTag=getClass().getName();
	LinearLayout registerSection;
	Button submitButton;
	EditText phoneInput;
	TextView skipView;
	TextView passwordToggle;
	View registerDivider;
	EditText nicknameInput;
	EditText passwordPlainInput;
	EditText passwordMaskedInput;
	private UserInfo userInfo;
	CommentHelper progressHelper=new CommentHelper();
	/**
	 * 0 means plain registration; any other value, copied from the incoming UserInfo, switches to
	 * bind mode.
	 */
	int loginType=0;

	
	/**
	 * 设置ActionBar
	 */
	private void setupActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true); 
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		ImageView view=(ImageView)RegisterActivity.this.findViewById(android.R.id.home);
		view.setImageDrawable(null);
		// Depends on loginType, so it must run after initData has set it.
		if (loginType!=0) {
			actionBar.setTitle("账号绑定");
		}else {
			actionBar.setTitle("注册");
		}
		actionBar.show();
	}
	
	 void initData() {
		 // Without the extra a blank UserInfo is used and loginType stays 0.
		 userInfo=(UserInfo)getIntent().getSerializableExtra("userInfo");
		 if(userInfo!=null) {
			 loginType=userInfo.getLoginType();
		 }else {
			 userInfo=new UserInfo();
		 }
		 setupActionBar();
		 // Bind mode hides the registration section and its divider, shows the skip link and
		 // relabels the button.
		 if (loginType!=0) {
			 submitButton.setText("提交");
			 registerSection.setVisibility(View.GONE);
			 registerDivider.setVisibility(View.GONE);
			 skipView.setVisibility(View.VISIBLE);
		 }else {
			 registerSection.setVisibility(View.VISIBLE);
			 registerDivider.setVisibility(View.VISIBLE);
			 skipView.setVisibility(View.GONE);
		 }
		 if (!TextUtils.isEmpty(userInfo.getNickname())) {
			 nicknameInput.setText(""+userInfo.getNickname());
		 }
		 // Phone pre-filling is skipped when the app_berrykandy string is 102, 210 or 211 and runs
		 // for any other value.
		 if (!getString(R.string.app_berrykandy).equals("102")&&!getString(R.string.app_berrykandy).equals("210")&&!getString(R.string.app_berrykandy).equals("211")) {
			 String lastsubmitedPhone=PreferenceUtil.getInstance(this).getString(AppConfig.LAST_PHONE_KEY, ""); // 此处先读取上次输入的 手机号
			 if(TextUtils.isEmpty(lastsubmitedPhone)) {
				 DeviceInfo deviceInfo=DeviceInfo.getInstance(getApplicationContext());
				 // With no saved phone the device number is tried; a value of one character or
				 // less is neither cleaned nor stored.
				 lastsubmitedPhone=deviceInfo.getPhoneNumber();
				 if(!TextUtils.isEmpty(lastsubmitedPhone)&&lastsubmitedPhone.length()>1) {
					 // replace removes every +86 in the string; e.g. +86 followed by 11 digits
					 // leaves the 11 digits, which are then saved so later visits skip the device
					 // lookup.
					 if(lastsubmitedPhone.contains("+86")) {
						 lastsubmitedPhone=lastsubmitedPhone.replace("+86", ""); // 如果取出来的手机号带国别号+86，去掉它
					 }
					PreferenceUtil.getInstance(this).putString(AppConfig.LAST_PHONE_KEY, lastsubmitedPhone);
				 }
			 }
			 // Sets an empty string when neither source gives a number.
			 phoneInput.setText(lastsubmitedPhone);
		 }
	 }
	 
	void submitRegistration(PushBindRequest request) {
		request.register(userInfo);
	}
	
	void onSubmitClick() {
		String username=nicknameInput.getText().toString();
		String userPhone=phoneInput.getText().toString();
		String userPass=null;
		if (passwordMaskedInput.getVisibility()==View.VISIBLE) {
			userPass=passwordMaskedInput.getText().toString();
		}else {
			userPass=passwordPlainInput.getText().toString();
		}
		// The nickname is required, at most 20 characters, only in registration mode; in bind mode
		// the hidden field goes unchecked.
		if(loginType==0&&(TextUtils.isEmpty(username)||username.length()>20)) {
			nicknameInput.setError("请输入20位以下昵称");
		}else if(TextUtils.isEmpty(userPhone)||userPhone.length()!=11) {
			phoneInput.setError("请输入11位手机号码");
		}else if(TextUtils.isEmpty(userPass)||userPass.length()>15||userPass.length()<6) {
			if (passwordMaskedInput.getVisibility()==View.VISIBLE) {
				passwordMaskedInput.setError("请输入6-15位密码");
			}else {
				passwordPlainInput.setError("请输入6-15位密码");
			}
		}else {
			progressHelper.show(this, 0);
			progressHelper.setMessage(getString(R.string.submitting));
			PushBindRequest request=new PushBindRequest(this, new RegisterCallback(this));
			String guid=DeviceUtil.getGuid(this);
			// A new GUID is made when none exists or the reset flag is set; clearing the flag
			// afterwards means a flagged submit regenerates once and later submits reuse the
			// stored GUID.
			if(TextUtils.isEmpty(guid)||PreferenceUtil.getInstance(getApplicationContext()).getBoolean(AppConfig.RESET_GUID_KEY, false)) {
				guid=DeviceUtil.createGuid(this);
				PreferenceUtil.getInstance(getApplicationContext()).putBoolean(AppConfig.RESET_GUID_KEY, false);
			}
			String imei=DeviceInfo.getInstance(getApplicationContext()).getImei();
			String iccid=DeviceInfo.getInstance(getApplicationContext()).getIccid();
			String deviceId = Build.MODEL;
			// The values go into the UserInfo from initData, so in bind mode the incoming account
			// data is sent along with the new phone and password.
			userInfo.setGuid(guid);
			userInfo.setNickname(username);
			userInfo.setPhone(userPhone);
			userInfo.setPassword(userPass);
			userInfo.setDeviceid(deviceId);
			userInfo.setImei(imei);
			userInfo.setIccid(iccid);
			submitRegistration(request);
		}
	}
	
	void togglePasswordVisibility() {
		// Swaps the masked and plain fields, copying the text across so onSubmitClick reads the
		// current value from whichever field is visible.
		if (passwordMaskedInput.getVisibility()==View.VISIBLE) { // 显示密码
			passwordToggle.setText("显示密码");
			passwordPlainInput.setText(""+passwordMaskedInput.getText().toString());
			passwordPlainInput.setVisibility(View.VISIBLE);
			passwordPlainInput.requestFocus();
			passwordMaskedInput.setVisibility(View.GONE);
		}else {
			passwordToggle.setText("隐藏密码");
			passwordPlainInput.setVisibility(View.GONE);
			passwordMaskedInput.setText(""+passwordPlainInput.getText().toString());
			passwordMaskedInput.setVisibility(View.VISIBLE);
			passwordMaskedInput.requestFocus();
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		// The up button finishes the screen with ActivityTransition's close animation; the
		// superclass result is still returned.
		case android.R.id.home:
			finish();
			ActivityTransition.close(this);
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent key) {
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			ActivityTransition.close(this);
			break;
		}
		return super.onKeyDown(keyCode, key);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	 public void onPause() {
	     super.onPause();
	     // AppConfig.isForeground tracks whether this screen is showing, paired with the
	     // MobclickAgent session calls.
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
