package com.dalvenor.news.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvenor.news.view.CircleImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires views, click handlers and threading around UserFragment; the inherited
 * methods hold the actual logic, this class only decides where they run.
 */
public final class UserFragment_
  extends UserFragment
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  private Handler handler2 = new Handler(Looper.getMainLooper());
  
  private void init(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
  }
  
  @Override
  public void autoLogin()
  {
    // The inherited login runs on a background executor thread, so it must not touch views
    // directly; it can go through refreshUserUi, which posts to the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public void execute()
      {
        UserFragment_.super.autoLogin();
      }
    });
  }
  
  @Override
  public void loadUserInfo()
  {
    // Same pattern as autoLogin: the inherited load always runs off the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public void execute()
      {
        UserFragment_.super.loadUserInfo();
      }
    });
  }
  
  private View rootView;
  
  @Override
  public void refreshUserUi()
  {
    // runs the inherited update on the main thread
    this.handler2.post(new Runnable()
    {
      @Override
      public void run()
      {
        UserFragment_.super.refreshUserUi();
      }
    });
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id)
  {
    // Before onCreateView has stored a root view there is nothing to search, so lookups return
    // null instead of throwing.
    if (this.rootView == null) {
      return null;
    }
    return (T) this.rootView.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The notifier is swapped in only for the duration of super.onCreate so that listeners
    // registered during creation attach to this fragment's notifier, and the previous one is
    // restored afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // The inherited onCreateView may supply its own view; the fixed layout is inflated only when
    // it returns null. Inflating with attach false leaves attaching to the fragment manager.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(2130903100, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Fields are bound only after super.onViewCreated has run, so code in the inherited
    // onViewCreated sees them still unset.
    this.viewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Each cast assumes the layout's view at that id has the matching type; a different type
    // throws ClassCastException, while a missing id just leaves the field null.
    this.locationIcon = ((ImageView)hasViews.internalFindViewById(2131099971));
    this.locationText = ((TextView)hasViews.internalFindViewById(2131099972));
    this.collectLayout = ((RelativeLayout)hasViews.internalFindViewById(2131099981));
    this.switchButton = ((Button)hasViews.internalFindViewById(2131099993));
    this.activityLayout = ((RelativeLayout)hasViews.internalFindViewById(2131099990));
    this.activityBadge = ((ImageView)hasViews.internalFindViewById(2131099708));
    this.nicknameText = ((TextView)hasViews.internalFindViewById(2131099970));
    this.avatarView = ((CircleImageView)hasViews.internalFindViewById(2131099969));
    this.settingsLayout = ((RelativeLayout)hasViews.internalFindViewById(2131099987));
    // Listeners are attached only to views that exist, so a layout without one of these ids loses
    // that click action instead of crashing.
    View view_settingsLayout = hasViews.internalFindViewById(2131099987);
    if (view_settingsLayout != null) {
      view_settingsLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.openSettings();
        }
      });
    }
    View view_session_layout = hasViews.internalFindViewById(2131099984);
    if (view_session_layout != null) {
      view_session_layout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.openFeedback();
        }
      });
    }
    View view_collectLayout = hasViews.internalFindViewById(2131099981);
    if (view_collectLayout != null) {
      view_collectLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.openCollect();
        }
      });
    }
    View view_activityLayout = hasViews.internalFindViewById(2131099990);
    if (view_activityLayout != null) {
      view_activityLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.openActivities();
        }
      });
    }
    View view_avatarView = hasViews.internalFindViewById(2131099969);
    if (view_avatarView != null) {
      view_avatarView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.onProfileClick();
        }
      });
    }
    View view_switchButton = hasViews.internalFindViewById(2131099993);
    if (view_switchButton != null) {
      view_switchButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.close();
        }
      });
    }
    View view_download_layout = hasViews.internalFindViewById(2131099977);
    if (view_download_layout != null) {
      view_download_layout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.openDownloads();
        }
      });
    }
    // This view and the nickname route to onLoginClick.
    View view_locationText = hasViews.internalFindViewById(2131099974);
    if (view_locationText != null) {
      view_locationText.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.onLoginClick();
        }
      });
    }
    View view_nicknameText = hasViews.internalFindViewById(2131099970);
    if (view_nicknameText != null) {
      view_nicknameText.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.onLoginClick();
        }
      });
    }
    // Runs last, once every field and listener above is in place.
    updateView();
  }
}
