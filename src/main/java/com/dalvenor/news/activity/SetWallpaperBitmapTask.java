/*
 * A background executor task that, when run, calls the activity's static setWallpaperBitmap bridge
 * for the full image screen it holds.
 */
package com.dalvenor.news.activity;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Sets the full image as wallpaper in the background.
 */
class SetWallpaperBitmapTask extends BackgroundExecutor.Task {
    private final ImageBigSeeActivity_ activity;

    /**
     * The id, delay and serial are passed unchanged to BackgroundExecutor.Task.
     */
    SetWallpaperBitmapTask(ImageBigSeeActivity_ activity, String id, long delay, String serial) {
        super(id, delay, serial);
        this.activity = activity;
    }

    @Override
    public void execute() {
        ImageBigSeeActivity_.callSuperSetWallpaperBitmap(activity);
    }
}
