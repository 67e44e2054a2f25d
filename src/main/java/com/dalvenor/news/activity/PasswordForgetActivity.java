/*
 * Drives the forgot-password screen: a six-digit code is made on the device, kept in preferences
 * for ten minutes and texted to the phone through an HTTP form post, then checked on submit before
 * a PushBindRequest asks for the password reset. onGetCodeClick leads to sendSms, whose XML reply
 * decides onSmsSent, which starts a 60-second countdown on the code button. The countdown start is
 * saved so loadConfig can resume it later. getVerifyCode is shared by sending and checking, so
 * both see the same stored code. PasswordForgetActivity_ binds the view fields and picks the
 * threads these methods run on.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.request.PushBindRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CommentHelper;
import com.dalvenor.news.util.HttpHelper;
import com.dalvenor.news.util.PreferenceUtil;
import com.dalvenor.news.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.androidannotations.annotations.UiThread;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PasswordForgetActivity extends Activity {
	
	EditText phoneInput;
	EditText codeInput;
	TextView getCodeView;
	TextView passwordToggle;
	Button submitButton;
	EditText passwordMaskedInput;
	EditText passwordPlainInput;
	/**
	 * Phone number the last code was requested for; it stays empty until onGetCodeClick passes
	 * validation, so a submit with no code request in this instance fails the lastPhone check.
	 */
	private String lastPhone="";
	CommentHelper progressHelper=new CommentHelper();
	
	/**
	 * Form values for the SMS gateway; loadConfig replaces all four with config params read
	 * through MobclickAgent before any send.
	 */
	String accountName="YOUR_SMS_ACCOUNT";
	String accountPassword="YOUR_SMS_PASSWORD";
	String corpId="null";
	String productId="YOUR_SMS_PRODUCT_ID";
	
	// 验证码保存在偏好设置中，10分钟内重复使用同一个
	private String getVerifyCode() {
		String appcodeFromPrefrence=PreferenceUtil.getInstance(this).getString(AppConfig.SMS_CODE_KEY, "");
		long timeFromPrefrence=PreferenceUtil.getInstance(this).getLong(AppConfig.SMS_CODE_TIME_KEY, 0);
		// A new code is made when none is stored or the stored one is at least 600000 ms old; e.g.
		// a code saved 9 minutes ago is returned unchanged, while one saved 10 minutes ago is
		// replaced and its time reset.
		if(TextUtils.isEmpty(appcodeFromPrefrence)||System.currentTimeMillis()-timeFromPrefrence>=10*60*1000) {
			SecureRandom rand=new SecureRandom();
			// nextInt(999999) yields 0 to 999998; values under 100000 are raised by 100000 (e.g.
			// 4321 becomes 104321), so the code always has six digits, which matches the length
			// check of 6 in onSubmitClick.
			int randCode=rand.nextInt(999999);
			if (randCode<100000) randCode=100000+randCode;
			appcodeFromPrefrence=""+randCode;
			// Code and time are stored together, so the next call from sendSms or onSubmitClick
			// measures the age from this moment.
			PreferenceUtil.getInstance(this).putString(AppConfig.SMS_CODE_KEY, appcodeFromPrefrence);
			PreferenceUtil.getInstance(this).putLong(AppConfig.SMS_CODE_TIME_KEY, System.currentTimeMillis());
		}
		return appcodeFromPrefrence;
	}
	/**
	 * 设置ActionBar
	 */
	private void setupActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true); 
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		// The home icon is looked up by android.R.id.home and its drawable removed, while up
		// navigation stays on; onOptionsItemSelected treats a tap there as closing the screen.
		ImageView view=(ImageView)PasswordForgetActivity.this.findViewById(android.R.id.home);
		view.setImageDrawable(null);
		actionBar.show();
	}
	
	void loadConfig() {
		setupActionBar();
		accountName=MobclickAgent.getConfigParams(getApplicationContext(), AppConfig.ACCOUNT_NAME_KEY);
		accountPassword=MobclickAgent.getConfigParams(getApplicationContext(), AppConfig.ACCOUNT_PASSWORD_KEY);
		corpId=MobclickAgent.getConfigParams(getApplicationContext(), AppConfig.CORP_ID_KEY);
		productId=MobclickAgent.getConfigParams(getApplicationContext(), AppConfig.PRODUCT_ID_KEY);
		// A corp id that comes back as the text "null" is sent as an empty scorpid value.
		if(corpId.equals("null")) {
			corpId="";
		}
		// Passing 0 makes startCountdown reuse the stored send time, so a countdown begun before
		// the screen was recreated continues with the seconds it has left.
		startCountdown(this, 0);
	}
	
	/**
	 * Loops once a second until 60 seconds have passed since startTime, labelling the button with
	 * the seconds left and keeping it unclickable, then restores the label and clickability;
	 * PasswordForgetActivity_ runs this on a background executor and posts each label update to
	 * the main thread.
	 */
	void startCountdown(Context context, long startTime) {
		// A nonzero startTime begins a new countdown and is saved; 0 means resume from the saved
		// time, and with nothing saved the default of 0 makes the loop end at once.
		if (startTime!=0) {
			PreferenceUtil.getInstance(context).putLong(AppConfig.SMS_SEND_TIME_KEY, startTime);
		}else {
			startTime=PreferenceUtil.getInstance(context).getLong(AppConfig.SMS_SEND_TIME_KEY, 0);
		}

		while(System.currentTimeMillis()-startTime<60*1000) {
			// Example: 15.4 s after startTime the integer division gives 15, so the label reads
			// 获取中45s; near the end it shows 1s and never 0s.
			updateCodeButton("获取中"+(60-((int)((System.currentTimeMillis()-startTime)/1000)))+"s", false);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		updateCodeButton("获取验证码", true);
	}
	
	void requestPasswordReset(PushBindRequest request, String userPhone, String userPass) {
		// Only forwards the call; the ResetCallback given to the request receives the outcome, and
		// PasswordForgetActivity_ runs this off the main thread.
		request.resetPassword(userPhone,userPass);
	}
	
	void sendSms(String userPhone) {
		String code=getVerifyCode();
		String formBody = null, reply = null;
		try {
			String codePrefix="本次随机验证码：";
			String codeSuffix="。此码10分钟有效。【示例】";
			// Only the message text is URL-encoded as UTF-8; the account values and the phone go
			// into the form as they are.
			formBody="sname="+accountName+"&spwd="+accountPassword+"&scorpid="+corpId+"&sprdid="+productId+"&sdst="+userPhone+"&smsg="
					+URLEncoder.encode(codePrefix+code+codeSuffix, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		boolean success=false;
		// formBody stays null only when the encoding call threw, which leads to the 编码错误 toast and
		// a failed result.
		if(!TextUtils.isEmpty(formBody)) {
			// The news.sms system property can replace the gateway endpoint; otherwise the default
			// address is used.
			reply=HttpHelper.post(formBody, System.getProperty("news.sms", "http://cf.lmobile.cn/submitdata/Service.asmx/g_Submit"));
			try {
			   StringReader reader = new StringReader(reply);
		       InputSource source = new InputSource(reader);
		       DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		       DocumentBuilder builder = factory.newDocumentBuilder();
		       Document doc = builder.parse(source);
		       Element root = doc.getDocumentElement();
		       // Every State element is visited and the last one's text wins; only a value of
		       // exactly "0" counts as success.
		       NodeList stateNodes = root.getElementsByTagName("State");
		       String status="";
		       for (int i = 0; i < stateNodes.getLength(); i++) {
			       Element item = (Element) stateNodes.item(i);
			       status=(item.getFirstChild().getNodeValue());
		       }
		       if(!TextUtils.isEmpty(status)&&status.equals("0")) { 
		    	   success=true;
		       }else {
		    	   success=false;
		       }
			}catch(Exception e) {
				e.printStackTrace();
				success=false;
			}		
		}else {
			new ToastHelper(this).show(Toast.LENGTH_SHORT, "编码错误");
			success=false;
		}
		// Every path ends here, so whatever happened the button is re-enabled and the progress
		// dialog closed.
		onSmsSent(success);
	}
	
	@UiThread void updateCodeButton(String message, boolean clickable) {
		try {
			// Can be called before the views are bound; an empty message changes only clickability
			// and keeps the current label.
			if(getCodeView!=null) {
				getCodeView.setClickable(clickable);
				if(!TextUtils.isEmpty(message)) {
					getCodeView.setText(message);
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@UiThread
	void onSmsSent(boolean success) {
		// The button is re-enabled first; on success the countdown disables it again on its first
		// tick.
		getCodeView.setClickable(true);
		if(progressHelper!=null)
			progressHelper.dismiss();
		if(success) {
			// The current time is passed so it is saved as the send time, which lets loadConfig
			// resume the countdown later.
			startCountdown(this, System.currentTimeMillis());
		}else {
			new ToastHelper(this).show(Toast.LENGTH_SHORT, "获取验证码失败，请联系客服人员。");
		}
	}
	
	
	void togglePasswordVisibility() {
		// The masked and plain fields are swapped rather than one field changing its input type;
		// the text is copied into the field being shown, and onSubmitClick reads only the visible
		// one.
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
	
	void onGetCodeClick() {
		String userPhone=phoneInput.getText().toString();
		// Only an 11-character phone passes; the content is not checked beyond its length.
		if(TextUtils.isEmpty(userPhone)||userPhone.length()!=11) {
			phoneInput.setError(getString(R.string.input_phone));
		}else {
			// The button stays unclickable until onSmsSent, which stops repeat taps while the send
			// is running; lastPhone is recorded before sending so submit can require the same
			// number.
			getCodeView.setClickable(false);
			lastPhone=userPhone;
			progressHelper.show(this, 0);
			progressHelper.setMessage("正在获取验证码，请稍候...");
			sendSms(userPhone);
		}
	}
	
	void onSubmitClick() {
		String inputCode=codeInput.getText().toString();
		String userPhone=phoneInput.getText().toString();
		String userPass;
		if (passwordMaskedInput.getVisibility()==View.VISIBLE) {
			userPass=passwordMaskedInput.getText().toString();
		}else {
			userPass=passwordPlainInput.getText().toString();
		}
		// Calling getVerifyCode here also enforces expiry: a stored code ten or more minutes old
		// is replaced by a fresh one, so the typed code no longer matches; e.g. a code sent at
		// minute 0 and typed at minute 11 is rejected.
		String trueCode=getVerifyCode();
		// Checks run in order and only the first failure is flagged: phone length 11, code length
		// 6, same phone as the last request, code match, then password length 6 to 15.
		if(TextUtils.isEmpty(userPhone)||userPhone.length()!=11) {
			phoneInput.setError(getString(R.string.input_phone));
		}else if(TextUtils.isEmpty(inputCode)||inputCode.length()!=6) {
			codeInput.setError("请输入6位验证码");
		}else if(!userPhone.equals(lastPhone)) {
			codeInput.setError("请输入正确的验证码");
		}else if(!TextUtils.isEmpty(inputCode)&&!inputCode.equals(trueCode)) {
			codeInput.setError("请输入正确的验证码");
		}else if(TextUtils.isEmpty(userPass)||userPass.length()>15||userPass.length()<6) {
			if(passwordMaskedInput.getVisibility()==View.VISIBLE) {
				passwordMaskedInput.setError(getString(R.string.input_psw));
			}else {
				passwordPlainInput.setError(getString(R.string.input_psw));
			}
		}else {
			progressHelper.show(this, 0);
			progressHelper.setMessage(getString(R.string.submitting));
			// A new PushBindRequest bound to a ResetCallback is made for each submit.
			requestPasswordReset(new PushBindRequest(this, new ResetCallback(this)), userPhone, userPass);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button finishes the screen and plays ActivityTransition's close animation; the
		// superclass result is still returned.
		switch(item.getItemId()) {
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
		// Back finishes at once and plays the close transition, and the superclass then also
		// receives the key.
		case KeyEvent.KEYCODE_BACK:
			finish();
			ActivityTransition.close(this);
			break;
		}
		return super.onKeyDown(keyCode, key);
	}
	
	@Override
	 public void onPause() {
	     super.onPause();
	     // AppConfig.isForeground tracks whether this screen is showing, and the MobclickAgent
	     // pause and resume calls pair up for session tracking.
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
