/*
 * Base screen with a sliding side menu. onCreate sets the base layout and puts a UserFragment_
 * into R.id.container, giving it a listener bound to this activity; it also attaches open and
 * close listeners to the sliding menu. Other classes hand in the menu icon, avatar and background
 * views through the setters, which only store them in package-visible fields.
 */
package com.dalvenor.news.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageView;

import com.dalvenor.news.R;
import com.dalvenor.news.fragment.UserFragment;
import com.dalvenor.news.fragment.UserFragment_;
import com.dalvenor.news.view.CircleImageView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity  {

	CircleImageView avatarView;
	ImageView backgroundView,menuIconView;
	/**
	 * Created during field initialisation with a reference to this activity, before onCreate has
	 * run.
	 */
	public NavListener navListener=new PagerNavListener(this);

	protected UserFragment userFragment;

	//获取左上角图标控件
	public void setMenuIconView(ImageView iconView){
		this.menuIconView=iconView;
	}

	//获取头像控件，点背景控件
	public void setAvatarAndBackground(CircleImageView view1,ImageView view2){
		this.avatarView=view1;
		this.backgroundView=view2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.activity_base);
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction ft=fm.beginTransaction();
		userFragment=new UserFragment_();
		userFragment.setListener(new TitleBarUserListener(this));
		// replace removes any fragment already in the container, so after the commit the container
		// holds only this userFragment.
		ft.replace(R.id.container,userFragment);
		ft.commit();

		//SlidingFragmentActivity侧滑部分设置
		SlidingMenu sm=getSlidingMenu();
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// customize the SlidingMenu
		sm.setFadeDegree(0.35F);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		sm.setOnOpenListener(new SlidingMenuOpenListener(this));
		sm.setOnCloseListener(new SlidingMenuCloseListener(this));
	
	}

	}
