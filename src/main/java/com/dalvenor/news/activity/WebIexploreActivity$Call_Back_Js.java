package com.dalvenor.news.activity;

import android.webkit.JavascriptInterface;

import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.DeviceUtil;

public class WebIexploreActivity$Call_Back_Js {
  final WebIexploreActivity activity;
  
  public WebIexploreActivity$Call_Back_Js(WebIexploreActivity activity) {
    this.activity = activity;
  }
  
  @JavascriptInterface
  public void finishActivity() {
    if (activity.fromScreen) {
      MainActivity_.intentBuilder(activity).start();
      ActivityTransition.exitToMain(activity);
      activity.finish();
    } else {
      activity.finish();
      ActivityTransition.exitToPrevious(activity);
    }
  }
  
  @JavascriptInterface
  public void getGuid() {
    activity.webView.loadUrl("javascript:getGuid('" + DeviceUtil.getGuid(activity.getApplicationContext()) + "')");
  }
  
  @JavascriptInterface
  public void inClient() {
    activity.webView.loadUrl("javascript:wave()");
  }
}
