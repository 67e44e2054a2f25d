package com.dalvenor.news.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dalvenor.news.R;
import com.dalvenor.news.broadcast.UploadReadBroadcastReceiver;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.model.NewsTypeObject;
import com.dalvenor.news.service.UploadService;
import com.dalvenor.news.util.PreferenceUtil;
import com.dalvenor.news.view.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

/**
 * Main screen: a title bar (menu icon or avatar, which opens the side menu, and the badge of new activities) over
 * the channel tabs, one news list page per channel that the user shows (t_channel); the right icon opens the
 * channel screen. The side menu comes from BaseActivity.
 */
public class MainActivity extends BaseActivity {
    /** Set when the user left the app through the home key. */
    public static boolean homeDown = false;

    /** Title of the recommend channel's tab, and label of the channel entry. */
    String firstTabTitle, secondTabTitle;
    ImageView leftIcon, rightIcon, avatarSideIcon, bottomIcon;
    CircleImageView avatarImage;
    ViewPager viewPager;
    TabPageIndicator tabIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setMenuIconView(leftIcon);
        setAvatarAndBackground(avatarImage, avatarSideIcon);
        rightIcon.setContentDescription(secondTabTitle);
        rightIcon.setOnClickListener(new ChannelIconClickListener(this));
        bottomIcon.setVisibility(PreferenceUtil.getInstance(this).getBoolean(AppConfig.KEY_NEW_ACTIVITY, false)
                ? View.VISIBLE : View.GONE);
        // Bound at once, with no pages yet: the tab indicator fails when it is measured before it has its pager.
        showChannels(new ArrayList<NewsTypeObject>());
        loadData();
        // The app has started: the read records, reports and images not sent yet go to the server.
        sendBroadcast(new Intent(this, UploadReadBroadcastReceiver.class).putExtra("Operation", 1));
        startService(new Intent(this, UploadService.class).putExtra("function", 2));
    }

    /** Reads the channels that the user shows, in the user's order, and shows their pages. */
    void loadData() {
        final ArrayList<NewsTypeObject> channels = new ArrayList<NewsTypeObject>();
        Cursor c = DatabaseHelper.getDatabase(this).query("t_channel", new String[] {"server_id", "name"},
                "status = 1 and delet_flag = 0", null, null, null, "by_usersort, sort");
        while (c.moveToNext()) {
            String id = String.valueOf(c.getInt(0));
            channels.add(new NewsTypeObject(id, "0".equals(id) ? firstTabTitle : c.getString(1)));
        }
        c.close();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showChannels(channels);
            }
        });
    }

    void showChannels(ArrayList<NewsTypeObject> channels) {
        if (isFinishing()) return;
        viewPager.setAdapter(new ChannelPagerAdapter(getSupportFragmentManager(), channels));
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(navListener);
        tabIndicator.notifyDataSetChanged();
    }

    /** The channel screen's result 1: the shown channels or their order changed. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.isForeground = true;
        homeDown = false;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.isForeground = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        homeDown = true;
    }
}
