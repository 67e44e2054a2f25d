/*
 * Inflates the detail row layout into DetailVertucakListItem and fills its view fields through the
 * AndroidAnnotations view-change callback. Each constructor registers this object as a listener on
 * its own notifier. onFinishInflate then inflates R.layout.item_detail_vertical once and fires
 * that notifier, which calls onViewChanged to look up each child by id. Code that builds a row
 * itself should use create, because a view made with new is not inflated from XML and the
 * framework never calls onFinishInflate for it.
 */
package com.dalvenor.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvenor.news.R;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements HasViews so the notifier can hand this view back for id lookups, and
 * OnViewChangedListener so it receives that callback itself.
 */
public final class DetailVertucakListItem_ extends DetailVertucakListItem
	implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

	/**
	 * Set on the first onFinishInflate, so any later call skips inflation and the lookups and runs
	 * only the super call.
	 */
	private boolean inflated = false;
	/**
	 * This per-instance notifier only ever gets the listener added in registerCallbacks, so firing
	 * it updates this view alone.
	 */
	private final org.androidannotations.api.view.OnViewChangedNotifier notifier = new org.androidannotations.api.view.OnViewChangedNotifier();

	public DetailVertucakListItem_(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registration has to happen at construction, before onFinishInflate fires the notifier,
		// or onViewChanged would never run and every field would stay null.
		registerCallbacks();
	}

	private void registerCallbacks() {
		// replaceNotifier installs this view's notifier as the library's current one and returns
		// whichever notifier was current before.
		org.androidannotations.api.view.OnViewChangedNotifier previousNotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(notifier);
		// Adds this view to the current notifier, which at this point is the one just installed.
		org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Puts the earlier notifier back, so whatever was current before stays current afterwards
		// and later registrations elsewhere do not land on this view.
		org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public DetailVertucakListItem_(Context context) {
		super(context);
		registerCallbacks();
	}

	/**
	 * Builds a row in code. No inflater is involved, so onFinishInflate is called directly to
	 * inflate the layout and bind the fields before the instance is returned under the base type.
	 */
	public static DetailVertucakListItem create(Context context) {
		DetailVertucakListItem_ instance = new DetailVertucakListItem_(context);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			// Passing this as the root attaches the inflated children under this RelativeLayout,
			// which is where findViewById searches.
			inflate(getContext(), R.layout.item_detail_vertical, this);
			// Fires onViewChanged with this view. It must follow inflate because the ids exist
			// only once the children are attached.
			notifier.notifyViewChanged(this);
		}
		// Runs on every call, including repeat calls that skip inflation, so RelativeLayout's own
		// finishing step is never skipped.
		super.onFinishInflate();
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends View> T internalFindViewById(int id) {
		// The unchecked cast returns the caller's type. A missing id yields null, while a view of
		// another class fails with ClassCastException at the typed cast in onViewChanged.
		return (T) findViewById(id);
	}

	/**
	 * Assigns every view field declared in DetailVertucakListItem. Each lookup is independent, so
	 * the order does not matter, and an id absent from the inflated layout leaves its field null.
	 */
	@Override
	public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
		text28 = ((TextView) hasViews.internalFindViewById(R.id.text28));
		text2 = ((TextView) hasViews.internalFindViewById(R.id.text2));
		text24 = ((TextView) hasViews.internalFindViewById(R.id.text24));
		relativeLayout3 = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout3));
		text30 = ((TextView) hasViews.internalFindViewById(R.id.text30));
		image15 = ((ImageView) hasViews.internalFindViewById(R.id.image15));
		text1 = ((TextView) hasViews.internalFindViewById(R.id.text1));
		image20 = ((ImageView) hasViews.internalFindViewById(R.id.image20));
		text9 = ((TextView) hasViews.internalFindViewById(R.id.text9));
		text18 = ((TextView) hasViews.internalFindViewById(R.id.text18));
		text33 = ((TextView) hasViews.internalFindViewById(R.id.text33));
		text17 = ((TextView) hasViews.internalFindViewById(R.id.text17));
		text6 = ((TextView) hasViews.internalFindViewById(R.id.text6));
		image8 = ((ImageView) hasViews.internalFindViewById(R.id.image8));
		text20 = ((TextView) hasViews.internalFindViewById(R.id.text20));
		image10 = ((ImageView) hasViews.internalFindViewById(R.id.image10));
		linearLayout7 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout7));
		text11 = ((TextView) hasViews.internalFindViewById(R.id.text11));
		image14 = ((ImageView) hasViews.internalFindViewById(R.id.image14));
		// The layout must hold a pl.droidsonroids.gif GifImageView at this id for the cast to
		// succeed.
		gifImage1 = ((GifImageView) hasViews.internalFindViewById(R.id.gifImage1));
		text32 = ((TextView) hasViews.internalFindViewById(R.id.text32));
		image21 = ((ImageView) hasViews.internalFindViewById(R.id.image21));
		text36 = ((TextView) hasViews.internalFindViewById(R.id.text36));
		linearLayout12 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout12));
		linearLayout2 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout2));
		text26 = ((TextView) hasViews.internalFindViewById(R.id.text26));
		relativeLayout8 = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout8));
		linearLayout8 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout8));
		text29 = ((TextView) hasViews.internalFindViewById(R.id.text29));
		image26 = ((ImageView) hasViews.internalFindViewById(R.id.image26));
		image17 = ((ImageView) hasViews.internalFindViewById(R.id.image17));
		image16 = ((ImageView) hasViews.internalFindViewById(R.id.image16));
		progressBar1 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar1));
		image4 = ((ImageView) hasViews.internalFindViewById(R.id.image4));
		image7 = ((ImageView) hasViews.internalFindViewById(R.id.image7));
		linearLayout9 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout9));
		image18 = ((ImageView) hasViews.internalFindViewById(R.id.image18));
		linearLayout4 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout4));
		image19 = ((ImageView) hasViews.internalFindViewById(R.id.image19));
		linearLayout10 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout10));
		relativeLayout4 = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout4));
		text13 = ((TextView) hasViews.internalFindViewById(R.id.text13));
		image13 = ((ImageView) hasViews.internalFindViewById(R.id.image13));
		text39 = ((TextView) hasViews.internalFindViewById(R.id.text39));
		text38 = ((TextView) hasViews.internalFindViewById(R.id.text38));
		linearLayout13 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout13));
		text10 = ((TextView) hasViews.internalFindViewById(R.id.text10));
		image27 = ((ImageView) hasViews.internalFindViewById(R.id.image27));
		text22 = ((TextView) hasViews.internalFindViewById(R.id.text22));
		text23 = ((TextView) hasViews.internalFindViewById(R.id.text23));
		relativeLayout6 = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout6));
		text14 = ((TextView) hasViews.internalFindViewById(R.id.text14));
		// Plain View lookups need no narrower cast, so any widget type at these ids is accepted.
		view1 = ((View) hasViews.internalFindViewById(R.id.view1));
		circleImage2 = ((CircleImageView) hasViews.internalFindViewById(R.id.circleImage2));
		linearLayout5 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout5));
		progressBar2 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar2));
		linearLayout17 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout17));
		relativeLayout7 = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout7));
		image1 = ((ImageView) hasViews.internalFindViewById(R.id.image1));
		text19 = ((TextView) hasViews.internalFindViewById(R.id.text19));
		text8 = ((TextView) hasViews.internalFindViewById(R.id.text8));
		image9 = ((ImageView) hasViews.internalFindViewById(R.id.image9));
		relativeLayout1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout1));
		image25 = ((ImageView) hasViews.internalFindViewById(R.id.image25));
		relativeLayout2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout2));
		text35 = ((TextView) hasViews.internalFindViewById(R.id.text35));
		image24 = ((ImageView) hasViews.internalFindViewById(R.id.image24));
		text12 = ((TextView) hasViews.internalFindViewById(R.id.text12));
		text34 = ((TextView) hasViews.internalFindViewById(R.id.text34));
		text37 = ((TextView) hasViews.internalFindViewById(R.id.text37));
		linearLayout18 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout18));
		image3 = ((ImageView) hasViews.internalFindViewById(R.id.image3));
		linearLayout1 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout1));
		image5 = ((ImageView) hasViews.internalFindViewById(R.id.image5));
		text31 = ((TextView) hasViews.internalFindViewById(R.id.text31));
		image2 = ((ImageView) hasViews.internalFindViewById(R.id.image2));
		image6 = ((ImageView) hasViews.internalFindViewById(R.id.image6));
		text4 = ((TextView) hasViews.internalFindViewById(R.id.text4));
		text21 = ((TextView) hasViews.internalFindViewById(R.id.text21));
		progressBar4 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar4));
		text7 = ((TextView) hasViews.internalFindViewById(R.id.text7));
		circleImage3 = ((CircleImageView) hasViews.internalFindViewById(R.id.circleImage3));
		text15 = ((TextView) hasViews.internalFindViewById(R.id.text15));
		linearLayout14 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout14));
		circleImage1 = ((CircleImageView) hasViews.internalFindViewById(R.id.circleImage1));
		gifImage2 = ((GifImageView) hasViews.internalFindViewById(R.id.gifImage2));
		relativeLayout9 = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout9));
		image12 = ((ImageView) hasViews.internalFindViewById(R.id.image12));
		linearLayout3 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout3));
		view2 = ((View) hasViews.internalFindViewById(R.id.view2));
		linearLayout6 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout6));
		text16 = ((TextView) hasViews.internalFindViewById(R.id.text16));
		linearLayout16 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout16));
		progressBar3 = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar3));
		image23 = ((ImageView) hasViews.internalFindViewById(R.id.image23));
		linearLayout11 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout11));
		text5 = ((TextView) hasViews.internalFindViewById(R.id.text5));
		text25 = ((TextView) hasViews.internalFindViewById(R.id.text25));
		image11 = ((ImageView) hasViews.internalFindViewById(R.id.image11));
		linearLayout15 = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayout15));
		relativeLayout5 = ((RelativeLayout) hasViews.internalFindViewById(R.id.relativeLayout5));
		image22 = ((ImageView) hasViews.internalFindViewById(R.id.image22));
		text27 = ((TextView) hasViews.internalFindViewById(R.id.text27));
		text3 = ((TextView) hasViews.internalFindViewById(R.id.text3));
	}

}
