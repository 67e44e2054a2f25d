/*
 * Lets the user choose news channels. Two grids show the selected channels and the rest; a tap
 * moves a channel from one grid to the other with a short flying animation, and leaving the screen
 * writes the new order back to the t_channel table. The generated ChannelActivity_ binds
 * myGridView and otherGridView and then calls initViews, which loads both lists from the database
 * and attaches the adapters. myChannels and otherChannels are the lists both adapters are built
 * on, and the static channelChanged flag decides whether saveChannelOrder runs on exit.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.view.channel.ChannelItem;
import com.dalvenor.news.view.channel.DragGrid;
import com.dalvenor.news.view.channel.OtherGridView;
import com.dalvenor.news.view.channel.OtherChannelAdapter;
import com.dalvenor.news.view.channel.SelectedChannelAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ChannelActivity extends Activity implements AdapterView.OnItemClickListener {

	OtherChannelAdapter otherAdapter;
	SelectedChannelAdapter selectedAdapter;

	ArrayList<ChannelItem> otherChannels = new ArrayList<ChannelItem>();
	ArrayList<ChannelItem> myChannels = new ArrayList<ChannelItem>();
	/**
	 * Static, so every instance shares one value. initViews resets it to false each time the
	 * screen is built.
	 */
	public static boolean channelChanged = false;
	DragGrid myGridView;
	OtherGridView otherGridView;

	/**
	 * While this is true, onItemClick returns at once, so a new move cannot start during one in
	 * progress.
	 */
	boolean isAnimating = false;

	/**
	 * Places the moving view in a full-window overlay at its current window position, then slides
	 * it from startLocation to endLocation over 300 ms. Fill-after is off, so the translation is
	 * not kept once the animation ends.
	 */
	final void animateMove(View moveView, int[] startLocation,
			int[] endLocation, final ChannelItem moveChannel,
			final GridView clickGridView) {
		int[] initLocation = new int[2];
		// 获取传入视图的X、Y坐标（座标是相对于根布局）
		moveView.getLocationInWindow(initLocation);
		// 得到要移动的视图
		ViewGroup moveViewGroup = createOverlayLayout();
		View mMoveView = addFloatingView(moveViewGroup, moveView, initLocation);
		TranslateAnimation moveAnimation = new TranslateAnimation(
				startLocation[0], endLocation[0], startLocation[1],endLocation[1]);
		moveAnimation.setDuration(300l);
		AnimationSet moveAnimationSet = new AnimationSet(true);
		moveAnimationSet.setFillAfter(false);
		moveAnimationSet.addAnimation(moveAnimation);
		mMoveView.startAnimation(moveAnimationSet);
		// The listener is set after startAnimation and is given the overlay, the moving view and
		// the grid that was tapped.
		moveAnimationSet.setAnimationListener(new ChannelAnimationListener(this,
				moveViewGroup, mMoveView, clickGridView));
	}

	/**
	 * Builds the two lists in three passes: fixed channels first, then editable channels in either
	 * the user's order or the default order.
	 */
	private void loadChannels() {
		SQLiteDatabase db = DatabaseHelper.getDatabase(this);
		// Fixed channels (can_editing 0, status 1, not deleted) always go into myChannels in sort
		// order, ahead of every editable channel.
		Cursor cursor = db
				.query("t_channel", new String[] { "server_id", "name",
						"can_editing", "sort", "status", "by_usersort" },
						"status=1 and can_editing = 0 and delet_flag=0", null,
						null, null, "sort");
		while (cursor.moveToNext()) {
			int server_id = cursor.getInt(cursor
					.getColumnIndex("server_id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int can_editing = cursor.getInt(cursor
					.getColumnIndex("can_editing"));
			int sort = cursor.getInt(cursor.getColumnIndex("sort"));

			// Fixed rows are built with status 1 and their sort value; the editable rows below use
			// by_usersort as their order value instead.
			ChannelItem channelItem = new ChannelItem(server_id,
					name, sort, 1, can_editing);
			myChannels.add(channelItem);
		}
		cursor.close();

		// Any undeleted row with by_usersort above 0 means a user order was saved, so editable
		// channels are sorted by by_usersort; otherwise they fall back to sort. Example: after
		// saveChannelOrder numbers two fixed and three editable channels 0 to 4, rows 1 to 4 are
		// above 0, so the user order is used.
		String orderBy = "sort";
		Cursor userSortCursor = db.query("t_channel", new String[] { "by_usersort" },
				"by_usersort>0 and delet_flag=?", new String[] { "0" }, null,
				null, null);
		if (userSortCursor != null) {
			if (userSortCursor.getCount() > 0) {
				orderBy = "by_usersort";
			}

			userSortCursor.close();
		}
		Cursor editableCursor = db.query("t_channel", new String[] { "server_id",
				"name", "can_editing", "sort", "status", "by_usersort" },
				"can_editing = 1 and delet_flag=0", null, null, null, orderBy);
		while (editableCursor.moveToNext()) {
			int server_id = editableCursor.getInt(editableCursor
					.getColumnIndex("server_id"));
			String name = editableCursor.getString(editableCursor.getColumnIndex("name"));
			int can_editing = editableCursor.getInt(editableCursor
					.getColumnIndex("can_editing"));
			int by_usersort = editableCursor.getInt(editableCursor
					.getColumnIndex("by_usersort"));
			int status = editableCursor.getInt(editableCursor.getColumnIndex("status"));

			ChannelItem channelItem = new ChannelItem(server_id,
					name, by_usersort, status, can_editing);
			// Status 1 marks an editable channel as selected; any other status puts it in the
			// other grid.
			if (status == 1) {
				myChannels.add(channelItem);
			} else {
				otherChannels.add(channelItem);
			}
		}
		editableCursor.close();
	}

	/**
	 * 创建移动的ITEM对应的ViewGroup布局容器
	 */
	private ViewGroup createOverlayLayout() {
		// Adding the overlay to the decor view puts it above all of the activity's content, so the
		// moving copy is drawn over both grids.
		ViewGroup topView = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout moveViewGroup = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		moveViewGroup.setLayoutParams(layoutParam);
		topView.addView(moveViewGroup);
		return moveViewGroup;
	}

	/**
	 * 将ITEM对应的视图添加到ViewGroup布局容器中，并返回此视图
	 */
	private View addFloatingView(ViewGroup vg, View addView, int[] location) {
		int x = location[0];
		int y = location[1];
		vg.addView(addView);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins equal to the window coordinates put the view where the source item sits, because
		// the overlay fills the window from its top-left corner.
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		addView.setLayoutParams(mLayoutParams);
		return addView;
	}

	/**
	 * 获取触摸视图的Bitmap对象
	 */
	private ImageView createDragImage(View view) {
		// Clearing any old cache first makes the snapshot show the view as it is now. The bitmap
		// is created before the cache is switched off, and the ImageView is given that bitmap.
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(true);
		Bitmap drawingCache = view.getDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(drawingCache);
		view.setDrawingCacheEnabled(false);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(bitmap);
		return imageView;
	}

	/**
	 * Writes the on-screen order back. by_usersort counts up from 0 through myChannels and carries
	 * on through otherChannels, with status 1 for selected channels and 0 for the rest. Example:
	 * three selected and two other channels get 0, 1 and 2 with status 1, then 3 and 4 with status
	 * 0. Fixed channels are in myChannels too, so they are renumbered as well.
	 */
	private void saveChannelOrder() {
		SQLiteDatabase db = DatabaseHelper.getDatabase(this);

		int i = 0;
		for (ChannelItem cc : myChannels) {
			ContentValues cv = new ContentValues();
			cv.put("by_usersort", i);
			cv.put("status", 1);
			long insertId = db.update("t_channel", cv, "server_id=?",
					new String[] { cc.getServer_id() + "" });
			i++;
		}
		for (ChannelItem cc : otherChannels) {
			ContentValues cv = new ContentValues();
			cv.put("by_usersort", i);
			cv.put("status", 0);
			long insertId = db.update("t_channel", cv, "server_id=?",
					new String[] { cc.getServer_id() + "" });
			i++;
		}
		// 返回数据到调用者
		this.setResult(1);
	}

	// 用户点击了软件回退键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Saves only when a channel was moved since initViews, then finishes; the key still
			// reaches the superclass afterwards.
			if (channelChanged) {
				saveChannelOrder();
			}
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
			// The action bar up button takes the same save-then-finish path as the back key.
			if (channelChanged) {
				saveChannelOrder();
			}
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

	/**
	 * Must run after both grids are bound. It resets channelChanged, fills the lists, then builds
	 * the adapters on those same list objects.
	 */
	void initViews() {
		setupActionBar();
		channelChanged = false;
		loadChannels();

		// ***************添加数据接口*********************
		selectedAdapter = new SelectedChannelAdapter(this, myChannels);
		myGridView.setAdapter(selectedAdapter);
		otherAdapter = new OtherChannelAdapter(this, otherChannels);
		otherGridView.setAdapter(otherAdapter);
		// ***************消息点击事件监听**************
		myGridView.setOnItemClickListener(this);
		otherGridView.setOnItemClickListener(this);
	}

	// 消息点击监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// 点击解析：如果点击的是上面的话添加到下边
		if (isAnimating) {
			return;
		}
		// In the selected grid only editable channels move to the other grid; in the other grid a
		// tap always moves the channel to the selected grid.
		switch (parent.getId()) {
		case R.id.myGridView:
			SelectedChannelAdapter adaptera = (SelectedChannelAdapter) parent.getAdapter();
			if(adaptera.getChannelItem(position).getCan_editing() == 1){
				
				final ImageView moveImageView = createDragImage(view);
				if (moveImageView != null) {
					TextView newTextView = (TextView) view.findViewById(R.id.text_item);
					final int[] newTextViewLocation = new int[2];
					newTextView.getLocationInWindow(newTextViewLocation);
					
					final ChannelItem moveChannelItem = ((SelectedChannelAdapter) parent.getAdapter()).getChannelItem(position);
					// The channel is added to the target adapter at once but hidden. The move
					// runnable starts 50 ms later with the snapshot, its window position and the
					// source position.
					otherAdapter.setVisible(false);
					otherAdapter.addItem(moveChannelItem);
					
					new Handler().postDelayed(new MoveToOtherRunnable(this, moveImageView,
							newTextViewLocation, moveChannelItem, position), 50L);
					
					// Marks the lists as edited, so leaving the screen saves the new order.
					channelChanged = true;
					
				} 
			}
			break;
		case R.id.otherGridView:
			final ImageView moveImageViewb = createDragImage(view);
			if (moveImageViewb != null) {
				TextView newTextView = (TextView) view.findViewById(R.id.text_item);
				final int[] newTextViewLocation = new int[2];
				newTextView.getLocationInWindow(newTextViewLocation);
				// Any channel in the other grid can be moved; there is no can_editing check on
				// this side.
				final ChannelItem moveChannelItem = ((OtherChannelAdapter) parent.getAdapter()).getChannelItem(position);
				selectedAdapter.setVisible(false);
				selectedAdapter.addItem(moveChannelItem);
				new Handler().postDelayed(new MoveToMyRunnable(this, moveImageViewb,
						newTextViewLocation, moveChannelItem, position), 50L);
				channelChanged = true;
			}
			
			break;
		default:
			break;
		}
	}

}
