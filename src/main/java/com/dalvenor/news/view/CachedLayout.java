package com.dalvenor.news.view;

import java.util.ArrayList;

/**
 * The line breaking of one MTextView text, kept to skip measuring the same text again.
 */
class CachedLayout {
    ArrayList<TextLine> lines;
    float textSize;
    float widestLineWidth;
    int singleLineWidth;
    int height;
    int width;
    int serial;

    CachedLayout(MTextView view) {
    }
}
