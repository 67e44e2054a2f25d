/*
 * Full-screen viewer fragment for one image URL. loadImage resets the screen to a loading state,
 * then sends URLs containing ".gif" to GifImageLoader for gifView and all other URLs to
 * ImageLoader for photoView, passing callback objects that hold this fragment. setupViews has to
 * run after the view fields are assigned, because it reads them right away. shareImage and
 * setAsWallpaper both need a non-empty filePath and otherwise only show a failure toast, while
 * onResume and onPause bracket the page for analytics.
 */
package com.dalvenor.news.fragment;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.net.GifImageLoader;
import com.dalvenor.news.util.ImageLoader;
import com.dalvenor.news.util.ToastHelper;
import com.dalvenor.news.view.photoview.PhotoView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

public class BigImageSeeFragment extends Fragment {

	/**
	 * The view fields are package-private so that the subclass in the same package can assign them
	 * once the layout is inflated.
	 */
	PhotoView photoView;
	GifImageView gifView;
	ImageView loadingView;
	TextView statusText;
	LinearLayout loadingLayout;

	RelativeLayout rootLayout;
	ImageView placeholderView;
	private AnimationDrawable loadingAnimation;
	private ImageLoader imageLoader;
	/**
	 * Set through setUrl before the view is built, because loadImage reads it as soon as
	 * setupViews runs.
	 */
	String url;
	/**
	 * Local copy of the loaded image, and both sharing and setting the wallpaper refuse to act
	 * while it is empty.
	 */
	String filePath;
	WallpaperReceiver wallpaperReceiver;
	boolean loaded = false;

	/**
	 * Decodes the whole file into one bitmap, hands it to WallpaperManager and then recycles it.
	 * Both Exception and OutOfMemoryError are caught and only printed, so a failure leaves the
	 * wallpaper unchanged without telling the user.
	 */
	void applyWallpaper() {
		try {
			WallpaperManager instance = WallpaperManager.getInstance(getActivity());
			Bitmap bm = BitmapFactory.decodeFile(filePath);
			instance.setBitmap(bm);
			bm.recycle();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}



	final void loadImage() {
		// Every call resets the same set of views, so a reload starts from the placeholder, the
		// spinner showing, and the status text, GIF view and photo view hidden.
		loadingLayout.setVisibility(View.VISIBLE);

		placeholderView.setScaleType(ScaleType.CENTER);
		placeholderView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		placeholderView.setVisibility(View.VISIBLE);
		placeholderView.setImageResource(R.drawable.pic_load);
		loadingView.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.GONE);
		gifView.setVisibility(View.GONE);
		photoView.setVisibility(View.GONE);

		// GIFs go to the GIF view, everything else to the photo view
		if (!TextUtils.isEmpty(url) && url.toLowerCase().contains(".gif")) {
			new GifImageLoader().load(null, gifView, null, url, getActivity(),
                    null,
					new GifLoadCallback(this));
		} else {

			imageLoader.displayImage(true, false, null, photoView, R.drawable.pic_load, 0,
					url, false, true,
					new ImageLoadCallback(this), 0);
		}
	}

	void setupViews() {

		// This cast assumes the layout gives loadingView an AnimationDrawable, and any other
		// drawable would throw ClassCastException here.
		loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
		loadingAnimation.start();

		// Created before loadImage because the non-GIF branch calls it.
		imageLoader = new ImageLoader(getActivity());

		loadImage();
		photoView.setOnClickListener(new PhotoClickListener(this));
		gifView.setOnClickListener(new GifClickListener(this));

		photoView.setOnPhotoStateListener(new PhotoViewStateListener(this));
	}

    public void setUrl(String url) {
        this.url = url;
    }

	void shareImage() {
    	if (!TextUtils.isEmpty(filePath)) {
    		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent = new Intent(android.content.Intent.ACTION_SEND);
			// Uses the same GIF test as loadImage, so the share type matches the view that showed
			// the image.
			if (!TextUtils.isEmpty(url) && url.toLowerCase().contains(".gif")) {
				intent.setType("*/*");
			} else {
				intent.setType("image/*");
			}
			intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
			// The flag lets the chooser open as a new task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "分享"));
		} else {
			ToastHelper.getInstance(getActivity()).show(
					Toast.LENGTH_SHORT, "分享失败");
		}
	}

	void setAsWallpaper() {
		if (!TextUtils.isEmpty(filePath)) {
			// One receiver instance is reused, but registerReceiver runs again on every call.
			if (wallpaperReceiver == null) {
				wallpaperReceiver = new WallpaperReceiver(this);
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
			getActivity().registerReceiver(wallpaperReceiver, filter);
			ToastHelper.getInstance(getActivity()).show(
					Toast.LENGTH_SHORT, "开始设置");
			// Called after the toast, so in the subclass the toast shows while the decoding is
			// still running in the background.
			applyWallpaper();
		} else {
			ToastHelper.getInstance(getActivity()).show(
					Toast.LENGTH_SHORT, "设置壁纸失败");
		}
	}

    private String className = getClass().getName();

    @Override
    public void onPause() {
        super.onPause();
        // The page name has to match the one in onResume for the analytics start and end to pair
        // up.
        MobclickAgent.onPageEnd("BigImageSeeFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BigImageSeeFragment");
    }
}
