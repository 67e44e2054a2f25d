/*
 * Checks the channel news lists on the main screen and the tag list screen: paging, opening rows,
 * ads, the offline cache and error texts. The static helpers are how other tests reach a list.
 * firstTab adds a channel to the database and opens it, tab clicks a tab and finds its
 * NewsListFragment, news counts non-ad items, and row builds a row view to click. The cache tests
 * rely on a second main screen reading what the first one stored, either after the server stops or
 * while it still answers.
 */
package com.dalvenor.news.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvenor.news.NewsTest;
import com.dalvenor.news.R;
import com.dalvenor.news.activity.MainActivity_;
import com.dalvenor.news.activity.TagsNewsActivity_;
import com.dalvenor.news.activity.WebIexploreActivity_;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.NewsObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest extends NewsTest {

    @Test
    public void channelListPagesAndOpensNewsAndAds() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        // Tab 4 is the 科技 channel. Its first page has 10 news, and the footer loads 2 more.
        final NewsListFragment tech = tab(main, 4);
        waitFor(() -> news(tech) == 10);
        footer(tech).performClick();
        waitFor(() -> news(tech) == 12);
        // Selecting item 9 scrolls far enough for the back-to-top button to appear, and clicking
        // it hides the button at once.
        tech.listView.setSelection(9);
        waitFor(() -> tech.backToTopButton.getVisibility() == View.VISIBLE);
        tech.backToTopButton.performClick();
        assertEquals(View.GONE, tech.backToTopButton.getVisibility());

        // 4003 opens as an album and 4002 as a vertical article. The intent carries the id and the
        // channel name.
        row(tech, "4003").performClick();
        Intent album = shadowOf(main).getNextStartedActivity();
        assertEquals("com.dalvenor.news.activity.NewsDetailActivity_", album.getComponent().getClassName());
        assertEquals("4003", album.getStringExtra("id"));
        assertEquals("科技", album.getStringExtra("channel"));
        row(tech, "4002").performClick();
        assertEquals("com.dalvenor.news.activity.NewsDetailVerticalActivity_",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // A null id picks the first ad row. It opens its URL in the web screen and records one
        // click for ad2 on the server.
        row(tech, null).performClick();
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(WebIexploreActivity_.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://ads.example/trade-in", ad.getStringExtra("url"));
        waitFor(() -> Integer.valueOf(1).equals(server.store.adClicks.get("ad2")));
    }

    @Test
    public void recommendListMixesFocusNewsBucketsAndAdsAndLoadsMore() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final NewsListFragment recommend = tab(main, 0);
        waitFor(() -> news(recommend) > 4);
        // The recommend list starts with 1001 and 3001 and has an ad in third place, while ad3
        // never appears in it.
        assertEquals("1001", recommend.newsList.get(0).getId());
        assertEquals("3001", recommend.newsList.get(1).getId());
        assertEquals("1", recommend.newsList.get(2).getAdMark());
        for (NewsObject n : recommend.newsList) assertTrue(!"ad3".equals(n.getAdid()));
        // The count is copied into a final local so the lambda can compare against the value from
        // before loading more.
        final int shown = news(recommend);
        footer(recommend).performClick();
        waitFor(() -> news(recommend) > shown);
    }

    @Test
    public void listShowsItsCacheWhenOfflineAndTellsWhatFailed() throws Exception {
        MainActivity_ first = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final NewsListFragment online = tab(first, 1);
        waitFor(() -> news(online) == 4);
        // Stopping the server after one load leaves tab 1's four news in the cache.
        server.stop();

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        NewsListFragment cached = tab(main, 1);
        // There is no wait here: the cached list is already there once the tab is found.
        assertEquals(4, news(cached));
        // A downward drag from y 10 to 600 asks for a refresh, which fails offline and shows a
        // toast.
        drag(cached, 10, 600);
        waitFor(() -> "刷新失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        // Tab 4 was never loaded, so it has no cache and shows the load error.
        final NewsListFragment never = tab(main, 4);
        waitFor(() -> never.errorText.getVisibility() == View.VISIBLE);
        assertEquals("加载失败，点击图片重新加载", never.errorText.getText().toString());
    }

    @Test
    public void cachedListLoadsMoreAndRefreshesByFinger() throws Exception {
        final NewsListFragment online = tab(Robolectric.buildActivity(MainActivity_.class).setup().get(), 4);
        waitFor(() -> news(online) == 10);
        final NewsListFragment cached = tab(Robolectric.buildActivity(MainActivity_.class).setup().get(), 4);
        assertEquals(10, news(cached));
        // Upward drags from near the bottom to the top load the next page, taking the list from 10
        // to 12.
        for (int i = 0; i < 10; i++) drag(cached, cached.listView.getHeight() - 10, 10);
        waitFor(() -> news(cached) == 12);
        // Downward drags then refresh, which brings the list back to its first page of 10.
        for (int i = 0; i < 10; i++) drag(cached, 10, cached.listView.getHeight() - 10);
        waitFor(() -> news(cached) == 10);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void threeImageRowShowsItsTitleAcrossTheRow() throws Exception {
        final NewsListFragment tech = tab(Robolectric.buildActivity(MainActivity_.class).setup().get(), 4);
        final TextView[] title = new TextView[1];
        // Scans only the row views now attached to the list, looking for the three-image news
        // title.
        waitFor(() -> {
            for (int i = 0; i < tech.listView.getChildCount(); i++) {
                TextView text = (TextView) tech.listView.getChildAt(i).findViewById(R.id.news_title);
                if (text != null && "图集：科技展上的机器人".contentEquals(text.getText())) title[0] = text;
            }
            return title[0] != null;
        });
        // On a 360dp-wide screen, the title must span more than 80% of the list width.
        assertTrue(title[0].getWidth() > tech.listView.getWidth() * 0.8);
    }

    @Test
    public void channelWithoutNewsSaysSo() throws Exception {
        // Server channel 7 has no news, so the list shows its empty text.
        final NewsListFragment empty = firstTab(7, "军事");
        waitFor(() -> empty.errorText.getVisibility() == View.VISIBLE);
        assertEquals("暂无新闻，点击图片重新加载", empty.errorText.getText().toString());
    }

    @Test
    public void tagListShowsItsNewsAgainAfterTheScreenIsRecreated() throws Exception {
        Intent tag = new Intent().putExtra("tagsid", "假期").putExtra("tagsname", "假期");
        ActivityController<TagsNewsActivity_> controller = Robolectric.buildActivity(TagsNewsActivity_.class, tag).setup();
        waitFor(() -> news(tagList(controller.get())) == 2);
        // Recreating builds a new activity, so the fragment is looked up again and must show the
        // same two news.
        controller.recreate();
        final TagsNewsActivity_ again = controller.get();
        waitFor(() -> tagList(again) != null && tagList(again).listView != null && news(tagList(again)) == 2);
        assertEquals("假期", again.getTitle().toString());
        TextView title = (TextView) row(tagList(again), "1003").findViewById(R.id.news_title);
        assertEquals("全国铁路五一假期发送旅客创新高", title.getText().toString());
    }

    private static NewsListFragment tagList(TagsNewsActivity_ screen) {
        // Returns null until the fragment is attached, which the wait after recreate allows for.
        return (NewsListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.tags_news_container);
    }

    /** Opens the main screen with a channel of the server shown as its first tab, and returns that tab's news list. */
    public static NewsListFragment firstTab(int serverId, String name) throws Exception {
        // The channel row is written before the main screen is built, so the new screen can read
        // it.
        ContentValues channel = new ContentValues();
        channel.put("server_id", serverId);
        channel.put("name", name);
        channel.put("status", 1);
        channel.put("by_usersort", -1);
        DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()).insert("t_channel", null, channel);
        return tab(Robolectric.buildActivity(MainActivity_.class).setup().get(), 0);
    }

    /** Taps the tab and returns its news list. */
    public static NewsListFragment tab(MainActivity_ main, int index) throws Exception {
        // Waits for the indicator to hold its tab strip. Child 0 of the indicator is that strip,
        // and its children are the tabs.
        waitFor(() -> ((ViewGroup) main.findViewById(R.id.main_tab_indicator)).getChildCount() > 0);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.main_tab_indicator)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        // The tab's text identifies its fragment. A tab that is not a TextView gives "", which
        // matches only a channel with an empty name.
        String title = tabs.getChildAt(index) instanceof android.widget.TextView
                ? ((android.widget.TextView) tabs.getChildAt(index)).getText().toString() : "";
        NewsListFragment[] found = new NewsListFragment[1];
        // Fragments whose listView is still null are skipped, and if several match, the last one
        // wins.
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsListFragment && ((NewsListFragment) f).newsType.getName().equals(title)
                        && ((NewsListFragment) f).listView != null) found[0] = (NewsListFragment) f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Counts only items with no ad mark, so a page of 10 news plus an ad gives 10.
     */
    public static int news(NewsListFragment list) {
        int n = 0;
        for (NewsObject item : list.newsList) if (item.getAdMark() == null) n++;
        return n;
    }

    static View footer(NewsListFragment list) {
        // The footer is the adapter's last position. A fresh view is built for it with no convert
        // view, and clicking it loads more.
        int last = list.listView.getAdapter().getCount() - 1;
        return list.listView.getAdapter().getView(last, null, list.listView);
    }

    /** The row of a news id (null: the first ad row), scrolled into sight. */
    public static View row(NewsListFragment list, String id) {
        // newsList indices are used as newsAdapter positions, so the row view is built from the
        // adapter without scrolling the list.
        for (int i = 0; i < list.newsList.size(); i++) {
            NewsObject item = list.newsList.get(i);
            if (id == null ? "1".equals(item.getAdMark()) : id.equals(item.getId())) {
                return list.newsAdapter.getView(i, null, list.listView);
            }
        }
        // Fails the test when no row matches.
        throw new AssertionError("no row " + id);
    }

    /** A finger drag on the list between two heights, started on the row there. */
    static void drag(NewsListFragment list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Events go out 1,000 ms apart at x = 100, with y at fromY, then the midpoint, then
            // toY. For example, drag(list, 10, 600) gives 10, 305 and 600.
            list.listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, actions[i], 100, fromY + (toY - fromY) * i / 2, 0));
        }
    }
}
