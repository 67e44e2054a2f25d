/*
 * Signs a user in, either with phone and password or through a social platform via Umeng, and
 * reports the outcome through the LoginView. Both paths end in UserManager with the shared
 * loginCallback. On success that callback hides the states, shows a toast and closes the screen.
 * The destroyed flag, set by destroy, makes late callbacks leave the view alone.
 */
package com.gartelin.yitu.presenter;

import android.app.Activity;
import android.content.Context;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.ui.view.LoginView;
import com.gartelin.yitu.util.AuthManager;
import com.gartelin.yitu.util.UserManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Presenter of the login screen: phone and password, or a platform sign-in (Umeng) whose account then signs in at
 * the picture server. The screen closes once the user is signed in.
 */
public class LoginPresenter {
    protected final LoginView view;
    private boolean destroyed;

    public LoginPresenter(LoginView view) {
        this.view = view;
    }

    public void login(String phone, String password) {
        Context context = GarteLinYiTuApp.getAppContext();
        // Nothing is sent unless both the phone number check and the password check pass.
        if (UserManager.checkPhoneNumber(context, phone) && UserManager.checkPassword(context, password)) {
            UserManager.getInstance().login(context, phone, password, loginCallback);
        }
    }

    public void thirdPartyLogin(final Activity activity, SHARE_MEDIA platform) {
        // Loading shows at once, before the platform answers; onCancel hides it again.
        view.showLoading();
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (destroyed) {
                    return;
                }
                // Missing platform data is handled like a cancel, so loading hides and the cancel
                // toast shows.
                if (data == null) {
                    onCancel(platform, action);
                    return;
                }
                // The platform's data is turned into five account values, which go to UserManager
                // in that order.
                String[] account = AuthManager.accountOf(activity, platform, data);
                UserManager.getInstance().thirdPartyLogin(activity, account[0], account[1], account[2], account[3], account[4],
                        loginCallback);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // An error is treated as a cancel and shows the same toast.
                onCancel(platform, action);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (!destroyed) {
                    view.hideAllStates();
                    view.showToast(activity.getString(R.string.login_cancel));
                }
            }
        });
    }

    /**
     * onStart shows loading without checking destroyed, while onSuccess and onFailure check it
     * first.
     */
    private final UserManager.LoginCallback loginCallback = new UserManager.LoginCallback() {
        @Override
        public void onStart() {
            view.showLoading();
        }

        @Override
        public void onSuccess(GartelinUserInfoBean info) {
            if (!destroyed) {
                view.hideAllStates();
                view.showToast(GarteLinYiTuApp.getAppContext().getString(R.string.login_success));
                view.goBack();
            }
        }

        @Override
        public void onFailure() {
            if (!destroyed) {
                view.hideAllStates();
            }
        }
    };

    /**
     * Call this when the screen goes away. After that, only the callback's onStart still touches
     * the view.
     */
    public void destroy() {
        destroyed = true;
    }
}
