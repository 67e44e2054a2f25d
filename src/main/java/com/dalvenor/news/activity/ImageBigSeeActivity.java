/*
 * Full-screen viewer for one image URL taken from the launch intent, with GIF support, sharing and
 * wallpaper setting. init starts the loading animation, hides the action bar and calls loadImage.
 * loadImage resets the screen to its loading state and hands the URL to GifImageLoader or
 * ImageLoader, depending on the URL text; results come back through listener objects. shareImage
 * and setAsWallpaper both work from imagePath and report failure while it is empty.
 */
package com.dalvenor.news.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvenor.news.R;
import com.dalvenor.news.data.config.AppConfig;
import com.dalvenor.news.net.GifImageLoader;
import com.dalvenor.news.util.ActivityTransition;
import com.dalvenor.news.util.ImageLoader;
import com.dalvenor.news.util.ToastHelper;
import com.dalvenor.news.view.photoview.PhotoView;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

/**
 * 查看原图，支持GIF
 * 
 */
public class ImageBigSeeActivity extends Activity {
    boolean loaded = false;
    private AnimationDrawable loadingAnimation; // 加载动画
    String imageUrl; // 图片地址
    private ImageLoader imageLoader; // 图片加载器
    ToastHelper toaster;
    private String className = this.getClass().getName();

    PhotoView photoView; // 查看大图
    GifImageView gifView; // 查看gif图
    ImageView loadingImage; // 加载loading图
    TextView hintView; // 加载失败提示view
    LinearLayout loadingLayout;
    RelativeLayout rootLayout; // 根布局
    ImageView placeholderImage; // 占位图

    /**
     * Stays empty until a local file path is stored; shareImage and setAsWallpaper check it before
     * doing anything.
     */
    String imagePath; // 图片本地路径

    private void hideActionBar() {
        ActionBar bar = getActionBar();
        bar.hide();
    }

    /**
     * 加载图片
     */
    final void loadImage() {
        // Each call restores the same starting state: the loading layout, placeholder and spinner
        // are shown, and the hint, GIF view and photo view are hidden.
        loadingLayout.setVisibility(View.VISIBLE); // 加载动画
        placeholderImage.setScaleType(ImageView.ScaleType.CENTER);
        placeholderImage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        placeholderImage.setVisibility(View.VISIBLE);
        placeholderImage.setImageResource(R.drawable.pic_load);
        loadingImage.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        gifView.setVisibility(View.GONE);
        photoView.setVisibility(View.GONE);
        // GIF is chosen by a case-insensitive substring test: pic.GIF lowercases to pic.gif and
        // goes to the GIF loader, while every other URL goes to the regular loader.
        if (imageUrl.toLowerCase().contains(".gif")) {
            GifImageLoader gifLoader = new GifImageLoader();
            gifLoader.load(null, gifView, null, imageUrl, this, null, new GifLoadListener(this));
        } else {
            imageLoader.displayImage(true, false, null, photoView, R.drawable.pic_load, 0, imageUrl, false, true,
                    new ImageLoadListener(this), 0);
        }

    }

    void init() {
        toaster = new ToastHelper(ImageBigSeeActivity.this);
        // The loading image's drawable has to be an AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
        loadingAnimation.start();
        hideActionBar();
        imageUrl = getIntent().getStringExtra("url");
        // The loader is created before loadImage, which uses it for non-GIF URLs.
        imageLoader = new ImageLoader(this);

        loadImage();
        photoView.setOnClickListener(new PhotoClickListener(this));

        gifView.setOnClickListener(new GifClickListener(this));

        photoView.setOnPhotoStateListener(new PhotoStateListener(this));
    }

    /**
     * 分享图片
     */
    void shareImage() {
        if (!TextUtils.isEmpty(imagePath)) {
            new Intent(Intent.ACTION_SEND);
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (imageUrl.toLowerCase().contains(".gif"))
                intent.setType("*/*");
            else
                intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, "分享"));
        } else
            toaster.show(Toast.LENGTH_SHORT, "分享失败");

    }

    /**
     * 设置为桌面壁纸
     */
    void setAsWallpaper() {
        if (!TextUtils.isEmpty(imagePath)) {
            // The receiver for the wallpaper-changed broadcast is registered before the bitmap is
            // set, so it is already listening when the change happens.
            WallpaperChangedReceiver receiver = new WallpaperChangedReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_WALLPAPER_CHANGED);
            registerReceiver(receiver, intentFilter);
            toaster.show(Toast.LENGTH_SHORT, "开始设置");

            setWallpaperBitmap();
        } else
            toaster.show(Toast.LENGTH_SHORT, "设置壁纸失败");
    }

    void setWallpaperBitmap() {
        try {
            WallpaperManager mWallManager = WallpaperManager.getInstance(this);
            // decodeFile returns null on an unreadable file; that and any failure here show an
            // error toast (posted to the UI thread: this runs in the background).
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                showWallpaperError();
                return;
            }
            mWallManager.setBitmap(bitmap);
        } catch (Exception e) {
            showWallpaperError();
        }
    }

    private void showWallpaperError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toaster.show(Toast.LENGTH_SHORT, "设置壁纸失败");
            }
        });
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // Back finishes with the closing transition, but the method still returns the superclass
        // result instead of consuming the key.
        if (paramInt == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTransition.close(this);
        }
        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Static foreground flag, cleared here and set again in onResume.
        AppConfig.isForeground = false;
        // 如果需要统计时长则浙江下面这行代码开启
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppConfig.isForeground = true;
        // 如果需要统计时长则浙江下面这行代码开启
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
