package com.dalvenor.news.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The zoomable image view of the photoview library; a tap on it is the state change that the full image screens
 * listen to.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPhotoStateListener(PhotoViewAttacher.OnViewTapListener listener) {
        setOnViewTapListener(listener);
    }
}
