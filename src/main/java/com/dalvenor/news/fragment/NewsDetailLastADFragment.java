/*
 * Shows a single ad image as a pager page. init creates an ImageLoader and calls showAd when an ad
 * object has been set. A bitmap supplied through setBitmap is shown directly; otherwise
 * loadAdImage shows the loading layout and asks the loader to display the ad's image URL,
 * reporting to a callback bound to this fragment. The ad object is saved and restored under
 * "adObject", while the bitmap and tag are not.
 */
package com.dalvenor.news.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvenor.news.R;
import com.dalvenor.news.model.ADObject;
import com.dalvenor.news.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class NewsDetailLastADFragment extends Fragment {

	private AnimationDrawable loadingAnimation;

	ImageView loadingView;

	ImageView imageView;

	ImageView errorImage;

	TextView hintText;

	LinearLayout layout;

	private ImageLoader imageLoader;

	ADObject adObject;

	/**
	 * When non-null, showAd shows it as is and skips the download.
	 */
	Bitmap bitmap;

	boolean loaded = false;

	private String adTag;

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setAdObject(ADObject adObject) {
		this.adObject = adObject;
	}

	public void setAdTag(String adTag) {
		this.adTag = adTag;
	}

	/**
	 * With a null adObject the page stays blank and no click listeners are attached, since they
	 * are only set inside showAd.
	 */
	void init() {
		imageLoader = new ImageLoader(getActivity());
		if (adObject != null) {
			showAd();
		}
	}

	private void showAd() {
		// The cast requires loadingView's drawable to be an AnimationDrawable, otherwise it throws
		// ClassCastException. The animation is started on both the bitmap and download paths.
		loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
		loadingAnimation.start();
		if (adObject != null) {
			final String url = adObject.getImgurl();
			if (bitmap != null) {
				layout.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(bitmap);
				loaded = false;
			} else {
				// 加载
				loadAdImage(url);
			}
			// Attached on both paths, so the reload layout and the image respond to clicks whether
			// or not a bitmap was supplied. The reload listener receives the URL read above.
			layout.setOnClickListener(new AdReloadClickListener(this, url));

			imageView.setOnClickListener(new AdClickListener(this));
		}
	}

	/**
	 * Puts the page into its loading state: reload layout, loading icon and a centered
	 * wrap-content logo visible, hint text and image view hidden. The loader is then given the
	 * hidden image view as its target, with loading_logo1 as the placeholder resource.
	 */
	final void loadAdImage(String url) {
		layout.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.VISIBLE);
		errorImage.setScaleType(ImageView.ScaleType.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		errorImage.setLayoutParams(layoutParams);
		errorImage.setVisibility(View.VISIBLE);
		hintText.setVisibility(View.GONE);

		imageView.setVisibility(View.GONE);
		imageLoader.displayImage(true, true, null, imageView, R.drawable.loading_logo1, 0, url, false, true,
				new AdImageLoadCallback(this), 0);
	}

	/**
	 * After recreation only the ad object returns. The bitmap is null then, so showAd takes the
	 * download path.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.adObject = (ADObject) savedInstanceState.getSerializable("adObject");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("adObject", adObject);
	}

	/**
	 * Uses the same page name as onPageStart in onResume, so the two events pair up.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsDetailLastADFragment_");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsDetailLastADFragment_");
	}

}
