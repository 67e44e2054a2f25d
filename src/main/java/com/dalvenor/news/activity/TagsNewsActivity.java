/*
 * Hosts one news list fragment in tag mode. The tag's id and name come from the launching intent,
 * the name becomes the title, and the action bar's up button closes the screen. Resume and pause
 * set the app's foreground flag and report to analytics.
 */
package com.dalvenor.news.activity;

import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.fragment.NewsListFragment_;
import com.dalvenor.news.util.ActivityTransition;
import com.umeng.analytics.MobclickAgent;

/**
 * The news of a tag (extras tagsid, tagsname; a search hands its text as both): a news list in tag mode under
 * the tag's name.
 */
public class TagsNewsActivity extends FragmentActivity {
    String tagsId, tagsName;

    void initViews(boolean restored) {
        tagsId = getIntent().getStringExtra("tagsid");
        tagsName = getIntent().getStringExtra("tagsname");
        setTitle(tagsName);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // After a restore the fragment manager brings back the earlier list, so adding another
        // here would stack a second list in the container.
        if (restored) return;
        NewsListFragment_ list = new NewsListFragment_();
        list.setTagArgs(tagsId, tagsName, getSupportFragmentManager());
        getSupportFragmentManager().beginTransaction().add(R.id.tags_news_container, list).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than home go to the default handling.
        if (item.getItemId() != android.R.id.home) return super.onOptionsItemSelected(item);
        finish();
        ActivityTransition.close(this);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.isForeground = true;
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppConfig.isForeground = false;
        MobclickAgent.onPause(this);
    }
}
