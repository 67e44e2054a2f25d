/*
 * Fills placeholders in report URLs and splits out their query parts, putting the local IP in
 * place of __IP__ and the app name in place of __APP__.
 */
package com.gartelin.sdk.entity;

import android.content.Context;

import com.gartelin.sdk.utils.ParametersUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class UpLoadMapInfo {

    /**
     * Parses the query into an ordered map. If the URL does not split into exactly two parts at
     * '?', the map is empty. Pairs without exactly one '=' are dropped, and a repeated key keeps
     * its first position but takes its last value. Example: "u?a=1&b&c=2=3&a=4" gives {a=4}.
     */
    private static Map<String, String> getUploadMap(Context context, String str) {
        String[] urls = str.split("\\?");
        Map<String, String> map = new LinkedHashMap<>();
        if (urls.length == 2) {
            String pmString = urls[1];
            String[] maps = pmString.split("&");
            for (int i = 0; i < maps.length; i++) {
                String map_str = maps[i];
                String[] value = map_str.split("=");
                if (value.length == 2) {
                    map.put(value[0], value[1]);
                }
            }
        }
        return map;
    }

    public static String getUploadString (Context context, String str){
        // Returns only the text after the single '?', with placeholders filled. Any other split
        // gives an empty string with no substitution; so does a URL ending in '?', since split
        // drops trailing empty parts.
        String[] urls = str.split("\\?");
        String pmString =  "";
        if (urls.length == 2) {
            pmString = urls[1];
            pmString = pmString.replace("__IP__", ParametersUtils.getLocalIpAddress()).replace("__APP__", ParametersUtils.getUTFAppNameString(context));
        }
        return pmString;
    }

    public static String getUploadUrl(Context context, String str) {
        // Unlike getUploadString, this fills placeholders across the whole URL, path included.
        String replaceAll = str.replaceAll("__IP__", ParametersUtils.getLocalIpAddress())
                .replaceAll("__APP__", ParametersUtils.getUTFAppNameString(context));
        return replaceAll;
    }
}
