/*
 * Handles the choice in UserUpdate's avatar-source dialog; the request codes 2 and 3 come back to
 * the activity with each result, telling camera from gallery.
 */
package com.dalvenor.news.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalvenor.news.data.config.AppConfig;

import java.io.File;

/**
 * Where a new avatar comes from: 0 the camera (into the photo folder, request 2), 1 the gallery (request 3).
 */
class PhotoSourceListener implements DialogInterface.OnClickListener {
    private final UserUpdate activity;

    PhotoSourceListener(UserUpdate activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any index other than 0 counts as the gallery.
        if (which == 0) {
            // The target file is set on the activity before the camera starts, since the camera
            // writes its picture to that URI; the name joins the user's guid and "_face.jpg".
            activity.photoFile = new File(AppConfig.getPhotoDir(activity), activity.userInfo.getGuid() + "_face.jpg");
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(activity.photoFile));
            activity.startActivityForResult(camera, 2);
        } else {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), 3);
        }
    }
}
