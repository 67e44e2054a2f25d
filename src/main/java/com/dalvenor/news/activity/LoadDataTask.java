/*
 * A background task for the AndroidAnnotations executor that calls the main screen's loadData
 * through its generated subclass; id, delay and serial go unchanged to the base task.
 */
package com.dalvenor.news.activity;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Runs the main screen's loadData in the background.
 */
class LoadDataTask extends BackgroundExecutor.Task {
    private final MainActivity_ activity;

    LoadDataTask(MainActivity_ activity, String id, long delay, String serial) {
        super(id, delay, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        MainActivity_.callSuperLoadData(activity);
    }
}
