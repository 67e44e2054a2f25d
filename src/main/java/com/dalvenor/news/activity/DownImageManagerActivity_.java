/*
 * Binds the image-manager views and moves its work onto the right threads. After setContentView,
 * onViewChanged looks up the empty view and the grid and calls initViews. loadImages and
 * deleteSelected are overridden to run the superclass bodies on BackgroundExecutor, so they return
 * at once and their file work happens off the UI thread. refreshList and resetSelection are posted
 * to a main-looper handler, because those bodies touch views. A background load or delete
 * therefore ends with its UI update queued on the main thread.
 */
package com.dalvenor.news.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvenor.news.R;
import com.origamilabs.library.views.StaggeredGridView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DownImageManagerActivity_
    extends DownImageManagerActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();
    /**
     * Handler on the main looper; every refreshList and resetSelection call goes through it,
     * whichever thread makes the call.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    public static DownImageManagerActivityBuilder builderFor(Fragment fragment) {
        return new DownImageManagerActivityBuilder(fragment);
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only for injection and the superclass onCreate, so the
        // listener registration goes to viewHelper.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_down_image_manager);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = ((ImageView) hasViews.internalFindViewById(R.id.empty_view));
        gridView = ((StaggeredGridView) hasViews.internalFindViewById(R.id.image_grid));
        // initViews calls loadImages, which here only queues the load; the grid fills when the
        // posted refreshList runs.
        initViews();
    }

    @Override
    public void refreshList(final String message) {
        uiHandler.post(new Runnable() {


            @Override
            public void run() {
                // The superclass body is named explicitly; calling refreshList here would post
                // again without end.
                DownImageManagerActivity_.super.refreshList(message);
            }

        });
    }

    @Override
    public void loadImages() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                // The superclass method is synchronized, so the background load holds the screen's
                // lock while it rebuilds imageList.
                DownImageManagerActivity_.super.loadImages();
            }

        });
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHelper.notifyViewChanged(this);
    }

    @Override
    public void deleteSelected() {
        // File deletion runs in the background; the list is changed on that thread under the
        // screen's lock, which the adapter takes for its copy on the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                DownImageManagerActivity_.super.deleteSelected();
            }

        });
    }

    @Override
    public void resetSelection() {
        uiHandler.post(new Runnable() {


            @Override
            public void run() {
                DownImageManagerActivity_.super.resetSelection();
            }

        });
    }

}
