/*
 * Lets the user write a feedback message and a contact, then adds the message to the shared
 * feedback conversation and stores the contact in the feedback agent's user info. initData runs
 * once the two input fields are bound. It takes the agent and conversation from UserFeedBackList
 * and pre-fills the contact from the saved user info or, failing that, from the first row of the
 * local t_user table. The send menu item posts the reply, starts its upload (UploadService function
 * 1), returns the text with result code 1 and closes the page. Every exit (send, up button or
 * back) reopens UserFeedBackList first only when the launching intent set backList to true.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.service.UploadService;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户回复
 */
public class UserFeedBackReply extends Activity{

	/**
	 * Bound by the subclass's view callback just before initData runs; initData and the send
	 * handler both read them, so they are null before that point.
	 */
	EditText feedbackInput;
	EditText contactInput;

	private FeedbackAgent feedbackAgent;
	private Conversation conversation;
	private String contact;
	/**
	 * Read from the launching intent's backList extra. When true, each of the three exit paths
	 * starts the feedback list again before finishing.
	 */
	private boolean fromList = false;
	
	/**
	 * Enables the up affordance so that taps on android.R.id.home reach onOptionsItemSelected, and
	 * blanks the home icon.
	 */
	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// 隐藏logo
		ImageView logo = (ImageView) findViewById(android.R.id.home);
		logo.setImageDrawable(null);
		actionBar.show();
	}

	/**
	 * Must run after feedbackInput and contactInput are bound, because it writes into
	 * contactInput. The agent and conversation are set outside the try. Any exception while
	 * reading the contact is printed and swallowed, which leaves the field empty.
	 */
	void initData() {
		setupActionBar();
		fromList = getIntent().getBooleanExtra("backList", false);
		feedbackAgent = UserFeedBackList.getFeedbackAgent(this);
		conversation = UserFeedBackList.getConversation(this);
		try {
			
			UserInfo userInfo = feedbackAgent.getUserInfo();
			if (userInfo != null && userInfo.getContact() != null) {
				// Only the "plain" key of the contact map is read. The send handler writes the
				// same key, so a contact entered once is offered again next time.
				contact = userInfo.getContact().get("plain");
			}

			// 已保存过联系方式时直接填入，否则使用用户绑定的手机号
			if (!TextUtils.isEmpty(contact)) {
				contactInput.setText(contact);
			} else {
				// Reads at most one row (limit "1") of the mobile column, with no filter or order,
				// so with several stored users the number is whichever row the query returns
				// first. A null or empty mobile leaves the field blank.
				Cursor cursor = DatabaseHelper.getDatabase(this).query("t_user", new String[] { "mobile" }, null, null, null, null, null, "1");
				if (cursor != null) {
					if (cursor.moveToNext()) {
						String phone = cursor.getString(cursor.getColumnIndex("mobile"));
						if (!TextUtils.isEmpty(phone)) {
							contactInput.setText(phone);
						}
					}
					cursor.close();
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	/*在标题栏添加发送按钮*/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is the id that onOptionsItemSelected matches as send. SHOW_AS_ACTION_IF_ROOM
		// puts it in the action bar when it fits and in the overflow menu otherwise.
		MenuItem sendItem = menu.add(Menu.NONE, 1, 0, "发送");
		sendItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}
	
	/*点击标题栏的发送事件*/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 发送反馈
		case 1:
			String content = feedbackInput.getText().toString();
			// This local shadows the field of the same name; the field keeps the value loaded in
			// initData.
			String contact = contactInput.getText().toString();
			// Empty text shows an inline error and keeps the page open. An empty contact is still
			// saved.
			if (TextUtils.isEmpty(content)) {
				feedbackInput.setError("您还没有输入反馈内容哦~");
			} else {
				 try {
                     conversation.addUserReply(content);
                     // 保存联系方式
                     UserInfo userInfo = feedbackAgent.getUserInfo();
                     // A missing user info or contact map is created fresh, so the first send
                     // works with no prior data. An existing map keeps its other keys and only
                     // "plain" is replaced.
                     if (userInfo == null) {
                         userInfo = new UserInfo();
                     }
                     Map<String, String> contactMap = userInfo.getContact();
                     if (contactMap == null) {
                         contactMap = new HashMap<String, String>();
                     }
                     contactMap.put("plain", contact);
                     userInfo.setContact(contactMap);
                     feedbackAgent.setUserInfo(userInfo);
                     startService(new Intent(this, UploadService.class).putExtra("function", 1));
                     // Hands the sent text back under "content" with result code 1.
                     setResult(1, new Intent().putExtra("content", content));
                     new ToastHelper(this).show(Toast.LENGTH_SHORT, "感谢您的反馈");
                     if (fromList) {
                         UserFeedBackList_.forContext(UserFeedBackReply.this).start();
                     }
                     finish();
                     ActivityTransition.close(this);
                 } catch (Exception e) {
                     e.printStackTrace();
                 }
			}
			break;
		case android.R.id.home:
            if (fromList) {
                UserFeedBackList_.forContext(UserFeedBackReply.this).start();
            }
            finish();
            ActivityTransition.close(this);
            break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*按返回键关闭页面*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back follows the same steps as the up button: reopen the list if fromList is set,
		// finish, then play the close transition.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (fromList) {
				UserFeedBackList_.forContext(UserFeedBackReply.this).start();
			}
			finish();
			ActivityTransition.close(this);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onPause() {
        super.onPause();
 
        // The shared foreground flag is cleared on pause and set on resume, so it is true only
        // while this page is showing. The analytics agent gets matching pause and resume calls.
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
