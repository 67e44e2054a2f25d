package com.gartelin.yitu.presenter;

import android.app.Activity;

import com.gartelin.yitu.ui.view.SettingView;
import com.umeng.socialize.bean.SHARE_MEDIA;

/** Presenter of the settings screen. Written with the account work; until then it does nothing. */
public class SettingPresenter {
    protected final SettingView view;

    public SettingPresenter(SettingView view) {
        this.view = view;
    }

    public void loadCacheSize() {
    }

    public void clearCache() {
    }

    public void logout() {
    }

    public void unbindThirdAccount(Activity activity, String platform, SHARE_MEDIA media) {
    }

    public void loginByThirdParty(Activity activity, SHARE_MEDIA media) {
    }

    public void bindThirdAccount(Activity activity, SHARE_MEDIA media) {
    }

    public void destroy() {
    }
}
