/*
 * Final step of password recovery: it takes the phone number and verification code passed in by
 * the previous screen, lets the user type a new password with a show/hide toggle, and sends all
 * three through UserManager.resetPassword. The loading overlay appears when the request starts and
 * is hidden when it ends. On success a toast is shown, an ActivityFinishEvent is posted so other
 * subscribed screens can close, and this screen closes itself 100 ms later with a top-to-bottom
 * exit animation.
 */
package com.gartelin.yitu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.event.ActivityFinishEvent;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UserManager;

import org.greenrobot.eventbus.EventBus;

public class ActivityRecoverPasswd3 extends BaseActivity implements View.OnClickListener {

    protected ImageButton backButton;
    protected EditText passwordEdit;
    protected View confirmButton;

    private View passwordToggle;
    private View loadingView;

    private String verifyCode;
    private String password;
    private String phoneNum;

    /**
     * Main-thread handler used only to delay the final close after a successful reset.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_recoverpasswd3);
        initViews();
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
            password = passwordEdit.getText().toString();
            // When checkPassword rejects the text, no request is made and the overlay stays
            // hidden.
            if (!UserManager.checkPassword(this, password))
                return;

            UserManager.getInstance().resetPassword(this, phoneNum, verifyCode, password, new UserManager.AccountCallback() {
                @Override
                public void onSuccess(GartelinUserInfoBean info) {
                    // isDestroyed, inherited from BaseActivity, stops the callback from touching
                    // views after the screen is gone. It is checked again inside the runnable
                    // because the screen may be destroyed during the 100 ms wait.
                    if (!isDestroyed) {
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showToast(ActivityRecoverPasswd3.this, getString(R.string.update_password_success));
                        EventBus.getDefault().post(new ActivityFinishEvent(ActivityRecoverPasswd3.this));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isDestroyed) {
                                    // Calls the base back handling directly and skips this class's
                                    // override, so the left-to-right animation is replaced by the
                                    // top-to-bottom exit on the next line.
                                    ActivityRecoverPasswd3.super.onBackPressed();
                                    overridePendingTransition(0, R.anim.activity_out_top2bottom);
                                }
                            }
                        }, 100);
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
        } else if (v.getId() == R.id.imageView) {
            // Changing the input type can move the cursor, so the selection is saved first and
            // restored after each switch. The toggle view's selected state records whether the
            // password is currently shown.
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
        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);
        loadingView = findViewById(R.id.layout_loading);
        // The listener makes the overlay clickable, so it absorbs taps while visible. onClick has
        // no branch for its id, so those taps do nothing.
        loadingView.setOnClickListener(this);

        Intent intent = getIntent();
        // These extra keys must match the ones the previous screen writes. A missing extra leaves
        // the field null, and it is passed as-is to resetPassword.
        verifyCode = intent.getStringExtra("verfycode");
        phoneNum = intent.getStringExtra("num");
    }

}
