package com.dalvenor.news.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.model.ImageObject;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.view.DetailVertucakListItem;
import com.dalvenor.news.view.DetailVertucakListItem_;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Rows of the article detail, each a DetailVertucakListItem_: one row per part of the article (the first with the
 * heading), each with its image and text, then a last row with the newest comments, the related news and the ad,
 * whose views the article binds through its public fields.
 */
class DetailVerticalAdapter extends BaseAdapter {
    private final NewsDetailVerticalActivity activity;

    DetailVerticalAdapter(NewsDetailVerticalActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return parts() + 1;
    }

    /** The part rows; an article without parts still has its heading row. */
    private int parts() {
        return Math.max(activity.imageObjects.size(), 1);
    }

    @Override
    public Object getItem(int position) {
        return position < activity.imageObjects.size() ? activity.imageObjects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < parts() ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DetailVertucakListItem item = view == null ? DetailVertucakListItem_.create(activity) : (DetailVertucakListItem) view;
        boolean part = position < parts();
        item.relativeLayout6.setVisibility(part ? View.VISIBLE : View.GONE);
        item.linearLayout11.setVisibility(part ? View.GONE : View.VISIBLE);
        if (part) {
            bindPart(item, position);
        } else {
            bindEnd(item);
        }
        return item;
    }

    private void bindPart(DetailVertucakListItem item, final int position) {
        ImageObject part = activity.imageObjects.isEmpty() ? new ImageObject() : activity.imageObjects.get(position);
        item.linearLayout12.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (position == 0) {
            item.text1.setText(Html.fromHtml(AppConfig.formatText(activity.newsObject.getTitle())));
            item.text2.setText(activity.newsObject.getSource());
            item.text3.setText(activity.newsObject.getTime());
            item.text4.setText(activity.newsObject.getDes());
            item.text4.setVisibility(TextUtils.isEmpty(activity.newsObject.getDes()) ? View.GONE : View.VISIBLE);
        }
        item.text6.setText(Html.fromHtml(AppConfig.formatText(part.getContent())));
        item.text6.setVisibility(TextUtils.isEmpty(part.getContent()) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(part.getUrl())) {
            item.relativeLayout7.setVisibility(View.GONE);
            return;
        }
        item.relativeLayout7.setVisibility(View.VISIBLE);
        item.gifImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openDetailAt(position);
            }
        });
        activity.loadImageItem(part.getUrl(), new ArrayList<ImageView>(Arrays.asList(item.image3, item.image4,
                item.image5, item.image6, item.image7)), item.gifImage1, item.progressBar1, item.linearLayout1,
                item.image1, item.image2, item.text5, position, item.image8);
    }

    private void bindEnd(DetailVertucakListItem item) {
        NewsDetailVerticalActivity a = activity;
        a.commentsLayout = item.linearLayout2;
        a.commentsMoreText = item.text7;
        if (!TextUtils.isEmpty(a.newsObject.getReview())) item.text7.setText("查看全部" + a.newsObject.getReview() + "条评论");
        a.emptyTipText = item.text8;
        a.emptyIcon = item.image9;
        a.firstItem = item.relativeLayout1;
        a.firstAvatar = item.circleImage1;
        a.firstNickname = item.text9;
        a.firstDate = item.text10;
        a.firstContent = item.text11;
        a.firstLikeLayout = item.linearLayout3;
        a.firstLikeIcon = item.image10;
        a.firstLikeText = item.text12;
        a.secondItem = item.relativeLayout2;
        a.secondAvatar = item.circleImage2;
        a.secondNickname = item.text13;
        a.secondDate = item.text14;
        a.secondContent = item.text15;
        a.secondLikeLayout = item.linearLayout4;
        a.secondLikeIcon = item.image11;
        a.secondLikeText = item.text16;
        a.thirdItem = item.relativeLayout3;
        a.thirdAvatar = item.circleImage3;
        a.thirdNickname = item.text17;
        a.thirdDate = item.text18;
        a.thirdContent = item.text19;
        a.thirdLikeLayout = item.linearLayout5;
        a.thirdLikeIcon = item.image12;
        a.thirdLikeText = item.text20;
        a.secondDivider = item.view1;
        a.thirdDivider = item.view2;
        a.relatedLayout = item.linearLayout6;
        a.relatedItem1 = item.relativeLayout4;
        a.relatedImage1 = item.image13;
        a.relatedTitle1 = item.text21;
        a.relatedItem2 = item.relativeLayout5;
        a.relatedImage2 = item.image14;
        a.relatedTitle2 = item.text22;
        a.statusLayout = item.linearLayout7;
        a.statusText = item.text23;
        a.statusProgress = item.progressBar2;
        a.bindCommentList();
        a.bindRelatedNews();
        item.image15.setVisibility(a.bitmap == null ? View.GONE : View.VISIBLE);
        if (a.bitmap == null) return;
        item.image15.setImageBitmap(a.bitmap);
        item.image15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new NewsRequest(activity, null).reportAd(activity.adObject.getId(), "0", "1");
                Intent intent = WebIexploreActivity_.intentBuilder(activity).get();
                intent.putExtra("title", activity.adObject.getTitle());
                intent.putExtra("url", activity.adObject.getUrl());
                activity.startActivity(intent);
                ActivityTransition.open(activity);
            }
        });
    }
}
