/*
 * Wiring subclass that builds and binds the viewer fragment through the AndroidAnnotations API.
 * onCreate installs this instance's notifier while init_ registers the fragment as its listener,
 * and then restores the previous notifier. onCreateView inflates fragment_fullimage, and
 * onViewCreated fires the notifier so that onViewChanged finds the views by id in contentView_,
 * attaches the two button listeners and calls setupViews. applyWallpaper is overridden to run the
 * base implementation on BackgroundExecutor instead of the calling thread.
 */
package com.dalvenor.news.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.view.photoview.PhotoView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.droidsonroids.gif.GifImageView;

public final class BigImageSeeFragment_
    extends BigImageSeeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this instance, and it only reaches listeners registered while onCreate has it
     * installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Registration goes to whichever notifier is current, which during onCreate is
     * onViewChangedNotifier_.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Gives the anonymous task a way to reach the base method, because super inside the Task
     * subclass would refer to Task.
     */
    private void superApplyWallpaper() {
        super.applyWallpaper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The support Fragment returns null by default, so the fallback inflation below is what
        // normally supplies the view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container.
            contentView_ = inflater.inflate(R.layout.fragment_fullimage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come after contentView_ is stored, since the lookups in onViewChanged go through
        // internalFindViewById.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it replaced, and restoring it afterwards keeps
        // objects created later from registering with this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All field assignments come before setupViews, which dereferences them immediately.
        placeholderView = ((ImageView) hasViews.internalFindViewById(R.id.img_image));
        gifView = ((GifImageView) hasViews.internalFindViewById(R.id.gif_gif));
        rootLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_base));
        statusText = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        loadingView = ((ImageView) hasViews.internalFindViewById(R.id.img_loading));
        photoView = ((PhotoView) hasViews.internalFindViewById(R.id.pv_photoView));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_loading));
        {
            View view = hasViews.internalFindViewById(R.id.tv_set_as_wallpaper);
            // A layout without this button just gets no listener, with no crash.
            if (view!= null) {
                view.setOnClickListener(new SetWallpaperClickListener(this));
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_share);
            if (view!= null) {
                view.setOnClickListener(new ShareClickListener(this));
            }
        }
        // Runs last, so the loading animation and the first image load start only after every view
        // is bound.
        setupViews();
    }

    @Override
    public void applyWallpaper() {
        // Sets the wallpaper on a background thread
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                BigImageSeeFragment_.this.superApplyWallpaper();
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Gives null before onCreateView, so view lookups only work once the layout exists.
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

}
