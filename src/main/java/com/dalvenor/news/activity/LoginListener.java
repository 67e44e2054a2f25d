package com.dalvenor.news.activity;

/**
 * Told when the user logged in on a screen opened for it.
 */
public interface LoginListener {
    void onLogin();
}
