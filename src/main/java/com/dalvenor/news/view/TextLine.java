package com.dalvenor.news.view;

import java.util.ArrayList;

/**
 * One line of an MTextView: its items (String or ImageSpan), the width of each and the line height.
 */
class TextLine {
    ArrayList<Object> items = new ArrayList<Object>();
    ArrayList<Integer> widths = new ArrayList<Integer>();
    int height;

    TextLine(MTextView view) {
    }
}
