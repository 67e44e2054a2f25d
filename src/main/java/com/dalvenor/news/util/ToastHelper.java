/*
 * Shows toasts through the application context, so a message may stay on screen after the screen
 * that asked for it has closed. getInstance and the constructor both make a new helper, and
 * showMessage is a plain alias of show.
 */
package com.dalvenor.news.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages (duration: Toast.LENGTH_SHORT or LENGTH_LONG).
 */
public class ToastHelper {
    private final Context context;

    public ToastHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ToastHelper getInstance(Context context) {
        return new ToastHelper(context);
    }

    public void show(int duration, String message) {
        Toast.makeText(context, message, duration).show();
    }

    public void show(int duration, int resId) {
        show(duration, context.getString(resId));
    }

    public void showMessage(int duration, String message) {
        show(duration, message);
    }
}
