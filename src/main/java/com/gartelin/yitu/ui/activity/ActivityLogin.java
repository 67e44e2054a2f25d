/*
 * Runs the login screen, whose content depends on the device locale. initViews inflates one of two
 * ViewStubs: the Chinese layout has phone and password fields plus QQ, WeChat and Weibo buttons,
 * and the other layout has only Twitter and Facebook buttons. Every click goes to the single
 * onClick. onClick either navigates to another screen or passes the request to a LoginPresenter,
 * which is created after the views and destroyed in onDestroy. Activity results are forwarded to
 * the UMeng share SDK so that third-party sign-in can complete.
 */
package com.gartelin.yitu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityBase;
import com.gartelin.yitu.activity.ActivityRecoverPasswd1;
import com.gartelin.yitu.activity.ActivityRegisterPhonenum;
import com.gartelin.yitu.presenter.LoginPresenter;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.ui.view.LoginView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ActivityLogin extends ActivityBase implements View.OnClickListener, LoginView {
    /**
     * Both fields are assigned only in the Chinese-locale branch of initViews. The login button
     * that reads them exists only in that branch too, so they are set whenever onClick uses them.
     */
    protected EditText mEtNum; // 手机号
    protected EditText mEtPwd; // 密码

    private LoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        StatusBarUtil.setDefaultStatusBar(this);

        initViews();
        presenter = new LoginPresenter(this);
    }

    private void initViews() {
        // 初始状态view
        View loadingView = findViewById(R.id.layout_loading);
        // A click listener makes this state view clickable, so taps on it are absorbed. onClick
        // has no branch for its id, so such a tap does nothing further.
        loadingView.setOnClickListener(this);
        // The loading view is the only state view supplied; the other three slots are null.
        setStateViews(loadingView, null, null, null);

        // 返回按钮
        findViewById(R.id.back).setOnClickListener(this);

        // The locale decides which ViewStub is inflated, and with it which login methods the
        // screen offers.
        if (GarteLinYiTuApp.isChineseLanguage()) {

            // 登录界面
            View includedView = ((ViewStub) findViewById(R.id.content_zh)).inflate();

            // 输入框
            mEtNum = (EditText)includedView.findViewById(R.id.et_phonenum);
            mEtPwd = (EditText)includedView.findViewById(R.id.et_password);

            // 功能按钮
            View login = includedView.findViewById(R.id.login);
            View lostPwd = includedView.findViewById(R.id.tv_lost_pswd);
            View register = includedView.findViewById(R.id.register);
            View qq = includedView.findViewById(R.id.login_qq);
            View wechat = includedView.findViewById(R.id.login_weixin);
            View weibo = includedView.findViewById(R.id.login_sina);

            login.setOnClickListener(this);
            lostPwd.setOnClickListener(this);
            register.setOnClickListener(this);
            qq.setOnClickListener(this);
            wechat.setOnClickListener(this);
            weibo.setOnClickListener(this);
        } else {
            // 标题
            findViewById(R.id.title).setVisibility(View.VISIBLE);

            // 登录界面
            View includedView = ((ViewStub) findViewById(R.id.content_en)).inflate();

            // 功能按钮
            View twitter = includedView.findViewById(R.id.login_twitter);
            View facebook = includedView.findViewById(R.id.login_facebook);

            twitter.setOnClickListener(this);
            facebook.setOnClickListener(this);
        }
    }

    // 关闭页面
    @Override
    public void goBack() {
        onBackPressed();
    }

    @Override
    protected void onStop() {
        // State views are hidden before the activity stops.
        hideAllStates();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // An enter animation of 0 means the screen being revealed appears without animation, while
        // this one slides out downward.
        overridePendingTransition(0, R.anim.activity_out_top2bottom); // 页面退出动画
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) { // 退出
            goBack();
        } else if (v.getId() == R.id.login) { // 点击登录按钮
            // The phone number is trimmed, but the password is passed exactly as typed, so leading
            // or trailing spaces in it are kept.
            String phone= mEtNum.getText().toString().trim();
            String password = mEtPwd.getText().toString();

            presenter.login(phone, password);
        } else if (v.getId() == R.id.tv_lost_pswd) { // 跳转到忘记密码界面
            startActivity(new Intent(this, ActivityRecoverPasswd1.class));
            overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        } else if (v.getId() == R.id.register) { // 跳转到注册界面
            startActivity(new Intent(this, ActivityRegisterPhonenum.class));
            overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        } else if (v.getId() == R.id.login_qq) { // 点击qq登录
            // All third-party buttons use the same presenter call and differ only in the
            // SHARE_MEDIA platform passed.
            presenter.thirdPartyLogin(this, SHARE_MEDIA.QQ);
        } else if (v.getId() == R.id.login_weixin) { // 点击微信登录
            presenter.thirdPartyLogin(this, SHARE_MEDIA.WEIXIN);
        } else if (v.getId() == R.id.login_sina) { // 点击微博登陆
            presenter.thirdPartyLogin(this, SHARE_MEDIA.SINA);
        } else if (v.getId() == R.id.login_twitter) {  // 点击twitter登陆
            presenter.thirdPartyLogin(this, SHARE_MEDIA.TWITTER);
        } else if (v.getId() == R.id.login_facebook) {  // 点击facebook登陆
            presenter.thirdPartyLogin(this, SHARE_MEDIA.FACEBOOK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results returning from the third-party authorization screens are passed on to the UMeng
        // share SDK, which needs them to finish the sign-in that thirdPartyLogin started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown runs.
        presenter.destroy();
        super.onDestroy();
    }
}
