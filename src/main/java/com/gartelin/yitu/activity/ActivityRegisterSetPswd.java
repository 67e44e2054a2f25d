/*
 * Password step for both phone registration and phone binding, reached with the verification code
 * under "verfycode" and the number under "num". In a normal flow, confirm validates the password
 * and calls UserManager.register; on success it keeps the returned session and user ids and opens
 * ActivityRegisterSetInfo with them. With the binding flag set, it calls UserManager.bindAccount
 * instead and closes on success. It subscribes to ActivityFinishEvent while alive so a later
 * screen can close it.
 */
package com.gartelin.yitu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.event.ActivityFinishEvent;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityRegisterSetPswd extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys under which the session and user ids are handed to ActivityRegisterSetInfo.
     */
    public static final String EXTRA_SESSION_ID = "sessionId";
    public static final String EXTRA_USER_ID = "userId";

    protected ImageButton backButton;
    protected EditText passwordEdit;
    protected View confirmButton;

    private View passwordToggle;

    /**
     * sessionId and userId stay null until registration succeeds. After that they change what
     * confirm does.
     */
    private String verifyCode, password, phoneNum, sessionId, userId;

    private View loadingView;

    private boolean isBinding;
    private TextView bindingTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register_setpswd);
        initViews();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onCloseEvent(ActivityFinishEvent event) {
        // Ignores its own finish events, so an event posted from the bind callbacks closes only
        // the other subscribed screens.
        if (!event.getActivity().equals(this)) {
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return getResources().getColor(R.color.default_bg);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        } else if (v.getId() == R.id.confirm) {

            // A non-empty sessionId means this screen has already registered the account, so
            // confirm reopens the profile step instead of registering the number a second time.
            if(!TextUtils.isEmpty(sessionId)){
                Intent intent = new Intent(this, ActivityRegisterSetInfo.class);
                intent.putExtra(EXTRA_SESSION_ID, sessionId);
                intent.putExtra(EXTRA_USER_ID, userId);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                return;
            }

            password = passwordEdit.getText().toString();
            if (!UserManager.checkPassword(this, password))
                return;

            // Binding and registration use the same phone, code and password. Only the request,
            // and what follows success, differ.
            if(isBinding){
                bindMobile();
            }else {
                registerAccount();
            }

        } else if (v.getId() == R.id.imageView) {
            int start = passwordEdit.getSelectionStart();
            int end = passwordEdit.getSelectionEnd();
            if (!v.isSelected()) {
                v.setSelected(true);
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                passwordEdit.setSelection(start, end);
            } else {
                v.setSelected(false);
                passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                        | InputType.TYPE_CLASS_TEXT);
                passwordEdit.setSelection(start, end);
            }
        }
    }

    /**
     * Both outcomes post a finish event, so the earlier subscribed screens close whether or not
     * binding worked. On failure this screen stays open with the overlay hidden. On success it
     * closes at once through the base back handler with a top-to-bottom exit.
     */
    private void bindMobile(){
        UserManager.getInstance().bindAccount(this, "mobile", null, null, verifyCode, phoneNum, password,
                new UserManager.BindCallback() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showToast(ActivityRegisterSetPswd.this, getString(R.string.bind_mobile_phone_fail));
                        loadingView.setVisibility(View.GONE);
                        EventBus.getDefault().post(new ActivityFinishEvent(ActivityRegisterSetPswd.this));
                    }

                    @Override
                    public void onStart() {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(GartelinUserInfoBean info) {
                        ToastUtils.showToast(ActivityRegisterSetPswd.this, getString(R.string.bind_mobile_phone_success));
                        loadingView.setVisibility(View.GONE);
                        EventBus.getDefault().post(new ActivityFinishEvent(ActivityRegisterSetPswd.this));
                        // Calls the base handler directly, skipping this class's left-to-right
                        // animation.
                        ActivityRegisterSetPswd.super.onBackPressed();
                        overridePendingTransition(0, R.anim.activity_out_top2bottom);
                    }
                });
    }

    private void registerAccount() {
        UserManager.getInstance().register(this, phoneNum, verifyCode, password, new UserManager.AccountCallback() {
            @Override
            public void onSuccess(GartelinUserInfoBean info) {
                // This screen is not closed here. It stays under the profile step until that step
                // posts a finish event.
                if (!isDestroyed) {
                    loadingView.setVisibility(View.GONE);
                    ToastUtils.showToast(ActivityRegisterSetPswd.this, getString(R.string.register_success));
                    // 跳转到完善个人信息页面
                    sessionId = info.getSessionId();
                    userId = info.getUserid();
                    Intent intent = new Intent(ActivityRegisterSetPswd.this, ActivityRegisterSetInfo.class);
                    intent.putExtra(EXTRA_SESSION_ID, sessionId);
                    intent.putExtra(EXTRA_USER_ID, userId);
                    startActivity(intent);
                    overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                }
            }

            @Override
            public void onFailure() {
                if (!isDestroyed) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
    }

    private void initViews() {
        passwordToggle = findViewById(R.id.imageView);
        passwordToggle.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        bindingTitle = (TextView) findViewById(R.id.tv_banding_title);
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        loadingView = findViewById(R.id.layout_loading);
        // Clickable so the overlay blocks taps on the form while a request runs. onClick has no
        // branch for it.
        loadingView.setOnClickListener(this);

        Intent intent = getIntent();
        verifyCode = intent.getStringExtra("verfycode");
        phoneNum = intent.getStringExtra("num");
        // Defaults to false, which makes confirm call registerAccount.
        isBinding = intent.getBooleanExtra(AppConstants.EXTRA_IS_BINDING,false);

        // Only the title changes in binding mode. The confirm button keeps its label.
        if(isBinding){
            bindingTitle.setVisibility(View.VISIBLE);
        }
    }

}
