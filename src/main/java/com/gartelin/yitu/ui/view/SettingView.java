/*
 * The settings screen as SettingPresenter drives it; the presenter calls every method here except
 * onBack.
 */
package com.gartelin.yitu.ui.view;

/** The settings screen. */
public interface SettingView {
    void setCacheSize(String size);

    void refreshAccountInfo();

    void onBack();

    void showLoading();

    void hideAllStates();

    void showToast(String message);
}
