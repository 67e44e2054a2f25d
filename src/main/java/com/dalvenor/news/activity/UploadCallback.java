/*
 * Finishes an avatar upload for the profile screen. The dialog closes in every case and a failure
 * shows the uploader's message. On success the url is saved in memory and in t_user, the profile
 * is pushed to the server, the views are refreshed and the result is set to 1.
 */
package com.dalvenor.news.activity;

import android.content.ContentValues;
import android.widget.Toast;

import com.dalvenor.news.data.db.DatabaseHelper;
import com.dalvenor.news.request.PushBindRequest;
import com.dalvenor.news.util.FileUploader;
import com.dalvenor.news.util.ToastHelper;

/**
 * The new avatar was uploaded: its public url is stored with the user, sent to the server and shown.
 */
class UploadCallback implements FileUploader.UploadListener {
    private final UserUpdate activity;
    private final String photoUrl;

    UploadCallback(UserUpdate activity, String photoUrl) {
        this.activity = activity;
        this.photoUrl = photoUrl;
    }

    @Override
    public void onUploaded(boolean ok, String message) {
        activity.loadingDialog.dismiss();
        if (!ok) {
            new ToastHelper(activity).show(Toast.LENGTH_SHORT, message);
            return;
        }
        activity.userInfo.setPhotourl(photoUrl);
        ContentValues cv = new ContentValues();
        cv.put("img_url", photoUrl);
        // With no where clause, every row of t_user gets the new image url.
        DatabaseHelper.getDatabase(activity).update("t_user", cv, null, null);
        activity.bindUserInfo(new PushBindRequest(activity, null), activity.userInfo);
        activity.refreshViews();
        activity.setResult(1);
    }
}
