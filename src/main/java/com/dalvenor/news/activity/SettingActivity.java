package com.dalvenor.news.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.PreferenceUtil;

/**
 * Settings, opened from the side menu (extra hasLogin): the push and focus news switches, the about screen, and for a
 * logged-in user the logout, which closes the screen with result 1.
 */
public class SettingActivity extends Activity {
    Button logoutButton;
    CompoundButton pushSwitch, focusNewsSwitch;

    void initViews() {
        logoutButton.setVisibility(getIntent().getBooleanExtra("hasLogin", false) ? View.VISIBLE : View.GONE);
        pushSwitch.setChecked(PreferenceUtil.getInstance(this).getBoolean(AppConfig.pushEnabled, true));
        focusNewsSwitch.setChecked(PreferenceUtil.getInstance(this).getBoolean(AppConfig.SHOW_FOCUS_NEWS, true));
    }

    /** Keeps a switch's state under the preference key that its reader uses. */
    void onSwitched(CompoundButton view, boolean checked) {
        PreferenceUtil.getInstance(this).putBoolean(view == pushSwitch ? AppConfig.pushEnabled : AppConfig.SHOW_FOCUS_NEWS,
                checked);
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
