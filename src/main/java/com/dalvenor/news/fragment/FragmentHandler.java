package com.dalvenor.news.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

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

    /** Shows why the list is empty in its place; a list that has news keeps them and a toast tells of the failure. */
    static void showState(NewsListFragment fragment, int textRes) {
        if (!fragment.newsList.isEmpty()) {
            ToastHelper.getInstance(fragment.getActivity()).show(Toast.LENGTH_SHORT, R.string.news_refresh_failed);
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
