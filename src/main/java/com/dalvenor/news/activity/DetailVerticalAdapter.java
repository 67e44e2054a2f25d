/*
 * Backs the article's list with rows built from activity.imageObjects: parts() rows for the
 * article's parts plus one end row. Every row uses the same DetailVertucakListItem, where
 * relativeLayout6 holds a part and linearLayout11 the end content; getView shows one and hides the
 * other. Part rows bind their text and hand the image to activity.loadImageItem. The end row
 * stores its views in the activity's fields and asks the activity to bind comments and related
 * news into them, so those activity methods need bindEnd to have run.
 */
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
        // With 3 parts the count is 4; with none it is 2, the heading row and the end row.
        return parts() + 1;
    }

    /** The part rows; an article without parts still has its heading row. */
    private int parts() {
        return Math.max(activity.imageObjects.size(), 1);
    }

    @Override
    public Object getItem(int position) {
        // The end row has no item, and neither does the heading row of an article without parts.
        return position < activity.imageObjects.size() ? activity.imageObjects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep part rows and the end row from being recycled into each other,
        // though both use the same item class.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < parts() ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view of the same type is reused, so each binding below sets every visibility
        // it touches both ways.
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
        // An article with no parts gets an empty ImageObject for its heading row, so the row shows
        // only the heading.
        ImageObject part = activity.imageObjects.isEmpty() ? new ImageObject() : activity.imageObjects.get(position);
        // Only row 0 shows the heading block of title, source, time and description.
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
        // A part without an image url hides the image block and skips the tap listener and the
        // load.
        if (TextUtils.isEmpty(part.getUrl())) {
            item.relativeLayout7.setVisibility(View.GONE);
            return;
        }
        item.relativeLayout7.setVisibility(View.VISIBLE);
        // position is final so that this listener opens the album at this part.
        item.gifImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openDetailAt(position);
            }
        });
        // The activity loads the part's image, given this row's views and position.
        activity.loadImageItem(part.getUrl(), new ArrayList<ImageView>(Arrays.asList(item.image3, item.image4,
                item.image5, item.image6, item.image7)), item.gifImage1, item.progressBar1, item.linearLayout1,
                item.image1, item.image2, item.text5, position, item.image8);
    }

    private void bindEnd(DetailVertucakListItem item) {
        // Each bind of the end row points the activity's fields at the current item's views, so
        // they follow a new or recycled end row.
        activity.commentsLayout = item.linearLayout2;
        activity.commentsMoreText = item.text7;
        // The link text is set only when the article's review count is present; otherwise the
        // layout's text stays.
        if (!TextUtils.isEmpty(activity.newsObject.getReview())) item.text7.setText("查看全部" + activity.newsObject.getReview() + "条评论");
        activity.emptyTipText = item.text8;
        activity.emptyIcon = item.image9;
        activity.firstItem = item.relativeLayout1;
        activity.firstAvatar = item.circleImage1;
        activity.firstNickname = item.text9;
        activity.firstDate = item.text10;
        activity.firstContent = item.text11;
        activity.firstLikeLayout = item.linearLayout3;
        activity.firstLikeIcon = item.image10;
        activity.firstLikeText = item.text12;
        activity.secondItem = item.relativeLayout2;
        activity.secondAvatar = item.circleImage2;
        activity.secondNickname = item.text13;
        activity.secondDate = item.text14;
        activity.secondContent = item.text15;
        activity.secondLikeLayout = item.linearLayout4;
        activity.secondLikeIcon = item.image11;
        activity.secondLikeText = item.text16;
        activity.thirdItem = item.relativeLayout3;
        activity.thirdAvatar = item.circleImage3;
        activity.thirdNickname = item.text17;
        activity.thirdDate = item.text18;
        activity.thirdContent = item.text19;
        activity.thirdLikeLayout = item.linearLayout5;
        activity.thirdLikeIcon = item.image12;
        activity.thirdLikeText = item.text20;
        activity.secondDivider = item.view1;
        activity.thirdDivider = item.view2;
        activity.relatedLayout = item.linearLayout6;
        activity.relatedItem1 = item.relativeLayout4;
        activity.relatedImage1 = item.image13;
        activity.relatedTitle1 = item.text21;
        activity.relatedItem2 = item.relativeLayout5;
        activity.relatedImage2 = item.image14;
        activity.relatedTitle2 = item.text22;
        activity.statusLayout = item.linearLayout7;
        activity.statusText = item.text23;
        activity.statusProgress = item.progressBar2;
        // These two calls come after all fields are set, because both write into those views.
        activity.bindCommentList();
        activity.bindRelatedNews();
        // The ad image shows only when the activity holds an ad bitmap.
        item.image15.setVisibility(activity.bitmap == null ? View.GONE : View.VISIBLE);
        if (activity.bitmap == null) return;
        item.image15.setImageBitmap(activity.bitmap);
        item.image15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reports the ad through a NewsRequest with no handler, then opens the ad's
                // url in the web screen with the ad's title.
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
