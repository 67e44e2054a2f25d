/*
 * Subclass of ImageFragment that supplies and binds its views. onCreateView inflates
 * fragment_img_detail when the superclass returns no view. onViewChanged then looks up the six
 * view fields and two share buttons by id, attaches click listeners, and calls init. onCreate
 * registers this fragment with its own OnViewChangedNotifier, and onViewCreated fires that
 * notifier. This order guarantees rootView exists before any lookup and that init never sees
 * unassigned fields.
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
import com.dalvenor.news.view.photoview.PhotoView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import pl.droidsonroids.gif.GifImageView;

public final class ImageFragment_
    extends ImageFragment
    implements HasViews, OnViewChangedListener
{


    /**
     * Set in onCreateView. Until then internalFindViewById returns null for every id.
     */
    private View rootView;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private void injectAnnotations(Bundle savedInstanceState_) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        loadingIcon = ((ImageView) hasViews.internalFindViewById(R.id.loading_image));
        errorImage = ((ImageView) hasViews.internalFindViewById(R.id.img_error_logo));
        gifView = ((GifImageView) hasViews.internalFindViewById(R.id.img_big_gif));
        placeholderText = ((TextView) hasViews.internalFindViewById(R.id.error_text));
        reloadLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.lay_reload));
        photoView = ((PhotoView) hasViews.internalFindViewById(R.id.img_big));
        // The share buttons are optional in the layout, so each listener is attached only when its
        // view is found.
        View view_ptr_share_tx = hasViews.internalFindViewById(R.id.btn_share_wechat);
        if (view_ptr_share_tx!= null) {
            view_ptr_share_tx.setOnClickListener(new ShareWechatClickListener(this));
        }
        View view_share_wechat = hasViews.internalFindViewById(R.id.btn_share_moment);
        if (view_share_wechat!= null) {
            view_share_wechat.setOnClickListener(new ShareMomentClickListener(this));
        }
        // Runs last, after every field above is assigned, because init and loadImage use them
        // directly.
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
        // registerOnViewChangedListener in injectAnnotations adds to whichever notifier is
        // current. So this fragment's notifier is installed around that call, and the previous one
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default onCreateView returns null, so the layout is inflated unless a
        // superclass supplies a view. It is inflated with attachToRoot false, as the fragment
        // manager adds it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_img_detail, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the view source. rootView is already set,
        // so the lookups can succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
