/*
 * Hosts FragmentSearch in search_content_layout and passes it the keyword taken from the
 * EXTRA_KEYWORD intent extra. Back navigation plays the reverse slide animation.
 */
package com.gartelin.yitu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gartelin.yitu.R;
import com.gartelin.yitu.fragment.FragmentSearch;

/**
 * 搜索页面
 */
public class ActivitySearch extends BaseActivity {

    /**
     * Intent key for the initial keyword; when the extra is absent, getStringExtra yields null and
     * that null is passed to FragmentSearch.newInstance.
     */
    public static String EXTRA_KEYWORD = "str";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search2);
        Intent intent = getIntent();
        String keyword = intent.getStringExtra(EXTRA_KEYWORD);

        // The fragment is added only on the first onCreate; after a configuration
        // change the restored fragment is kept.
        if (savedInstanceState == null) {
            FragmentSearch fragmentSearch = FragmentSearch.newInstance(keyword);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.search_content_layout, fragmentSearch)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays after super so the closing transition uses the left-to-right slide.
        overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
    }
}
