/*
 * Blank check: true for null, empty, or whitespace-only strings.
 */
package com.ksyun.livesdk;

public class StringUtils {

    /**
     * null、空串或只有空白字符时返回true
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
