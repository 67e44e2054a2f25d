/*
 * Extends LoginActivity so that its views are bound and six click listeners attached whenever a
 * layout is set, and so that doLogin and executeLogin run through BackgroundExecutor. Because
 * onLoginClick and loginWithDeviceInfo call these overridden methods, the request calls happen
 * after they return, while the loading dialog they show stays on the calling thread. The static
 * callSuper helpers reach the superclass bodies, since calling the overrides again would only
 * queue another task. onCreate ends by setting the layout, which triggers binding and initLogin.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.request.PushBindRequest;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_ extends LoginActivity
  implements HasViews, OnViewChangedListener
{
  /**
   * Notified by each setContentView overload; its only listener is this activity.
   */
  private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

  public static LoginActivityIntentBuilder intentBuilder(Context paramContext)
  {
    return new LoginActivityIntentBuilder(paramContext);
  }

  /**
   * Same builder, started from a Fragment instead of a Context.
   */
  public static LoginActivityIntentBuilder intentBuilder(Fragment paramFragment)
  {
    return new LoginActivityIntentBuilder(paramFragment);
  }

  /**
   * Registers with whichever notifier is current, so it must run between the two replaceNotifier
   * calls in onCreate.
   */
  private void init(Bundle paramBundle)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }

  // Let the background tasks run the superclass implementations
  static void callSuperDoLogin(LoginActivity_ activity)
  {
    activity.superDoLogin();
  }

  static void callSuperExecuteLogin(LoginActivity_ activity, PushBindRequest paramPushBindRequest)
  {
    activity.superExecuteLogin(paramPushBindRequest);
  }

  @Override
  public void executeLogin(PushBindRequest paramPushBindRequest)
  {
    // Returns at once; the PushBindRequest is handed to the task when it is queued.
    BackgroundExecutor.execute(new ExecuteLoginTask(this, "", 0, "", paramPushBindRequest));
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id) {
      return (T) findViewById(id);
  }

  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // hintView must be bound before initLogin, which sets its visibility.
    this.hintView = ((TextView)hasViews.internalFindViewById(R.id.login_hint));
    this.passwordEdit = ((EditText)hasViews.internalFindViewById(R.id.edittext_password));
    this.phoneEdit = ((EditText)hasViews.internalFindViewById(R.id.login_phone));
    View localView = hasViews.internalFindViewById(R.id.login_click1);
    if (localView != null)
      localView.setOnClickListener(new LoginSubmitClickListener(this));
    // The hint view's id is looked up again, so the same view that initLogin may hide also takes a
    // click listener.
    localView = hasViews.internalFindViewById(R.id.login_hint);
    if (localView != null)
      localView.setOnClickListener(new RegisterClickListener(this));
    localView = hasViews.internalFindViewById(R.id.login_click3);
    if (localView != null)
      localView.setOnClickListener(new ForgetPasswordClickListener(this));
    localView = hasViews.internalFindViewById(R.id.login_click4);
    if (localView != null)
      localView.setOnClickListener(new WeChatLoginClickListener(this));
    localView = hasViews.internalFindViewById(R.id.login_click5);
    if (localView != null)
      localView.setOnClickListener(new WeiboLoginClickListener(this));
    localView = hasViews.internalFindViewById(R.id.login_click6);
    if (localView != null)
      localView.setOnClickListener(new QqLoginClickListener(this));
    // Runs after all fields and listeners are set up, and again on every content change.
    initLogin();
  }

  @Override
  public void doLogin()
  {
    // Returns immediately, so onLoginClick finishes before loginRequest.login runs.
    BackgroundExecutor.execute(new DoLoginTask(this, "", 0, ""));
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewNotifier);
    init(paramBundle);
    super.onCreate(paramBundle);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Set after the previous notifier is restored; the override then fires onViewChanged.
    setContentView(R.layout.activity_login);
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

  private void superDoLogin()
  {
    super.doLogin();
  }

  private void superExecuteLogin(PushBindRequest paramPushBindRequest)
  {
    super.executeLogin(paramPushBindRequest);
  }
}
