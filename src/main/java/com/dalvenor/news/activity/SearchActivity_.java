/*
 * Binds the search screen's views and click handlers, then runs its setup. onCreate swaps in its
 * own notifier around the superclass onCreate so the listener registration lands on it, then sets
 * the search layout. Every setContentView overload fires that notifier. onViewChanged then assigns
 * the input, clear and cancel views, attaches the clear, cancel and close listeners, and calls
 * initViews last.
 */
package com.dalvenor.news.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvenor.news.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

 public final class SearchActivity_
    extends SearchActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Builds an intent started from a support Fragment rather than from an Activity.
     */
    public static SearchActivityIntentBuilder intent(Fragment supportFragment) {
        return new SearchActivityIntentBuilder(supportFragment);
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHolder);
        setContentView(R.layout.search_ui_layout);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHolder.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        clearButton = ((ImageView) hasViews.internalFindViewById(R.id.clear_button));
        searchInput = ((EditText) hasViews.internalFindViewById(R.id.search_input));
        cancelText = ((TextView) hasViews.internalFindViewById(R.id.cancel_text));
        // Each listener is attached only if its view exists in the layout, so a missing id gets no
        // handler and raises no error.
        View view = hasViews.internalFindViewById(R.id.clear_button);
        if (view!= null) {
            view.setOnClickListener(new SearchClearClickListener(this));
        }
        View view_ = hasViews.internalFindViewById(R.id.cancel_text);
        if (view_!= null) {
            view_.setOnClickListener(new SearchCancelClickListener(this));
        }
        // closeBtn has no field; it is looked up only to attach the close listener.
        View view1 = hasViews.internalFindViewById(R.id.closeBtn);
        if (view1!= null) {
            view1.setOnClickListener(new SearchCloseClickListener(this));
        }
        // Runs after every field above is assigned, since initViews configures searchInput.
        initViews();
    }

    /**
     * Created with the instance, before onCreate swaps it in.
     */
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

}
