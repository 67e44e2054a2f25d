/*
 * Subclass that wires UserFragment to its layout and its threads: it inflates fragment_user when
 * the parent returns no view, binds the parent's view fields and click handlers once the view
 * exists, and moves three inherited methods onto other threads. During onCreate it swaps in its
 * own OnViewChangedNotifier, so the listener registration in init lands on this fragment;
 * onViewCreated later fires that notifier, which calls onViewChanged. autoLogin and loadUserInfo
 * run the inherited code on a BackgroundExecutor thread. refreshUserUi posts the inherited code to
 * a main-thread handler, so background work can hand UI updates back to the UI thread.
 */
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

import com.dalvenor.news.R;
import com.dalvenor.news.view.CircleImageView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserFragment_
  extends UserFragment
  implements HasViews, OnViewChangedListener
{
  /**
   * Per-instance notifier that receives the registrations made while onCreate has it swapped in,
   * and is fired from onViewCreated.
   */
  private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
  /**
   * Bound to the main looper, so anything posted here runs on the UI thread whichever thread calls
   * refreshUserUi.
   */
  private Handler handler2 = new Handler(Looper.getMainLooper());
  
  private void init(Bundle savedInstanceState)
  {
    // The static call registers on whichever notifier is current; it reaches
    // this.viewChangedNotifier only because onCreate has already swapped it in.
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
        // The qualified super call reaches the inherited method; calling autoLogin() here would
        // re-enter this override and queue another task without end.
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
        // Qualified super for the same reason as in autoLogin: a plain call would re-enter this
        // override.
        UserFragment_.super.loadUserInfo();
      }
    });
  }
  
  /**
   * Set in onCreateView and read by internalFindViewById; it is null until the view has been
   * created.
   */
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
        // Qualified super runs the parent's update; a plain refreshUserUi() would post again
        // endlessly.
        UserFragment_.super.refreshUserUi();
      }
    });
  }
  
  @Override
  @SuppressWarnings("unchecked")
  public <T extends View> T internalFindViewById(int id)
  {
    // Before onCreateView there is no view to search, so every lookup yields null, which
    // onViewChanged checks before attaching each listener.
    if (this.rootView == null) {
      return null;
    }
    // Unchecked cast: if T is wrong at the call site, the ClassCastException surfaces at the
    // caller's assignment, not here.
    return (T) this.rootView.findViewById(id);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // The order is swap, init, parent onCreate, then restore: registration lands on this
    // fragment's notifier, and the previous notifier is put back so other instances keep theirs.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.viewChangedNotifier);
    init(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A non-null view from the parent wins; otherwise fragment_user is inflated with attachToRoot
    // false, because the fragment framework attaches the returned view itself.
    this.rootView = super.onCreateView(inflater, container, savedInstanceState);
    if (this.rootView == null) {
      this.rootView = inflater.inflate(R.layout.fragment_user, container, false);
    }
    return this.rootView;
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after the parent's onViewCreated, once rootView is set, so the lookups in onViewChanged
    // find the inflated views.
    this.viewChangedNotifier.notifyViewChanged(this);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    // Binds inherited fields; each one is null if the layout lacks that id.
    this.locationIcon = ((ImageView)hasViews.internalFindViewById(R.id.user_location_icon));
    this.locationText = ((TextView)hasViews.internalFindViewById(R.id.user_location_text));
    this.collectLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.user_collect_layout));
    this.switchButton = ((Button)hasViews.internalFindViewById(R.id.user_switch_button));
    this.activityLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.user_activity_layout));
    this.activityBadge = ((ImageView)hasViews.internalFindViewById(R.id.img_activity_new));
    this.nicknameText = ((TextView)hasViews.internalFindViewById(R.id.user_nickname));
    this.avatarView = ((CircleImageView)hasViews.internalFindViewById(R.id.user_avatar));
    this.settingsLayout = ((RelativeLayout)hasViews.internalFindViewById(R.id.user_setting_layout));
    // Each click binding below has the same shape: look up the view, skip it if absent, forward
    // the click to a method of the parent.
    View view_settingsLayout = hasViews.internalFindViewById(R.id.user_setting_layout);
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
    View view_session_layout = hasViews.internalFindViewById(R.id.user_feedback_layout);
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
    View view_collectLayout = hasViews.internalFindViewById(R.id.user_collect_layout);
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
    View view_activityLayout = hasViews.internalFindViewById(R.id.user_activity_layout);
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
    View view_avatarView = hasViews.internalFindViewById(R.id.user_avatar);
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
    View view_switchButton = hasViews.internalFindViewById(R.id.user_switch_button);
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
    View view_download_layout = hasViews.internalFindViewById(R.id.user_download_layout);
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
    View view_locationText = hasViews.internalFindViewById(R.id.user_info_layout);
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
    View view_nicknameText = hasViews.internalFindViewById(R.id.user_nickname);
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
    // Called last, once all fields and listeners are in place, so updateView works with bound
    // views.
    updateView();
  }
}
