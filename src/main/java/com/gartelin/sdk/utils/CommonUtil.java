/*
 * Holds SDK-wide constants and mutable settings, and loads images from another installed package's
 * assets. getImgBitmapFromAssetsFile goes through getSdkContextWapper, which creates the package
 * context for REMOTE_PACKAGE once and caches it.
 */
package com.gartelin.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class CommonUtil {

    public final static String VERSION = "1.3.1";

    public final static String SHOWREPORTS = "showReports";
    public final static String REPORTS = "reports";
    public final static String TAG = "CommonUtil";

    /**
     * Process-wide cache of the remote package context; it stays null while that package cannot be
     * found, so each later call tries again.
     */
    public static Context mSdkContext;
    public static String REMOTE_PACKAGE = "com.qiku.android.aservice";

    // acache
    public final static String ACACHE_VIDEO_URL = "acache_video_url";

    // 壳体目录
    public final static String WEBVIEW_FERSH_FILE_URL = "icon_gartelin_refresh.png";
    public final static String WEBVIEW_BACK_FILE_URL = "icon_gartelin_back.png";
    public final static String WEBVIEW_CLOSE_FILE_URL = "icon_gartelin_close.png";

    /**
     * Mutable globals that start empty; while PCGNAME_WEBVIEW_TO_ACTVITY below stays empty,
     * GarteLinReport.ClickAD starts its target activity from the caller's own context.
     */
    public static String USERAGENT = "";
    // 插件跳转壳体的包名
    public static String PCGNAME_WEBVIEW_TO_ACTVITY = "";

    /*
     * 各广告类型标识
     * */
    public static final int IMG_TYPE = 0;// 图片图片广告
    public static final int TEXT_TYPE = 1;// 图片文字广告
    public static final int GIF_TYPE = 2;// GIF广告
    public static final int KAI_VIDEO_TYPE = 3;// 开屏视频广告
    public static final int VIDEO_TYPE = 4;// 视频广告
    public static final int WEB_TYPE = 5;// web广告
    /**
     * These layout codes reuse the values above (2 as GIF_TYPE, 1 as TEXT_TYPE, 3 as
     * KAI_VIDEO_TYPE), so compare each code only within its own group.
     */
    public static final int BANNER_360_TYPE = 2;// banner广告  360*240
    public static final int FOCUS_240_TYPE = 1;// 焦点广告  360*240
    public static final int FOCUS_400_TYPE = 3;// 焦点广告 400*240

    public static final int INFORMATIONVIEW_IMG_COUNT_TYPE = 1;// InformationView 1个图片广告
    public static final int INFORMATIONVIEW_3IMG_TYPE = 2;// InformationView 3个图片广告
    public static final int INFORMATIONVIEW_IMG_TYPE = 3;// InformationView 1个组合的广告

    /**
     * 从assets 文件夹中获取图片
     */
    public static Bitmap getImgBitmapFromAssetsFile(Context context, String fileName) {
        Bitmap image = null;
        Context sdkContext = CommonUtil.getSdkContextWapper(context);
        LogHelper.e("times", "-----sdkContext==" + sdkContext);
        // The method returns null when the remote package is absent, the asset cannot be opened,
        // or its bytes do not decode.
        if (sdkContext != null) {
            AssetManager am = sdkContext.getResources().getAssets();
            try {
                InputStream is = am.open(fileName);
                image = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }

    /**
     * Synchronized so that concurrent first calls create the package context only once.
     */
    public static synchronized Context getSdkContextWapper(Context context) {
        // A null argument returns null even when a context is already cached.
        if (context == null) {
            return null;
        }
        if (mSdkContext != null) {
            return mSdkContext;
        }

        try {
            // Flag 0 gives a context for resources and assets without loading the package's code;
            // if the package is missing, mSdkContext stays null.
            mSdkContext = context.createPackageContext(REMOTE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return mSdkContext;
    }

}
