/*
 * Binds the comment screen's views and click handling through AndroidAnnotations, then starts the
 * screen. onCreate points listener registration at this instance's notifier. The change notice
 * from setContentView then calls onViewChanged. That method looks up the button, progress bar,
 * avatar, list and input, attaches SubmitClickListener to the button and runs init. Because init
 * uses the bound views, it has to come after this lookup.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalvenor.news.R;
import com.dalvenor.news.view.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CommentActivity_ extends CommentActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static CommentActivityBuilder builderFor(Context context) {
        return new CommentActivityBuilder(context);
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared static notifier is replaced only for injection and the superclass onCreate
        // and then restored, so only this screen's registration goes to viewHelper.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.comment_list_layout);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        submitButton = ((Button) hasViews.internalFindViewById(R.id.submitButton));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.avatarView));
        listView = ((XListView) hasViews.internalFindViewById(R.id.listView));
        commentInput = ((EditText) hasViews.internalFindViewById(R.id.commentInput));
        // The button is looked up again for its listener; if the layout has no such view, it
        // simply gets no submit handler instead of failing.
        View view_submitButton = hasViews.internalFindViewById(R.id.submitButton);
        if (view_submitButton != null) {
            view_submitButton.setOnClickListener(new SubmitClickListener(this));
        }
        // init runs on every content change, so another setContentView call would repeat the whole
        // setup, including a new comment load.
        init();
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

}
