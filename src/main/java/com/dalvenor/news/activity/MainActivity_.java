/*
 * Extends MainActivity to load the two tab titles from string resources, bind the view fields and
 * one click listener when a layout is set, and run loadData through BackgroundExecutor. onCreate
 * swaps in this activity's notifier only around init and super.onCreate, so the titles are ready
 * before the superclass code runs. Unlike the other activities here, onCreate sets no layout
 * itself and onViewChanged calls no init method, so binding happens whenever setContentView is
 * called.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvenor.news.R;
import com.dalvenor.news.view.CircleImageView;
import com.viewpagerindicator.TabPageIndicator;

import org.androidannotations.api.BackgroundExecutor;
import android.os.Build;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  public static MainActivityIntentBuilder intentBuilder(Context paramContext)
  {
    return new MainActivityIntentBuilder(paramContext);
  }

  /**
   * Runs before super.onCreate, so firstTabTitle and secondTabTitle are set before any superclass
   * code in onCreate runs.
   */
  private void init(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    Resources localResources = getResources();
    this.firstTabTitle = localResources.getString(R.string.main_tab_first);
    this.secondTabTitle = localResources.getString(R.string.main_tab_second);
  }

  // Lets the background task run the superclass implementation
  static void callSuperLoadData(MainActivity_ activity)
  {
    activity.superLoadData();
  }

  @Override
  public void loadData()
  {
    // Queues the work and returns; the superclass body can be reached only through
    // callSuperLoadData, since calling this override again would just queue another task.
    BackgroundExecutor.execute(new LoadDataTask(this, "", 0, ""));
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id)
  {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Fields stay null when the current layout lacks the view; only one click listener is
    // attached.
    this.leftIcon = ((ImageView)hasViews.internalFindViewById(R.id.main_left_icon));
    this.rightIcon = ((ImageView)hasViews.internalFindViewById(R.id.main_right_icon));
    this.avatarSideIcon = ((ImageView)hasViews.internalFindViewById(R.id.main_avatar_side_icon));
    this.avatarImage = ((CircleImageView)hasViews.internalFindViewById(R.id.main_avatar));
    this.viewPager = ((ViewPager)hasViews.internalFindViewById(R.id.main_view_pager));
    this.bottomIcon = ((ImageView)hasViews.internalFindViewById(R.id.img_activity_new));
    this.tabIndicator = ((TabPageIndicator)hasViews.internalFindViewById(R.id.main_tab_indicator));
    View localView = hasViews.internalFindViewById(R.id.main_title_click);
    if (localView != null)
      localView.setOnClickListener(new MainClickListener(this));
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    init(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Routes a first, non-repeated back key press (key code 4) to onBackPressed only below API
    // level 5; on newer levels nothing extra happens and the event still goes to super.onKeyDown.
    if ((Build.VERSION.SDK_INT < 5) && (paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0))
      onBackPressed();
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
    // Each overload notifies after the content is set, so the fields always reflect the latest
    // layout.
    this.viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView)
  {
    super.setContentView(paramView);
    this.viewNotifier.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams)
  {
    super.setContentView(paramView, paramLayoutParams);
    this.viewNotifier.notifyViewChanged(this);
  }

  private void superLoadData()
  {
    super.loadData();
  }
}
