/*
 * Shows one full-size picture as a page of a detail pager, filled through setters before it is
 * attached. Once the view fields are bound, init starts a loading animation and loadImage picks a
 * GIF view or a zoomable photo view, depending on whether the image URL contains ".gif". Both
 * loaders get a callback object holding this fragment. The image object survives recreation
 * through the saved-state bundle, and MobclickAgent page events bracket each resume and pause.
 */
package com.dalvenor.news.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.activity.DetailListener;
import com.dalvenor.news.model.ImageObject;
import com.dalvenor.news.net.GifImageLoader;
import com.dalvenor.news.util.ImageLoader;
import com.dalvenor.news.view.SharePopupWindow;
import com.dalvenor.news.view.photoview.PhotoView;
import com.umeng.analytics.MobclickAgent;

import pl.droidsonroids.gif.GifImageView;

public class ImageFragment extends Fragment {

	PhotoView photoView;

	GifImageView gifView;

	ImageView errorImage;

	ImageView loadingIcon;

	LinearLayout reloadLayout;

	TextView placeholderText;

	private String shareTitle, shareContent;

	private AnimationDrawable loadingAnimation;

	private String pageTag;

	private int position;

	DetailListener listener;

	ImageObject imageObject;

	private int imageCount;

	private ImageLoader imageLoader;

	SharePopupWindow sharePopup;

	boolean loaded = false;
	
	public void setPosition(int position) {
		this.position = position;
	}

	public void setListener(DetailListener listener) {
		this.listener = listener;
	}

	public void setImageObject(ImageObject imageObject) {
		this.imageObject = imageObject;
	}

	public void setPageTag(String pageTag) {
		this.pageTag = pageTag;
	}

	void clearState() {

	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	
	
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/**
	 * Creates the popup on first use and reuses it after that. The view passed to show is a fresh
	 * inflation of fragment_img_detail with no parent, and the last argument is the fixed string
	 * "0".
	 */
	void showSharePopup() {
		if (sharePopup == null) {
			sharePopup = new SharePopupWindow(getActivity());
		}
		sharePopup.show(LayoutInflater.from(getActivity()).inflate(R.layout.fragment_img_detail, null), shareTitle, shareContent,"0");
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	/**
	 * Call only after the view fields are assigned, since every line here dereferences them.
	 * loadingIcon's drawable must be an AnimationDrawable, or the cast throws ClassCastException.
	 * The loader is created before loadImage because the non-GIF path uses it. With a null
	 * imageObject nothing loads, but the three listeners are still attached.
	 */
	void init() {
		

		loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
		loadingAnimation.start();
		imageLoader = new ImageLoader(getActivity());

		if (imageObject != null) {
			loadImage(imageObject.getUrl());
		}

		photoView.setOnViewTapListener(new PhotoTapListener(this));

		gifView.setOnClickListener(new GifClickListener(this));

		reloadLayout.setOnClickListener(new ReloadClickListener(this));
	}

	/**
	 * Puts the page into its loading state first: reload layout and a centered wrap-content logo
	 * visible, placeholder text, GIF and photo hidden. Each call therefore starts from the same
	 * look.
	 */
	final void loadImage(String url) {
		reloadLayout.setVisibility(View.VISIBLE);
		errorImage.setScaleType(ImageView.ScaleType.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		errorImage.setLayoutParams(layoutParams);
		errorImage.setVisibility(View.VISIBLE);
		errorImage.setImageResource(R.drawable.loading_logo1);
		loadingIcon.setVisibility(View.VISIBLE);
		placeholderText.setVisibility(View.GONE);
		gifView.setVisibility(View.GONE);	
		photoView.setVisibility(View.GONE);

		// The test is case-insensitive and matches anywhere in the string, so "a.GIF?x=1" takes
		// the GIF path. A null imageObject or URL throws NullPointerException here.
		if (imageObject.getUrl().toLowerCase().contains(".gif")) {
			new GifImageLoader().load(null, gifView, null, imageObject.getUrl(), getActivity(),
					null, new GifLoadCallback(this));
		} else {
			gifView.setVisibility(View.GONE);
			photoView.setVisibility(View.VISIBLE);
			imageLoader.load(url, false, true, new ImageLoadCallback(this), 0, true);
		}

	}

	/**
	 * Only the image object comes back from a saved bundle. Position, count, tag, listener and
	 * share text are never saved, so they keep their defaults after recreation unless set again.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.imageObject = (ImageObject) savedInstanceState.getSerializable("image_news");
		} 
	}
	/**
	 * The "image_news" key must match the one read in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("image_news", imageObject);
	}

	/**
	 * Uses the same page name as onPageStart in onResume, so the two events pair up.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ImageFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ImageFragment");
	}

}
