package com.dalvenor.news.activity;

import android.os.Message;
import android.view.View;

import com.dalvenor.news.adapter.DetailAdapter;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.request.Callback;
import com.google.gson.Gson;

/**
 * Reply to the album's detail request: the pages are shown from the chosen one on, and the detail's ad is asked
 * for (ReportCallback adds it as the last page). A failure shows the error; a tap on it loads again.
 */
class NewsDetailCallback extends Callback {
    private final NewsDetailActivity activity;

    NewsDetailCallback(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(long reqId, Message message) {
        NewsObject news;
        try {
            news = new Gson().fromJson((String) message.obj, NewsObject.class);
        } catch (RuntimeException e) {
            news = null;
        }
        if (news == null || news.getImagesNews() == null || news.getImagesNews().isEmpty()) {
            onFailure(reqId, message);
            return;
        }
        activity.news = news;
        activity.images = news.getImagesNews();
        activity.totalCount = activity.images.size();
        activity.currentIndex = Math.max(0, Math.min(activity.currentIndex, activity.totalCount - 1));
        activity.imageCount = activity.currentIndex + 1;
        activity.retryLayout.setVisibility(View.GONE);
        activity.detailAdapter = new DetailAdapter(activity.getSupportFragmentManager(), news, activity.images,
                activity.listener);
        activity.contentPager.setAdapter(activity.detailAdapter);
        activity.contentPager.setCurrentItem(activity.currentIndex);
        activity.updatePageContent();
        activity.reportNewsAction();
    }

    @Override
    public void onFailure(long reqId, Message message) {
        activity.loadingIndicator.setVisibility(View.GONE);
        activity.loadingImage.setVisibility(View.GONE);
        activity.errorText.setText("加载失败，点击重新加载");
        activity.errorText.setVisibility(View.VISIBLE);
    }
}
