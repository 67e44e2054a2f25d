/*
 * Downloads an image on the io scheduler, decodes it and sets it as the wallpaper. A true or false
 * result is then handed to the main thread. A decoded image leads to onDataSucess with the URL,
 * and bytes that do not decode lead to onDataEmpty. Network and HTTP errors, and errors from
 * setting the wallpaper, go through onError and come out as onDataFailed or onNetError.
 */
package com.gartelin.yitu.model;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.gartelin.yitu.http.HttpStatusManager;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Downloads an image and sets it as the home screen wallpaper; a file that is no image is "empty". */
public class ModelSetWallpaper {

    public void setWallPaper(final Context context, final String url, final onDataResponseListener listener) {
        listener.onStart();
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Blocking execute() is acceptable here only because the work runs on the io
                    // scheduler.
                    Response<ResponseBody> response = ModelRequest.service().downloadSmallFile(url).execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    Bitmap bitmap;
                    try (InputStream in = response.body().byteStream()) {
                        // decodeStream returns null for data it cannot read as an image, which is
                        // the empty case.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (bitmap != null) {
                        // Any exception from setBitmap is caught below and reported as a failure.
                        WallpaperManager.getInstance(context).setBitmap(bitmap);
                    }
                    subscriber.onNext(bitmap != null);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (HttpStatusManager.checkNetWorkConnect(context)) {
                    listener.onDataFailed(e.getMessage());
                } else {
                    listener.onNetError();
                }
            }

            @Override
            public void onNext(Boolean set) {
                if (set) {
                    // The listener gets back the URL it asked for, since there is no other data to
                    // return.
                    listener.onDataSucess(url);
                } else {
                    listener.onDataEmpty();
                }
            }
        });
    }
}
