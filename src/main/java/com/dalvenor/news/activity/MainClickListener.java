package com.dalvenor.news.activity;

import android.view.View;

/**
 * The main screen's title (menu icon or avatar) opens and closes the side menu.
 */
class MainClickListener implements View.OnClickListener {
    private final MainActivity activity;

    MainClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggle();
    }
}
