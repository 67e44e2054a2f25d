/*
 * Runs the settings screen: third-party and phone account bindings, push and cache switches, a
 * slide-up language picker, cache clearing, an update check and entry points for the live plug-in.
 * onCreate first binds every view in initViews, then creates a SettingPresenter with this activity
 * as its SettingView, asks it for the cache size and fills the account rows. The presenter reports
 * back through setCacheSize, refreshAccountInfo and onBack. thirdAccounts is the state shared
 * between refreshAccountInfo, which sets it, and onClick and unbindThirdParty, which read it to
 * decide between binding, logging in and unbinding. The switch states and the language choice are
 * read from the default SharedPreferences.
 */
package com.gartelin.yitu.ui.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityBase;
import com.gartelin.yitu.activity.ActivityRegisterPhonenum;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.presenter.SettingPresenter;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppUpdateUtils;
import com.gartelin.yitu.util.AuthManager;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.PermissionUtils;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UserManager;
import com.gartelin.yitu.ui.view.SettingView;
import com.ksyun.livesdk.KSYLiveManager;
import com.ksyun.livesdk.plugin.KSYPluginManager;
import com.ksyun.livesdk.web.LiveWebShowActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Acts as the single click listener for almost every row (the two switches have their own
 * listeners) and as the SettingView the presenter calls into.
 */
public class ActivitySetting extends ActivityBase implements View.OnClickListener, SettingView {

    /**
     * Rows that open and uninstall the live plug-in; both are handled in onClick.
     */
    private RelativeLayout liveLayout;
    private RelativeLayout uninstallLayout;

    private TextView pushSwitch;
    /**
     * Mirrors the "push_auto" preference; only the push switch's own listener changes it, and that
     * listener saves it straight back.
     */
    private boolean pushEnabled;

    private TextView cacheSwitch;
    /**
     * Mirrors the "cache_auto" preference in the same way as pushEnabled.
     */
    private boolean cacheEnabled;

    private SettingPresenter presenter;

    /**
     * initViews sets either the four domestic views (weixin, weibo, qq, phone) or the two
     * international ones (twitter, facebook); the other group stays null for the activity's life,
     * so every writer checks for null first.
     */
    private TextView twitterNameView;// twitter
    private TextView facebookNameView;// facebook，这两个是国际化版本
    private TextView weixinNameView;// 微信
    private TextView weiboNameView;// 微博
    private TextView qqNameView;// qq
    private TextView phoneNameView;// 手机。
    private TextView cacheSizeView; // 缓存大小
    private RelativeLayout updateLayout;
    private RelativeLayout aboutLayout;// 关于我们
    private TextView quitView;// 退出
    /**
     * Maps the keys "wechat", "weibo", "qq", "facebook" and "twitter" to the bound account's
     * display text. It is null when no user is logged in or the user has no map, and an empty
     * value counts as unbound.
     */
    private ArrayMap<String, String> thirdAccounts;// 从account返回的map集合

    private TextView languageText;
    private ImageView languageForosIcon;
    private ImageView chineseIcon;
    private ImageView englishUsIcon;
    private ImageView englishIndIcon;
    private RelativeLayout languageSelectLayout;
    /**
     * The panel inside the language overlay that slides vertically; dialogHeight is the distance
     * in pixels it travels between hidden and shown.
     */
    private View languageContentView;
    /**
     * Its alpha runs from 0 to 1 as the panel slides in, and from 1 to 0 as it slides out.
     */
    private View bgView;// 透明的背景
    private int dialogHeight;


    /**
     * initViews must run before the presenter is used, because setCacheSize and refreshAccountInfo
     * write into views that initViews looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatusBarUtil.setStatusBar(this);
        initViews();
        // The presenter keeps this activity as its view and is released in onDestroy.
        presenter = new SettingPresenter(this);
        // The size is not returned here; it arrives later through setCacheSize.
        presenter.loadCacheSize();

        // Fills the binding rows from the locally stored user. The same method is part of
        // SettingView, so the presenter can call it again after the account changes.
        refreshAccountInfo();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        uninstallLayout = (RelativeLayout) this.findViewById(R.id.rl_uninstall);
        uninstallLayout.setOnClickListener(this);
        liveLayout = (RelativeLayout) this.findViewById(R.id.rl_live);
        liveLayout.setOnClickListener(this);


        // Given to ActivityBase's setStateViews as the only state view (the other three are null);
        // onStop hides it through hideAllStates.
        View stateLayout = findViewById(R.id.loading_layout);
        stateLayout.setOnClickListener(this);
        setStateViews(stateLayout, null, null, null);
        View back = findViewById(R.id.ib_settingback_actionbar);
        back.setOnClickListener(this);

        /* 根据版本加载国内或国外的内容视图 */
        if (GarteLinYiTuApp.isChineseLanguage() == true) {
            // 国内
            View contentView = ((android.view.ViewStub) findViewById(R.id.content_zh)).inflate();
            // Only the stub matching the current app language is inflated, so the views of the
            // other branch are never created.
            View wecharLayout = contentView.findViewById(R.id.rl_setting_weixin);
            View weiboLayout = contentView.findViewById(R.id.rl_setting_weibo);
            View qqLayout = contentView.findViewById(R.id.rl_setting_qq);
            View phoneLayout = contentView.findViewById(R.id.rl_setting_phone);
            weixinNameView = (TextView) contentView.findViewById(R.id.tv_setting_weixin_name);
            weiboNameView = (TextView) contentView.findViewById(R.id.tv_setting_weibo_name);
            qqNameView = (TextView) contentView.findViewById(R.id.tv_setting_qq_name);
            phoneNameView = (TextView) contentView.findViewById(R.id.tv_setting_phone_name);
            // 设置监听事件
            wecharLayout.setOnClickListener(this);
            weiboLayout.setOnClickListener(this);
            qqLayout.setOnClickListener(this);
            phoneLayout.setOnClickListener(this);


        } else {
            // 国外
            View contentView = ((android.view.ViewStub) findViewById(R.id.content_en)).inflate();
            // The international layout has only Facebook and Twitter rows; there are no phone,
            // WeChat, Weibo or QQ rows.
            View facebookLayout = contentView.findViewById(R.id.rl_setting_facebook);
            View twitterLayout = contentView.findViewById(R.id.rl_setting_twitter);
            facebookNameView = (TextView) contentView.findViewById(R.id.tv_setting_facebook_name);
            twitterNameView = (TextView) contentView.findViewById(R.id.tv_setting_twitter_name);
            // 设置监听事件
            facebookLayout.setOnClickListener(this);
            twitterLayout.setOnClickListener(this);

        }

        // 清除缓冲
        View clearCacheLayout = findViewById(R.id.rl_setting_clearcache);
        // Stays empty until the presenter delivers the cache size through setCacheSize.
        cacheSizeView = (TextView) findViewById(R.id.tv_cachesize);

        updateLayout = (RelativeLayout) findViewById(R.id.rl_setting_updata);
        updateLayout.setOnClickListener(this);
        // 关于我们
        aboutLayout = (RelativeLayout) findViewById(R.id.rl_setting_about);
        aboutLayout.setOnClickListener(this);
        // 退出登录
        quitView = (TextView) findViewById(R.id.rl_setting_quit);
        quitView.setOnClickListener(this);

        // 推送开关 默认开启
        pushSwitch = (TextView) this.findViewById(R.id.switch_push);

        // Read once here for both switches; each defaults to on when its key has never been
        // written.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        pushEnabled = prefs.getBoolean("push_auto", true);
        // Draws the stored state before any tap, so the switch matches the preference on open.
        updatePushSwitch(pushEnabled);
        pushSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag, reports "-1" for off or "1" for on to StatisticsAgent, redraws,
                // then persists. For example, with "push_auto" stored as false a tap sets
                // pushEnabled true, sends "1", shows switch_on and writes true.
                if (pushEnabled) {
                    pushEnabled = false;
                    StatisticsAgent.with(ActivitySetting.this).setEvent(38, "13", "-1").send();
                } else {
                    pushEnabled = true;
                    StatisticsAgent.with(ActivitySetting.this).setEvent(38, "13", "1").send();
                }
                updatePushSwitch(pushEnabled);

                // Written under the same key initViews reads, so the choice survives reopening the
                // screen; apply() writes asynchronously.
                PreferenceManager.getDefaultSharedPreferences(ActivitySetting.this).edit()
                        .putBoolean("push_auto", pushEnabled)
                        .apply();

            }
        });

        clearCacheLayout.setOnClickListener(this);

        // 语言选择
        this.findViewById(R.id.rl_setting_yuyan).setOnClickListener(this);

        // The language overlay; its visibility is the open/closed flag checked by
        // showLanguageSelect and hideLanguageSelect.
        languageSelectLayout = (RelativeLayout) this.findViewById(R.id.language_select);
        languageContentView = languageSelectLayout.findViewById(R.id.ll_content);
        bgView = languageSelectLayout.findViewById(R.id.bgview);
        // 275 dp converted to pixels, used both as the starting offset and as the multiplier in
        // the slide animations.
        dialogHeight = DensityUtil.dip2px(this, 275.0F);
        // The four options call switchLanguage with 0 (follow system), 1 (Chinese), 2 (US English)
        // and 3 (Indian English) in onClick.
        languageSelectLayout.findViewById(R.id.rl_language_foros).setOnClickListener(this);// 适应手机语言
        languageSelectLayout.findViewById(R.id.rl_chinese).setOnClickListener(this);//中文
        languageSelectLayout.findViewById(R.id.rl_english_us).setOnClickListener(this);//英文
        languageSelectLayout.findViewById(R.id.rl_english_ind).setOnClickListener(this);// 印度
        languageForosIcon = (ImageView) languageSelectLayout.findViewById(R.id.iv_language_foros);
        chineseIcon = (ImageView) languageSelectLayout.findViewById(R.id.iv_chinese);
        englishUsIcon = (ImageView) languageSelectLayout.findViewById(R.id.iv_english_us);
        englishIndIcon = (ImageView) languageSelectLayout.findViewById(R.id.iv_english_ind);
        // Tapping the translucent backdrop or the cancel button closes the overlay without
        // changing the language.
        bgView.setOnClickListener(this);
        languageSelectLayout.findViewById(R.id.cancel).setOnClickListener(this);


        // "follow_sys" defaults to true, which shows the follow-system entry; otherwise the saved
        // "language" and "lan_country" are shown, defaulting to "zh" and "CN".
        languageText = (TextView) findViewById(R.id.tv_yuyan);
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("follow_sys", true)) {
            // 选择跟随系统
            updateLanguage("", "");
        } else {
            // 设置自己的语言。
            updateLanguage(PreferenceManager.getDefaultSharedPreferences(this).getString("language", "zh"),
                    PreferenceManager.getDefaultSharedPreferences(this).getString("lan_country", "CN"));
        }

        // 缓存开关
        cacheSwitch = (TextView) this.findViewById(R.id.switch_cache);
        // Reuses the prefs object read above; the cache switch follows the same toggle, report,
        // redraw and save steps as the push switch.
        cacheEnabled = prefs.getBoolean("cache_auto", true);

        updateCacheSwitch(cacheEnabled);
        cacheSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the push switch, but with "14" as the event's second argument
                // and "cache_auto" as the key.
                if (cacheEnabled) {
                    cacheEnabled = false;
                    StatisticsAgent.with(ActivitySetting.this).setEvent(38, "14", "-1").send();
                } else {
                    cacheEnabled = true;
                    StatisticsAgent.with(ActivitySetting.this).setEvent(38, "14", "1").send();
                }
                updateCacheSwitch(cacheEnabled);

                PreferenceManager.getDefaultSharedPreferences(ActivitySetting.this).edit()
                        .putBoolean("cache_auto", cacheEnabled)
                        .apply();
            }
        });
    }

    /**
     * Sets the label and makes exactly one of the four check icons visible. Tests run in this
     * order: empty language means follow system, "zh" means Chinese whatever the country, country
     * "IN" means Indian English, anything else means US English. For example, ("en","IN") gives
     * english_ind, ("fr","FR") gives english_us, and ("zh","IN") gives Chinese.
     */
    private void updateLanguage(String language, String country) {
        // TextUtils.isEmpty is also true for null, so a null language shows as follow system.
        if (TextUtils.isEmpty(language)) {
            languageText.setText(R.string.language_foros);
            languageForosIcon.setVisibility(View.VISIBLE);
            this.chineseIcon.setVisibility(View.GONE);
            englishUsIcon.setVisibility(View.GONE);
            englishIndIcon.setVisibility(View.GONE);
        } else if (language.equals("zh")) {
            languageText.setText(R.string.chinese);
            languageForosIcon.setVisibility(View.GONE);
            this.chineseIcon.setVisibility(View.VISIBLE);
            englishUsIcon.setVisibility(View.GONE);
            englishIndIcon.setVisibility(View.GONE);
        } else if ("IN".equals(country)) {
            languageText.setText(R.string.english_ind);
            languageForosIcon.setVisibility(View.GONE);
            this.chineseIcon.setVisibility(View.GONE);
            englishUsIcon.setVisibility(View.GONE);
            englishIndIcon.setVisibility(View.VISIBLE);
        } else {
            languageText.setText(R.string.english_us);
            languageForosIcon.setVisibility(View.GONE);
            this.chineseIcon.setVisibility(View.GONE);
            englishUsIcon.setVisibility(View.VISIBLE);
            englishIndIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 更新推送开关状态
     */
    private void updatePushSwitch(boolean pushEnabled) {
        // Changes only the drawable; saving the preference is left to the caller.
        if (pushEnabled) {
            pushSwitch.setBackgroundResource(R.drawable.switch_on);
        } else {
            pushSwitch.setBackgroundResource(R.drawable.switch_off);
        }
    }

    /**
     * 更新缓存开关状态
     */
    private void updateCacheSwitch(boolean pushEnabled) {
        // Same as updatePushSwitch but for the cache switch; the parameter holds the cache state.
        if (pushEnabled) {
            cacheSwitch.setBackgroundResource(R.drawable.switch_on);
        } else {
            cacheSwitch.setBackgroundResource(R.drawable.switch_off);
        }
    }

    /**
     * 显示一个dialog，提示用户，是否要解绑
     */
    public void showUnbindDialog(@NonNull final String platform, final SHARE_MEDIA platformType) {
        // 显示
        final Dialog dialog = new Dialog(this, R.style.dialog);
        // Uses the same dialog_layout_setting layout as the quit dialog; only the texts and the
        // confirm action differ. platform is the thirdAccounts key (such as "wechat") and
        // platformType is the matching UMeng media, both passed on unchanged to the presenter.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_setting, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView descView = (TextView) view.findViewById(R.id.tv_dialog_desc);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        TextView unbindView = (TextView) view.findViewById(R.id.unbind);

        titleView.setText(R.string.remove_the_binding_title);
        descView.setText(R.string.remove_the_binding_content);
        unbindView.setText(R.string.remove_the_binding);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        unbindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unbind request goes to the presenter and the dialog closes at once, without
                // waiting for the result.
                presenter.unbindThirdAccount(ActivitySetting.this, platform, platformType);
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * Confirming logs out through the presenter and then revokes the local third-party
     * authorizations; cancelling only closes the dialog.
     */
    public void showQuitDialog() {
        // 显示
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_setting, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView descView = (TextView) view.findViewById(R.id.tv_dialog_desc);
        TextView cancelView = (TextView) view.findViewById(R.id.cancel);
        TextView unbindView = (TextView) view.findViewById(R.id.unbind);

        titleView.setText(R.string.confirm_exit_title);
        descView.setText(R.string.confirm_exit_content);
        unbindView.setText(R.string.confirm_exit);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        unbindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // unbindThirdParty decides what to revoke from thirdAccounts, so if that map is
                // already null by this point nothing is revoked.
                presenter.logout();
                dialog.dismiss();
                // 本地登录解绑
                unbindThirdParty();
            }
        });

        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Revokes the UMeng authorization for WeChat, QQ and Weibo only, each when its key in
     * thirdAccounts is non-empty and the client app is installed. Facebook and Twitter are never
     * revoked here. For example, with thirdAccounts {"qq": name} and QQ installed, only the QQ
     * authorization is deleted.
     */
    private void unbindThirdParty() {
        if (thirdAccounts != null && !TextUtils.isEmpty(thirdAccounts.get("wechat")) && UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {// 微信
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, new AuthManager.AuthCallback());
        }
        if (thirdAccounts != null && !TextUtils.isEmpty(thirdAccounts.get("qq")) && UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {// QQ
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.QQ, new AuthManager.AuthCallback());
        }

        if (thirdAccounts != null && !TextUtils.isEmpty(thirdAccounts.get("weibo")) && UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)) {// 微博
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.SINA, new AuthManager.AuthCallback());
        }
    }

    /**
     * Dispatches on the clicked view's id; ids with no case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dialogs' cancel buttons have their own listeners, so only the language overlay's
            // cancel button reaches this case.
            case R.id.cancel:
            case R.id.bgview:
                //点击取消/滑块上面的半透明区域，收回去
                hideLanguageSelect();
                break;
            case R.id.ib_settingback_actionbar:
                onBackPressed();
                break;
            case R.id.rl_setting_yuyan:
                showLanguageSelect();
                break;
            case R.id.rl_live:
                // the live plug-in's main page; without the plug-in, the SDK's page that downloads and installs it
                if (KSYLiveManager.getInstance().jumpToMainPage() != KSYLiveManager.STATUS_OK) {
                    Intent liveIntent = new Intent(this, LiveWebShowActivity.class);
                    // The business id comes from the live SDK's current configuration.
                    liveIntent.putExtra("businessId", KSYLiveManager.getInstance().getKSYLiveConfig().getBusinessId());
                    startActivity(liveIntent);
                }
                break;
            case R.id.rl_uninstall:
                // Because && short-circuits, uninstallPlugin runs only when the plug-in is
                // installed; the success toast needs both an installed plug-in and a return value
                // of 0.
                ToastUtils.showToast(this, KSYPluginManager.isPluginInstalled() && KSYLiveManager.getInstance().uninstallPlugin() == 0
                        ? R.string.live_uninstalled : R.string.live_uninstall_fail);
                break;

            case R.id.rl_setting_clearcache:
                // 缓冲区的清理工作
                presenter.clearCache();
                break;

            case R.id.rl_setting_updata:
                // The callback is created once and kept in a field, because
                // onRequestPermissionsResult and onActivityResult hand that same field to
                // PermissionUtils when the permission result comes back.
                if (permissionCallback == null) {
                    permissionCallback = new PermissionUtils.PermissionCallback() {
                        @Override
                        public void onGranted(Activity activity) {
                            // Writes 0 to "ver_code" before calling checkUpdate with true.
                            PreferenceManager.getDefaultSharedPreferences(ActivitySetting.this).edit().
                                    putInt("ver_code", 0).apply();
                            AppUpdateUtils.checkUpdate(ActivitySetting.this, true);
                        }

                        @Override
                        public void onDenied(Activity activity) {
                            ToastUtils.show(activity, getString(R.string.no_permission_apk));
                        }
                    };
                }
                PermissionUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionCallback);
                // Reported on every tap, whether or not storage permission is later granted.
                StatisticsAgent.with(this).setEvent(38, "6", null).send();
                break;
            case R.id.rl_setting_about:
                // 关于我们的界面
                Intent intent = new Intent(ActivitySetting.this, ActivityAboutUs.class);
                startActivity(intent);
                // 右到左
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                StatisticsAgent.with(this).setEvent(38, "5", null).send();
                break;
            case R.id.rl_setting_quit:
                // 退出要有提示弹窗。
                showQuitDialog();
                StatisticsAgent.with(this).setEvent(51, null, null).send();
                break;
            case R.id.rl_setting_facebook:
                // 先判断是有绑定信息了没

                /**判断是之前有绑定过，如果绑定过弹出是否要解绑的UI*/
                if (thirdAccounts != null && !TextUtils.isEmpty(thirdAccounts.get("facebook"))) {
                    showUnbindDialog("facebook", SHARE_MEDIA.FACEBOOK);

                } else {// 没有的话，添加授权和上传到account
                    if (UserManager.getInstance().getUserInfo() == null) {
                        presenter.loginByThirdParty(ActivitySetting.this, SHARE_MEDIA.FACEBOOK);
                    } else {
                        presenter.bindThirdAccount(this,SHARE_MEDIA.FACEBOOK);
                    }
                }
                break;
            // Same rule as Facebook, with the key "twitter".
            case R.id.rl_setting_twitter:
                if (thirdAccounts != null && !TextUtils.isEmpty(thirdAccounts.get("twitter"))) {
                    showUnbindDialog("twitter", SHARE_MEDIA.TWITTER);

                } else {
                    if (UserManager.getInstance().getUserInfo() == null) {
                        presenter.loginByThirdParty(ActivitySetting.this, SHARE_MEDIA.TWITTER);
                    } else {
                        presenter.bindThirdAccount(this,SHARE_MEDIA.TWITTER);
                    }
                }
                break;
            // The key is "wechat" but the UMeng media is WEIXIN.
            case R.id.rl_setting_weixin:
                if (thirdAccounts != null && !TextUtils.isEmpty(thirdAccounts.get("wechat"))) {
                    showUnbindDialog("wechat", SHARE_MEDIA.WEIXIN);

                } else {
                    if (UserManager.getInstance().getUserInfo() == null) {
                        presenter.loginByThirdParty(ActivitySetting.this, SHARE_MEDIA.WEIXIN);
                    } else {
                        presenter.bindThirdAccount(this,SHARE_MEDIA.WEIXIN);
                    }
                }

                break;
            // The key is "weibo" but the UMeng media is SINA.
            case R.id.rl_setting_weibo:
                if (thirdAccounts != null && !TextUtils.isEmpty(thirdAccounts.get("weibo"))) {
                    showUnbindDialog("weibo", SHARE_MEDIA.SINA);

                } else {
                    if (UserManager.getInstance().getUserInfo() == null) {
                        presenter.loginByThirdParty(ActivitySetting.this, SHARE_MEDIA.SINA);
                    } else {
                        presenter.bindThirdAccount(this,SHARE_MEDIA.SINA);
                    }
                }

                break;
            // Same rule, with the key "qq" and the media QQ.
            case R.id.rl_setting_qq:


                if (thirdAccounts != null && !TextUtils.isEmpty(thirdAccounts.get("qq"))) {
                    showUnbindDialog("qq", SHARE_MEDIA.QQ);

                } else {
                    if (UserManager.getInstance().getUserInfo() == null) {
                        presenter.loginByThirdParty(ActivitySetting.this, SHARE_MEDIA.QQ);
                    } else {
                        presenter.bindThirdAccount(this,SHARE_MEDIA.QQ);
                    }
                }
                break;

            case R.id.rl_setting_phone:

                // A logged-out user goes to the login screen, which slides up from the bottom. A
                // logged-in user with no mobile goes to phone binding with EXTRA_BIND_PHONE set to
                // true. A logged-in user who already has a mobile gets no action.
                GartelinUserInfoBean userInfo = UserManager.getInstance().getUserInfo();
                if(userInfo == null) {
                    Intent loginIntent = new Intent(this, ActivityLogin.class);
                    startActivity(loginIntent);
                    overridePendingTransition(R.anim.activity_in_bottom2top, R.anim.activity_retain);
                    StatisticsAgent.with(this).setEvent(46, "1", "-1").send();

                } else {
                    if (TextUtils.isEmpty(userInfo.getMobile())) {
                        // 没绑定手机号，去绑定手机号界面
                        Intent intent_register = new Intent(this, ActivityRegisterPhonenum.class);
                        intent_register.putExtra(AppConstants.EXTRA_BIND_PHONE, true);
                        startActivity(intent_register);
                        StatisticsAgent.with(this).setEvent(38, "10", "1").send();

                        // 右到左
                        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                    }
                }

                break;

            // The number picks the language in switchLanguage: 0 is follow system, 1 is Chinese, 2
            // is US English, 3 is Indian English.
            case R.id.rl_language_foros:
                switchLanguage(0);
                break;
            case R.id.rl_chinese:
                switchLanguage(1);
                break;
            case R.id.rl_english_us:
                switchLanguage(2);
                break;
            case R.id.rl_english_ind:
                switchLanguage(3);
                break;
        }
    }

    /**
     * Called by the presenter with text that is already formatted; it is shown unchanged.
     */
    @Override
    public void setCacheSize(@NonNull String cacheSize) {
        cacheSizeView.setText(cacheSize);
    }

    /**
     * Rebuilds every binding row from UserManager and replaces thirdAccounts on each call. When
     * logged out it clears thirdAccounts, hides the quit row and marks every row that exists as
     * unbound. When logged in, the phone row shows the mobile number or unbound.
     */
    @Override
    public void refreshAccountInfo() {
        // 先获取本地有可能存储的用户（三方授权）数据，然后根据情况显示未绑定还是显示已经绑定。
        GartelinUserInfoBean loginUser = UserManager.getInstance().getUserInfo();
        if (loginUser != null) {
            quitView.setVisibility(View.VISIBLE);
            thirdAccounts = loginUser.getThirdAccounts();
            if (thirdAccounts != null) {
                setAccountText(thirdAccounts, "wechat", weixinNameView);
                setAccountText(thirdAccounts, "weibo", weiboNameView);
                setAccountText(thirdAccounts, "qq", qqNameView);
                setAccountText(thirdAccounts, "facebook", facebookNameView);
                setAccountText(thirdAccounts, "twitter", twitterNameView);
                setAccountText(thirdAccounts, "wechat", weixinNameView);
            } else {
                if (weixinNameView != null) {
                    weixinNameView.setText(R.string.unbound);
                }
                if (weiboNameView != null) {
                    weiboNameView.setText(R.string.unbound);
                }
                if (qqNameView != null) {
                    qqNameView.setText(R.string.unbound);
                }
                if (facebookNameView != null) {
                    facebookNameView.setText(R.string.unbound);
                }
                if (twitterNameView != null) {
                    twitterNameView.setText(R.string.unbound);
                }
            }

            if (phoneNameView != null) {
                if (TextUtils.isEmpty(loginUser.getMobile())) {
                    phoneNameView.setText(R.string.unbound);
                } else {
                    phoneNameView.setText(loginUser.getMobile());
                }
            }

        } else {
            thirdAccounts = null;
            quitView.setVisibility(View.GONE);
            if (weixinNameView != null) {
                weixinNameView.setText(R.string.unbound);
            }
            if (weiboNameView != null) {
                weiboNameView.setText(R.string.unbound);
            }
            if (qqNameView != null) {
                qqNameView.setText(R.string.unbound);
            }
            if (facebookNameView != null) {
                facebookNameView.setText(R.string.unbound);
            }
            if (twitterNameView != null) {
                twitterNameView.setText(R.string.unbound);
            }
            if (phoneNameView != null) {
                phoneNameView.setText(R.string.unbound);
            }
        }
    }

    /**
     * Skips null views, which are the rows of the layout not inflated for this language; a missing
     * or empty value shows as unbound.
     */
    private void setAccountText(@NonNull ArrayMap<String, String> thirdAccounts, @NonNull String key, TextView view) {
        if (view != null) {
            String account = thirdAccounts.get(key);
            if (!TextUtils.isEmpty(account)) {
                view.setText(account);
            } else {
                view.setText(R.string.unbound);
            }
        }
    }

    @Override
    protected void onStop() {
        // Hides the state views from ActivityBase before the activity stops.
        hideAllStates();
        super.onStop();
    }

    @Override
    public void onBack() {
        // SettingView's back request takes the same path as the hardware back key, including the
        // exit animation.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The left-to-right slide reverses the right-to-left animation used when the other screens
        // here are opened.
        overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
    }

    /**
     * Null until the update row is first tapped; until then, permission results reach
     * PermissionUtils with a null callback.
     */
    private PermissionUtils.PermissionCallback permissionCallback;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 检测权限
        if (PermissionUtils.handleRequestResult(this, requestCode, permissions, grantResults, permissionCallback)) {

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets PermissionUtils handle a storage-permission result that comes back as an activity
        // result, using the same callback as the update row.
        PermissionUtils.handleActivityResult(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, requestCode, resultCode, data, permissionCallback);

        // 三方登录的回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity is torn down.
        presenter.destroy();
        super.onDestroy();
    }

    /**
     * Maps 1 to ("zh","CN"), 2 to ("en","US") and 3 to ("en","IN"); any other value, including 0,
     * gives an empty pair meaning follow system. It closes the overlay, updates the label and
     * icons, then hands the pair to the application. For example, type 3 gives ("en","IN"), and
     * updateLanguage then shows Indian English.
     */
    protected void switchLanguage(int type) {
        String language, country;
        switch (type) {
            case 1:
                language = "zh";
                country = "CN";
                break;
            case 2:
                language = "en";
                country = "US";
                break;
            case 3:
                language = "en";
                country = "IN";
                break;
            default:
                language = "";
                country = "";
                break;
        }
        hideLanguageSelect();
        updateLanguage(language, country);
        GarteLinYiTuApp app = (GarteLinYiTuApp)getApplication();
        app.setLanguage(language,country);
    }

    /**
     * Does nothing if the overlay is already visible. Otherwise it shows the overlay, moves the
     * panel down by dialogHeight so the first frame starts off screen, and animates a value from 1
     * to 0 over 200 ms. At value v the panel's offset is v × dialogHeight and the backdrop's alpha
     * is 1 − v, so at v = 0.5 the panel is half way up and the backdrop half opaque.
     */
    public void showLanguageSelect() {
        if (languageSelectLayout.getVisibility() != View.VISIBLE) {
            languageSelectLayout.setVisibility(View.VISIBLE);
// 先移到初始位置
            languageContentView.setTranslationY(dialogHeight);
            ValueAnimator anim = ValueAnimator.ofFloat(1.0f,0.0f);
            anim.setDuration(200);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    float translationY = value * dialogHeight;
                    languageContentView.setTranslationY(translationY);
                    bgView.setAlpha(1f - value);
                }
            });
            anim.start();
        }
    }

    /**
     * Runs the reverse animation from 0 to 1. The overlay stays VISIBLE while the panel slides
     * down and fades out, and becomes GONE only when the animation ends; a call while it is
     * already hidden does nothing.
     */
    public void hideLanguageSelect() {
        if (languageSelectLayout.getVisibility() == View.VISIBLE) {
// 先移到初始位置
            languageContentView.setTranslationY(0);
            ValueAnimator anim = ValueAnimator.ofFloat(0.0f,1.0f);
            anim.setDuration(200);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    float translationY = value * dialogHeight;
                    languageContentView.setTranslationY(translationY);
                    bgView.setAlpha(1f - value);
                }
            });

            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Switching to GONE here, not before the animation, keeps the slide-out
                    // visible; it also makes the next showLanguageSelect call pass its visibility
                    // check.
                    languageSelectLayout.setVisibility(View.GONE);
                }
            });
            anim.start();
        }
    }

}
