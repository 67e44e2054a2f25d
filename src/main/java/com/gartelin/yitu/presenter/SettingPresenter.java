/*
 * Callbacks that deliver a result check the destroyed flag that destroy() sets, so answers
 * arriving after the screen is gone leave the view untouched. Cache work runs on its own threads
 * and comes back through a main-looper Handler. Most account actions show the loading state first
 * and clear it with hideAllStates when the request ends. Sign-in and binding share signInWith: the
 * platform's profile map becomes an AuthManager.accountOf array, and bindAccount or
 * thirdPartyLogin is called with its entries.
 */
package com.gartelin.yitu.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.cache.CacheUtil;
import com.gartelin.yitu.ui.view.SettingView;
import com.gartelin.yitu.util.AuthManager;
import com.gartelin.yitu.util.UserManager;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Presenter of the settings screen: the cache (size and clearing, off the main thread), sign-out, and the platform
 * accounts: sign-in with one when nobody is signed in, else binding it to the user, and unbinding.
 */
public class SettingPresenter {
    protected final SettingView view;
    /**
     * The application context is used for cache, account and string calls, so these calls do not
     * depend on the Activity passed to the platform methods.
     */
    private final Context context = GarteLinYiTuApp.getAppContext();
    /**
     * Lets the background cache threads hand their result to the view on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once by destroy() and never cleared; each guarded callback reads it before touching the
     * view.
     */
    private boolean destroyed;

    public SettingPresenter(SettingView view) {
        this.view = view;
        // The server refresh is asked for only when a user is signed in, and the account area is
        // redrawn when it succeeds.
        if (UserManager.getInstance().getUser() != null) {
            UserManager.getInstance().refreshUserInfo(context, new UserManager.UserInfoCallback() {
                @Override
                public void onSuccess(GartelinUserInfoBean info) {
                    if (!destroyed) {
                        SettingPresenter.this.view.refreshAccountInfo();
                    }
                }
            });
        }
    }

    public void loadCacheSize() {
        // The size computation runs off the main thread, so a slow answer does not block the UI.
        new Thread(new Runnable() {
            @Override
            public void run() {
                showCacheSize(CacheUtil.getCacheSize(context), false);
            }
        }, "yitu-cacheSize").start();
    }

    public void clearCache() {
        // The loading state shown here is cleared in showCacheSize, because clearCache passes
        // cleared as true.
        view.showLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                CacheUtil.clearCache(context);
                // The size is computed again after clearing, so the screen shows what actually
                // remains rather than an assumed zero.
                showCacheSize(CacheUtil.getCacheSize(context), true);
            }
        }, "yitu-clearCache").start();
    }

    private void showCacheSize(final String size, final boolean cleared) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This check runs on the main thread inside the posted runnable, because the
                // worker thread may finish after destroy().
                if (destroyed) {
                    return;
                }
                view.setCacheSize(size);
                if (cleared) {
                    view.hideAllStates();
                    view.showToast(context.getString(R.string.clear_complete));
                }
            }
        });
    }

    public void logout() {
        // The account area is redrawn only on success, but the loading state is cleared in
        // onFinish.
        view.showLoading();
        UserManager.getInstance().logout(context, new UserManager.LogoutCallback() {
            @Override
            public void onSuccess() {
                if (!destroyed) {
                    view.refreshAccountInfo();
                }
            }

            @Override
            public void onFinish() {
                if (!destroyed) {
                    view.hideAllStates();
                }
            }
        });
    }

    /** Removes the platform's authorisation here (when it has one), then the binding at the server. */
    public void unbindThirdAccount(Activity activity, final String platform, SHARE_MEDIA media) {
        // Without a local authorisation there is nothing to delete, so the flow goes straight to
        // the server unbind.
        if (UMShareAPI.get(activity).isAuthorize(activity, media)) {
            UMShareAPI.get(activity).deleteOauth(activity, media, new AuthManager.AuthCallback() {
                @Override
                public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                    // The server unbind runs only from onComplete, because the other AuthCallback
                    // methods are empty.
                    unbind(platform);
                }
            });
        } else {
            unbind(platform);
        }
    }

    private void unbind(String platform) {
        UserManager.getInstance().unbindAccount(context, platform, new UserManager.UnbindCallback() {
            @Override
            public void onStart() {
                // Loading appears when UserManager starts the request and is cleared in onFinish.
                view.showLoading();
            }

            @Override
            public void onSuccess(GartelinUserInfoBean info) {
                if (!destroyed) {
                    view.refreshAccountInfo();
                }
            }

            @Override
            public void onFinish() {
                if (!destroyed) {
                    view.hideAllStates();
                }
            }
        });
    }

    public void loginByThirdParty(Activity activity, SHARE_MEDIA media) {
        // A false bind flag sends the platform account to thirdPartyLogin.
        signInWith(activity, media, false);
    }

    public void bindThirdAccount(Activity activity, SHARE_MEDIA media) {
        // A true bind flag attaches the platform account to the signed-in user through
        // bindAccount.
        signInWith(activity, media, true);
    }

    /** Asks the platform for its account, then signs in with it or binds it to the signed-in user. */
    private void signInWith(final Activity activity, SHARE_MEDIA media, final boolean bind) {
        // Each outcome branch below ends in hideStates, which clears this loading state unless the
        // screen is destroyed.
        view.showLoading();
        UMShareAPI.get(activity).getPlatformInfo(activity, media, new AuthManager.AuthCallback() {
            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                // Returning here stops before any server call once the screen is gone.
                if (destroyed) {
                    return;
                }
                // A missing profile map is handled like a user cancel, with the same toast.
                if (data == null) {
                    onCancel(media, action);
                    return;
                }
                // The array holds {type, openId, name, gender, icon}; for example, Facebook gives
                // {"facebook", id, name, "0", profilePictureUri}.
                String[] account = AuthManager.accountOf(activity, media, data);
                if (bind) {
                    // Binding sends only type, openId and name; the last three arguments are
                    // passed as null.
                    UserManager.getInstance().bindAccount(context, account[0], account[1], account[2], null, null, null,
                            new UserManager.BindCallback() {
                                @Override
                                public void onSuccess(GartelinUserInfoBean info) {
                                    accountChanged(R.string.bind_success);
                                }

                                @Override
                                public void onFinish() {
                                    // On the bind path the loading state is cleared in onFinish,
                                    // separately from the success toast.
                                    hideStates();
                                }
                            });
                } else {
                    UserManager.getInstance().thirdPartyLogin(context, account[0], account[1], account[2], account[3], account[4],
                            new UserManager.LoginCallback() {
                                @Override
                                public void onSuccess(GartelinUserInfoBean info) {
                                    // On the login path success refreshes the account, shows a
                                    // toast and clears loading itself, and failure also clears
                                    // loading.
                                    accountChanged(R.string.login_success);
                                    hideStates();
                                }

                                @Override
                                public void onFailure() {
                                    hideStates();
                                }
                            });
                }
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                // An error is shown exactly like a cancel, with the login_cancel toast; the
                // Throwable is dropped.
                onCancel(media, action);
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                if (!destroyed) {
                    hideStates();
                    view.showToast(context.getString(R.string.login_cancel));
                }
            }
        });
    }

    private void hideStates() {
        if (!destroyed) {
            view.hideAllStates();
        }
    }

    /**
     * Takes a string resource id, for example R.string.bind_success, and shows it after redrawing
     * the account area.
     */
    private void accountChanged(int message) {
        if (!destroyed) {
            view.refreshAccountInfo();
            view.showToast(context.getString(message));
        }
    }

    /**
     * This only silences later callbacks; running threads and requests still complete.
     */
    public void destroy() {
        destroyed = true;
    }
}
