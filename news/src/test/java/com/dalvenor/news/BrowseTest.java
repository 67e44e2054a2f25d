/*
 * Covers three browsing screens under Robolectric: search, the channel editor and the in-app web
 * page. Each test builds the screen directly, drives it with taps, editor actions or web
 * callbacks, and checks the intents it starts or the state it returns. Work that the screens queue
 * on the main thread runs only when the looper is idled, either by waitFor or by explicit idle and
 * idleFor calls.
 */
package com.dalvenor.news;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenor.news.activity.ChannelActivity_;
import com.dalvenor.news.activity.MainActivity_;
import com.dalvenor.news.activity.SearchActivity_;
import com.dalvenor.news.activity.TagsNewsActivity_;
import com.dalvenor.news.activity.WebIexploreActivity_;
import com.dalvenor.news.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends NewsTest {

    @Test
    public void searchWordsAndTypedTextOpenTheTagsNews() throws Exception {
        SearchActivity_ search = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        final ViewGroup words = (ViewGroup) search.findViewById(R.id.search_words);
        // The suggested words load from the server, so the test waits until at least one has been
        // added.
        waitFor(() -> words.getChildCount() > 0);
        TextView word = (TextView) words.getChildAt(0);
        word.performClick();
        // Tapping a word starts the tags screen with the word's text as the tagsid extra.
        // getNextStartedActivity consumes that intent, so the next call sees only the search
        // action's intent.
        assertEquals(word.getText().toString(), shadowOf(search).getNextStartedActivity().getStringExtra("tagsid"));

        EditText input = (EditText) search.findViewById(R.id.search_input);
        input.setText("假期");
        // Calling onEditorAction with the search action stands in for pressing the keyboard's
        // search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(TagsNewsActivity_.class.getName(), intent.getComponent().getClassName());
        TagsNewsActivity_ tags = Robolectric.buildActivity(TagsNewsActivity_.class, intent).setup().get();
        assertEquals("假期", tags.getTitle().toString());
        final ListView list = (ListView) tags.findViewById(R.id.rec_news_content);
        // The list has header or footer views, so its adapter is a HeaderViewListAdapter. The
        // wrapped adapter's count is the number of results: 2 for 假期.
        waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 2);
    }

    @Test
    public void channelScreenMovesChannelsAndTheMainTabsFollow() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.main_view_pager);
        waitFor(() -> pager.getAdapter() != null);
        // The right icon opens the channel screen for a result. The request intent is kept so the
        // result can be handed back later.
        main.findViewById(R.id.main_right_icon).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        ChannelActivity_ channels = Robolectric.buildActivity(ChannelActivity_.class, open.intent).setup().get();
        GridView mine = (GridView) channels.findViewById(R.id.myGridView);
        GridView other = (GridView) channels.findViewById(R.id.otherGridView);
        // Traced: after tapping position 0 of mine it holds 5. Tapping other's first cell appends
        // 财经 at index 5, making 6. Tapping mine's index 2 brings it back to 5 and leaves other
        // with 2.
        tap(mine, 0);
        assertEquals(5, mine.getCount());
        tap(other, 0);
        assertEquals(6, mine.getCount());
        assertEquals("财经", ((TextView) mine.getChildAt(5)).getText().toString());
        tap(mine, 2);
        assertEquals(5, mine.getCount());
        assertEquals(2, other.getCount());
        // Back through onKeyDown sets result code 1, which tells the main screen to rebuild its
        // tabs.
        channels.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(channels).getResultCode());

        shadowOf(main).receiveResult(open.intent, 1, null);
        // After the result, the main tabs follow the edited order: 财经 at index 4 and 体育 at index
        // 2.
        waitFor(() -> "财经".equals(pager.getAdapter().getPageTitle(4)));
        assertEquals("体育", pager.getAdapter().getPageTitle(2));
    }

    @Test
    public void browserLoadsThePageAnswersItsScriptAndGoesBackToTheMainScreen() throws Exception {
        Intent intent = new Intent().putExtra("title", "活动").putExtra("url", "127.0.0.1/huodong").putExtra("fromScreen", true);
        WebIexploreActivity_ web = Robolectric.buildActivity(WebIexploreActivity_.class, intent).setup().get();
        ShadowWebView page = shadowOf(web.webView);
        assertEquals("http://127.0.0.1/huodong", page.getLastLoadedUrl());
        // The chrome client's progress callback drives the bar. 40 sets its progress, and 100
        // hides it.
        page.getWebChromeClient().onProgressChanged(web.webView, 40);
        assertEquals(40, web.progressBar.getProgress());
        page.getWebChromeClient().onProgressChanged(web.webView, 100);
        assertEquals(View.GONE, web.progressBar.getVisibility());

        // The page calls the bridge on a thread of its own; the web view is only touched on the main thread.
        Object js = page.getJavascriptInterface("activity");
        Thread bridge = new Thread(() -> {
            try {
                // Invoked by reflection because the test does not know the bridge object's type at
                // compile time.
                js.getClass().getMethod("getGuid").invoke(js);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        bridge.start();
        bridge.join();
        // After the bridge thread ends, nothing has loaded yet. The call only queued work on the
        // main looper, and idle runs it.
        assertEquals("http://127.0.0.1/huodong", page.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:getGuid('" + DeviceUtil.getGuid(web) + "')", page.getLastLoadedUrl());
        // Called on the test thread. The reply still arrives only after the looper is idled.
        js.getClass().getMethod("inClient").invoke(js);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:wave()", page.getLastLoadedUrl());
        web.reloadButton.performClick();
        assertEquals(1, page.getReloadInvocations());
        // With this intent, back starts the main screen and finishes the browser.
        web.backButton.performClick();
        assertEquals(MainActivity_.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        assertTrue(web.isFinishing());
    }

    /** Taps a grid cell and lets the move animation run. */
    private static void tap(GridView grid, int position) throws Exception {
        // Runs pending main-thread work first, so the grid's child views exist before one is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Advances the clock 20 times by 50 ms, 1 s in all, so the delayed steps of the move
        // animation finish before the counts are read.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
