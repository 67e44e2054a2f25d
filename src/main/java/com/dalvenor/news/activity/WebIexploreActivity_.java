/*
 * Fills the view fields of WebIexploreActivity and then runs its setupViews as soon as the content
 * view is set. onCreate makes this instance's notifier current, registers this object as its
 * listener and restores the previous notifier. It then inflates activity_web_iexplore. Each
 * setContentView variant notifies the listener, which looks up the six views by id and calls
 * setupViews. intentBuilder gives callers a builder that launches this class.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalvenor.news.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebIexploreActivity_ extends WebIexploreActivity implements HasViews, OnViewChangedListener {
  /**
   * Notifier owned by this instance; this activity is its only registered listener.
   */
  private final OnViewChangedNotifier injectionState = new OnViewChangedNotifier();
  
  public static WebIexploreIntentBuilder intentBuilder(Context context) {
    return new WebIexploreIntentBuilder(context);
  }
  
  private void injectDependencies(Bundle savedInstanceState) {
    // Registers on whichever notifier is current, which onCreate has just made injectionState.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    backButton = ((ImageButton)hasViews.internalFindViewById(R.id.web_ibt_back));
    reloadButton = ((ImageButton)hasViews.internalFindViewById(R.id.web_ibt_reload));
    forwardButton = ((ImageButton)hasViews.internalFindViewById(R.id.web_ibt_forward));
    progressBar = ((ProgressBar)hasViews.internalFindViewById(R.id.web_progress));
    webView = ((WebView)hasViews.internalFindViewById(R.id.web_webview));
    contentLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.web_content_layout));
    setupViews();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The swap lasts only through injection and super.onCreate, so registrations made here go to
    // injectionState and the previous notifier is restored afterwards.
    OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(injectionState);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousState);
    // This call notifies injectionState, so setupViews runs at the very end of onCreate.
    setContentView(R.layout.activity_web_iexplore);
  }
  
  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injectionState.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injectionState.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injectionState.notifyViewChanged(this);
  }
}
