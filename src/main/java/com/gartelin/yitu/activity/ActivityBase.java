package com.gartelin.yitu.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gartelin.yitu.util.ToastUtils;

/**
 * Base of the oldest screens: four prompt layouts (loading, network error, server error, no content) of which the
 * show methods make one visible, a destroyed flag and toasts.
 */
public class ActivityBase extends FragmentActivity {
    protected volatile boolean mIsDestory;
    private View mLoadingLayout, mNetErrorLayout, mServeErrorLayout, mNoContentLayout;

    public void setPromptLayout(View loading, View netError, View serveError, View noContent) {
        mLoadingLayout = loading;
        mNetErrorLayout = netError;
        mServeErrorLayout = serveError;
        mNoContentLayout = noContent;
    }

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

    public boolean isShowLoadingLayout() {
        return mLoadingLayout != null && mLoadingLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isDestory() {
        return mIsDestory;
    }

    public void showToast(String text) {
        ToastUtils.showToast(this, text);
    }

    public void showToast(int resId) {
        ToastUtils.showToast(this, resId);
    }

    @Override
    protected void onDestroy() {
        mIsDestory = true;
        super.onDestroy();
    }
}
