/*
 * Subclass of NewsDetailLastADFragment that supplies and binds its views. onCreateView inflates
 * fragment_cover_ad when the superclass returns no view. onViewChanged assigns the five view
 * fields by id and then calls init. No click listeners are attached here; showAd sets them.
 * onCreate registers this fragment with its own notifier, and onViewCreated fires it once rootView
 * exists.
 */
package com.dalvenor.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenor.news.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsDetailLastADFragment_
    extends NewsDetailLastADFragment
    implements HasViews, OnViewChangedListener
{


    /**
     * Set in onCreateView. Lookups before that return null.
     */
    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void injectAnnotations(Bundle savedInstanceState_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast assumes the layout's view with that id has the matching type, or a
        // ClassCastException follows.
        layout = ((LinearLayout) hasViews.internalFindViewById(R.id.lay_reload));
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.img_ad));
        errorImage = ((ImageView) hasViews.internalFindViewById(R.id.img_error_logo));
        hintText = ((TextView) hasViews.internalFindViewById(R.id.error_text));
        loadingView = ((ImageView) hasViews.internalFindViewById(R.id.loading_image));
        // Called after all five fields are set, because showAd and loadAdImage dereference every
        // one of them.
        init();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in injectAnnotations goes to the current notifier. Installing
        // this fragment's own notifier around it, then restoring the previous one, ties the
        // registration to this instance.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default returns null, so fragment_cover_ad is inflated unless a superclass
        // supplies a view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cover_ad, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged now that rootView is set, which ends in init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
