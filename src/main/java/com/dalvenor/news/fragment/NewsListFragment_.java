/*
 * Subclass of NewsListFragment that prepares its state and views. During onCreate, before the
 * superclass's onCreate runs, it sets cachePrefix from a string resource and takes the shared
 * NewsAdapter. After the view is created, it assigns six view fields, attaches three click
 * listeners (reload layout, empty-news image, back-to-top button), and calls initViews. If the
 * superclass returns no view, fragment_news_list is inflated. The notifier swap in onCreate and
 * the notify in onViewCreated make the view binding happen only once rootView exists.
 */
package com.dalvenor.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.adapter.NewsAdapter;
import com.dalvenor.news.view.XListView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsListFragment_
    extends NewsListFragment
    implements HasViews, OnViewChangedListener
{


    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Runs inside onCreate, where the fragment is attached, so getActivity() returns the host
     * here.
     */
    private void injectAnnotations(Bundle savedInstanceState_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both assignments happen before super.onCreate, so NewsListFragment's onCreate already
        // sees cachePrefix and newsAdapter set.
        cachePrefix = getActivity().getResources().getString(R.string.badNet);
        newsAdapter = NewsAdapter.getInstance(getActivity());
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        listView = ((XListView) hasViews.internalFindViewById(R.id.rec_news_content));
        loadingLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.lay_news_reload));
        backToTopButton = ((ImageButton) hasViews.internalFindViewById(R.id.btn_back_top));
        emptyImage = ((ImageView) hasViews.internalFindViewById(R.id.img_reload_empty_news));
        errorText = ((TextView) hasViews.internalFindViewById(R.id.txt_news_error));
        loadingImage = ((ImageView) hasViews.internalFindViewById(R.id.loading_image_news));
        {
            // Same id as loadingLayout above, so the reload listener goes on that layout.
            View view = hasViews.internalFindViewById(R.id.lay_news_reload);
            if (view!= null) {
                view.setOnClickListener(new NewsReloadClickListener(this));
            }
        }
        {
            // Each listener is attached only if its view is present, so a layout lacking one of
            // these ids is skipped without error.
            View view = hasViews.internalFindViewById(R.id.img_reload_empty_news);
            if (view!= null) {
                view.setOnClickListener(new EmptyNewsClickListener(this));
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_back_top);
            if (view!= null) {
                view.setOnClickListener(new BackToTopClickListener(this));
            }
        }
        // Called after every field and listener is in place.
        initViews();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored the root view.
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // injectAnnotations registers this fragment with the current notifier. Installing this
        // fragment's own notifier around the call ties the registration to this instance, and the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default returns null, so fragment_news_list is inflated unless a superclass
        // supplies a view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds views and calls initViews now that rootView is set.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
