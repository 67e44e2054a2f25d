package com.dalvenor.news.service;

import android.os.Message;

import com.dalvenor.news.request.Callback;

/**
 * Told when the feedback upload is over (done or failed): clears its flag and lets the service stop when idle.
 */
public class FeedbackListener extends Callback {
    private final UploadService service;

    public FeedbackListener(UploadService service) {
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
        service.uploadingFeedback = false;
        service.stopIfIdle();
    }
}
