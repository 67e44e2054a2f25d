/*
 * Robolectric tests of two saved-items screens. One is the collection list, which syncs from the
 * stub server's collects map keyed by the device guid. The other is the saved-images grid, which
 * lists PNG files written into the app's image folder. Both screens are driven through their
 * options menus with the menu helper: item 3 syncs, and item 2 is pressed once before rows are
 * tapped and again after to delete them. Results are checked in list counts, the local t_collect
 * and t_read tables, the server's map and the files on disk.
 */
package com.dalvenor.news;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvenor.news.activity.CollectListActivity_;
import com.dalvenor.news.activity.DownImageManagerActivity_;
import com.dalvenor.news.activity.NewsDetailVerticalActivity_;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JUnit creates a new instance for each test, so the menu field starts out null in every test.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedTest extends NewsTest {

    @Test
    public void collectionsSyncOpenAndDelete() throws Exception {
        // Collections are stored on the server under the device guid, so the seeded map has to use
        // the same key as the app.
        String guid = DeviceUtil.getGuid(RuntimeEnvironment.getApplication());
        // Twelve ids. After the sync all twelve are in t_collect, but the list shows only 10 of
        // them.
        String[] ids = {"1001", "1002", "1003", "1004", "2001", "2002", "2003", "3001", "3002", "3003", "4001", "4003"};
        // The test keeps its own reference to this map so it can see the server's deletions later.
        Map<String, Map<String, Object>> mine = new ConcurrentHashMap<>();
        for (String id : ids) mine.put(id, Collections.<String, Object>singletonMap("id", id));
        server.store.collects.put(guid, mine);
        final CollectListActivity_ collects = Robolectric.buildActivity(CollectListActivity_.class).setup().get();
        final ListView list = (ListView) collects.findViewById(R.id.collect_list);
        // Before any sync the list is empty, even though the server holds twelve entries.
        assertEquals(0, list.getCount());
        // Menu item 3 syncs the collections from the server.
        menu(collects, 3);
        waitFor(() -> list.getCount() == 10);
        assertEquals(12, DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabase(collects), "t_collect"));

        // The ids of rows 0 and 2 are read before deleting, because the rows shift afterwards.
        String first = id(list, 0), third = id(list, 2);
        // Outside delete mode a tap opens the article, and the started intent carries that row's
        // news id.
        list.performItemClick(null, 0, 0);
        assertEquals(first, shadowOf(collects).getNextStartedActivity().getStringExtra("id"));
        // Item 2 enters delete mode, where taps select rows 0 and 2. The second item 2 deletes
        // them.
        menu(collects, 2);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        menu(collects, 2);
        // 10 shown minus 2 deleted gives 8 rows. The server map drops from 12 to 10 entries, with
        // exactly those two ids gone.
        waitFor(() -> list.getCount() == 8);
        assertEquals(10, mine.size());
        assertFalse(mine.containsKey(first) || mine.containsKey(third));
    }

    @Test
    public void collectedNewsShowsItsChannelAndOpensAsFromCollections() throws Exception {
        // A collected item with title, channel and seetype, used to check both the row text and
        // how the article opens.
        Map<String, Object> news = new HashMap<>();
        news.put("id", "4002");
        news.put("title", "新款手机发布：续航成亮点");
        news.put("channel", "科技");
        news.put("seetype", "2");
        server.store.collects.put(DeviceUtil.getGuid(RuntimeEnvironment.getApplication()),
                new ConcurrentHashMap<>(Collections.singletonMap("4002", news)));
        final CollectListActivity_ collects = Robolectric.buildActivity(CollectListActivity_.class).setup().get();
        final ListView list = (ListView) collects.findViewById(R.id.collect_list);
        menu(collects, 3);
        waitFor(() -> list.getCount() == 1);
        // The row text is the title, two spaces, and then the channel in square brackets.
        assertEquals("新款手机发布：续航成亮点  [科技]", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(collects).getNextStartedActivity();
        // The recorded intent is used to build a real article activity, since Robolectric only
        // records started activities.
        ActivityController<NewsDetailVerticalActivity_> article = Robolectric.buildActivity(NewsDetailVerticalActivity_.class, open).setup();
        // The input bar becoming visible is the sign that the article has loaded.
        waitFor(() -> article.get().inputBar.getVisibility() == android.view.View.VISIBLE);
        // After pause and stop, the t_read row for this article must hold comefrom 2.
        article.pause().stop();
        assertEquals("2", DatabaseUtils.stringForQuery(DatabaseHelper.getDatabase(collects),
                "select comefrom from t_read where news_id = ?", new String[] {"4002"}));
    }

    @Test
    public void savedImagesShowAndDelete() throws Exception {
        // Writes three images with heights 30, 40 and 50.
        File dir = saveImages(3);
        final DownImageManagerActivity_ images = Robolectric.buildActivity(DownImageManagerActivity_.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) images.findViewById(R.id.image_grid);
        waitFor(() -> grid.getCount() == 3);
        // Delete mode, tap cell 0, then delete. The grid drops to 2, and img2.png is the file
        // removed while img0.png stays, so cell 0 showed the last file written.
        menu(images, 2);
        grid.performItemClick(null, 0, 0);
        menu(images, 2);
        waitFor(() -> grid.getCount() == 2);
        assertFalse(new File(dir, "img2.png").exists());
        assertTrue(new File(dir, "img0.png").exists());
    }

    @Test
    public void aTapWhileImagesAreBeingDeletedHitsTheCellThatIsShown() throws Exception {
        // Writes two images, img0.png and img1.png.
        File dir = saveImages(2);
        final DownImageManagerActivity_ images = Robolectric.buildActivity(DownImageManagerActivity_.class).setup().get();
        final AdapterView<?> grid = (AdapterView<?>) images.findViewById(R.id.image_grid);
        waitFor(() -> grid.getCount() == 2);
        menu(images, 2);
        // In delete mode, cell 1 is selected before the first delete.
        grid.performItemClick(null, 1, 1);
        // Delete, and tap the last cell again before the grid has caught up with the deletion.
        images.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(2));
        // Polls up to 500 times, 10 ms apart, until one of the two files is gone from disk.
        for (int i = 0; i < 500 && new File(dir, "img0.png").exists() && new File(dir, "img1.png").exists(); i++) Thread.sleep(10);
        // A further 100 ms pause before the second tap.
        Thread.sleep(100);
        // Taps index 1 again after the file is gone; the grid must still settle at one cell.
        grid.performItemClick(null, 1, 1);
        waitFor(() -> grid.getCount() == 1);
        // The != of the two exists checks is true only when exactly one of the files is left.
        assertTrue(new File(dir, "img0.png").exists() != new File(dir, "img1.png").exists());
    }

    /** Writes img0.png, img1.png… of growing heights to the saved images folder, and returns the folder. */
    private static File saveImages(int count) throws Exception {
        // The images go into the folder AppConfig reports, which is the folder the grid is
        // expected to list.
        File dir = new File(AppConfig.getImageDir(RuntimeEnvironment.getApplication()));
        for (int i = 0; i < count; i++) {
            FileOutputStream out = new FileOutputStream(new File(dir, "img" + i + ".png"));
            // Each height is 30 + 10*i, so the files differ from one another.
            Bitmap.createBitmap(40, 30 + i * 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        return dir;
    }

    /**
     * Rows of the collection list are maps, and their id is stored under news_id.
     */
    private static String id(ListView list, int row) {
        return ((Map<?, ?>) list.getItemAtPosition(row)).get("news_id").toString();
    }

    /** Taps an item of the screen's options menu (made once, as the window does). */
    private void menu(Activity activity, int id) throws Exception {
        // The menu is created through onCreatePanelMenu only on the first call and reused
        // afterwards, so later lookups find the same items.
        if (menu == null) activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu = new RoboMenu(activity));
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        // Runs the main looper's queued tasks, so the selected action's UI work is done before the
        // caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The options menu kept across the menu calls of a single test.
     */
    private Menu menu;
}
