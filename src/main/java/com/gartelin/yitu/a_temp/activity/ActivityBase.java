/*
 * Lifecycle glue shared by the app's screens. An instance joins the application's activity list in
 * onCreate and leaves it in onDestroy, where it is also marked destroyed before the framework
 * teardown. Each pause posts a delayed what-1 message carrying the activity to the shared app
 * handler. Each resume of any such activity removes pending what-1 messages and records a start
 * time when the stored one is negative. The state-view helpers need setStateViews first and never
 * touch views that were not supplied.
 */
package com.gartelin.yitu.a_temp.activity;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Base for the app's screens: registers each instance with the application, reports page and
 * session events to the analytics tracker, and switches among up to four optional state views.
 */
public class ActivityBase extends FragmentActivity{
    /**
     * Optional views switched by the show methods; any may be null, and null ones are skipped, so
     * a screen can supply only the views its layout has.
     */
    private View loadingView, netErrorView, serveErrorView, noContentView;
    private String tag = "BaseActivity";
    /**
     * Volatile, so a read from any thread sees the latest write; subclass callbacks read it
     * through isActivityDestroyed.
     */
    protected volatile boolean destroyed;
    /**
     * When true, the page start and end events are skipped in onResume and onPause, while the
     * session events MobclickAgent.onResume and onPause are still sent.
     */
    private volatile boolean pageTracked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Application app = getApplication();
        if (app != null) {
            // The cast assumes the manifest application class is GarteLinYiTuApp; any other
            // Application subclass throws ClassCastException here.
            GarteLinYiTuApp  hkApp = (GarteLinYiTuApp) app;
            hkApp.getActivities().add(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!pageTracked) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
        MobclickAgent.onResume(this);

        // cancel the message posted by onPause
        GarteLinYiTuApp.appHandler.removeMessages(1);
        // startTime is written only while negative, so an existing non-negative value is kept on
        // every later resume.
        if (GarteLinYiTuApp.startTime < 0) {
            GarteLinYiTuApp.startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onPause();

        if (!pageTracked) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
        MobclickAgent.onPause(this);

        // post a delayed message for this activity to the app handler
        Message message = GarteLinYiTuApp.appHandler.obtainMessage(1);
        message.obj = this;
        GarteLinYiTuApp.appHandler.sendMessageDelayed(message,2000);
    }

    @Override
    protected void onDestroy() {
        Application app = getApplication();
        if (app != null) {
            GarteLinYiTuApp  hkApp = (GarteLinYiTuApp) app;
            // Mirrors the add in onCreate, so the application's list holds activities only between
            // create and destroy.
            hkApp.getActivities().remove(this);
        }
        System.gc();


        // Flagged before super.onDestroy so callbacks checking isActivityDestroyed stop touching
        // views from this point on.
        destroyed = true;
        super.onDestroy();
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    protected void setPageTracked(boolean pageTracked) {
        this.pageTracked = pageTracked;

    }

    public void showToast(String msg) {
        ToastUtils.showToast(this, msg);
    }

    public void showToastById(int id) {
        ToastUtils.showToast(this, id);
    }

    /**
     * Call after setContentView and before any show method; until then all four references are
     * null and the show methods change nothing.
     */
    public final void setStateViews(View loadingView, View netErrorView, View serveErrorView, View noContentView) {
        this.loadingView = loadingView;
        this.netErrorView = netErrorView;
        this.serveErrorView = serveErrorView;
        this.noContentView = noContentView;
    }

    /**
     * Each show method makes exactly one view VISIBLE and the other three GONE, and hideAllStates
     * sets all four GONE. With a null target, a call such as showNoContent on a screen without
     * that view just hides the rest.
     */
    public void showLoading() {
        if (null != loadingView) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (null != netErrorView) {
            netErrorView.setVisibility(View.GONE);
        }
        if (null != noContentView) {
            noContentView.setVisibility(View.GONE);
        }
        if (null != serveErrorView) {
            serveErrorView.setVisibility(View.GONE);
        }
    }

    public void showNetError() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        if (null != netErrorView) {
            netErrorView.setVisibility(View.VISIBLE);
        }
        if (null != noContentView) {
            noContentView.setVisibility(View.GONE);
        }
        if (null != serveErrorView) {
            serveErrorView.setVisibility(View.GONE);
        }
    }

    public void showNoContent() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        if (null != netErrorView) {
            netErrorView.setVisibility(View.GONE);
        }
        if (null != noContentView) {
            noContentView.setVisibility(View.VISIBLE);
        }
        if (null != serveErrorView) {
            serveErrorView.setVisibility(View.GONE);
        }
    }

    public void showServeError() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        if (null != netErrorView) {
            netErrorView.setVisibility(View.GONE);
        }
        if (null != noContentView) {
            noContentView.setVisibility(View.GONE);
        }
        if (null != serveErrorView) {
            serveErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideAllStates() {
        if (null != loadingView) {
            loadingView.setVisibility(View.GONE);
        }
        if (null != netErrorView) {
            netErrorView.setVisibility(View.GONE);
        }
        if (null != noContentView) {
            noContentView.setVisibility(View.GONE);
        }
        if (null != serveErrorView) {
            serveErrorView.setVisibility(View.GONE);
        }
    }
}
