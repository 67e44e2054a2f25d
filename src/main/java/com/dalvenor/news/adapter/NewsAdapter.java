/*
 * Binds news items to item_news rows, reusing recycled views, and loads row images through an
 * ImageLoader at size type 1. Create it with getInstance and call init before rows are shown,
 * because init supplies the data and the loader that show needs; the list passed to init is used
 * directly. setCurrentNews repaints the rows so the opened item turns grey. A row click forwards
 * its index, item and category to the item listener. page, position and loading hold paging and
 * scroll state for the owning list.
 */
package com.dalvenor.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.fragment.NewsItemListener;
import com.dalvenor.news.fragment.NewsListFragment;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.util.ImageLoader;

import java.util.ArrayList;

/**
 * Rows of a news list. The image type picks the row: "0_1" one wide image, "3_4" three images above the title,
 * others one small image beside the title; ad rows carry an ad mark. The current (opened) news shows as read.
 */
public class NewsAdapter extends BaseAdapter {
    /** True while the list's next page is being fetched. */
    public boolean loading;
    private Context context;
    private ArrayList<NewsObject> news = new ArrayList<NewsObject>();
    private String categoryId;
    private NewsItemListener itemListener;
    private int page, position;
    private NewsObject currentNews;
    private ImageLoader imageLoader;

    /**
     * Sets only the context; news stays an empty list and there is no image loader until init
     * runs.
     */
    public static NewsAdapter getInstance(Context context) {
        NewsAdapter adapter = new NewsAdapter();
        adapter.context = context;
        return adapter;
    }

    public void init(Context context, ArrayList<NewsObject> news, NewsListFragment fragment) {
        this.context = context;
        this.news = news;
        imageLoader = new ImageLoader(context);
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setItemListener(NewsItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /** The page last shown; the list is no longer loading. */
    public void setPage(int page) {
        this.page = page;
        loading = false;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCurrentNews(NewsObject currentNews) {
        this.currentNews = currentNews;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int i) {
        return news.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
        final NewsObject item = news.get(i);
        TextView title = (TextView) view.findViewById(R.id.news_title);
        title.setText(item.getTitle());
        // Compares by identity, so only the very object passed to setCurrentNews is greyed, not an
        // equal copy.
        title.setTextColor(item == currentNews ? 0xff999999 : 0xff222222);
        boolean ad = "1".equals(item.getAdMark());
        ((TextView) view.findViewById(R.id.news_info)).setText(ad ? context.getString(R.string.ad_mark)
                : (item.getSource() == null ? "" : item.getSource()) + "  " + (item.getTime() == null ? "" : item.getTime()));
        // The layout follows the image type: "0_1" shows only the wide image; "3_4" shows images 1
        // to 3 stacked above the title; any other type shows only image 1 beside it. A null or
        // empty URL hides its slot.
        String imtp = item.getImtp() == null ? "" : item.getImtp();
        show(view, R.id.news_image_wide, "0_1".equals(imtp) ? item.getUrl_1() : null);
        show(view, R.id.news_image1, "0_1".equals(imtp) ? null : item.getUrl_1());
        show(view, R.id.news_image2, "3_4".equals(imtp) ? item.getUrl_2() : null);
        show(view, R.id.news_image3, "3_4".equals(imtp) ? item.getUrl_3() : null);
        ((LinearLayout) view.findViewById(R.id.news_row)).setOrientation("3_4".equals(imtp) ? LinearLayout.VERTICAL
                : LinearLayout.HORIZONTAL);
        // A new listener is made on each bind, so a recycled row reports its current index and
        // item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) itemListener.onNewsClick(i, item, categoryId);
            }
        });
        return view;
    }

    private void show(View row, int id, final String url) {
        final ImageView image = (ImageView) row.findViewById(id);
        // The tag records which URL this view should show; it is set even when the view is hidden,
        // so a late callback for an older URL is dropped.
        image.setTag(url);
        if (TextUtils.isEmpty(url)) {
            image.setVisibility(View.GONE);
            return;
        }
        image.setVisibility(View.VISIBLE);
        // Placeholder until the bitmap arrives; it also replaces any image left by a recycled row.
        image.setImageResource(R.drawable.loading_logo1);
        imageLoader.load(url, false, true, new ImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(boolean finished, Object bitmap, String loaded) {
                // Applies only a finished, non-null bitmap, and only if the view still wants this
                // URL, since the row may have been rebound in the meantime.
                if (finished && bitmap != null && url.equals(image.getTag())) image.setImageBitmap((Bitmap) bitmap);
            }
        }, 1, true);
    }
}
