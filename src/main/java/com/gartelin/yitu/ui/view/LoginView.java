/*
 * Login screen: going back, a loading state, clearing states and toasts.
 */
package com.gartelin.yitu.ui.view;

/** The login screen. */
public interface LoginView {
    void goBack();

    void showLoading();

    void hideAllStates();

    void showToast(String message);
}
