package com.ksyun.livesdk.util;

import android.content.Context;

/**
 * SharePreference帮助类
 */

public class SharePreferenceUtils {
    /**
     * Every helper reads and writes this single private file. Keys from different callers share
     * one namespace.
     */
    private static String name = "ksy_plugin";

    /**
     * 保存int的数据
     * @param key  键
     * @param value 值
     * @return boolean
     */
    public static boolean saveInt(Context context, String key, int value){
        // commit() writes synchronously on the calling thread and returns whether the write
        // succeeded.
        return context.getSharedPreferences(name,Context.MODE_PRIVATE).edit().putInt(key,value).commit();
    }

    /**
     * 取出保存的int数据
     * @param context  上下文
     * @param key 键
     * @param defValue 没取到时的默认值
     * @return 取到的值
     */
    public static int getInt(Context context,String key,int defValue){
        // Returns defValue when the key is absent. A value stored under the key with a different
        // type can make the platform throw.
        return context.getSharedPreferences(name,Context.MODE_PRIVATE).getInt(key,defValue);
    }

    /**
     * 存取String值
     * @param context 上下文
     * @param key 键
     * @param value 值
     * @return boolean
     */
    public static boolean saveString(Context context, String key, String value){
        return context.getSharedPreferences(name,Context.MODE_PRIVATE).edit().putString(key,value).commit();
    }

    /**
     * 取出保存的String数据
     * @param context  上下文
     * @param key 键
     * @param defValue 没取到时的默认值
     * @return 取到的值
     */
    public static String getString(Context context,String key,String defValue){
        return context.getSharedPreferences(name,Context.MODE_PRIVATE).getString(key,defValue);
    }
}
