/*
 * Edits one profile field (nickname, phone, email or password), chosen by the update_type extra,
 * and sends the change through PushBindRequest. loadIntentData needs the views already bound: it
 * copies every current value from the intent into userInfo and fills inputField, and for type 6 it
 * also shows the second password field. Tapping the save menu item runs onOptionsItemSelected,
 * which validates the input, closes without a request when nothing changed, and otherwise calls
 * submitUpdate. The request callbacks close loadingDialog and pass the reply to handleResult,
 * which sets result 1 and finishes on success.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.model.UserInfo;
import com.dalvenor.news.request.Callback;
import com.dalvenor.news.request.PushBindRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CommentHelper;
import com.dalvenor.news.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class UserUpdateDetail extends Activity {

	/**
	 * In password mode visiblePasswordInput and hiddenPasswordInput both hold the new password,
	 * but only one is shown at a time; togglePasswordVisibility copies the text across when it
	 * swaps them.
	 */
	EditText visiblePasswordInput;

	/**
	 * Holds the value being edited; in password mode it holds the old password instead.
	 */
	EditText inputField;

	TextView passwordToggle;

	View passwordRow;

	ImageView clearButton;

	EditText hiddenPasswordInput;

	LinearLayout passwordLayout;
	MenuItem saveMenuItem;
	private String userGuid;
	private String originalNickname;
	private String originalPhone;
	private String originalEmail;
	private String originalPassword;
	/**
	 * Starts with all the original values from the intent, and only the edited field is
	 * overwritten before sending, so every request carries the full set.
	 */
	UserInfo userInfo = new UserInfo();
	/**
	 * 1 is nickname, 2 phone, 3 email and 6 password; any other value gets no field setup in
	 * loadIntentData.
	 */
	private int updateType = 0;

	CommentHelper loadingDialog = new CommentHelper();

	/**
	 * An arg1 of 1 means success: result code 1 is set and the screen closes. Any other value
	 * shows message.obj as the toast text; a null obj would show "null" because of the string
	 * concatenation.
	 */
	private void handleResult(Message message) {
		if (message.arg1 == 1) {
			setResult(1);
			finish();
		} else {
			new ToastHelper(this).show(Toast.LENGTH_SHORT, String.valueOf(message.obj));
		}
	}

	private void setupActionBar() {

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		((ImageView) findViewById(android.R.id.home)).setImageDrawable(null);
		actionBar.show();
	}

	void loadIntentData() {
		setupActionBar();

		Intent intent = getIntent();

		// With no update_type extra this is 0, which takes the default branch below and leaves
		// inputField without a hint or text.
		updateType = intent.getIntExtra("update_type", 0);
		userGuid = intent.getStringExtra("guid");
		userInfo.setGuid(userGuid);
		originalNickname = intent.getStringExtra("nickname");
		userInfo.setNickname(originalNickname);
		originalPhone = intent.getStringExtra("phone");
		userInfo.setPhone(originalPhone);
		originalEmail = intent.getStringExtra("email");
		userInfo.setEmail(originalEmail);
		originalPassword = intent.getStringExtra("password");
		userInfo.setPassword_old(originalPassword);

		switch (updateType) {
		case 1:// Nickname
			inputField.setHint("请输入昵称");
			if (!TextUtils.isEmpty(originalNickname)) {
				inputField.setText(originalNickname);
			}
			break;
		case 2:// Phone
			inputField.setHint("请输入手机号");
			inputField.setInputType(InputType.TYPE_CLASS_PHONE);
			if (!TextUtils.isEmpty(originalPhone)) {
				inputField.setText(originalPhone);
			}
			break;
		case 3:// Email
			inputField.setHint("请输入邮箱");
			inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			if (!TextUtils.isEmpty(originalEmail)) {
				inputField.setText(originalEmail);
			}
			break;
		// Password mode shows the extra row. inputField takes the old password, and the new one
		// goes into the visible input, which starts focused while the hidden one is gone.
		case 6:// Password
			passwordRow.setVisibility(View.VISIBLE);
			passwordLayout.setVisibility(View.VISIBLE);
			inputField.setHint("请输入旧密码");
			passwordToggle.setText("显示密码");
			visiblePasswordInput.setVisibility(View.VISIBLE);
			visiblePasswordInput.requestFocus();
			hiddenPasswordInput.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(originalPassword)) {
				inputField.setText(originalPassword);
			}
			break;

		default:
			break;
		}

		originalPhone = intent.getStringExtra("phone");
		originalEmail = intent.getStringExtra("email");
		originalPassword = intent.getStringExtra("password");

	}

	/**
	 * Type 6 calls updatePassword and every other type calls updateUserInfo, both with the same
	 * userInfo; the outcome comes back through the Callback given to the request's constructor.
	 */
	void submitUpdate(PushBindRequest request) {
		if (updateType == 6) {
			request.updatePassword(userInfo);
		} else {
			request.updateUserInfo(userInfo);
		}
	}

	/**
	 * 验证邮箱是否合法
	 */
	public boolean isValidEmail(String userEmail) {
		String pattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern emailPattern = Pattern.compile(pattern);
		java.util.regex.Matcher mailMatcher = emailPattern.matcher(userEmail);
		return mailMatcher.matches();
	}

	void clearInput() {
		inputField.setText("");
	}

	void togglePasswordVisibility() {
		// The field that is currently shown holds the live text, and that text is copied into the
		// other field before the swap, so switching never loses what was typed.
		if (hiddenPasswordInput.getVisibility() == View.VISIBLE) {
			passwordToggle.setText("显示密码");
			visiblePasswordInput.setText(""
					+ hiddenPasswordInput.getText().toString());
			visiblePasswordInput.setVisibility(View.VISIBLE);
			visiblePasswordInput.requestFocus();
			hiddenPasswordInput.setVisibility(View.GONE);
		} else {
			passwordToggle.setText("隐藏密码");
			visiblePasswordInput.setVisibility(View.GONE);
			hiddenPasswordInput.setText(""
					+ visiblePasswordInput.getText().toString());
			hiddenPasswordInput.setVisibility(View.VISIBLE);
			hiddenPasswordInput.requestFocus();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The id Menu.FIRST is what onOptionsItemSelected matches to run the save.
		saveMenuItem = menu.add(Menu.NONE, Menu.FIRST, 0, "保存");
		saveMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with the exit transition, and super still receives the event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTransition.close(UserUpdateDetail.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case Menu.FIRST:
			String inputText = inputField.getText().toString();
			String passwordText = null;
			// Reads the new password from whichever of the two fields is visible.
			if (hiddenPasswordInput.getVisibility() == View.VISIBLE) {
				passwordText = hiddenPasswordInput.getText().toString();
			} else {
				passwordText = visiblePasswordInput.getText().toString();
			}
			boolean doUpdate = true;
			// The checks run in order: empty input first, then (password mode only) an empty new
			// password, then a new password equal to the old one. Only the first check that fails
			// sets an error.
			if (TextUtils.isEmpty(inputText)) {
				doUpdate = false;
				inputField.setError("不得为空");
			} else if (updateType == 6 && TextUtils.isEmpty(passwordText)) {
				doUpdate = false;
				if (hiddenPasswordInput.getVisibility() == View.VISIBLE) {
					hiddenPasswordInput.setError("不得为空");
				} else {
					visiblePasswordInput.setError("不得为空");
				}
			} else if (updateType == 6 && inputText.equals(passwordText)) {
				doUpdate = false;
				if (hiddenPasswordInput.getVisibility() == View.VISIBLE) {
					hiddenPasswordInput.setError("新密码不得与原密码一致");
				} else {
					visiblePasswordInput.setError("新密码不得与原密码一致");
				}
			} else {
				// doUpdate = true 需要再判断输入内容是否有修改
				switch (updateType) {
				case 1:// Nickname
					if (inputText.length() > 20) {
						inputField.setError("请输入20位以下昵称");
						doUpdate = false;
					} else {
						userInfo.setNickname(inputText);
						// An unchanged value closes the screen without a request and without
						// setResult, so the caller gets Android's default canceled result.
						if (inputText.equals(originalNickname)) { // 内容没有变化
							doUpdate = false;
							finish();
							ActivityTransition.close(UserUpdateDetail.this);
						}
					}
					break;
				case 2:// Phone
					// Exactly 11 characters are required; 10 digits, for example, fails with the
					// input_phone message.
					if (inputText.length() != 11) {
						inputField.setError(getString(R.string.input_phone));
						doUpdate = false;
					} else {
						userInfo.setPhone(inputText);
						if (inputText.equals(originalPhone)) { // 内容没有变化
							doUpdate = false;
							finish();
							ActivityTransition.close(UserUpdateDetail.this);
						}
					}
					break;
				case 3:// Email
					if (!isValidEmail(inputText)) {
						doUpdate = false;
						inputField.setError("请输入正确的邮箱格式");
					} else {
						userInfo.setEmail(inputText);
						if (inputText.equals(originalEmail)) { // 内容没有变化
							doUpdate = false;
							finish();
							ActivityTransition.close(UserUpdateDetail.this);
						}
					}
					break;
				case 6:// Password
					// inputText, the old password, must be 6 to 15 characters inclusive, so 5 or
					// 16 fails. There is no unchanged shortcut for passwords because the check
					// above already rejects a new password equal to the old one.
					if (inputText.length() > 15 || inputText.length() < 6) {
						doUpdate = false;
						inputField.setError(getString(R.string.input_psw));
					} else {
						userInfo.setPassword_old(inputText);
						userInfo.setPassword(passwordText);
					}
					break;

				default:
					break;
				}
			}
			// doUpdate also stays true for update types without a case, as long as the input was
			// not empty.
			if (doUpdate) {
				PushBindRequest request=new PushBindRequest(this, new Callback() {

					@Override
					public void onSuccess(long requestId, Message message) {
						loadingDialog.dismiss(UserUpdateDetail.this);
						handleResult(message);
					}

					@Override
					public void onFailure(long requestId, Message message) {
						loadingDialog.dismiss(UserUpdateDetail.this);
						// Setting arg1 to 2 makes handleResult always take its error branch for
						// failures and show the message text.
						message.arg1 = 2;
						handleResult(message);
					}

					@Override
					public void onStart(long requestId) {
						loadingDialog.show(UserUpdateDetail.this, 0);
						loadingDialog.setMessage(getString(R.string.submitting));
					}
				});
				// The dialog is shown before submitUpdate, so it appears at once rather than
				// waiting for onStart.
				loadingDialog.show(UserUpdateDetail.this, 0);
				loadingDialog.setMessage(getString(R.string.submitting));
				submitUpdate(request);
			}
			break;
		// The home-as-up button enabled in setupActionBar closes the screen the same way Back
		// does.
		case android.R.id.home:
			finish();
			ActivityTransition.close(UserUpdateDetail.this);
			break;

		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The shared AppConfig.isForeground flag is cleared on pause and set again in onResume.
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
