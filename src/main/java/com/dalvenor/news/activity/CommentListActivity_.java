/*
 * Binds the comment screen's views and click handlers, then starts its setup. onCreate installs
 * this instance's notifier around the superclass onCreate, so the registration in injectExtras
 * attaches to it. It then restores the previous notifier and sets the layout. Each setContentView
 * overload fires the notifier, which calls onViewChanged. That method looks up the views by id,
 * gives close and submit their listeners, and runs initViews last because it uses the bound views.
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
import android.widget.RelativeLayout;

import com.dalvenor.news.R;
import com.dalvenor.news.view.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

 public final class CommentListActivity_
    extends CommentListActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Entry point for other screens to build an intent aimed at this class.
     */
    public static CommentListActivityIntentBuilder intent(Context context) {
        return new CommentListActivityIntentBuilder(context);
    }

    private void injectExtras(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and put back after super.onCreate, so the swap does not
        // reach other objects.
        OnViewChangedNotifier previousHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHolder);
        // Setting the layout after the restore still reaches viewHolder, because the overrides
        // below call it directly.
        setContentView(R.layout.comment_list_layout);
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
        avatarView = ((ImageView) hasViews.internalFindViewById(R.id.avatarView));
        commentInput = ((EditText) hasViews.internalFindViewById(R.id.commentInput));
        bottomBar = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_bar));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        listView = ((XListView) hasViews.internalFindViewById(R.id.listView));
        submitButton = ((Button) hasViews.internalFindViewById(R.id.submitButton));
        // The submit id is looked up twice: once for the field and once to attach its listener. A
        // missing view only skips the listener.
        View view = hasViews.internalFindViewById(R.id.closeBtn);
        if (view!= null) {
            view.setOnClickListener(new CommentCloseClickListener(this));
        }
        View view_ = hasViews.internalFindViewById(R.id.submitButton);
        if (view_!= null) {
            view_.setOnClickListener(new CommentSubmitClickListener(this));
        }
        // Must stay last, because initViews reads listView and the other fields assigned above.
        initViews();
    }

    /**
     * An instance field, so it already exists when onCreate runs, even though it is declared after
     * it.
     */
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

}
