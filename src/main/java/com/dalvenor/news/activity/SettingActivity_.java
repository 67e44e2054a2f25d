/*
 * Sets up the settings screen. It inflates the layout and finds the logout button, the about row
 * and the two switches, then wires the logout and about clicks to SettingActivity's logout and
 * openAbout. It fills the views before it attaches the shared switch listener. The static intent
 * methods are the entry points other screens use to build the launch intent.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.dalvenor.news.R;

/**
 * Binds the settings screen's views and clicks (AndroidAnnotations style).
 */
public final class SettingActivity_ extends SettingActivity {

    public static SettingActivityIntentBuilder intent(Context context) {
        return new SettingActivityIntentBuilder(context);
    }

    public static SettingActivityIntentBuilder intent(Fragment fragment) {
        return new SettingActivityIntentBuilder(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        logoutButton = (Button) findViewById(R.id.setting_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });
        findViewById(R.id.setting_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAbout();
            }
        });
        pushSwitch = (CompoundButton) findViewById(R.id.setting_push);
        focusNewsSwitch = (CompoundButton) findViewById(R.id.setting_focus_news);
        // initViews sets the switches' states before any listener is attached, so loading the
        // saved preferences does not write them back through onSwitched.
        initViews();
        // One listener serves both switches, and onSwitched tells them apart by identity.
        CompoundButton.OnCheckedChangeListener switched = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean checked) {
                onSwitched(view, checked);
            }
        };
        pushSwitch.setOnCheckedChangeListener(switched);
        focusNewsSwitch.setOnCheckedChangeListener(switched);
    }
}
