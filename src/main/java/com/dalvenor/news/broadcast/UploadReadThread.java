package com.dalvenor.news.broadcast;

import com.dalvenor.news.net.NewsRequest;

/**
 * Uploads the read records of t_read that the server does not have yet.
 */
public class UploadReadThread extends Thread {
    private final UploadReadBroadcastReceiver receiver;

    public UploadReadThread(UploadReadBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        new NewsRequest(receiver.context, null).uploadReads();
    }
}
