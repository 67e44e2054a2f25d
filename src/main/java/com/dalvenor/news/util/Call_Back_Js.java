/*
 * Bridge whose @JavascriptInterface methods are called by page script running in a WebView. It
 * answers the page by posting javascript: URLs back to the same WebView, and it closes or launches
 * activities through the given Context. listImage must run before openImage, because openImage
 * only starts the image screen once imageUrls has been filled.
 */
package com.dalvenor.news.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dalvenor.news.activity.MainActivity_;
import com.dalvenor.news.activity.NewsDetailActivity_;

public class Call_Back_Js {
    private final String className = this.getClass().getName();
    private Context context;
    private boolean fromMain = false;
    private WebView webView;
    private String id;
    private String[] imageUrls;

    /**
     * Every method casts context to Activity, so a non-Activity Context makes them throw
     * ClassCastException.
     */
    public Call_Back_Js(Context context, WebView webView, boolean formMain) {
        this.context = context;
        this.webView = webView;
        this.fromMain = formMain;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JavascriptInterface
    public void finishActivity() {
        if (fromMain) {
            MainActivity_.a(context).a();
            a.a((Activity) context);
            ((Activity) context).finish();
        } else {
            ((Activity) context).finish();
            a.b((Activity) context);
        }
    }

    @JavascriptInterface
    public void getGuid() {
        // Bridge methods run on a background thread, while WebView calls must happen on the UI
        // thread, so loadUrl is posted to that thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:getGuid('" + al.c(context) + "')");
            }
        });
    }

    @JavascriptInterface
    public void inClient() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:wave()");
            }
        });
    }

    @JavascriptInterface
    public void listImage(String pic) {
        // For example, "u1,u2" yields two entries; later calls replace the whole array.
        imageUrls = pic.split(",");
    }

    @JavascriptInterface
    public void openImage(String str, String index) {
        if (imageUrls != null && imageUrls.length > 0) {
            Intent picDetail = NewsDetailActivity_.a((Activity) context).a();
            picDetail.putExtra("id", id);
            picDetail.putExtra("imgs", imageUrls);
            // A non-numeric index throws NumberFormatException before the activity starts.
            picDetail.putExtra("current", Integer.parseInt(index));
            picDetail.putExtra("activitytype", 2);
            picDetail.putExtra("comefrom", 5);
            ((Activity) context).startActivityForResult(picDetail, 2);//跳到內容详细页
            a.a((Activity) context);
        }
    }


}
