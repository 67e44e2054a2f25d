package com.dalvenor.news.activity;

import android.content.Intent;
import android.widget.ListView;

import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.util.ActivityTransition;
import com.handmark.pulltorefresh.extras.viewpager.PullToRefreshBase;

/**
 * A pull past the article's end opens the next news; when none is known yet the next page of news is fetched
 * first (NewsListHandler opens it).
 */
class ListRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
    private final NewsDetailVerticalActivity activity;

    ListRefreshListener(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (activity.nextNewsList != null && !activity.nextNewsList.isEmpty()) {
            activity.goNextNews();
        } else {
            activity.loadComments(activity.columnId, activity.maxPage + 1);
        }
    }

    /** Opens a related news in its detail (request 7; comefrom 8: it closes when what it opens returns). */
    static void openRelated(NewsDetailVerticalActivity activity, NewsObject news) {
        if (news == null) return;
        Intent intent = "1".equals(news.getSeetype()) ? NewsDetailActivity_.newBuilder(activity).get()
                : NewsDetailVerticalActivity_.newBuilder(activity).get();
        intent.putExtra("id", news.getId());
        intent.putExtra("channel", news.getChannel());
        intent.putExtra("lanmuid", news.getChid());
        intent.putExtra("comefrom", 8);
        activity.startActivityForResult(intent, 7);
        ActivityTransition.open(activity);
    }
}
