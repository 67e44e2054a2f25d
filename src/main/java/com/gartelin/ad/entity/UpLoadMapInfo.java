/*
 * Fills the __IP__ and __APP__ placeholders of an upload URL with values from AdSystemUtils,
 * either across the whole URL or only in its query string. The query string is whatever follows a
 * single '?'.
 */
package com.gartelin.ad.entity;

import android.content.Context;

import com.gartelin.ad.utils.AdSystemUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpLoadMapInfo {
    private static Map<String,String > getUploadMap(Context context,String upUrl){
        // No '?', more than one, or a trailing '?' (split drops the empty last part) gives an
        // empty map.
        String[] urls = upUrl.split("\\?");
        Map<String,String> map = new LinkedHashMap<>();
        if(urls.length == 2){
            String[] strings = urls[1].split("&");
            for(int i = 0;i<strings.length;i++){
                String[] keys = strings[i].split("=");
                // Pairs without exactly one '=' are skipped, so 'x=1&y&z=2=3' yields only x=1; a
                // repeated key keeps its last value.
                if(keys.length == 2){
                    map.put(keys[0],keys[1]);
                }
            }
        }
        return map;
    }

    public static String getUploadString(Context context,String upUrl){
        String[] urls = upUrl.split("\\?");

        if(urls.length == 2){
            return urls[1].replace("__IP__", AdSystemUtils.getIp()).replace("__APP__",AdSystemUtils.getAppId(context));
        }
        return "";
    }

    public static String getUploadUrl(Context context, String upUrl) {
        return upUrl.replaceAll("__IP__", AdSystemUtils.getIp()).replaceAll("__APP__",AdSystemUtils.getAppId(context));
    }
}
