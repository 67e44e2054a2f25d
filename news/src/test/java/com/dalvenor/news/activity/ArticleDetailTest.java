/*
 * Robolectric tests of the vertical article screen against the stub server, using NewsDetailTest's
 * helpers to open an article, log in and pull the list. The long test follows one article through
 * its content and related news. It then comments after logging in, is refused a repeat comment,
 * collects the article and pulls on to the next one. It ends by checking the read record written
 * when the activity stops. The other two tests open an article by deep link, and one with a preset
 * comment and collection.
 */
package com.dalvenor.news.activity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenor.news.NewsTest;
import com.dalvenor.news.R;
import com.dalvenor.news.activity.dao.NewsDao;
import com.dalvenor.news.fragment.NewsListFragment;
import com.dalvenor.news.fragment.NewsListTest;
import com.dalvenor.news.model.NewsObject;
import com.dalvenor.news.util.DeviceUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest extends NewsTest {

    @Test
    public void articleShowsItsPartsRelatedNewsAndCommentsAfterLoginRefusesARepeatCollectsAndGoesOn() throws Exception {
        // A news item built with Gson from JSON, so it has the same fields as items read from the
        // server.
        NewsObject related = new Gson().fromJson("{\"id\":\"5002\",\"title\":\"长江沿岸新建湿地公园\",\"tags\":\"长江\","
                + "\"seetype\":\"2\",\"chid\":\"5\",\"imtp\":\"1_5\"}", NewsObject.class);
        // the recommend list hands out news of the local pool, so the related news goes there once that list has loaded
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        final NewsListFragment recommend = NewsListTest.tab(main, 0);
        // More than four news items in tab 0 must have loaded before the item is saved locally.
        waitFor(() -> NewsListTest.news(recommend) > 4);
        new NewsDao(RuntimeEnvironment.getApplication()).save(new ArrayList<>(Collections.singletonList(related)));
        ActivityController<NewsDetailVerticalActivity_> controller =
                NewsDetailTest.open(main, "1001", NewsDetailVerticalActivity_.class);
        final NewsDetailVerticalActivity_ article = controller.get();
        // Waits until the content is loaded, the comment list exists and the image has been shown.
        waitFor(() -> article.loaded && article.commentList != null && article.imageShown);
        // the list's rows show the images of the memory cache, which the article's image is one of
        MemoryCache shown = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache();
        // No bitmap in the image loader's memory cache may be recycled. Each key is passed as the
        // assert message, so a failure names the image.
        for (String image : shown.keys()) assertFalse(image, shown.get(image).isRecycled());
        ListView list = article.listView.getRefreshableView();
        // The list has three rows, and row 0 holds the title.
        assertEquals(3, list.getAdapter().getCount());
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1);
        assertEquals("长江流域启动新一轮生态保护行动", title.getText().toString());
        // Building row 2 binds the last part, which loads the related title and shows the
        // empty-comments tip.
        list.getAdapter().getView(2, null, list);
        waitFor(() -> "长江沿岸新建湿地公园".contentEquals(article.relatedTitle1.getText()));
        assertEquals(android.view.View.VISIBLE, article.emptyTipText.getVisibility());

        article.commentInput.setText("保护长江，人人有责");
        // A send while logged out asks for login with request code 4. Handing back result 1 lets
        // the comment go through.
        article.sendButton.performClick();
        ShadowActivity.IntentForResult login = NewsDetailTest.logIn(article);
        assertEquals(4, login.requestCode);
        shadowOf(article).receiveResult(login.intent, 1, null);
        // The comment list, the count link and the first comment's text all show the new comment.
        // The server stores it under the logged-in user's nickname.
        waitFor(() -> article.commentList.size() == 1 && "查看全部1条评论".contentEquals(article.commentsMoreText.getText()));
        assertEquals("保护长江，人人有责", article.firstContent.getText().toString());
        assertEquals("晨读者", server.store.comments.get("1001").get(0).get("nickname"));
        article.commentInput.setText("保护长江，人人有责");
        // Sending the same text again is refused with an error on the input.
        article.sendButton.performClick();
        assertEquals("亲，请不要灌同样的水哦~", article.commentInput.getError().toString());

        // Menu item 1 collects the article on the server under the device guid, with its channel
        // recorded.
        shadowOf(article).clickMenuItem(1);
        String guid = DeviceUtil.getGuid(article);
        waitFor(() -> server.store.collects.containsKey(guid) && server.store.collects.get(guid).containsKey("1001"));
        waitFor(() -> article.collected);
        assertEquals("要闻", server.store.collects.get(guid).get("1001").get("channel"));

        // Selecting the last row and scrolling far past it puts the list at its end before the
        // pull below.
        list.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.scrollListBy(5000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NewsDetailTest.pull(article.listView, false);
        waitFor(() -> article.isFinishing());
        // The next article is 1002, in the same channel.
        Intent next = shadowOf(article).getNextStartedActivity();
        assertEquals("1002", next.getStringExtra("id"));
        assertEquals("要闻", next.getStringExtra("channel"));
        // Stopping the activity leaves exactly one t_read row for 1001 in that channel (column
        // chanme).
        controller.pause().stop();
        assertTrue(android.database.DatabaseUtils.queryNumEntries(com.dalvenor.news.data.db.DatabaseHelper.getDatabase(article),
                "t_read", "news_id = ? and chanme = ?", new String[] {"1001", "要闻"}) == 1);
    }

    @Test
    public void articleWithoutImagesKeepsItsHeading() throws Exception {
        // A deep link that carries only a news id, with no extras.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("dalvenornews://article?news_id=5003"));
        final NewsDetailVerticalActivity_ article = Robolectric.buildActivity(NewsDetailVerticalActivity_.class, link).setup().get();
        waitFor(() -> article.loaded);
        ListView list = article.listView.getRefreshableView();
        // Row 0 still shows the title when the article has no images.
        TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.text1);
        assertEquals("季度货币政策报告发布", title.getText().toString());
    }

    @Test
    public void commentsLinkShowsTheCountWhenItsRowBinds() throws Exception {
        // Presets one comment on 1001 and a collection of 1001 on the server.
        Map<String, String> comment = new HashMap<>();
        comment.put("nickname", "晨读者");
        comment.put("content", "好消息");
        comment.put("date", "2024-05-02 10:00:00");
        server.store.comments.put("1001", new CopyOnWriteArrayList<>(Collections.singletonList(comment)));
        server.store.collects.put(DeviceUtil.getGuid(RuntimeEnvironment.getApplication()),
                new ConcurrentHashMap<>(Collections.singletonMap("1001", Collections.<String, Object>singletonMap("id", "1001"))));
        // Opened without a main screen. The test waits until the article reports itself as
        // collected.
        final NewsDetailVerticalActivity_ article = NewsDetailTest.open("1001", NewsDetailVerticalActivity_.class).get();
        waitFor(() -> article.collected);
        ListView list = article.listView.getRefreshableView();
        // Binding the last row fills the comments link, which then shows a count of one.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("查看全部1条评论", article.commentsMoreText.getText().toString());
    }
}
