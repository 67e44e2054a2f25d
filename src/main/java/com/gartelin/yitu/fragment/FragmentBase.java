/*
 * Keeps the host activity from onAttach for toasts, a set of prompt views given by
 * setPromptLayout, and a flag set in onDestroy that async work can check.
 */
package com.gartelin.yitu.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gartelin.yitu.activity.ActivityBase;
import com.gartelin.yitu.util.ToastUtils;

/**
 * Base of the oldest list fragments, hosted by an ActivityBase screen: four prompt layouts (loading, network error,
 * server error, no content) of which the show methods make one visible, a destroyed flag and toasts.
 */
public class FragmentBase extends Fragment {
    protected ActivityBase mActivity;
    /**
     * volatile so that a background callback sees the flag once it is set on the main thread.
     */
    protected volatile boolean mIsDestory;
    private View mLoadingLayout, mNetErrorLayout, mServeErrorLayout, mNoContentLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an ActivityBase; any other host makes this cast throw.
        mActivity = (ActivityBase) context;
    }

    public void setPromptLayout(View loading, View netError, View serveError, View noContent) {
        mLoadingLayout = loading;
        mNetErrorLayout = netError;
        mServeErrorLayout = serveError;
        mNoContentLayout = noContent;
    }

    /**
     * Makes shown visible and hides the rest; views never set stay null and are skipped, and
     * passing null hides every one.
     */
    private void showOnly(View shown) {
        for (View v : new View[]{mLoadingLayout, mNetErrorLayout, mServeErrorLayout, mNoContentLayout}) {
            if (v != null) {
                v.setVisibility(v == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void showLoadingLayout() {
        showOnly(mLoadingLayout);
    }

    public void showNetErrorLayout() {
        showOnly(mNetErrorLayout);
    }

    public void showServeErrorLayout() {
        showOnly(mServeErrorLayout);
    }

    public void showNoContentLayout() {
        showOnly(mNoContentLayout);
    }

    public void dismissAllPromptLayout() {
        showOnly(null);
    }

    public void showToast(String text) {
        ToastUtils.showToast(mActivity, text);
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so the flag is already true while the fragment tears down.
        mIsDestory = true;
        super.onDestroy();
    }
}
