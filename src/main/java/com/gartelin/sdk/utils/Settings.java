/*
 * Global logging switch checked by HaokanaADLog; setDebug, though an instance method, changes it
 * for every caller.
 */
package com.gartelin.sdk.utils;

public class Settings {
    public static boolean debug = true;

    public void setDebug(boolean Debug) {
        debug = Debug;
    }
}
