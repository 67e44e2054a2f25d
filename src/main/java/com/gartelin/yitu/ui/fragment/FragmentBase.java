/*
 * Provides a base fragment that holds a presenter of type T and keeps the host activity from
 * onAttach for toasts. It reports page start and end to MobclickAgent on resume and pause, and
 * records when it is destroyed. Subclasses register up to four state views through setStateViews.
 * Each show method then makes exactly one of them visible and hides the rest, and hideStateViews
 * hides all four. A null view is skipped, so a layout may leave out any state.
 */
package com.gartelin.yitu.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gartelin.yitu.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public abstract class FragmentBase<T> extends Fragment {

    /**
     * Assigned in onAttach from the attaching context, so it is only set once the fragment is
     * attached.
     */
    protected Activity activity;
    protected  T presenter;
    public  T getPresenter(){
        return presenter;
    }
    public  void setPresenter(T presenter){
        this.presenter = presenter;
    }
    /**
     * Volatile so isDestroyed sees the latest value from any thread, such as a background callback
     * checking before touching views; once set it is never cleared.
     */
    private volatile boolean destroyed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context is not an Activity.
        activity = (Activity) context;
    }

    @Override
    public void onDestroy() {
        // Raised before super.onDestroy, so the flag is already true while the superclass and any
        // subclass code after super runs.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime subclass's simple name, so each concrete fragment is
        // tracked separately and pairs with the same string in onPageEnd.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void showToast(String message) {
        ToastUtils.showToast(activity, message);
    }

    public void showToastResId(int message) {
        ToastUtils.showToast(activity, message);
    }

    private View loadingView;
    private View netErrorView;
    private View noContentView;
    private View serveErrorView;

    /**
     * Argument order is loading, net error, server error, no content, which differs from the field
     * order, so callers must pass the server error view before the no-content view.
     */
    public final void setStateViews(View loadingView, View netErrorView, View serveErrorView, View noContentView) {
        this.loadingView = loadingView;
        this.netErrorView = netErrorView;
        this.serveErrorView = serveErrorView;
        this.noContentView = noContentView;
    }

    /**
     * The four show methods and hideStateViews keep the state views mutually exclusive: each call
     * sets every registered view, so the previous state never stays visible.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }
        if (serveErrorView != null) {
            serveErrorView.setVisibility(View.GONE);
        }
    }

    public void showNetError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.VISIBLE);
        }
        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }
        if (serveErrorView != null) {
            serveErrorView.setVisibility(View.GONE);
        }
    }

    public void showNoContent() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (noContentView != null) {
            noContentView.setVisibility(View.VISIBLE);
        }
        if (serveErrorView != null) {
            serveErrorView.setVisibility(View.GONE);
        }
    }

    public void showServeError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }
        if (serveErrorView != null) {
            serveErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void hideStateViews() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (netErrorView != null) {
            netErrorView.setVisibility(View.GONE);
        }
        if (noContentView != null) {
            noContentView.setVisibility(View.GONE);
        }
        if (serveErrorView != null) {
            serveErrorView.setVisibility(View.GONE);
        }
    }
}
