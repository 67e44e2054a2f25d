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
  public void refreshDataInBackground()
  {
    // The inherited refresh runs on a background executor thread, so it must not touch views
    // directly; it can go through updateUi, which posts to the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public void execute()
      {
        UserFragment_.super.refreshDataInBackground();
      }
    });
  }
  
  @Override
  public void loadDataInBackground()
  {
    // Same pattern as refreshDataInBackground: the inherited load always runs off the main thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "")
    {
      @Override
      public void execute()
      {
        UserFragment_.super.loadDataInBackground();
      }
    });
  }
  
  private View rootView;
  
  @Override
  public void updateUi()
  {
    // runs the inherited update on the main thread
    this.handler2.post(new Runnable()
    {
      @Override
      public void run()
      {
        UserFragment_.super.updateUi();
      }
    });
  }
  
  @Override
  public View findViewById(int id)
  {
    // Before onCreateView has stored a root view there is nothing to search, so lookups return
    // null instead of throwing.
    if (this.rootView == null) {
      return null;
    }
    return this.rootView.findViewById(id);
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
    this.locationIcon = ((ImageView)hasViews.findViewById(2131099971));
    this.locationText = ((TextView)hasViews.findViewById(2131099972));
    this.collectLayout = ((RelativeLayout)hasViews.findViewById(2131099981));
    this.switchButton = ((Button)hasViews.findViewById(2131099993));
    this.activityLayout = ((RelativeLayout)hasViews.findViewById(2131099990));
    this.activityBadge = ((ImageView)hasViews.findViewById(2131099708));
    this.nicknameText = ((TextView)hasViews.findViewById(2131099970));
    this.avatarView = ((CircleImageView)hasViews.findViewById(2131099969));
    this.settingsLayout = ((RelativeLayout)hasViews.findViewById(2131099987));
    // Listeners are attached only to views that exist, so a layout without one of these ids loses
    // that click action instead of crashing.
    View view_session_layout = hasViews.findViewById(2131099984);
    if (view_session_layout != null) {
      view_session_layout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.onEntryClick(view);
        }
      });
    }
    View view_collectLayout = hasViews.findViewById(2131099981);
    if (view_collectLayout != null) {
      view_collectLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.onCollectClick(view);
        }
      });
    }
    View view_activityLayout = hasViews.findViewById(2131099990);
    if (view_activityLayout != null) {
      view_activityLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.onActivityClick(view);
        }
      });
    }
    View view_avatarView = hasViews.findViewById(2131099969);
    if (view_avatarView != null) {
      view_avatarView.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.onAvatarClick(view);
        }
      });
    }
    View view_switchButton = hasViews.findViewById(2131099993);
    if (view_switchButton != null) {
      view_switchButton.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.onSwitchClick(view);
        }
      });
    }
    View view_download_layout = hasViews.findViewById(2131099977);
    if (view_download_layout != null) {
      view_download_layout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.onDownloadClick(view);
        }
      });
    }
    // This view, the session layout and the nickname all route to onEntryClick.
    View view_locationText = hasViews.findViewById(2131099974);
    if (view_locationText != null) {
      view_locationText.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.onEntryClick(view);
        }
      });
    }
    View view_nicknameText = hasViews.findViewById(2131099970);
    if (view_nicknameText != null) {
      view_nicknameText.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View view)
        {
          UserFragment_.this.onEntryClick(view);
        }
      });
    }
    // Runs last, once every field and listener above is in place.
    updateView();
  }
}
