/*
 * Subclass generated from AboutActivity that inflates activity_about and wires up its views. While
 * the superclass onCreate runs, onCreate installs this instance's own OnViewChangedNotifier, so
 * the registration in injectExtras lands on it; the previous notifier is then restored. Every
 * setContentView overload fires that notifier, and onViewChanged then binds the fields, attaches
 * the click handlers and finally calls showVersion.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalvenor.news.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_
    extends AboutActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static AboutActivityBuilder builder(Context context) {
        return new AboutActivityBuilder(context);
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
        toggleButton = ((Button) hasViews.internalFindViewById(R.id.toggleButton));
        versionText = ((TextView) hasViews.internalFindViewById(R.id.versionText));
        // The same back_button view is looked up twice, once for its click listener and once for
        // its long-click listener. The null checks skip the wiring when the layout has no such
        // view.
        View view_back_button = hasViews.internalFindViewById(R.id.back_button);
        if (view_back_button!= null) {
            view_back_button.setOnClickListener(new AboutBackClickListener(this));
        }
        View view_toggleButton = hasViews.internalFindViewById(R.id.toggleButton);
        if (view_toggleButton!= null) {
            view_toggleButton.setOnClickListener(new AboutToggleClickListener(this));
        }
        View view_backButton = hasViews.internalFindViewById(R.id.back_button);
        if (view_backButton!= null) {
            view_backButton.setOnLongClickListener(new AboutLongClickListener(this));
        }
        // Runs last because it writes to versionText and needs the action bar of the inflated
        // window.
        showVersion();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier swap is undone. Binding still happens because setContentView
        // calls this instance's notifier directly.
        setContentView(R.layout.activity_about);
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
