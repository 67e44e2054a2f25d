/*
 * Subclass generated from ChannelActivity that inflates activity_channel and binds the two grids.
 * Its own OnViewChangedNotifier is installed while the superclass onCreate runs, so injectExtras
 * registers this instance. Each setContentView overload fires that notifier, which runs
 * onViewChanged.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalvenor.news.R;
import com.dalvenor.news.view.channel.DragGrid;
import com.dalvenor.news.view.channel.OtherGridView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChannelActivity_
    extends ChannelActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static ChannelActivityBuilder builder(Context context) {
        return new ChannelActivityBuilder(context);
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both grids are assigned before initViews, which sets their adapters and click listeners
        // and would fail on a null grid.
        otherGridView = ((OtherGridView) hasViews.internalFindViewById(R.id.otherGridView));
        myGridView = ((DragGrid) hasViews.internalFindViewById(R.id.myGridView));
        initViews();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored right after the superclass onCreate, so
        // onViewChangedNotifier_ holds only this activity's registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the swap is undone. Binding still happens because setContentView fires this
        // instance's notifier directly.
        setContentView(R.layout.activity_channel);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
