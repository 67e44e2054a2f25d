/*
 * Tests the 4x1 home-screen widget against a shadow host that passes each provider-wide update on
 * to every widget of that provider. Without it, getViewFor would not show those updates. Each
 * button starts WidgetService4x1 with its own "flag". The service answers "next" with a toast and
 * the progress bar at once, and after a second on the main looper it shows the refreshed title.
 */
package com.dalvenor.news.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.dalvenor.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 4x1 home-screen widget on a host that applies provider-wide updates to each of its widgets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.Host.class)
public class WidgetTest {

    @Implements(AppWidgetManager.class)
    public static class Host extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Forwards to the per-id update for every id the provider owns, so each widget shows
            // the views.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    public void buttonsReachTheServiceWhichShowsTheRefreshedTitle() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        // Adding the widget already starts the service with flag 0.
        int id = host.createWidget(Appwidget_4_1.class, R.layout.appwidget_4x1);
        assertEquals(0, shadowOf(app).getNextStartedService().getIntExtra("flag", -1));

        // Each entry pairs a view id with the flag its click must send: previous 1, content 0,
        // next 2.
        int[][] buttons = {{R.id.widget_4x1_tv_pre, 1}, {R.id.widget_4x1_ll_content, 0}, {R.id.widget_4x1_tv_next, 2}};
        Intent started = null;
        for (int[] button : buttons) {
            host.getViewFor(id).findViewById(button[0]).performClick();
            // After the loop, started holds the intent of the last button, next (flag 2), and that
            // intent is replayed below.
            started = shadowOf(app).getNextStartedService();
            assertEquals(WidgetService4x1.class.getName(), started.getComponent().getClassName());
            assertEquals(button[1], started.getIntExtra("flag", -1));
        }
        long before = System.currentTimeMillis();
        Robolectric.buildService(WidgetService4x1.class, started).create().startCommand(0, 1);
        assertEquals("点击的下一页", ShadowToast.getTextOfLatestToast());
        // The service answers at once and shows the progress for a second without holding the main thread.
        assertTrue(System.currentTimeMillis() - before < 1000);
        View widget = host.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_4x1_pb_refresh).getVisibility());
        // Moves the main looper's clock ahead by one second, which runs the delayed update that
        // ends the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The view is read again because the later update replaces the widget's views.
        widget = host.getViewFor(id);
        assertEquals("好看测试一下刷新", ((TextView) widget.findViewById(R.id.widget_4x1_tv_title)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_4x1_tv_refresh).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.widget_4x1_pb_refresh).getVisibility());
    }
}
