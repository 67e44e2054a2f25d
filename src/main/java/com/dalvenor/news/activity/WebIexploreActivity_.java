package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebIexploreActivity_ extends WebIexploreActivity implements HasViews, OnViewChangedListener {
  private final OnViewChangedNotifier injectionState = new OnViewChangedNotifier();
  
  public static WebIexploreIntentBuilder intentBuilder(Context context) {
    return new WebIexploreIntentBuilder(context);
  }
  
  private void injectDependencies(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
    return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    backButton = ((ImageButton)hasViews.internalFindViewById(2131099795));
    reloadButton = ((ImageButton)hasViews.internalFindViewById(2131099797));
    forwardButton = ((ImageButton)hasViews.internalFindViewById(2131099796));
    progressBar = ((ProgressBar)hasViews.internalFindViewById(2131099798));
    webView = ((WebView)hasViews.internalFindViewById(2131099790));
    contentLayout = ((RelativeLayout)hasViews.internalFindViewById(2131099791));
    setupViews();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    OnViewChangedNotifier previousState = OnViewChangedNotifier.replaceNotifier(injectionState);
    injectDependencies(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousState);
    setContentView(2130903056);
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
