/*
 * Binds the collect-list screen's views through the AndroidAnnotations view-change callback.
 * onCreate routes listener registration to this instance's notifier. setContentView then inflates
 * the layout and fires notifyViewChanged, which lands in onViewChanged. There the list and
 * empty-state views are looked up and initViews runs. Any later setContentView call repeats that
 * lookup and calls initViews again.
 */
package com.dalvenor.news.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalvenor.news.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollectListActivity_
    extends CollectListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this screen's view-change listener during onCreate; every setContentView variant
     * asks it to call back with the current views.
     */
    private final OnViewChangedNotifier viewHelper = new OnViewChangedNotifier();

    public static CollectListIntentBuilder builderFor(Fragment fragment) {
        return new CollectListIntentBuilder(fragment);
    }

    private void injectFromBundle(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The shared static notifier is swapped in only around injection and the superclass
        // onCreate, so the registration in injectFromBundle goes to this screen's viewHelper; the
        // previous notifier is restored before the layout is set.
        OnViewChangedNotifier previousViewHelper = OnViewChangedNotifier.replaceNotifier(viewHelper);
        injectFromBundle(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHelper);
        setContentView(R.layout.activity_collect_list);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both views are assigned before initViews is called, so it runs against the inflated
        // layout.
        listView = ((ListView) hasViews.internalFindViewById(R.id.collect_list));
        emptyView = ((ImageView) hasViews.internalFindViewById(R.id.empty_view));
        initViews();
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
