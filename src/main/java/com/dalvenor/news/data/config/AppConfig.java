package com.dalvenor.news.data.config;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.HashMap;

/**
 * App-wide settings: preference and cache key names, online parameter names, event names, the app's folders and
 * the image sizes that the image loader uses.
 */
public class AppConfig {
    /** True while one of the app's screens is in front. */
    public static boolean isForeground = false;
    /** Set when a detail screen changed something that the lists should reload. */
    public static boolean needRefresh = false;

    // preference keys (PreferenceUtil)
    public static final String DEBUG_MODE_KEY = "debug_mode";
    public static final String RESET_GUID_KEY = "reset_guid";
    public static final String SMS_CODE_KEY = "sms_code";
    public static final String SMS_CODE_TIME_KEY = "sms_code_time";
    public static final String SMS_SEND_TIME_KEY = "sms_send_time";
    public static final String LAST_PHONE_KEY = "last_phone";
    public static final String PHONE_NUMBER = "phone_number";
    public static final String DEVICE_BOUND = "device_bound";
    public static final String SHOW_TRAFFIC_DIALOG = "show_traffic_dialog";
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String SHOW_FOCUS_NEWS = "show_focus_news";
    public static final String KEY_COMMENT_LIKED = "comment_liked_";
    public static final String KEY_NEW_ACTIVITY = "new_activity";
    public static final String KEY_LOGGED_OUT = "logged_out";
    public static final String pushEnabled = "push_enabled";

    // online parameter names (MobclickAgent.getConfigParams)
    public static final String HINT_SWITCH_KEY = "hint_switch";
    public static final String ACCOUNT_NAME_KEY = "sms_account";
    public static final String ACCOUNT_PASSWORD_KEY = "sms_password";
    public static final String CORP_ID_KEY = "sms_corp_id";
    public static final String PRODUCT_ID_KEY = "sms_product_id";
    public static final String AD_SHOW_TIME = "ad_show_time";
    public static final String DEFAULT_IMG_SHOW_TIME = "default_img_show_time";

    // cache keys (CacheUtil)
    public static final String DEFAULT_IMG_PREFIX = "default_img";
    public static final String NEWS_CACHE = "news_cache";
    public static final String NEWS_CACHE_TIME = "news_cache_time";
    public static final String REFRESH_TIME = "refresh_time";
    public static final String KEY_AVATAR_REFRESH = "avatar_refresh_";
    public static final String KEY_LAST_COMMENT = "last_comment";
    public static final String KEY_LAST_COMMENT_TIME = "last_comment_time";
    public static final String commentKeyPrefix = "comment";

    // events (MobclickAgent.onEvent)
    public static final String EVENT_REFRESH = "refresh";
    public static final String EVENT_NEWS_DURATION = "news_duration";

    /** Text from the server as HTML: line breaks kept. */
    public static String formatText(String text) {
        return text == null ? "" : text.replace("\r\n", "<br/>").replace("\n", "<br/>");
    }

    /** Pixel size that the image loader decodes an image of the given size type to: 0 screen, 1 list, 2 detail width, 3 avatar. */
    public static ImageSize imageSize(Context context, int sizeType) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        switch (sizeType) {
            case 1:
                return new ImageSize(dm.widthPixels / 3, dm.widthPixels / 4);
            case 2:
                return new ImageSize(dm.widthPixels, dm.heightPixels);
            case 3:
                return new ImageSize((int) (64 * dm.density), (int) (64 * dm.density));
            default:
                return new ImageSize(dm.widthPixels, dm.heightPixels);
        }
    }

    /** The image loader's memory cache key of an image loaded at the given size type. */
    public static String imageCacheKey(Context context, String url, int sizeType) {
        return MemoryCacheUtils.generateKey(url, imageSize(context, sizeType));
    }

    public static HashMap<String, Integer> getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        HashMap<String, Integer> size = new HashMap<String, Integer>();
        size.put("w", dm.widthPixels);
        size.put("h", dm.heightPixels);
        return size;
    }

    private static String dir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Saved (downloaded) images. */
    public static String getImageDir(Context context) {
        return dir(context, "images");
    }

    /** Photos taken for the avatar. */
    public static String getPhotoDir(Context context) {
        return dir(context, "photos");
    }

    /** Files of the logged-in user. */
    public static String getUserDir(Context context) {
        return dir(context, "user");
    }
}
