/*
 * Fetches an image on the io scheduler and writes it to a new file in the public pictures folder.
 * The file is passed to the main thread, where the media scanner is told about it and the listener
 * gets the File. The work runs inside Observable.create, so every exception becomes onError and
 * the listener sees a failure or a network loss.
 */
package com.gartelin.yitu.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.gartelin.yitu.http.HttpStatusManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Downloads an image into the gallery (Pictures/yitu) and tells the media scanner; the saved file is the data. */
public class ModelDownLoadImage {

    public void downLoadImg(final Context context, final String url, final onDataResponseListener listener) {
        listener.onStart();
        Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> subscriber) {
                try {
                    // execute() is the blocking Retrofit call, which is acceptable only because
                    // this code runs on the io scheduler.
                    Response<ResponseBody> response = ModelRequest.service().downloadBigFile(url).execute();
                    // A non-2xx status or an empty body is turned into an exception so it takes
                    // the same error path as a network failure.
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "yitu");
                    // The folder is created, with any parent folders, only when it is missing; an
                    // existing folder is left as is.
                    dir.mkdirs();
                    String name = Uri.parse(url).getLastPathSegment();
                    // The millisecond prefix keeps repeated downloads of the same name apart, e.g.
                    // ".../a.jpg" saved twice gives two files "<millis>_a.jpg" with different
                    // millis; a URL with no path segment falls back to "image.jpg".
                    File file = new File(dir, System.currentTimeMillis() + "_" + (name == null ? "image.jpg" : name));
                    // Both streams close when the copy ends or throws, so a failed download does
                    // not leave the connection or the file open.
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // read returns -1 at the end of the stream, which ends the copy in blocks
                        // of at most 8192 bytes.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    // The file is emitted only after it has been written in full, so the main
                    // thread never scans a half-written file.
                    subscriber.onNext(file);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<File>() {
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
            public void onNext(File file) {
                // The scan broadcast makes the gallery index the new file before the listener is
                // told it succeeded.
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                listener.onDataSucess(file);
            }
        });
    }
}
