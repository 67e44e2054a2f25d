/*
 * Search screen: the user types a query, and a valid query opens the tag news list with the query
 * as both tag id and name. initViews sets the input up as single-line text with a search key,
 * attaches editor and text listeners, and requests search data through a separate handler. The
 * back key and the close action both finish the screen with a close transition. A result from the
 * news list is passed up as result 1.
 */
package com.dalvenor.news.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.net.RequestManager;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.ToastHelper;
import com.umeng.analytics.MobclickAgent;

public class SearchActivity extends Activity {

	ImageView clearButton;
	
	EditText searchInput;
	
	TextView cancelText;
	
	Context context;
	
	View.OnClickListener onClickListener = new SearchViewClickListener(this);
	
	
	void initViews(){
		getActionBar().hide();
		this.context = this;
		// The keyboard shows a search action key, whose presses reach the editor action listener
		// attached below.
		searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		// The response to this request goes to SearchHandler, not to this class.
		RequestManager control = new RequestManager(this, new SearchHandler(this));
		control.requestSearchData();	
	}
	
	/**
	 * 关闭搜索
	 */
	void closeSearch() {
		finish();
		ActivityTransition.close(this);
	}
	
	/**
	 * 清除输入框内容
	 */
	void clearInput(){
		searchInput.setText("");
	}
	
	/**
	 * 执行搜索
	 */
	void doSearch(){
		String searchString = searchInput.getText().toString();
		// An empty query marks the field with an error and shows a toast instead of opening the
		// list.
		if (TextUtils.isEmpty(searchString)) {
			searchInput.setError("请输入搜索内容");
			ToastHelper.getInstance(this).show(Toast.LENGTH_SHORT, "请输入搜索内容");
		}
		else{
			Intent intent = TagsNewsActivity_.intent(this).get();
			intent.putExtra("tagsid", searchString);
			intent.putExtra("tagsname", searchString);
			startActivityForResult(intent, 1);
			ActivityTransition.open(this);	
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code for request 1 becomes result 1 here, so the caller gets the same value
		// whatever the news list returned.
		if(requestCode==1){
			setResult(1);
		}		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so closeSearch can play the close transition; other keys keep the
		// default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			closeSearch();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
