/*
 * Extends ImageBigSeeActivity so that its view fields are bound and its click listeners attached
 * once a layout is set. It also makes setWallpaperBitmap go through BackgroundExecutor instead of
 * running on the calling thread. onCreate installs this instance's notifier, registers the
 * activity as its listener, and only then runs super.onCreate. After restoring the previous
 * notifier it sets the layout, which fires onViewChanged and through it init().
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.view.photoview.PhotoView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.droidsonroids.gif.GifImageView;

public final class ImageBigSeeActivity_ extends ImageBigSeeActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Holds the one listener registered in init_; every setContentView overload notifies it, so
   * views are rebound after any content change.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
  private Handler handler_ = new Handler(Looper.getMainLooper());

  public static ImageBigSeeIntentBuilder intentBuilder(Context paramContext)
  {
    return new ImageBigSeeIntentBuilder(paramContext);
  }

  /**
   * Must run while viewNotifier is the current notifier, because the static registration adds the
   * listener to whatever notifier is current; onCreate arranges that.
   */
  private void init_(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  // Lets the background task run the superclass implementation
  static void callSuperSetWallpaperBitmap(ImageBigSeeActivity_ activity)
  {
    activity.superSetWallpaperBitmap();
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Fields are filled before init() runs at the end, so init() can use them; a view absent from
    // the layout leaves its field null.
    this.gifView = ((GifImageView)hasViews.internalFindViewById(R.id.gif_gif));
    this.placeholderImage = ((ImageView)hasViews.internalFindViewById(R.id.img_image));
    this.loadingLayout = ((LinearLayout)hasViews.internalFindViewById(R.id.ll_loading));
    this.photoView = ((PhotoView)hasViews.internalFindViewById(R.id.pv_photoView));
    this.rootLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.rl_base));
    this.hintView = ((TextView)hasViews.internalFindViewById(R.id.tv_status));
    this.loadingImage = ((ImageView)hasViews.internalFindViewById(R.id.img_loading));
    View localView = hasViews.internalFindViewById(R.id.tv_set_as_wallpaper);
    // Click listeners are attached only to views found in the current layout.
    if (localView != null)
      localView.setOnClickListener(new SetWallpaperClickListener(this));
    localView = hasViews.internalFindViewById(R.id.tv_share);
    if (localView != null)
      localView.setOnClickListener(new ShareImageClickListener(this));
    init();
  }

  @Override
  public void setWallpaperBitmap()
  {
    // Returns at once after queuing the task with no delay; the superclass body can be reached
    // from outside only via callSuperSetWallpaperBitmap, since calling this override again would
    // just queue another task.
    BackgroundExecutor.execute(new SetWallpaperBitmapTask(this, "", 0, ""));
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    init_(paramBundle);
    super.onCreate(paramBundle);
    // Restoring the previous notifier after super.onCreate keeps registrations made elsewhere from
    // landing on this activity's notifier.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after the notifier is restored; the override below then triggers onViewChanged, which
    // binds views and calls init().
    setContentView(R.layout.fragment_fullimage);
  }

  @Override
  public void setContentView(int paramInt)
  {
    super.setContentView(paramInt);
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

  /**
   * Private bridge so the static helper can reach super.setWallpaperBitmap, which Java does not
   * allow from a static context.
   */
  private void superSetWallpaperBitmap()
  {
    super.setWallpaperBitmap();
  }
}
