/*
 * Subclass that binds the layout and the two input fields before the base activity's logic runs.
 * onCreate swaps in its own view-change notifier while init_ registers this activity as a listener
 * and the base onCreate runs. It then restores the previous notifier and sets the content view.
 * Each setContentView override fires the notifier, which calls onViewChanged to look up both
 * EditTexts and then run initData.
 */
package com.dalvenor.news.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalvenor.news.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserFeedBackReply_
    extends UserFeedBackReply
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public UserFeedBackReply_() {
    }

    public static UserFeedBackReplyIntentBuilder builder(Context context) {
        return new UserFeedBackReplyIntentBuilder(context);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must enclose both init_ and super.onCreate, so that registration lands on this
        // instance's notifier; the earlier notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_feedback_reply);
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

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Both lookups must come before initData, because initData writes into the contact field.
        feedbackInput = ((EditText) hasViews.internalFindViewById(R.id.feedback_content));
        contactInput = ((EditText) hasViews.internalFindViewById(R.id.feedback_contact));
        initData();
    }

}
