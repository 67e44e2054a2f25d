package com.dalvenor.news.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.util.DeviceUtil;
import com.google.gson.Gson;

/**
 * Reply to the article's detail request: the list shows the article (heading, parts with their images, then
 * comments, related news and the ad), and its comments, ad, extras and related news are fetched. A failure
 * shows the error; a tap on it loads again.
 */
class NewsDetailHandler extends Handler {
    private final NewsDetailVerticalActivity activity;

    NewsDetailHandler(NewsDetailVerticalActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        NewsObject news = null;
        try {
            if (msg.arg1 == 1) news = new Gson().fromJson((String) msg.obj, NewsObject.class);
        } catch (RuntimeException e) {
            news = null;
        }
        if (news == null || news.getId() == null) {
            activity.loadingAnimImage.setVisibility(View.GONE);
            activity.placeholderText.setText("加载失败，点击重新加载");
            activity.placeholderText.setVisibility(View.VISIBLE);
            return;
        }
        activity.newsObject = news;
        activity.imageObjects = news.getImagesNews();
        activity.loaded = true;
        activity.loadingLayout.setVisibility(View.GONE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.inputBar.setVisibility(View.VISIBLE);
        activity.listView.getRefreshableView().setAdapter(new DetailVerticalAdapter(activity));
        activity.requestCommentCount();
        activity.requestRecommend();
        activity.requestData(news.getId(), news.getChid(), DeviceUtil.getGuid(activity));
        activity.loadTagRelatedNews();
        activity.bindRelatedNews();
    }
}
