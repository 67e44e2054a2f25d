/*
 * pickPhoto starts the gallery picker; in the caller's onActivityResult, getPickedPath turns the
 * returned Intent into a file path.
 */
package com.gartelin.yitu.clipphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Picking a photo from the gallery. */
public class PhotoPickUtil {
    public static void pickPhoto(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /** File path of the picked photo, or null. */
    public static String getPickedPath(Context context, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        // A file Uri already holds the path. Any other Uri is queried for the MediaStore DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        // Only the first row is read, and an empty result gives null. The cursor is closed in
        // finally, even when reading throws.
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
