package com.dalvenor.news.view;

/**
 * Told by MyLayout on each measure whether it had the full offered height.
 */
public interface MeasureListener {
    void onFullHeight();

    void onPartialHeight();
}
