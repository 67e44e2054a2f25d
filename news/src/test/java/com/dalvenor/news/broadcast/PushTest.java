/*
 * Sends push service and notification broadcasts to the app's receivers. It checks the results in
 * preferences, the notification manager, started screens, and the reports the test server keeps by
 * kind. message builds the JSON payload of a pushed message, which the tests follow from arrival
 * through notification to tap. The read-upload receiver is driven by its Operation extra: 3
 * handles a notification tap and 1 uploads unsent read records.
 */
package com.dalvenor.news.broadcast;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.dalvenor.news.NewsTest;
import com.dalvenor.news.activity.MainActivity_;
import com.dalvenor.news.activity.ScreenActivity_;
import com.dalvenor.news.activity.WebIexploreActivity_;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.util.AppSettings;
import com.dalvenor.news.util.DeviceUtil;
import com.dalvenor.news.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push receiver and the read-upload receiver, sent the broadcasts that the push service and notifications send. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends NewsTest {
    /**
     * This is the prefix of the push service's broadcast actions, to which RECEIVE, MESSAGE and
     * notification.CLICK are appended.
     */
    private static final String PUSH = "com.baidu.android.pushservice.action.";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * push_id and push_auto are spliced into the JSON as they are, so they must be plain text
     * without quotes. push_auto "1" marks an automatic message.
     */
    public static Intent message(String pushId, String auto) {
        return new Intent(PUSH + "MESSAGE").putExtra("message", "{\"err_code\":\"0\",\"err_msg\":\"\",\"push_type\":"
                + "\"1\",\"click_type\":\"1\",\"push_id\":\"" + pushId + "\",\"push_auto\":\"" + auto + "\"}");
    }

    /**
     * Returns null until the server has had a report of that kind, which is why tests wait for
     * non-null first.
     */
    private List<Map<String, String>> reports(String kind) {
        return server.store.reports.get(kind);
    }

    @Test
    public void bindRegistersTheChannelUnbindClearsItAndANotificationTapOpensTheSplash() throws Exception {
        // A successful bind carries the service's ids. The app sets a bound flag and registers the
        // channel with the server under the device guid.
        app.sendBroadcast(new Intent(PUSH + "RECEIVE").putExtra("method", "bind").putExtra("error_code", 0)
                .putExtra("app_id", "a1").putExtra("user_id", "u1").putExtra("channel_id", "c1"));
        waitFor(() -> PreferenceUtil.getInstance(app).getBoolean(AppSettings.PUSH_BOUND, false));
        assertEquals("c1", server.store.pushBindings.get(DeviceUtil.getGuid(app)).get("channel_id"));

        app.sendBroadcast(new Intent(PUSH + "RECEIVE").putExtra("method", "unbind").putExtra("error_code", 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Reading with a default of true shows that unbind wrote false, not just that the key is
        // absent.
        assertFalse(PreferenceUtil.getInstance(app).getBoolean(AppSettings.PUSH_BOUND, true));

        // A click on a plain notification starts the splash screen.
        app.sendBroadcast(new Intent(PUSH + "notification.CLICK").putExtra("title", "t").putExtra("description", "d"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ScreenActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageIsReportedAndShownAndItsTapReportsTheClickOpensItsScreenAndReportsTheRead() throws Exception {
        app.sendBroadcast(message("p1", "0"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Arrival shows one notification and also sends one push report.
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        assertEquals(1, reports("push").size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("早间要闻", shadowOf(shown).getContentTitle());

        // Firing the notification's pending intent acts as the user's tap. It sends a second push
        // report and a push_read report, then opens the main screen with the message title.
        shown.contentIntent.send();
        waitFor(() -> reports("push_read") != null);
        assertEquals(2, reports("push").size());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals("早间要闻", opened.getStringExtra("title"));
        assertEquals("p1", reports("push_read").get(0).get("push_id"));
    }

    @Test
    public void withPushTurnedOffOnlyAutomaticMessagesAreReported() throws Exception {
        // With push turned off, p1 (push_auto "0") is not reported, while p2 (push_auto "1") still
        // is.
        PreferenceUtil.getInstance(app).putBoolean(AppConfig.pushEnabled, false);
        app.sendBroadcast(message("p1", "0"));
        app.sendBroadcast(message("p2", "1"));
        waitFor(() -> reports("push") != null);
        assertEquals(1, reports("push").size());
        assertEquals("p2", reports("push").get(0).get("push_id"));
    }

    @Test
    public void openingByClickTypeStartsTheSplashTheWebPageOrAViewIntent() throws Exception {
        // The payload's values list carries the URL that click types 2 and 3 open.
        String web = "{\"event\":\"\",\"values\":[{\"name\":\"url\",\"value\":\"http://events.example/may\"}]}";
        // Each case lists the click_type, the expected screen class and the expected data URI.
        // Type 0 opens the splash, 2 the web screen, and 3 a bare view intent on the URL.
        String[][] cases = {{"0", ScreenActivity_.class.getName(), null}, {"2", WebIexploreActivity_.class.getName(), null},
                {"3", null, "http://events.example/may"}};
        for (String[] c : cases) {
            app.sendBroadcast(new Intent(app, UploadReadBroadcastReceiver.class).putExtra("Operation", 3)
                    .putExtra("push_id", "p2").putExtra("click_type", c[0]).putExtra("jsonobject", web));
            shadowOf(Looper.getMainLooper()).idle();
            Intent opened = shadowOf(app).getNextStartedActivity();
            // A view intent has no component, so it compares as null.
            assertEquals(c[1], opened.getComponent() == null ? null : opened.getComponent().getClassName());
            assertEquals(c[2], opened.getDataString());
            // Every started intent, whatever its type, is flagged as coming from a notification.
            assertTrue(opened.getBooleanExtra("fromNotification", false));
        }
        // Each of the three taps also sends one push_read report.
        waitFor(() -> reports("push_read") != null && reports("push_read").size() == 3);
    }

    @Test
    public void readRecordsAreUploadedOnce() throws Exception {
        // Two read rows are stored as not yet uploaded (upload "0").
        for (String id : new String[] {"1001", "2001"}) {
            ContentValues row = new ContentValues();
            row.put("news_id", id);
            row.put("upload", "0");
            DatabaseHelper.getDatabase(app).insert("t_read", null, row);
        }
        // Operation 1 sends the unsent rows as one report and then marks them as uploaded.
        app.sendBroadcast(new Intent(app, UploadReadBroadcastReceiver.class).putExtra("Operation", 1));
        waitFor(() -> reports("read/upload") != null);
        assertTrue(reports("read/upload").get(0).get("rows").contains("2001"));
        waitFor(() -> DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabase(app), "t_read", "upload = ?",
                new String[] {"0"}) == 0);

        app.sendBroadcast(new Intent(app, UploadReadBroadcastReceiver.class).putExtra("Operation", 1));
        // The second upload finds nothing unsent. The fixed 300 ms sleep gives it time to send a
        // report, if it were going to, before the count is checked.
        Thread.sleep(300);
        assertEquals(1, reports("read/upload").size());
    }
}
