/*
 * Runs the SMS-code step of phone registration or phone binding. On creation it reads the phone
 * number and bind flag from the intent and asks UserManager to send a code. It then runs a
 * 60-second resend countdown on the send-code button. The countdown state is kept in static
 * fields, so reopening the screen with the same number resumes the wait, minus the time spent
 * away, which onDestroy records. Confirming checks the typed code through UserManager and, on
 * success, opens the password screen with the code, number and bind flag.
 */
package com.gartelin.yitu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.event.ActivityFinishEvent;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityRegisterVerificationCode extends BaseActivity implements View.OnClickListener {

    /**
     * Full resend wait of 60,000 ms.
     */
    private static final long COUNTDOWN_MILLIS = 60 * 1000;
    /**
     * Static, so it outlives this instance; on entry it is compared with the intent's number to
     * choose between resuming and restarting the countdown.
     */
    private static String phoneNumber;// 当前填写手机号
    /**
     * Written in onDestroy; 0 means no exit time is known, so no time away is subtracted.
     */
    private static long lastExitTime; // 最近离开注册页面的时间
    /**
     * Remaining wait in ms, updated on every tick; holding exactly COUNTDOWN_MILLIS means no
     * countdown is left to resume.
     */
    private static long countDownRemaining = COUNTDOWN_MILLIS;

    protected ImageButton backButton;
    protected TextView sendCodeButton;
    protected TextView descriptionText;
    protected View confirmButton;
    protected EditText codeInput;

    /**
     * Captured when confirm is tapped and forwarded as the "verfycode" extra.
     */
    private String verifyCode;//验证码
    /**
     * Only one timer exists at a time; startCountDown cancels any previous one before creating the
     * next.
     */
    private CountDownTimer countDownTimer;

    private View loadingLayout;
    /**
     * Picks the "bind" or "reg" request type, skips the resume logic and shows the binding title.
     */
    private boolean isBindMode; // 是否是绑定模式
    private TextView bindingTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register_verficationcode);
        initViews();

        // Registered after the views are ready and unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    // 收到其他页面的事件时关闭当前页面
    @Subscribe
    public void onOtherSessionEvent(ActivityFinishEvent event) {
        // Closes without animation only when the event names an activity other than this one.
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
            this.onBackPressed();

        } else if (v.getId() == R.id.confirm) {
            // Trimmed input; an empty code shows a toast and sends no request.
            verifyCode = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.showToast(this, getString(R.string.please_enter_correct_verification));
                return;
            }

            // onStart shows the loading overlay. Both outcomes hide it only while the screen is
            // alive, because the reply can arrive after destruction.
            UserManager.getInstance().checkVerifyCode(this, phoneNumber, verifyCode, new UserManager.ProgressCallback() {
                @Override
                public void onSuccess() {
                    if (!isDestroyed) {
                        loadingLayout.setVisibility(View.GONE);
                        // 跳转到密码设置界面
                        Intent intent = new Intent(ActivityRegisterVerificationCode.this, ActivityRegisterSetPswd.class);
                        intent.putExtra("verfycode", verifyCode);
                        intent.putExtra("num", phoneNumber);
                        if (isBindMode) {
                            intent.putExtra(AppConstants.EXTRA_IS_BIND, true);
                        }
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in_right2left,
                                R.anim.activity_out_right2left);

                        // The timer is stopped only after moving on. The button is restored and
                        // the wait is reset so a new code can be requested on return.
                        if (countDownTimer != null) {
                            resetCodeButton(sendCodeButton);
                        }
                        // Resetting the shared wait makes a later visit with the same number
                        // request a fresh code instead of resuming.
                        countDownRemaining = COUNTDOWN_MILLIS;
                    }
                }

                @Override
                public void onFailure() {
                    if (!isDestroyed) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onStart() {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        // Reached only while the button is idle, because startCountDown removes its click listener
        // during the countdown.
        if (v.getId() == R.id.time) {
            if (isBindMode) {
                requestCode("bind");
            } else {
                requestCode("reg");
            }
        }
    }

    /**
     * Sends a code for the given request type. Success starts the countdown from the stored
     * remaining time. Failure restores the button label and the full wait, so the next attempt
     * counts from 60 s.
     */
    private void requestCode(String targetInterface) {
        UserManager.getInstance().sendVerifyCode(this, phoneNumber, targetInterface, new UserManager.ProgressCallback() {
            @Override
            public void onSuccess() {
                if (!isDestroyed) {
                    loadingLayout.setVisibility(View.GONE);
                    // The initViews paths set the remaining time to the full 60 s before
                    // requesting, so a fresh send counts the whole wait.
                    startCountDown(sendCodeButton, countDownRemaining);
                }
            }

            @Override
            public void onFailure() {
                if (!isDestroyed) {
                    loadingLayout.setVisibility(View.GONE);
                    sendCodeButton.setText(R.string.obtain_verification_code);

                    countDownRemaining = COUNTDOWN_MILLIS;
                }
            }

            @Override
            public void onStart() {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
    }

    /**
     * Binds the views and decides, from the intent and the static state, whether to request a code
     * now or only resume the countdown.
     */
    private void initViews() {
        loadingLayout = findViewById(R.id.layout_loading);
        loadingLayout.setOnClickListener(this);

        //返回
        backButton = (ImageButton) findViewById(R.id.back);
        bindingTitle = (TextView) findViewById(R.id.tv_banding_title);
        backButton.setOnClickListener(this);

        codeInput = (EditText) findViewById(R.id.et_code);

        confirmButton = findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        sendCodeButton = (TextView) findViewById(R.id.time);
        sendCodeButton.setOnClickListener(this);
        descriptionText = (TextView) findViewById(R.id.tv_description);

        // In registration mode this value is dereferenced by equals, so the "num" extra must be
        // present.
        String phoneNum = getIntent().getStringExtra("num");
        // 是否是绑定模式
        isBindMode = getIntent().getBooleanExtra(AppConstants.EXTRA_IS_BIND, false);
        if (isBindMode) {
            // Bind mode always discards any leftover countdown and requests at once.
            phoneNumber = phoneNum; // 绑定手机号也存入phoneNumber
            countDownRemaining = COUNTDOWN_MILLIS;
            lastExitTime = 0;

            // 绑定模式需要立即请求验证码
            requestCode("bind");
            bindingTitle.setVisibility(View.VISIBLE);

        } else {
            if (phoneNum.equals(phoneNumber)) {
                // 同一手机号再次进入页面时，扣除离开页面的时长后继续倒计时
                if (countDownRemaining == COUNTDOWN_MILLIS || countDownRemaining < 1000) {
                    countDownRemaining = COUNTDOWN_MILLIS;
                    lastExitTime = 0;
                    requestCode("reg");
                } else {
                    // Example: 45,000 ms were left and the user was away 20 s, giving 25,000 ms,
                    // so the countdown resumes at 25 s; after 50 s away the value is -5,000 and a
                    // new code is requested.
                    long currentTime = System.currentTimeMillis();
                    // With no recorded exit or a clock earlier than the exit time, nothing is
                    // subtracted.
                    if (lastExitTime != 0 && currentTime > lastExitTime) {
                        countDownRemaining -= (currentTime - lastExitTime);
                    }

                    if (countDownRemaining <= 0) {
                        // 倒计时结束，要进行请求验证码，再将时间重置
                        countDownRemaining = COUNTDOWN_MILLIS;
                        lastExitTime = 0;
                        requestCode("reg");
                    } else {
                        startCountDown(sendCodeButton, countDownRemaining); // 开始倒计时
                    }
                }

            } else {
                // 新的手机号，重新进行倒计时，进行验证码请求
                phoneNumber = phoneNum;
                countDownRemaining = COUNTDOWN_MILLIS;
                lastExitTime = 0;
                requestCode("reg");
            }

            // 手机号进行显示提示
            descriptionText.setText(getString(R.string.code_has_bean) + phoneNumber);
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown(final TextView button, long total) {
        // Removes the listener so no second request can start while counting; resetCodeButton puts
        // it back.
        button.setOnClickListener(null);

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Ticks every second and stores each remaining value in the static field, so a later visit
        // can resume from it.
        countDownTimer = new CountDownTimer(total, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownRemaining = millisUntilFinished;

                // Integer division truncates, so 59,400 ms shows as 59s.
                String seconds = String.valueOf(millisUntilFinished / 1000);
                button.setText(getString(R.string.accept_text_about) + seconds + "s");

            }

            @Override
            public void onFinish() {
                resetCodeButton(button);
                // A normal finish leaves the last ticked value near zero; at or below 2,000 ms it
                // is restored to the full wait for the next request.
                if (countDownRemaining <= 2000) {
                    countDownRemaining = COUNTDOWN_MILLIS;
                }
            }
        };

        countDownTimer.start();
    }

    /**
     * 恢复获取验证码按钮
     */
    private void resetCodeButton(TextView button) {
        // Stops the ticks but leaves countDownRemaining as it is; callers reset it when needed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        button.setOnClickListener(this);
        button.setText(R.string.get_verification);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The exit time lets the next instance for the same number subtract the time spent away.
        lastExitTime = System.currentTimeMillis();
        super.onDestroy();
    }

}
