package com.dalvenor.news.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.dalvenor.news.util.ActivityTransition;

/**
 * Settings, opened from the side menu (extra hasLogin): the about screen, and for a logged-in user the logout,
 * which closes the screen with result 1.
 */
public class SettingActivity extends Activity {
    Button logoutButton;

    void initViews() {
        logoutButton.setVisibility(getIntent().getBooleanExtra("hasLogin", false) ? View.VISIBLE : View.GONE);
    }

    void openAbout() {
        AboutActivity_.builder(this).start();
        ActivityTransition.open(this);
    }

    void logout() {
        setResult(1);
        finish();
        ActivityTransition.close(this);
    }
}
