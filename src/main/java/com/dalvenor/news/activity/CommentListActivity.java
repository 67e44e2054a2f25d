/*
 * Shows the comments for one news item and lets the signed-in user post a new one. initViews first
 * loads the user's identity and a ban flag from the local t_user table. It then reads the news id
 * from the intent, wires the list listeners and adapter, and fetches the comments. Every
 * RequestManager built here is given the same handler, so list, page and post responses all come
 * back through it. submitComment checks login, the ban flag, empty text, a repeat and a nickname
 * before posting, and runs again after a login result returns.
 */
package com.dalvenor.news.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.adapter.CommentAdapter;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.NewsDetailBeen;
import com.dalvenor.news.net.RequestManager;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.NetworkUtil;
import com.dalvenor.news.util.ToastHelper;
import com.dalvenor.news.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CommentListActivity extends Activity {

	XListView listView;
	
	RelativeLayout bottomBar;
	
	EditText commentInput;
	
	Button submitButton;
	
	ProgressBar progressBar;
	
	ImageView avatarView;
	
	Context context;
	
	/**
	 * Identity fields copied from the user row by loadUserInfo; they stay null when the table has
	 * no row.
	 */
	String guid;
	String nickname;
	String mobile;
	/**
	 * The reply fields are passed to postComment unchanged, along with the comment text.
	 */
	String replyId;
	String replyTo;
	String commentText;
	private String avatarUrl;
	
	String newsId;
	NewsDetailBeen newsDetail;
	
	CommentAdapter commentAdapter;
	
	int roleType = 0;
	
	/**
	 * Ban flag read from the review column: only 0 lets submitComment post.
	 */
	private int reviewStatus = 0;
	
	int totalPages = 0;
	boolean hasMore = false;
	boolean isLoading = false;
	
	/**
	 * Backing list handed to the adapter in initViews, so the adapter shows whatever this list
	 * holds once it is notified.
	 */
	ArrayList<NewsDetailBeen> comments = new ArrayList<NewsDetailBeen>();
	
	/**
	 * Starts at 0, and loadNextPage increments before requesting, so the first call asks for page
	 * 1 and the next for page 2.
	 */
	private int page = 0;
	
	/**
	 * Shared by every RequestManager this class creates, so all network responses arrive here.
	 */
	Handler handler = new CommentListHandler(this);
	
	private void loadComments(){
		RequestManager control = new RequestManager(context,handler);
		control.requestComments(newsId);
	}
	
	private void loadUserInfo(){
		// Only the first row is read: extra rows are ignored, and an empty table leaves every
		// field as it was.
		Cursor cursor = DatabaseHelper.getDatabase(context).query("t_user",
				new String[]{"guid", "mobile", "nickname", "img_url", "roletype", "review"}, null, null, null, null, null);
		if (cursor.moveToNext()) {
			guid = cursor.getString(cursor.getColumnIndex("guid"));
			nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			avatarUrl = cursor.getString(cursor.getColumnIndex("img_url"));
			roleType = cursor.getInt(cursor.getColumnIndex("roletype"));
			reviewStatus = cursor.getInt(cursor.getColumnIndex("review"));
		}
		cursor.close();
	}
	
	
	void initViews(){
		
		context = this;
		
		loadUserInfo();
		// An empty guid means no stored user, so the screen activity is started and this one is
		// finished.
		if(TextUtils.isEmpty(guid)){
			ScreenActivity_.intent(this).start();
			finish();
		}
		
		newsId = getIntent().getStringExtra("news_id");
		if(TextUtils.isEmpty(newsId)){
			newsId = "0";
		}
		
		
		// Pull-to-refresh and pull-to-load both start disabled here, though the load listener is
		// still attached.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(new CommentListLoadListener(this));
		
		listView.setOnItemClickListener(new CommentItemClickListener(this));
		
		listView.setOnItemLongClickListener(new CommentItemLongClickListener(this));
		
		commentAdapter = new CommentAdapter(context, comments);
		listView.setAdapter(commentAdapter);
		
		// Without a network the first request is skipped and only a toast is shown, so the list
		// stays empty.
		if(NetworkUtil.isNetworkAvailable(context)){
			loadComments();
		}
		else{
			ToastHelper.getInstance(getApplicationContext()).show(Toast.LENGTH_SHORT,getString(R.string.badNet));
		}
		
	}
	
	final void loadNextPage(){
		// The counter advances before the request, so a failed request still moves it on.
		page++;
		RequestManager control = new RequestManager(context,handler);
		control.requestCommentPage(page, newsId, 1);
	}
	
	void onSubmitClick(){
		submitComment();
	}
	private void submitComment(){
		if(DeviceUtil.isLoggedIn(getApplicationContext())){
			if(reviewStatus==0){
				commentText = commentInput.getText().toString();
				// After the empty check, text equal to the cached last comment is refused when
				// that comment was saved at most 30000 ms ago. Saved at t, a retry at t+29000 is
				// blocked and one at t+31000 passes. With no time cached the default is 0, so the
				// gap is huge and it passes.
				if(TextUtils.isEmpty(commentText)){
					ToastHelper.getInstance(getApplicationContext()).show(Toast.LENGTH_SHORT,"请输入评论内容");
					
				}
				// 同样的内容30秒内不能重复提交
				else if(commentText.equals(CacheUtil.getInstance(context).getString(AppConfig.KEY_LAST_COMMENT, "")) && 
						System.currentTimeMillis() - CacheUtil.getInstance(context).getLong(AppConfig.KEY_LAST_COMMENT_TIME, 0L) <= 30000L){
					ToastHelper.getInstance(getApplicationContext()).show(Toast.LENGTH_SHORT,"亲，请不要灌同样的水哦~");
				}
				else if(!TextUtils.isEmpty(nickname)){
					// The submit button is hidden and a spinner is shown while the post is in
					// flight; the response goes to handler.
					submitButton.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					RequestManager control = new RequestManager(context,handler);
					control.postComment(newsId, guid, nickname, replyId, replyTo, commentText,avatarUrl);
				}
				else{
					ToastHelper.getInstance(getApplicationContext()).show(Toast.LENGTH_SHORT,"您还没有昵称");
				}
				
			}
			else{
				ToastHelper.getInstance(getApplicationContext()).show(Toast.LENGTH_SHORT, "您的评论功能被禁用，请联系管理员或客服人员");
			}
			
		}
		else{
			// If mobile and nickname are both set but the user is not logged in, neither branch
			// runs. The dialog then keeps the login prompt.
			String content = "您还没有登录，请登录后评论";
			String action = "去登录";
			// mobile is checked before nickname, so a user lacking both sees the login prompt.
			if(TextUtils.isEmpty(mobile)){
				content = "您还没有登录，请登录后评论";
				action = "去登录";
			}
			else if(TextUtils.isEmpty(nickname)){
				content = "您还没有昵称，请设置后评论";
				action = "去设置";
			}
			new AlertDialog.Builder(context).setMessage(content)
			.setNegativeButton("返回", null).setPositiveButton(action,
					new LoginDialogClickListener(this)).create().show();
		}
	}
	
	void closeActivity(){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 returning result 1 counts. The caller is then told through isLogin that a
		// login happened, the user row is reread so the new identity is used, and the comment is
		// submitted again.
		if(requestCode==1 && resultCode==1){
			Intent intent = new Intent();
			intent.putExtra("isLogin", true);
			setResult(1, intent);
			loadUserInfo();
			submitComment();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Marks the app as in the background and ends the analytics session for this screen;
		// onResume reverses both.
		AppConfig.isForeground = false;
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AppConfig.isForeground = true;
		MobclickAgent.onResume(this);
		// When the home-down flag is set, the screen activity is opened with HomeDown. The flag is
		// cleared afterwards either way.
		if(MainActivity.homeDown){
			Intent intent = ScreenActivity_.intent(getApplicationContext()).get();
			intent.putExtra("HomeDown", true);
			startActivity(intent);
			ActivityTransition.open(this);
		}
		MainActivity.homeDown = false;
	}
	
}
