package com.gartelin.yitu;

import static com.gartelin.yitu.YituTestSupport.click;

import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the list screens' tests: the seed user of the replacement server signed in, a grid cell tapped. */
public class SeedUser {
    /** Signs in the seed user (stubs/seed/yitu/lists.json) as UserManager keeps a signed-in user. */
    public static void signIn() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("user_info", "{\"userid\":\"1\",\"sessionId\":\"seed-session-1\",\"nickName\":\"seed\"}").commit();
    }

    /** The view of a list's item, scrolled to and laid out. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls a list down as a finger would, laid out in a short window so that it can scroll. */
    public static void scrollDown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.scrollBy(0, 10000);
    }

    public static void tap(RecyclerView list, int position) {
        click(item(list, position));
    }
}
