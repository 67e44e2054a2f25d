/*
 * Each test starts the PictureServer and grants the start permissions, then stops the server
 * afterwards; open builds a bare search screen with no intent. The tests cover several paths:
 * suggestions while typing, then a submitted search whose results page with a loading row and end
 * with a no-more row; results opening image or group screens; and the result pager fetching more
 * near its end. They also cover a server whose total outruns its pages, clearing the field, and
 * hot words and history kept across screens until cleared. tapsEachTag is package-visible and is
 * also called from ActivityMyCollectionTest.
 */
package com.gartelin.yitu.ui.activity;

import static com.gartelin.yitu.YituTestSupport.click;
import static com.gartelin.yitu.YituTestSupport.pass;
import static com.gartelin.yitu.YituTestSupport.touch;
import static com.gartelin.yitu.YituTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.SeedUser;
import com.gartelin.yitu.YituTestSupport;
import com.gartelin.yitu.view.FlowTag.FlowTagLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.picture.PictureServer;

/** Search, opened from the home menu, and its result pager, against the replacement picture server, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ActivitySearchTest {
    /**
     * A new server per test, kept so tearDown can stop it.
     */
    private PictureServer server;

    @Before
    public void setUp() throws Exception {
        server = YituTestSupport.startServer();
        YituTestSupport.grantStartPermissions();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static ActivitySearch open() {
        return Robolectric.buildActivity(ActivitySearch.class).setup().get();
    }

    /** Touches each tag chip of the page shown where it stands; each opens the tag pager of its own tag. */
    static void tapsEachTag(Activity pager, String... tagIds) throws Exception {
        // Lets a second pass before reading the chips, then expects exactly one chip per given id.
        pass(Duration.ofSeconds(1));
        ViewGroup chips = pager.findViewById(R.id.rl_tagcontainer);
        assertEquals(tagIds.length, chips.getChildCount());
        // Each chip is touched in turn, so every assertion reads only the launch caused by that
        // chip.
        for (int i = 0; i < tagIds.length; i++) {
            touch(chips.getChildAt(i));
            assertEquals(tagIds[i], shadowOf(pager).getNextStartedActivity().getStringExtra(ActivityDetailPageTag.EXTRA_TAG_ID));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void suggestsWhileTypingThenPagesTheResultsWhichOpenTheirPagers() throws Exception {
        ActivityDetailPage_Home home = Robolectric.buildActivity(ActivityDetailPage_Home.class).setup().get();
        click(home.findViewById(R.id.search));
        final ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView suggestions = search.findViewById(R.id.lv_suggest);
        EditText input = search.findViewById(R.id.search_et);
        // Setting the text alone, without submitting, must bring up the suggestion list with one
        // match.
        input.setText("光");
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE);
        assertEquals(1, suggestions.getAdapter().getCount());
        assertEquals("光影工作室", suggestions.getAdapter().getItem(0));

        input.setText("光影工作室");
        // Sending the search action through onEditorAction submits the query as the keyboard's
        // search key would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView results = search.findViewById(R.id.search_recy);
        // ten results and the loading row
        waitFor(() -> results.getAdapter().getItemCount() == 11 && results.getVisibility() == View.VISIBLE);
        // Results fill indices 0 to 9, so index 10 is the footer row, which shows the loading
        // text.
        assertEquals("加载中…", ((TextView) SeedUser.item(results, 10)).getText().toString());
        assertEquals(View.GONE, suggestions.getVisibility());
        // The submitted query becomes the single history entry.
        assertEquals(1, ((FlowTagLayout) search.findViewById(R.id.search_history_labey)).getChildCount());

        // Results of different kinds open different screens: index 1 opens the image search pager,
        // and index 2 opens the group screen with channel_id 1004.
        SeedUser.tap(results, 1);
        Intent dantu = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityDetailPageDantuSearch.class.getName(), dantu.getComponent().getClassName());
        SeedUser.tap(results, 2);
        Intent zutu = shadowOf(search).getNextStartedActivity();
        assertEquals(ActivityDetailPageZutu.class.getName(), zutu.getComponent().getClassName());
        assertEquals("1004", zutu.getStringExtra("channel_id"));

        // the result pager starts at the tapped result and asks for the next page near the end
        final ActivityDetailPageDantuSearch pager = Robolectric.buildActivity(ActivityDetailPageDantuSearch.class, dantu).setup().get();
        final ViewPager pages = pager.findViewById(R.id.vp_main);
        assertEquals(1, pages.getCurrentItem());
        assertEquals(10, pages.getAdapter().getCount());
        // the screen's own loading overlay, beside its network error (each page has a loading text of its own)
        View netError = pager.findViewById(R.id.layout_net_error);
        ViewGroup screen = (ViewGroup) netError.getParent();
        // The overlay is found as the sibling just before the network error view, so a change in
        // the layout's child order breaks this check.
        assertEquals(R.id.layout_loading, screen.getChildAt(screen.indexOfChild(netError) - 1).getId());
        assertEquals(View.GONE, screen.getChildAt(screen.indexOfChild(netError) - 1).getVisibility());
        tapsEachTag(pager, "13", "14");
        // Moving to page 8 of 10 must trigger the next page, growing the pager by two to 12.
        pages.setCurrentItem(8);
        waitFor(() -> pages.getAdapter().getCount() == 12);

        // Scrolling the list then brings it to 12 results plus the footer, 13 rows, and the footer
        // at index 12 must show the no-more text.
        SeedUser.scrollDown(results);
        waitFor(() -> results.getAdapter().getItemCount() == 13);
        assertEquals("没有更多了", ((TextView) SeedUser.item(results, 12)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aLaterPageThatComesBackEmptyEndsTheResultsWithNoMore() throws Exception {
        // a search server whose count runs ahead of its pages: ten results of twenty, then none
        HttpServer ahead = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Answers every /api/search request. A query containing "&page=1&" gets ten type-1 items
        // with ids 0 to 9, and any other query gets an empty list. Every answer gives a total of
        // 20.
        ahead.createContext("/api/search", exchange -> {
            boolean first = exchange.getRequestURI().getQuery().contains("&page=1&");
            StringBuilder list = new StringBuilder();
            for (int i = 0; first && i < 10; i++) {
                // A comma goes before every item except the first, so the array stays valid JSON.
                list.append(i == 0 ? "" : ",").append("{\"type\":1,\"image_id\":\"").append(i).append("\"}");
            }
            byte[] body = ("{\"code\":0,\"message\":\"ok\",\"data\":{\"type\":\"result\",\"list\":{\"list\":[" + list
                    + "],\"total\":20}}}").getBytes(StandardCharsets.UTF_8);
            // The content length is the byte length of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ahead.start();
        // Sets the yitu.server system property to this server's base URL, ending in a slash; port
        // 0 at creation lets the system pick a free port, read back here from getAddress.
        System.setProperty("yitu.server", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + ahead.getAddress().getPort() + "/");
        // The finally block stops the server even when a wait or assertion fails.
        try {
            ActivitySearch search = open();
            EditText input = search.findViewById(R.id.search_et);
            input.setText("天空");
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            final RecyclerView results = search.findViewById(R.id.search_recy);
            // The first page holds ten results plus the loading footer.
            waitFor(() -> results.getAdapter().getItemCount() == 11);
            SeedUser.scrollDown(results);
            // The empty second page must turn the footer at index 10 into the no-more row, even
            // though the total still claims 20.
            waitFor(() -> "没有更多了".contentEquals(((TextView) SeedUser.item(results, 10)).getText()));
        } finally {
            ahead.stop(0);
        }
    }

    @Test
    public void emptyingTheFieldDropsTheSuggestions() throws Exception {
        ActivitySearch search = open();
        final ListView suggestions = search.findViewById(R.id.lv_suggest);
        ((EditText) search.findViewById(R.id.search_et)).setText("光");
        waitFor(() -> suggestions.getAdapter().getCount() == 1);
        // The delete icon must empty the suggestion adapter and hide the list at once, without
        // waiting.
        click(search.findViewById(R.id.search_delete_img));
        assertEquals(0, suggestions.getAdapter().getCount());
        assertEquals(View.GONE, suggestions.getVisibility());
    }

    @Test
    public void hotWordsSearchAndKeepTheHistoryUntilItIsCleared() throws Exception {
        ActivitySearch search = open();
        final FlowTagLayout hot = search.findViewById(R.id.search_hot_labey);
        // Four hot words must arrive, and with no history yet the history section stays hidden.
        waitFor(() -> hot.getChildCount() == 4);
        assertEquals(View.GONE, search.findViewById(R.id.search_history_layout).getVisibility());
        assertEquals("天空", ((TextView) hot.getChildAt(0)).getText().toString());
        // Touching a hot word must fill the field with it and run the search.
        touch(hot.getChildAt(0));
        final RecyclerView results = search.findViewById(R.id.search_recy);
        waitFor(() -> results.getAdapter().getItemCount() == 11);
        assertEquals("天空", ((EditText) search.findViewById(R.id.search_et)).getText().toString());

        ((EditText) search.findViewById(R.id.search_et)).setText("无此图");
        // A query with no results must show the no-content layout and hide the result list.
        click(search.findViewById(R.id.search_search));
        // search is reassigned below, so the lambda gets this effectively final copy.
        final ActivitySearch first = search;
        waitFor(() -> first.findViewById(R.id.layout_no_content).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());

        // A new screen must list both queries, the newest first.
        search = open();
        FlowTagLayout history = search.findViewById(R.id.search_history_labey);
        assertEquals(View.VISIBLE, search.findViewById(R.id.search_history_layout).getVisibility());
        assertEquals("无此图", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("天空", ((TextView) history.getChildAt(1)).getText().toString());
        click(search.findViewById(R.id.search_remove_history));
        assertEquals(View.GONE, search.findViewById(R.id.search_history_layout).getVisibility());
        // Clearing must persist: a further new screen also hides the history section.
        assertEquals(View.GONE, open().findViewById(R.id.search_history_layout).getVisibility());
    }
}
