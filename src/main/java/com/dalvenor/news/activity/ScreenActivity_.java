/*
 * Subclass that wires the splash screen to its layout and its threads. onCreate hides the title
 * bar and goes full screen before the layout is set. Setting the content view notifies
 * onViewChanged, which binds the views, makes both ad images open the ad page on tap, and then
 * calls setupLaunchViews. runSplashFlow runs on a background executor so its sleeps do not block
 * the UI. goToMain and both onAdImageLoaded callbacks are posted to the main looper so they touch
 * views on the main thread.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalvenor.news.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScreenActivity_ extends ScreenActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
     * them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ScreenIntentBuilder intentBuilder(Context context) {
        return new ScreenIntentBuilder(context);
    }

    public static ScreenIntentBuilder intent(Context context) {
        return new ScreenIntentBuilder(context);
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Window features must be requested before any content is set, which is why init runs
        // before super.onCreate and setContentView.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        brandImage = (ImageView) hasViews.internalFindViewById(R.id.brandImage);
        splashImage = (ImageView) hasViews.internalFindViewById(R.id.screen_img);
        fullScreenImage = (ImageView) hasViews.internalFindViewById(R.id.fullScreenImage);
        adLayout = (RelativeLayout) hasViews.internalFindViewById(R.id.ad);
        channelIcon = (ImageView) hasViews.internalFindViewById(R.id.channel_icon);
        View splashView = hasViews.internalFindViewById(R.id.screen_img);
        if (splashView!= null) {
            // Tapping either the framed splash image or the full-screen image goes to openAdPage.
            splashView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openAdPage();
                }
            });
        }
        View fullScreenView = hasViews.internalFindViewById(R.id.fullScreenImage);
        if (fullScreenView!= null) {
            fullScreenView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    openAdPage();
                }
            });
        }
        // Called last, after every view field is bound, because setupLaunchViews and the flow it
        // starts use those views.
        setupLaunchViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onAdImageLoaded(final boolean finished, final Object bitmap) {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ScreenActivity_.super.onAdImageLoaded(finished, bitmap);
            }
        });
    }

    @Override
    public void onAdImageLoaded(final boolean finished, final Object bitmap, final String adImgUrl) {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ScreenActivity_.super.onAdImageLoaded(finished, bitmap, adImgUrl);
            }
        });
    }

    @Override
    public void runSplashFlow() {
        // Runs the whole splash flow off the main thread; its Thread.sleep waits would otherwise
        // freeze the screen.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                ScreenActivity_.super.runSplashFlow();
            }
        });
    }

    @Override
    public void goToMain() {
        mainHandler.post(new Runnable() {


            @Override
            public void run() {
                ScreenActivity_.super.goToMain();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only while init and super.onCreate run, so the listener
        // registered in init attaches to this activity's notifier; the previous one is restored
        // right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged, which starts the launch flow.
        setContentView(R.layout.activity_screen1);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners, so onViewChanged runs after any content
        // change.
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewNotifier.notifyViewChanged((HasViews) this);
    }

}
