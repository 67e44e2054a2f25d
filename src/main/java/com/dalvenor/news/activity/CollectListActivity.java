/*
 * Lists the user's saved news items from the t_collect table ten at a time, lets the user select
 * and delete items, and syncs the collection with the server. initViews, called once the views are
 * bound, opens the database, reads the device guid and fills dataList and the adapter from the
 * first page. It also creates the NewsRequest that handles deletes and syncs, with SyncCallback as
 * its callback. dataList and the adapter hold the same HashMap rows, so a removal must be made in
 * both; the Cancel, Delete and Sync menu items drive edit mode through onMenuItemSelected.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.CommentHelper;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectListActivity extends Activity {
	Context context;
	ListView listView;
	ImageView emptyView;
	ArrayList<HashMap<String, String>> dataList;
	CollectAdapter adapter;
	private String guid;
	ImageLoader session;
	private SQLiteDatabase database;
	/**
	 * Ids of the rows chosen for deletion. While edit mode is on, selectedCount is shown in the
	 * Delete title.
	 */
	ArrayList<String> selectedIds = new ArrayList<String>();
	int selectedCount = 0;
	MenuItem deleteMenuItem;
	private MenuItem cancelMenuItem;
	NewsRequest syncer;
	/**
	 * Index into dataList of the item waiting for a result, or -1 when there is none.
	 */
	int pendingPosition = -1;
	int pageIndex = 1;
	/**
	 * Starts at 0, so the first Sync tap always goes to the server.
	 */
	long lastSyncTime;
	/**
	 * Becomes true once a page returns fewer than ten rows, or the query returns null.
	 */
	boolean noMoreData = false;
	/**
	 * Number of rows already loaded, used as the LIMIT offset for the next page.
	 */
	int offset = 0;
	CommentHelper loadingDialog = new CommentHelper();
	/**
	 * Leaves edit mode, empties the selection and restores the plain Delete title in the text2
	 * color.
	 */
	void exitDeleteMode() {
		adapter.setEditMode(false);
		cancelMenuItem.setVisible(false);
		selectedCount = 0;
		selectedIds.clear();
		String deleteString = "删除";
		SpannableStringBuilder deleteTitle = new SpannableStringBuilder(deleteString); 
		deleteTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text2)),0,deleteString.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		deleteMenuItem.setTitle(deleteTitle);

	}

	void initViews() {
		setupActionBar();
		context = this;
		dataList = new ArrayList<HashMap<String, String>>();
		database = DatabaseHelper.getDatabase(context);
		guid = DeviceUtil.getGuid(context);
		session = new ImageLoader(context);
		adapter = new CollectAdapter(this, context);
		loadCollects();
		listView.setAdapter(adapter);
		// Shows the empty image when the first page had no rows.
		if (dataList.size() > 0)
			emptyView.setVisibility(View.GONE);
		else
			emptyView.setVisibility(View.VISIBLE);
		syncer = new NewsRequest(context, new SyncCallback(this));
		listView.setOnItemClickListener(new CollectItemClickListener(this));
	}

	/**
	 * Appends the next page of up to ten collected items for this guid, newest first, each stored
	 * with isSelect "0". Example: with 23 rows, three calls return 10, 10 and 3 rows; offset
	 * becomes 10, 20 and 23, and noMoreData turns true on the third call.
	 */
	final void loadCollects() {
		Cursor c = database.query("t_collect", new String[] { "id", "news_id",
				"title", "channel", "image_url", "seetype", "date_create",
				"date_update" }, "guid=? and collect_status = 1",
				new String[] { guid }, null, null, "date_create desc", offset
						+ "," + 10);
		if (c != null) {
			offset += c.getCount();
			if (c.getCount() == 10)
				noMoreData = false;
			else
				noMoreData = true;

			while (c.moveToNext()) {

				HashMap<String, String> item = new HashMap<String, String>();
				item.put("id", c.getString(c.getColumnIndex("id")));
				item.put("news_id", c.getString(c.getColumnIndex("news_id")));
				item.put("title", c.getString(c.getColumnIndex("title")));
				item.put("channel", c.getString(c.getColumnIndex("channel")));
				item.put("seetype", c.getString(c.getColumnIndex("seetype")));
				item.put("image_url",
						c.getString(c.getColumnIndex("image_url")));
				item.put("date_create",
						c.getString(c.getColumnIndex("date_create")));
				item.put("date_update",
						c.getString(c.getColumnIndex("date_update")));
				item.put("isSelect", "0");
				dataList.add(item);
				adapter.add(item);
			}
			c.close();
		} else {
			noMoreData = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 for request 1 triggers a recheck. If the news item at pendingPosition
		// is no longer collected for this guid, it is removed from both the adapter and dataList,
		// and the empty view is updated.
		if (requestCode == 1 && resultCode == 1) {
			if (pendingPosition != -1) {
				Cursor c = database.query(
						"t_collect",
						new String[] { "id", "news_id", "title", "channel",
								"image_url", "seetype", "date_create",
								"date_update" },
						"guid=? and collect_status = 1 and news_id=?",
						new String[] { guid,
								dataList.get(pendingPosition).get("news_id") },
						null, null, null);
				if (!c.moveToNext()) {
					// The adapter removal comes first because it looks up the row through dataList
					// at pendingPosition, before that index is removed.
					adapter.remove(dataList.get(pendingPosition));
					dataList.remove(pendingPosition);
				}
				c.close();
				pendingPosition = -1;
				if (dataList.size() > 0)
					emptyView.setVisibility(View.GONE);
				else
					emptyView.setVisibility(View.VISIBLE);
			}

		}
		
	}

	// 用户点击了软件回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returns true, so the back key is consumed here and never reaches the superclass.
			ActivityTransition.close((Activity) context);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true); // 这个是显示在左侧小图标的
		actionBar.setDisplayShowHomeEnabled(true); // 这个是显示在左侧大图标的
		actionBar.setHomeButtonEnabled(true);
		ImageView homeButton = (ImageView) findViewById(android.R.id.home);
		homeButton.setImageDrawable(null);
		actionBar.show(); // 是否显示
		
	}

	
	private MenuItem syncMenuItem;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids 1, 2 and 3 given here are the values onMenuItemSelected switches on. Cancel
		// starts hidden and appears only in edit mode.
		cancelMenuItem = menu.add(Menu.NONE, 1, 0, "取消");
		cancelMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		cancelMenuItem.setVisible(false);

		deleteMenuItem = menu.add(Menu.NONE, 2, 0, "删除");
		deleteMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		syncMenuItem = menu.add(Menu.NONE, 3, 0, "同步");
		syncMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	public boolean onMenuItemSelected(int featureId, final MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Cancel clears every isSelect flag and the selection, then resets the Delete title.
			for (int i = 0; i < dataList.size(); i++) {
				dataList.get(i).put("isSelect", "0");
			}
			adapter.setEditMode(false);
			cancelMenuItem.setVisible(false);
			selectedCount = 0;
			selectedIds.clear();
			String deleteString = "删除";
			SpannableStringBuilder deleteTitle = new SpannableStringBuilder(deleteString); 
			deleteTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text2)),0,deleteString.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			deleteMenuItem.setTitle(deleteTitle);

			break;
			
		case 2:
			// The first Delete tap only enters edit mode, showing the count in progress_color. A
			// later tap sends the selected ids to the server behind a loading dialog, or simply
			// leaves edit mode if nothing is selected.
			if (!adapter.isEditMode()) {
				String deleteCountText = "删除(" + selectedCount + ")";
				SpannableStringBuilder deleteCountTitle = new SpannableStringBuilder(deleteCountText); 
				deleteCountTitle.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.progress_color)),0,deleteCountText.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				deleteMenuItem.setTitle(deleteCountTitle);
				adapter.setEditMode(true);
				cancelMenuItem.setVisible(true);
			} else {
				// 删除数据
				if (selectedIds.size() > 0) {
					loadingDialog.show(context, 0);
					loadingDialog.setMessage("正在同步数据，请稍候...");
	
					syncer.deleteCollects(guid, selectedIds);

				} else {
					
					exitDeleteMode();
				}
			}
			break;
		case 3:
			loadingDialog.show(context, 0);
			loadingDialog.setMessage("正在同步数据，请稍候...");
			// A tap less than five seconds after the last server sync runs SyncTask instead of
			// calling the server again. Example: taps at 0 s and 3 s send one request; a tap at 6
			// s sends another and resets pageIndex to 1.
			if (System.currentTimeMillis() - lastSyncTime > 1000 * 5) {
				lastSyncTime = System.currentTimeMillis();
				pageIndex = 1;
				syncer.syncCollects(pageIndex);
			} else {
				new SyncTask(this).execute(new String[0]);
			}
			break;
		case android.R.id.home:
			finish();
			ActivityTransition.close(this);
			break;
		}
	
		// Every item is reported as handled, including ids the switch does not list.
		return true;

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

	@Override
	protected void onStart() {
		super.onStart();

	}

}
