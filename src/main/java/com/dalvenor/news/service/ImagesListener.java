package com.dalvenor.news.service;

import android.os.Message;

import com.dalvenor.news.request.Callback;

/**
 * Told when the images upload is over (done or failed): clears its flag and lets the service stop when idle.
 */
public class ImagesListener extends Callback {
    private final UploadService service;

    public ImagesListener(UploadService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(long reqId, Message message) {
        done();
    }

    @Override
    public void onFailure(long reqId, Message message) {
        done();
    }

    private void done() {
        service.uploadingImages = false;
        service.stopIfIdle();
    }
}
