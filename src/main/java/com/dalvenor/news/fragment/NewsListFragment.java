/*
 * Shows a scrolling list of news items for either a channel (fragmentMode 0, set by setTypeArgs)
 * or a tag (fragmentMode 1, set by setTagArgs), filling it from cached JSON, a local recommend
 * table and network requests. initViews builds the adapter over newsList, shows cached data
 * through loadFromCache and may start an automatic refresh; network replies go to Handler objects
 * built with a reference to this fragment. Incoming pages pass through showNewsList, which puts
 * focus items first, drops duplicates by id, interleaves ads and appends to newsList. For the
 * recommend channel, loadNewsByType and loadRecommendNews build pages from three news_type buckets
 * in t_news_recommend, advancing per-bucket row offsets and page numbers that are persisted in
 * CacheUtil so later sessions continue where they stopped. A mode setter must run before
 * initViews, and the view fields must be assigned before it, because initViews reads the mode and
 * dereferences every view.
 */
package com.dalvenor.news.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvenor.news.activity.LoginListener;
import com.dalvenor.news.activity.dao.NewsDao;
import com.dalvenor.news.adapter.NewsAdapter;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.ADObject;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.model.NewsTypeObject;
import com.dalvenor.news.net.NewsRequest;
import com.dalvenor.news.util.AdSchedule;
import com.dalvenor.news.util.CacheUtil;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.NetworkUtil;
import com.dalvenor.news.util.PreferenceUtil;
import com.dalvenor.news.util.ToastHelper;
import com.dalvenor.news.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * A support-library Fragment whose list, adapter and DAO are usable only after initViews has run.
 */
public class NewsListFragment extends Fragment {

    private FragmentManager fm;
    private NewsDao newsDao;
    public static int pageSize = 4;
    /**
     * Opened in initViews; the queries in this class call DatabaseHelper.getDatabase directly
     * instead of reading this field.
     */
    SQLiteDatabase db;
    ToastHelper tip;

    private String tag = getClass().getName();

    /**
     * Channel shown in mode 0; an id that is empty or "0" selects the recommend feed instead of a
     * single channel.
     */
    NewsTypeObject newsType;
    /**
     * Items on screen in display order, ad items included; showNewsList only appends to it and
     * checks each incoming page against it by id.
     */
    ArrayList<NewsObject> newsList = new ArrayList<>();

    ArrayList<NewsObject> zuixinList = new ArrayList<>();

    ArrayList<NewsObject> toutiaoList = new ArrayList<>();

    /* Limit values for the retrieval query */
    int toutiaoLimit, yaowenLimit, zuixinLimit;
    /* Whether each bucket is exhausted */
    boolean toutiaoExhausted, zuixinExhausted;
    /* Page values for the requests */
    int toutiaoPage, zuixinPage;
    int pendingPage;
    int pendingType;
    /**
     * Current page index for the request.
     * */
    int pageIndex = 1;

    XListView listView;
    ImageView loadingImage, emptyImage;
    LinearLayout loadingLayout;
    TextView errorText;
    TextView emptyLabel;
    public NewsAdapter newsAdapter;
    /**
     * Text of the toast requestNewsPage shows when there is no network connection.
     */
    String cachePrefix;
    Handler handler = new FragmentHandler(this);

    /**
     * Adapter position captured in onPause and handed back to the adapter in onResume.
     */
    private int savedPosition = 0;

    /**
     * Set to true by requestNewsPage before each request is sent.
     */
    boolean isLoading = false;

    /**
     * Kept between calls: showNewsList replaces it only when it receives non-empty ad JSON, so a
     * page without ads reuses the last parsed set.
     */
    ArrayList<ADObject> adList = new ArrayList<>();

    /**
     * Row id returned by the last insert in recordBrowse.
     */
    long browseRowId = 0;
    /**
     * Written as the news column of each browse record.
     */
    int newsCount = 0;
    boolean isRequesting = false;

    /**
     * 0 for a channel, 1 for a tag; set by setTypeArgs or setTagArgs and restored from the bundle
     * in onCreate.
     */
    private int fragmentMode = 0;

    /**
     * Used in tag mode as the request key and the adapter's category id; both are saved and
     * restored with the instance state.
     */
    String tagsId, tagsName;

    /**
     * Taken from loadingImage and started in initViews.
     */
    private AnimationDrawable loadingAnimation;
    // back to top button
    ImageButton backToTopButton;

    private boolean isData = true;

    boolean autoMark = false;

    /**
     * Load a page of recommended news from the local database.
     */
    private ArrayList<NewsObject> loadRecommendNews(int type) {
        // The offsets are copied so they can be rolled back if a bucket turns out to be exhausted.
        // Callers clear both exhausted flags first, because the type 2 query that sets
        // toutiaoExhausted is skipped whenever a top item was already found.
        int yaowenLimitCopy = yaowenLimit;
        int toutiaoLimitCopy = toutiaoLimit;
        int zuixinLimitCopy = zuixinLimit;
        ArrayList<NewsObject> newsList = new ArrayList<>();
        boolean topNews = false;
        int yaowenCount = 0;
        // Reads up to two news_type 1 rows ordered by timestamp; the limit string is SQLite's
        // offset,count form, so yaowenLimit counts rows of that type already used. Example:
        // yaowenLimit 4 reads the fifth and sixth rows.
        Cursor cursor = DatabaseHelper.getDatabase(getActivity()).query("t_news_recommend", null, "news_type = 1", null, null, null, "timestamp", yaowenLimit + "," + 2);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                String imtp = cursor.getString(cursor.getColumnIndex("imtp"));
                // The first row becomes a focus item when its imtp is 0_1, 1_5 or 3_4; any other
                // image type makes it the page's top item instead. The offset advances in both
                // cases.
                if (imtp.equals("0_1") || imtp.equals("1_5") || imtp.equals("3_4")) {
                    addCursorNews(newsList, cursor, false, true);
                    yaowenCount++;
                } else {
                    addCursorNews(newsList, cursor, false, false);
                    topNews = true;
                }
                yaowenLimit++;
            }
            if (cursor.moveToNext()) {
                String imtp = cursor.getString(cursor.getColumnIndex("imtp"));
                if (imtp.equals("0_1") || imtp.equals("1_5") || imtp.equals("3_4")) {
                    addCursorNews(newsList, cursor, false, true);
                    yaowenCount++;
                    yaowenLimit++;
                } else {
                    // A second row with another image type is taken only if no top item exists
                    // yet, and it goes to index 0. Otherwise it is skipped without advancing
                    // yaowenLimit, so the next call reads it again as its first row.
                    if (!topNews) {
                        addCursorNews(newsList, cursor, true, false);
                        topNews = true;
                        yaowenLimit++;
                    }
                }
            }
            cursor.close();
        }
        // When the first query gave no top item, one news_type 2 row at toutiaoLimit fills that
        // slot; finding none marks that bucket exhausted.
        if (!topNews) {
            cursor = DatabaseHelper.getDatabase(getActivity()).query("t_news_recommend", null, "news_type = 2", null, null, null, "timestamp", toutiaoLimit + "," + 1);

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    addCursorNews(newsList, cursor, false, false);
                    toutiaoLimit++;
                    toutiaoExhausted = false;
                } else {
                    toutiaoExhausted = true;
                }
                cursor.close();
            }
        }

        // Further items come from newsDao.queryNews(null, 3, false), appended after the database
        // rows; their count counts toward the five-item target below.
        ArrayList<NewsObject> newsObjects = newsDao.queryNews(null, 3, false);
        // Unsupported image types fall back to 1_5.
        for (int i = 0; i < newsObjects.size(); i++) {
            String imtp = newsObjects.get(i).getImtp();
            if (!(imtp.equals("0_1") || imtp.equals("1_5") || imtp.equals("3_4"))) {
                newsObjects.get(i).setImtp("1_5");
            }
        }
        newsList.addAll(newsObjects);

        int focusSize = newsObjects.size();
        // Tops the page up to five items with news_type 3 rows. Example: 3 items from newsDao plus
        // 1 focus row leave needSize 1; 4 items plus 2 focus rows give -1 and skip the query.
        int needSize = 5 - (focusSize + yaowenCount);

        if (needSize > 0) {
            cursor = DatabaseHelper.getDatabase(getActivity()).query("t_news_recommend", null, "news_type = 3", null, null, null, "timestamp", zuixinLimit + "," + needSize);

            if (cursor != null) {
                // Rows are taken only when the full needSize comes back; a short result adds
                // nothing, leaves zuixinLimit unchanged and marks that bucket exhausted.
                if (cursor.getCount() == needSize) {
                    while (cursor.moveToNext()) {
                        addCursorNews(newsList, cursor, false, false);
                        zuixinLimit++;
                    }
                    zuixinExhausted = false;
                } else {
                    zuixinExhausted = true;
                }
                cursor.close();
            }
        }

        // An exhausted bucket discards the whole page and restores all three offsets, so no row
        // counts as used. Only a complete page persists the advanced offsets, under the limit_
        // keys that initViews reads back.
        if (toutiaoExhausted || zuixinExhausted) {
            yaowenLimit = yaowenLimitCopy;
            toutiaoLimit = toutiaoLimitCopy;
            zuixinLimit = zuixinLimitCopy;
            newsList.clear();
        } else {
            CacheUtil.getInstance(getActivity()).putLong("limit_toutu", toutiaoLimit);
            CacheUtil.getInstance(getActivity()).putLong("limit_yaowen", yaowenLimit);
            CacheUtil.getInstance(getActivity()).putLong("limit_zuixin", zuixinLimit);
        }
        return newsList;
    }

    /**
     * Request news from the server for the current channel or tag.
     */
    void requestNewsPage(int pageIndex, int rotate) {

        isLoading = true;
        isRequesting = true;

        if (newsList == null || newsList.size() <= 0) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.VISIBLE);
            emptyImage.setScaleType(ImageView.ScaleType.CENTER);
            emptyImage.setLayoutParams(new LinearLayout.LayoutParams(-2,-2));
            emptyImage.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.loading_logo1);
            errorText.setVisibility(View.GONE);
        }
        if (fragmentMode == 0) {

            // With rotate 0 or 1 and a live connection the channel's refresh time is stored:
            // rotate 1 overwrites it, rotate 0 writes it only when none exists yet. Offline, a
            // toast shows cachePrefix instead. Other rotate values, such as the 2 used by
            // loadNewsByType, skip this step.
            if (rotate == 0 || rotate == 1) {
                if (NetworkUtil.isConnected(getActivity())) {
                    String value = CacheUtil.getInstance(getActivity()).getString(AppConfig.REFRESH_TIME + "_" + newsType.getId(), "");
                    if(rotate==1||TextUtils.isEmpty(value)){
                        CacheUtil.getInstance(getActivity()).putString(AppConfig.REFRESH_TIME + "_" + newsType.getId(), System.currentTimeMillis() + "");
                    }
                } else {
                    new ToastHelper(getActivity()).show(Toast.LENGTH_SHORT, cachePrefix);
                }
            }

            this.newsAdapter.loading = true;

            // newsDao.prepare is called only while the fragment is attached, since getActivity
            // returns null otherwise.
            if (!TextUtils.isEmpty(newsType.getId()) && !newsType.getId().equals("0")) {
                if (getActivity() != null)
                    this.newsDao.prepare();
                NewsRequest requestManage = new NewsRequest(getActivity(), new ChannelNewsHandler(this, pageIndex));

                requestManage.requestNews("1003",
                        newsType.getId(), "0");
            } else {
                if (getActivity() != null) {
                    newsDao.prepare();
                }

                NewsRequest requestManage = new NewsRequest(getActivity(),
                        new RecommendNewsHandler(this, rotate));

                requestManage.requestNews("1002", "0", "0");
            }
        } else {
            // Tag mode sends the page index and tagsId and skips the channel refresh-time
            // bookkeeping above.
            NewsRequest newsRequest = new NewsRequest(getActivity(), tagHandler);
            newsRequest.requestTagNews(pageIndex, tagsId, "common");
        }
    }

    /**
     * Merges an incoming page into newsList. When the newsList argument is null or empty the page
     * is parsed from the data JSON. Focus items, when given and allowed by the SHOW_FOCUS_NEWS
     * preference (default true), go first, and any page item sharing an id with one is removed.
     * Items already on screen are then dropped by id, ads in their date range are interleaved, the
     * rest appended, and the adapter notified.
     */
    @SuppressWarnings("unchecked")
    void showNewsList(String data, String ad, String focusNews, ArrayList<NewsObject> newsList) {

        Gson gson = new Gson();

        if (newsList == null || newsList.size() <= 0) {
            newsList = gson.fromJson(data, new TypeToken<ArrayList<NewsObject>>() {
            }.getType());
        }

        // Example: page ids A, B, C with focus ids B, D gives B, D, A, C, because B is removed
        // from the page and the remaining page items follow the focus list.
        if (!TextUtils.isEmpty(focusNews) && PreferenceUtil.getInstance(getActivity()).getBoolean(AppConfig.SHOW_FOCUS_NEWS, true)) {

            ArrayList<NewsObject> focusNewsList = gson.fromJson(focusNews, new TypeToken<ArrayList<NewsObject>>() {
            }.getType());

            if (newsList != null) {
                // The index advances only when nothing was removed, since remove shifts the next
                // item into slot i; setting j to the list size ends the inner search at the first
                // match.
                for (int i = 0; i < newsList.size(); ) {
                    String id = newsList.get(i).getId();
                    boolean isExit = false;
                    for (int j = 0; j < focusNewsList.size(); j++) {
                        if (id.equals(focusNewsList.get(j).getId())) {
                            isExit = true;
                            j = focusNewsList.size();
                        }
                    }
                    if (isExit) {
                        newsList.remove(i);
                    } else {
                        i++;
                    }
                }

                focusNewsList.addAll(newsList);

            }

            newsList = focusNewsList;

        }

        listView.setVisibility(View.VISIBLE);

        if (this.newsList == null || newsList.size() < 0) {
            return;
        } else {
            // Hides the loading screen and clears needsRefresh, so resumeRefresh and startRefresh
            // do nothing until the flag is set again.
            loadingLayout.setVisibility(View.GONE);
            loadingImage.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);

            needsRefresh = false;

            // Filter out entries that are already shown.
            for (int i = 0; i < newsList.size(); ) {
                // The same removal by id as above, now against items already on screen, so a
                // repeated page adds only items not yet shown.
                String id = newsList.get(i).getId();
                boolean isExit = false;
                for (int j = 0; j < this.newsList.size(); j++) {
                    if (id.equals(this.newsList.get(j).getId())) {
                        isExit = true;
                        j = this.newsList.size();
                    }
                }
                if (isExit) {
                    newsList.remove(i);
                } else {
                    i++;
                }
            }

            if (!TextUtils.isEmpty(ad)) {
                adList = gson.fromJson(ad, new TypeToken<ArrayList<ADObject>>() {
                }.getType());
            }

            // Group the ads in their display period by position.
            ArrayList<Integer> adPositions = new ArrayList<>();

            HashMap<Integer, ArrayList<ADObject>> adSet = new HashMap<>();

            // Only ads whose start and end dates pass AdSchedule.isInPeriod are kept, grouped by
            // position; adPositions records which positions already have a list in adSet.
            if (adList != null && adList.size() > 0) {
                for (int j = 0; j < adList.size(); j++) {
                    ADObject adObject = adList.get(j);
                    boolean check = AdSchedule.getInstance().isInPeriod(
                            adObject.getStart_date(),
                            adObject.getEnd_date());
                    if(check){
                        if (adPositions.contains(adObject.getPosition())) {
                            ArrayList<ADObject> ad_ = adSet.get(adObject
                                    .getPosition());
                            ad_.add(adObject);
                            adSet.put(adObject.getPosition(), ad_);
                        } else {
                            adPositions.add(adObject.getPosition());
                            ArrayList<ADObject> ad_ = new ArrayList<>();
                            ad_.add(adObject);
                            adSet.put(adObject.getPosition(), ad_);
                        }
                    }
                }
            }

            // For each incoming index, every position picks one of its ads at random; when the
            // pick's position equals i, an ad item with type 1 and adMark 1 is appended just
            // before incoming item i. Positions count within this page, not the whole list: an ad
            // at position 2 lands before the third new item, and a position past the page's end
            // shows nothing.
            for (int i = 0; i < newsList.size(); i++) {
                Set<Map.Entry<Integer, ArrayList<ADObject>>> adObjects = adSet
                        .entrySet();
                for (Map.Entry<Integer, ArrayList<ADObject>> entry : adObjects) {
                    Integer position = entry.getKey();
                    ArrayList<ADObject> value = entry.getValue();
                    int randon = new Random().nextInt(value.size());
                    ADObject adObject2 = value.get(randon);
                    if (i == adObject2.getPosition()) {
                        NewsObject newsObject = new NewsObject();
                        newsObject.setTitle(adObject2.getTitle());
                        newsObject.setUrl_1(adObject2.getImgurl());
                        newsObject.setAdUrl(adObject2.getUrl());
                        newsObject.setImtp(adObject2.getImgtype());
                        newsObject.setAdid(adObject2.getId());
                        newsObject.setType("1");
                        newsObject.setAdMark("1");
                        this.newsList.add(newsObject);
                    }
                }

                this.newsList.add(newsList.get(i));

            }
            // setPage receives the pageIndex field, not a page number taken from the data.
            newsAdapter.notifyDataSetChanged();
            newsAdapter.setPage(pageIndex);
        }
    }

    /**
     * Receives the replies of tag-mode requests sent by requestNewsPage.
     */
    Handler tagHandler = new TagNewsHandler(this);

    /**
     * Receives the page lists built by loadNewsByType, with arg1 and arg2 set there and the list
     * in obj.
     */
    Handler listHandler = new RecommendListHandler(this);

    /**
     * Converts the cursor's current row into a NewsObject and adds it to newsList, at index 0 when
     * isFirst is set and at the end otherwise; isFous becomes the item's focus flag. Nothing
     * happens when the list or the cursor is null.
     */
    private void addCursorNews(ArrayList<NewsObject> newsList, Cursor cursor, boolean isFirst, boolean isFous) {
        if (newsList != null && cursor != null) {
            // Convert the news image type.
            String newsType = cursor.getString(cursor.getColumnIndex("news_type"));
            String imtp_ = cursor.getString(cursor.getColumnIndex("imtp"));
            String imtp = "";
            // Only news_type 3 rows have an unsupported imtp replaced by 1_5; rows of other types
            // keep theirs, which is what lets loadRecommendNews tell a top item from focus items.
            if (newsType.equals("3")) {
                if (imtp_.equals("0_1") || imtp_.equals("1_5") || imtp_.equals("3_4")) {
                    imtp = imtp_;
                } else {
                    imtp = "1_5";
                }
            } else {
                imtp = imtp_;
            }

            NewsObject newsObject = new NewsObject();
            String id = cursor.getString(cursor.getColumnIndex("news_id"));
            newsObject.setId(id);
            newsObject.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            newsObject.setSource(cursor.getString(cursor.getColumnIndex("source")));
            newsObject.setType(cursor.getString(cursor.getColumnIndex("type")));
            newsObject.setTime(cursor.getString(cursor.getColumnIndex("time")));
            newsObject.setBrowse(cursor.getString(cursor.getColumnIndex("browse")));
            newsObject.setNum(cursor.getString(cursor.getColumnIndex("num")));
            newsObject.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
            newsObject.setPraise(cursor.getString(cursor.getColumnIndex("praise")));
            newsObject.setUrl_1(cursor.getString(cursor.getColumnIndex("url_1")));
            newsObject.setUrl_2(cursor.getString(cursor.getColumnIndex("url_2")));
            newsObject.setUrl_3(cursor.getString(cursor.getColumnIndex("url_3")));
            newsObject.setUrl_4(cursor.getString(cursor.getColumnIndex("url_4")));
            newsObject.setPt_1(cursor.getString(cursor.getColumnIndex("pt_1")));
            newsObject.setPt_2(cursor.getString(cursor.getColumnIndex("pt_2")));
            newsObject.setPt_3(cursor.getString(cursor.getColumnIndex("pt_3")));
            newsObject.setPt_4(cursor.getString(cursor.getColumnIndex("pt_4")));
            newsObject.setTags(cursor.getString(cursor.getColumnIndex("tags")));
            newsObject.setTagid(cursor.getString(cursor.getColumnIndex("tagid")));
            newsObject.setReview(cursor.getString(cursor.getColumnIndex("review")));
            newsObject.setSeetype(cursor.getString(cursor.getColumnIndex("seetype")));
            newsObject.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
            newsObject.setSourceurl(cursor.getString(cursor.getColumnIndex("sourceurl")));
            newsObject.setImtp(imtp);
            newsObject.setChannel(cursor.getString(cursor.getColumnIndex("channel")));
            newsObject.setChid(cursor.getString(cursor.getColumnIndex("chid")));
            newsObject.setRecommend(cursor.getString(cursor.getColumnIndex("recommend")));
            newsObject.setAuto(cursor.getString(cursor.getColumnIndex("auto")));
            newsObject.setNickname(cursor.getString(cursor.getColumnIndex("nickname")));
            newsObject.setPhotourl(cursor.getString(cursor.getColumnIndex("photourl")));
            newsObject.setNews_type(newsType);
            if (isFirst) {
                newsList.add(0, newsObject);
            } else {
                newsList.add(newsObject);
            }
            // Set after insertion; the list holds a reference to the same object, so the flag
            // still reaches the listed item.
            newsObject.setShowFocusNews(isFous);

        }

    }


    /**
     * Builds a recommend-channel page according to type and, when flag is -1 and a bucket is
     * exhausted, asks the server for more. Type 0 shows the cached recommend page or requests it;
     * type 1 rebuilds a page from the local table, falling back to newsDao items; type 2 loads the
     * next local page. Built pages are cached under the current pageIndex and sent to listHandler.
     */
    final void loadNewsByType(int flag, int type) {
        ArrayList<NewsObject> results = new ArrayList<>();
        switch (type) {
            case 0:

                String focusNews = CacheUtil.getInstance(getActivity()).getString(AppConfig.NEWS_CACHE + "_0_0", "");

                String newsData = CacheUtil.getInstance(getActivity()).getString(AppConfig.NEWS_CACHE + "_0_1", "");
                String adData = CacheUtil.getInstance(getActivity()).getString("news_ad_1002_0_0", "");

                if (!TextUtils.isEmpty(newsData)) {
                    showNewsList(newsData, adData, focusNews, null);
                } else {
                    // With nothing cached, a network request with rotate 2 follows, which leaves
                    // the stored refresh time untouched.
                    requestNewsPage(pageIndex, 2);
                }
                break;
            case 1:

                if (flag != -1) {
                    toutiaoExhausted = false;
                    zuixinExhausted = false;
                    // Both flags are cleared first because loadRecommendNews sets toutiaoExhausted
                    // only when it runs the type 2 query.
                    results.addAll(loadRecommendNews(type));

                    // An empty local page, with focus news enabled, falls back to five newsDao
                    // items. Image types from the second item on are normalized to 1_5 while the
                    // first keeps its own; a lone item starts the loop at 0 and is normalized too.
                    if (results.size() == 0 && PreferenceUtil.getInstance(getActivity()).getBoolean(
                            AppConfig.SHOW_FOCUS_NEWS, true)) {
                        ArrayList<NewsObject> buffer = newsDao.queryNews(null, 5, false);
                        for (int i = (buffer.size() > 1 ? 1 : 0); i < buffer.size(); i++) {
                            String imtp = buffer.get(i).getImtp();
                            if (!(imtp.equals("0_1") || imtp.equals("1_5") || imtp.equals("3_4"))) {
                                buffer.get(i).setImtp("1_5");
                            }

                        }
                        results.addAll(buffer);
                    }
                    if (!toutiaoExhausted && !zuixinExhausted || flag != -1) {
                        if (results.size() > 0) {
                            // The page is cached before the current first list item is added to
                            // results, so the cached JSON holds only the new items.
                            String data = new Gson().toJson(results, new TypeToken<ArrayList<NewsObject>>() {
                            }.getType());

                            CacheUtil.getInstance(getActivity()).putString(
                                    AppConfig.NEWS_CACHE + "_0_" + pageIndex,
                                    data);
                            CacheUtil.getInstance(getActivity()).putString(
                                    AppConfig.NEWS_CACHE_TIME + "_0" + "_" + pageIndex,
                                    System.currentTimeMillis() + "");
                        }

                        if (newsList != null && newsList.size() > 0) {
                            results.add(newsList.get(0));
                        }

                        // arg1 and arg2 tell listHandler how to apply the list; type 2 sends the
                        // same arg1 but arg2 0.
                        Message message = new Message();
                        message.arg1 = 1;
                        message.arg2 = 1;
                        message.obj = results;
                        listHandler.sendMessage(message);

                    }
                } else {

                    if (flag == 2) {
                        if (PreferenceUtil.getInstance(getActivity()).getBoolean(
                                AppConfig.SHOW_FOCUS_NEWS, true)) {
                            zuixinList = newsDao.queryNews(null, 5, false);
                        }

                        for (int i = 0; i < zuixinList.size(); i++) {
                            boolean auto = false;
                            if (autoMark && !results.get(i).getAuto().equals("2")) {
                                autoMark = false;
                                auto = false;
                            } else {
                                auto = true;

                            }

                            if (!auto) {
                                continue;
                            }
                            if (!zuixinList.get(i).getImtp()
                                    .equals("3_4")
                                    && !zuixinList.get(i).getImtp()
                                    .equals("0_1")) {
                                zuixinList.get(i).setImtp("1_5");
                            }

                        }
                        Message message = new Message();
                        if (newsList != null && newsList.size() > 0) {
                            results.add(newsList.get(0));
                            message.arg1 = 1;
                        } else {
                            message.arg1 = 0;
                        }
                        message.arg2 = 1;
                        message.obj = results;
                        listHandler.sendMessage(message);

                        if (results.size() > 0) {
                            String data = new Gson().toJson(results, new TypeToken<ArrayList<NewsObject>>() {
                            }.getType());

                            CacheUtil.getInstance(getActivity()).putString(
                                    AppConfig.NEWS_CACHE + "_0_" + pageIndex,
                                    data);
                            CacheUtil.getInstance(getActivity()).putString(
                                    AppConfig.NEWS_CACHE_TIME + "_0" + "_" + pageIndex,
                                    System.currentTimeMillis() + "");
                        }

                    } else {
                        // When flag is -1 this branch runs, marking both buckets exhausted so the
                        // block after the switch requests page 1 of each.
                        toutiaoExhausted = true;
                        zuixinExhausted = true;
                    }
                }
                break;
            case 2:
                toutiaoExhausted = false;
                zuixinExhausted = false;
                results.addAll(loadRecommendNews(type));

                // With flag -1 a page is sent only when neither bucket ran dry; any other flag
                // sends the page even when it is empty.
                if (!toutiaoExhausted && !zuixinExhausted || flag != -1) {
                    if (results.size() > 0) {
                        String data = new Gson().toJson(results, new TypeToken<ArrayList<NewsObject>>() {
                        }.getType());
                        CacheUtil.getInstance(getActivity()).putString(
                                AppConfig.NEWS_CACHE + "_0_" + pageIndex,
                                data);
                        CacheUtil.getInstance(getActivity()).putString(
                                AppConfig.NEWS_CACHE_TIME + "_0" + "_" + pageIndex,
                                System.currentTimeMillis() + "");
                    }

                    if (newsList != null && newsList.size() > 0) {
                        results.add(newsList.get(0));
                    }

                    Message message = new Message();
                    message.arg1 = 1;
                    message.arg2 = 0;
                    message.obj = results;
                    listHandler.sendMessage(message);
                }
                break;


        }

        // With flag -1, each exhausted bucket triggers a server request through one shared
        // RecommendPageHandler. Types 0 and 1 fetch page 1 of that bucket; other types move on to
        // the next page.
        if (toutiaoExhausted || zuixinExhausted) {
            if (flag == -1) {
                NewsRequest newsRequest = new NewsRequest(getActivity(), new RecommendPageHandler(this, type));
                if (toutiaoExhausted) {
                    switch (type) {
                        case 0:
                        case 1:
                            newsRequest.requestHeadlines(1);
                            break;

                        default:
                            // The page stored is the one before the increment. Example:
                            // toutiaoPage 2 stores 2 under page_toutu and requests page 3.
                            CacheUtil.getInstance(getActivity()).putLong("page_toutu", toutiaoPage);
                            toutiaoPage += 1;
                            newsRequest.requestHeadlines(toutiaoPage);
                            break;
                    }

                }

                if (zuixinExhausted) {
                    switch (type) {
                        case 0:
                        case 1:
                            newsRequest.requestLatest(1);
                            break;
                        default:
                            CacheUtil.getInstance(getActivity()).putLong("page_zuixin", zuixinPage);
                            zuixinPage += 1;
                            newsRequest.requestLatest(zuixinPage);
                            break;
                    }


                }
            }

        }
    }

    // Show the cached news, or request it when nothing is cached.
    private void loadFromCache() {
        // In tag mode this does nothing; tag pages come only from requestNewsPage.
        if (fragmentMode == 0) {
            String focusData = "";
            String newsData, adData;
            // A channel reads page 1 and its ads under its own id; the recommend channel also
            // reads the focus items that onStop writes to the _0_0 key.
            if (!TextUtils.isEmpty(newsType.getId()) && !newsType.getId().equals("0")) {
                newsData = CacheUtil.getInstance(getActivity()).getString(
                        AppConfig.NEWS_CACHE + "_" + newsType.getId() + "_" + 1,
                        "");
                adData = CacheUtil.getInstance(getActivity()).getString("news_ad_" + 1002 + "_"
                        + newsType.getId() + "_" + 0, "");
            } else {
                focusData = CacheUtil.getInstance(getActivity()).getString(
                        AppConfig.NEWS_CACHE + "_" + 0 + "_" + 0,
                        "");
                newsData = CacheUtil.getInstance(getActivity()).getString(
                        AppConfig.NEWS_CACHE + "_" + 0 + "_" + 1,
                        "");
                adData = CacheUtil.getInstance(getActivity()).getString("news_ad_" + 1002 + "_" + 0
                        + "_" + 0, "");
            }

            if (!TextUtils.isEmpty(newsData)) {
                showNewsList(newsData, adData, focusData, null);
                // Load more as after a network page: a full channel page, or any recommend page.
                int cached = new Gson().fromJson(newsData, ArrayList.class).size();
                // Example: a channel cache holding fewer than PAGE_SIZE items leaves load-more
                // off, while any non-empty recommend cache turns it on.
                listView.setPullLoadEnable(TextUtils.isEmpty(newsType.getId()) || newsType.getId().equals("0")
                        ? cached > 0 : cached >= ChannelNewsHandler.PAGE_SIZE);
            } else {
                // Nothing cached means a network request with rotate 0.
                requestNewsPage(pageIndex, 0);
            }

        }
    }

    /**
     * Initialize the views and load the first page.
     */
    public void initViews() {
        // newsDao must exist before loadFromCache or requestNewsPage runs, since both reach it.
        db = DatabaseHelper.getDatabase(getActivity());
        newsDao = new NewsDao(getActivity());
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        // Load-more starts disabled; loadFromCache enables it when the cache holds a usable page.
        listView.setPullLoadEnable(false);


        if (this.fragmentMode == 0) {
            // The key matches the one requestNewsPage writes, so the list's refresh time is kept
            // per channel id; tag mode gets no pull-to-refresh.
            listView.setRefreshTimeKey(AppConfig.REFRESH_TIME + "_"
                    + newsType.getId());
        } else {
            listView.setPullRefreshEnable(false);
        }
        listView.setXListViewListener(new NewsListViewListener(this));
        listView.setOnScrollListener(new NewsScrollListener(this));
        newsAdapter = new NewsAdapter();
        NewsItemListener itemListener = new NewsItemListener(this);

        // The adapter gets newsList, the list that showNewsList appends to before calling
        // notifyDataSetChanged.
        newsAdapter.init(getActivity(), newsList, this);
        if (fragmentMode == 0) {
            newsAdapter.setCategoryId(newsType.getId());
        } else {
            newsAdapter.setCategoryId(tagsId);
        }
        newsAdapter.setItemListener(itemListener);

        listView.setAdapter(newsAdapter);

        if (fragmentMode == 0) {

            // Load data.
            loadFromCache();

            // Example: a stored time 700000 ms old exceeds the limit, so offsets and page counters
            // reset to 0 and a refresh starts; a missing value reads as 0 and refreshes whenever
            // online. Otherwise the offsets and pages saved by loadRecommendNews and
            // loadNewsByType are restored so local paging continues.
            String value = CacheUtil.getInstance(getActivity()).getString(AppConfig.REFRESH_TIME + "_" + newsType.getId(), "0");
            // Refresh when the last refresh is more than ten minutes old and the network is available.
            if (System.currentTimeMillis() - Long.valueOf(value) > 600000L && NetworkUtil.isConnected(getActivity())) {
                yaowenLimit = 0;
                zuixinLimit = 0;
                toutiaoLimit = 0;
                toutiaoPage = 0;
                zuixinPage = 0;
                listView.autoRefresh();
            } else {
                toutiaoLimit = (int) CacheUtil.getInstance(getActivity()).getLong("limit_toutu", 0L);
                yaowenLimit = (int) CacheUtil.getInstance(getActivity()).getLong("limit_yaowen", 0L);
                zuixinLimit = (int) CacheUtil.getInstance(getActivity()).getLong("limit_zuixin", 0L);
                toutiaoPage = (int) CacheUtil.getInstance(getActivity()).getLong("page_toutu", 0L);
                zuixinPage = (int) CacheUtil.getInstance(getActivity()).getLong("page_zuixin", 0L);
            }

        } else {
            // Tag mode skips the cache and requests its first page at once.
            requestNewsPage(pageIndex, 0);
        }
    }

    /**
     * Set the channel to show.
     */
    public void setTypeArgs(NewsTypeObject newsType, FragmentManager manager) {
        // Must run before initViews, which reads newsType and fragmentMode; onCreate replaces both
        // from a saved bundle when there is one.
        this.newsType = newsType;
        this.fm = manager;
        this.fragmentMode = 0;
    }

    /**
     * Switches to tag mode, where requests go by tagsId and pull-to-refresh is disabled by
     * initViews.
     */
    public void setTagArgs(String tagsId, String tagsName, FragmentManager manager) {
        this.fragmentMode = 1;
        this.tagsId = tagsId;
        this.tagsName = tagsName;
        this.fm = manager;
    }


    /**
     * Record the channel loading statistics.
     */
    public void recordBrowse(boolean click) {
        // Inserts one row into t_channel_browse with the device guid, the channel when one is set,
        // a click flag of 1 or 0 and newsCount; browseRowId receives the new row id, or -1 if the
        // insert fails.
        ContentValues cv = new ContentValues();
        cv.put("guid", DeviceUtil.getGuid(getActivity()));
        if (newsType != null) {
            cv.put("channel_id", newsType.getId());
            cv.put("chanme", newsType.getName());
        }
        if (click) {
            cv.put("click", "1");
        } else {
            cv.put("click", "0");
        }
        cv.put("total", "1");
        cv.put("news", newsCount + "");
        cv.put("upload", "0");
        browseRowId = DatabaseHelper.getDatabase(getActivity()).insert("t_channel_browse", null, cv);
    }

    /**
     * Cleared by showNewsList; while false, resumeRefresh and startRefresh do nothing.
     */
    boolean needsRefresh = false;

    /**
     * Requests the current page again with rotate 0, logging the refresh event only while the
     * fragment is attached.
     */
    void resumeRefresh() {
        if (needsRefresh) {

            if (getActivity() != null)
                MobclickAgent.onEvent(getActivity(), AppConfig.EVENT_REFRESH);
            requestNewsPage(this.pageIndex, 0);
        }
    }

    /**
     * Behaves the same as resumeRefresh.
     */
    void startRefresh() {

        if (needsRefresh) {
            if (getActivity() != null)
                MobclickAgent.onEvent(getActivity(), AppConfig.EVENT_REFRESH);
            requestNewsPage(this.pageIndex, 0);
        }
    }


    // Back to Top
    void scrollToTop() {
        int sdk = Build.VERSION.SDK_INT;
        try {
            // API 16 and up scroll smoothly to the first item; older versions jump there only when
            // the adapter has items, and any exception is printed instead of thrown.
            if (sdk >= 16) {
                listView.smoothScrollToPositionFromTop(0, 0);
            } else {
                if (listView.getAdapter().getCount() > 0) {
                    listView.setSelection(0);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The button is hidden even when scrolling throws.
        backToTopButton.setVisibility(View.GONE);
    }


    /**
     * Told about a login when onActivityResult receives request code 1 with a true isLogin extra.
     */
    private LoginListener loginListener;


    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with a true isLogin extra reaches loginListener when one is set; code 2
        // clears the adapter's current item.
        if (requestCode == 1) {
            if (data != null && data.getBooleanExtra("isLogin", false)) {
                if (loginListener != null) {
                    loginListener.onLogin();
                }
            }
        } else if (requestCode == 2) {
            newsAdapter.setCurrentNews((NewsObject) null);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fragmentMode is read back from the bundle first, so the matching values are restored.
        if (savedInstanceState != null) {
            fragmentMode = savedInstanceState.getInt("fragmentMode", fragmentMode);
            if (fragmentMode == 0) {
                // The keys match the ones onSaveInstanceState writes.
                this.newsType = (NewsTypeObject) savedInstanceState.getSerializable("object");
            } else {
                this.tagsId = savedInstanceState.getString("tagsid");
                this.tagsName = savedInstanceState.getString("tagsName");
            }

        }


    }

    @Override
    public void onPause() {
        super.onPause();


        // Both this and onResume dereference newsAdapter, which initViews creates, so they rely on
        // initViews having run.
        savedPosition = newsAdapter.getPosition();


        MobclickAgent.onPageEnd("NewsListFragment");
    }

    @Override
    public void onResume() {
        super.onResume();

        newsAdapter.setPosition(savedPosition);
        MobclickAgent.onPageStart("NewsListFragment");

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves only the fields of the current mode, under the keys onCreate reads back.
        outState.putInt("fragmentMode", fragmentMode);
        if (fragmentMode == 0) {
            outState.putSerializable("object", newsType);

        } else {
            outState.putString("tagsid", this.tagsId);
            outState.putString("tagsName", this.tagsName);
        }


    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
        // Clears the adapter's current item, as a result with request code 2 does.
        newsAdapter.setCurrentNews((NewsObject) null);

		/* Cache the first non-ad news items of the recommend channel. */
        if (newsType != null && (TextUtils.isEmpty(newsType.getId()) || newsType.getId().equals("0"))) {
            Gson gson = new Gson();
            ArrayList<NewsObject> buffer = new ArrayList<>();
            // The size check runs before each add, so sizes 0 through 5 still pass and up to six
            // non-ad items are kept; items with adMark 1 are skipped. Written under the _0_0 key,
            // they return as focus items when loadFromCache shows the recommend channel.
            for (int i = 0; i < newsList.size(); i++) {
                if (buffer.size() <= 5) {
                    if (TextUtils.isEmpty(newsList.get(i).getAdMark())
                            || newsList.get(i).getAdMark().equals("0")) {
                        buffer.add(newsList.get(i));
                    }


                } else {
                    break;
                }
            }

            String data = gson.toJson(buffer, new TypeToken<ArrayList<NewsObject>>() {
            }.getType());

            CacheUtil.getInstance(getActivity()).putString(
                    AppConfig.NEWS_CACHE + "_" + 0 + "_0",
                    data);

        }

    }
}
