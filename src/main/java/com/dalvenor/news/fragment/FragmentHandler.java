package com.dalvenor.news.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dalvenor.news.R;
import com.dalvenor.news.util.ToastHelper;

/**
 * The news list's handler on the main thread, and the list's end of a load: a message when it stays empty.
 */
class FragmentHandler extends Handler {
    final NewsListFragment fragment;

    FragmentHandler(NewsListFragment fragment) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    /** A load ended: the refresh and load-more indicators stop. */
    static void loaded(NewsListFragment fragment) {
        fragment.isLoading = false;
        fragment.isRequesting = false;
        fragment.newsAdapter.loading = false;
        fragment.listView.stopRefresh();
        fragment.listView.stopLoadMore();
    }

    /** Shows a message in place of the list when the list is empty, as a toast otherwise. */
    static void showState(NewsListFragment fragment, int textRes) {
        if (!fragment.newsList.isEmpty()) {
            ToastHelper.getInstance(fragment.getActivity()).show(0, textRes);
            return;
        }
        fragment.loadingLayout.setVisibility(View.VISIBLE);
        fragment.loadingImage.setVisibility(View.GONE);
        fragment.emptyImage.setImageResource(R.drawable.loading_logo1);
        fragment.emptyImage.setVisibility(View.VISIBLE);
        fragment.errorText.setText(textRes);
        fragment.errorText.setVisibility(View.VISIBLE);
    }
}
