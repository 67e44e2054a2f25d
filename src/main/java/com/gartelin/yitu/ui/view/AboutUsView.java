/*
 * Lets the about screen show or hide its description text.
 */
package com.gartelin.yitu.ui.view;

/** The about screen. */
public interface AboutUsView {
    void showDescription(String description);

    void hideDescription();
}
