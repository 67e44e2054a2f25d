/*
 * Tests UploadService under Robolectric by starting it with a "function" extra and checking what
 * reaches the test server, which records each request's form fields by path in
 * server.store.reports. Function 2 uploads the text and image files in the user directory and then
 * deletes them. Function 1 uploads feedback replies that have not been sent yet. Opening the main
 * screen again uploads the read records and starts function 2. A failed upload must still let the
 * service stop itself.
 */
package com.dalvenor.news.service;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import com.dalvenor.news.NewsTest;
import com.dalvenor.news.R;
import com.dalvenor.news.activity.MainActivity_;
import com.dalvenor.news.activity.NewsDetailActivity_;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.fragment.NewsListFragment;
import com.dalvenor.news.fragment.NewsListTest;
import com.umeng.fb.FeedbackAgent;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The upload service, started as the host starts it with its "function" extra. */
@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest extends NewsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Drives one start of the service as the host would: it is created, gets a single
     * onStartCommand with start id 1, and run returns only after waitFor sees it call stopSelf.
     */
    private void run(int function) throws Exception {
        UploadService service = Robolectric.buildService(UploadService.class, new Intent().putExtra("function", function))
                .create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Returns the form-field maps the test server recorded for the path, in arrival order; it is
     * null while no request to that path has arrived.
     */
    private List<Map<String, String>> uploads(String path) {
        return server.store.reports.get(path);
    }

    @Test
    public void reportsAndImagesAreUploadedAndRemovedThenTheServiceStops() throws Exception {
        File dir = new File(AppConfig.getUserDir(app));
        // The image has arbitrary content so the check on the decoded Base64 data is a
        // byte-for-byte round trip.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(new File(dir, "tip.txt"))) {
            out.write("桥上积水严重".getBytes("UTF-8"));
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
            out.write(png);
        }
        // Function 2 uploads both kinds of file, one request per path.
        run(2);
        JSONArray reports = new JSONArray(uploads("user/reports").get(0).get("reports"));
        assertEquals("桥上积水严重", reports.getJSONObject(0).getString("text"));
        JSONArray images = new JSONArray(uploads("user/images").get(0).get("images"));
        assertEquals(1, images.length());
        assertArrayEquals(png, Base64.decode(images.getJSONObject(0).getString("data"), Base64.NO_WRAP));
        // The upload deletes the files once they have been sent, so none is left to send a second
        // time.
        assertFalse(new File(dir, "tip.txt").exists() || new File(dir, "photo.png").exists());
    }

    @Test
    public void feedbackRepliesAreUploadedOnceWithTheContact() throws Exception {
        new FeedbackAgent(app).getDefaultConversation().addUserReply("字体太小");
        run(1);
        // The second run sends an empty "replies" array, which shows that a reply is uploaded only
        // once.
        run(1);
        assertEquals(new JSONArray().put("字体太小").toString(), uploads("feedback/upload").get(0).get("replies"));
        assertEquals("[]", uploads("feedback/upload").get(1).get("replies"));
    }

    @Test
    public void theNextStartUploadsTheReadRecordsOfOpenedNewsAndStartsTheReportsUpload() throws Exception {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        NewsListFragment list = NewsListTest.tab(main, 1);
        waitFor(() -> NewsListTest.news(list) == 4);
        // Opening news 1004 and leaving its detail screen is what creates the read record.
        NewsListTest.row(list, "1004").performClick();
        ActivityController<NewsDetailActivity_> detail =
                Robolectric.buildActivity(NewsDetailActivity_.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> detail.get().findViewById(R.id.common_detail_loading_bar).getVisibility() == View.GONE);
        detail.pause().stop();
        // The list of started services is cleared so that the next check sees only what the second
        // main screen starts.
        shadowOf(app).clearStartedServices();

        Robolectric.buildActivity(MainActivity_.class).setup();
        waitFor(() -> uploads("read/upload") != null);
        assertTrue(uploads("read/upload").get(0).get("rows").contains("\"1004\""));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("function", 0));
    }

    @Test
    public void aFailedUploadStillLetsTheServiceStop() throws Exception {
        // With no server, every request fails, and run only returns if the service still stops
        // itself.
        server.stop();
        run(2);
    }
}
