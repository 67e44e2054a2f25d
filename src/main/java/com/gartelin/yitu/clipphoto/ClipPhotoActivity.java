package com.gartelin.yitu.clipphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Clips a picked photo (extra pick_img_path) to its centred square for an avatar and returns the clipped file's path
 * as clip_path; RESULT_CANCELED when the photo can't be read.
 */
public class ClipPhotoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("pick_img_path"));
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap clip = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        File file = new File(getCacheDir(), "clip_avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            clip.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().putExtra("clip_path", file.getAbsolutePath()));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
