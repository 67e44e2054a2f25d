/*
 * Second step of password recovery: sends a code to the number from step one, runs a sixty-second
 * resend countdown, checks the entered code, and passes code and number to ActivityRecoverPasswd3.
 * The number, destroy time and remaining time are static, so they outlive the activity. When the
 * screen reopens with the same number, the time spent away is subtracted and the countdown
 * resumes; otherwise a new code is requested. Each tick stores the remaining time, and onDestroy
 * stores the moment of leaving.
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
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *   找回密码-步骤2 输入验证码界面
 */
public class ActivityRecoverPasswd2 extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Countdown length in milliseconds. remainingMillis equal to this value means no countdown is
	 * running.
	 */
	private static final long COUNTDOWN_DEFAULT_MILLIS = 60000;

	// 当前需要判断的手机号
	private static String phoneNumber;
	// 上次销毁界面时的时间
	private static long pausedAtMillis = 0;
	// 倒计时剩余时间
	private static long remainingMillis = COUNTDOWN_DEFAULT_MILLIS;

	protected ImageButton backButton;
	protected EditText codeEdit;
	protected View nextButton;
	protected TextView descriptionView, timeButton;
	private View loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_recoverpasswd2);
		
		findViews();
		EventBus.getDefault().register(this);

	}

	@Subscribe
	public void onActivityFinishEvent(ActivityFinishEvent event){
		if (!event.getActivity().equals(this)){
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

		int id = v.getId();
		if (id == R.id.back) {
			onBackPressed();

		} else if (id == R.id.next) {
			// An empty code shows a toast and sends no request.
			verifyCode = codeEdit.getText().toString().trim();
			if (TextUtils.isEmpty(verifyCode)) {
				ToastUtils.showToast(this, R.string.enter_correct_verification);
				return;
			}

			UserManager userManager = UserManager.getInstance();
			// onStart shows the spinner. onSuccess opens step three and cancels the timer, and
			// onFailure only hides the spinner; both skip their work once the screen is destroyed.
			UserManager.ProgressCallback callback = new UserManager.ProgressCallback() {
				@Override
				public void onSuccess() {
					if (isDestroyed)
						return;

					loadingView.setVisibility(View.GONE);

					Intent intent = new Intent(ActivityRecoverPasswd2.this,ActivityRecoverPasswd3.class);
					intent.putExtra("verfycode",verifyCode);
					intent.putExtra("num",phoneNumber);
					startActivity(intent);
					overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
					if (countDownTimer != null) {
						countDownTimer.cancel();
					}
				}

				@Override
				public void onFailure() {
					if (isDestroyed)
						return;

					loadingView.setVisibility(View.GONE);
				}

				@Override
				public void onStart() {
					loadingView.setVisibility(View.VISIBLE);
				}
			};
			userManager.checkVerifyCode(this, phoneNumber, verifyCode, callback);
		}

		// Back and next also reach this check and return here, so only the time button can request
		// a new code.
		if (id != R.id.time)
			return;
		// 重新请求验证码
		requestVerifyCode();
	}

	private CountDownTimer countDownTimer;
	private String verifyCode;

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode() {
		// Sends the code with the "login" purpose. Callers set remainingMillis to the default
		// before calling, so a success starts a full sixty-second countdown.
		UserManager.getInstance().sendVerifyCode(this, phoneNumber, "login",
				new UserManager.ProgressCallback() {
					@Override
					public void onSuccess() {
						if (isDestroyed)
							return;

						loadingView.setVisibility(View.GONE);
						startCountDown(timeButton, remainingMillis);
					}

					@Override
					public void onFailure() {
						if (isDestroyed)
							return;

						loadingView.setVisibility(View.GONE);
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
		overridePendingTransition(R.anim.activity_in_left2right,
				R.anim.activity_out_left2right);
	}

	private void findViews() {
		loadingView = findViewById(R.id.layout_loading);
		loadingView.setOnClickListener(this);

		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		codeEdit = (EditText) findViewById(R.id.et_code);
		nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(this);
		timeButton = (TextView) findViewById(R.id.time);
		timeButton.setOnClickListener(this);
		descriptionView = (TextView) findViewById(R.id.tv_description);

		// 首次进入界面
		String num = getIntent().getStringExtra("num");
		// The same number counts as a return visit. A stored remaining time of at least one second
		// that is not the default is resumed after subtracting the time since pausedAtMillis. For
		// example, 40000 left, then a return 15000 ms later, gives a 25-second countdown. A return
		// 45000 ms later gives -5000, which resets the state and requests a new code.
		if (num.equals(phoneNumber)) {
			// phoneNumber有效,则立即计算剩余时间，并开启倒计时
			if (remainingMillis != COUNTDOWN_DEFAULT_MILLIS
					&& remainingMillis >= 1000) {
				// 剩余时间有效
				// 计算剩余时间，
				long start = System.currentTimeMillis();
				if (pausedAtMillis != 0 && start > pausedAtMillis)
					remainingMillis = remainingMillis - start + pausedAtMillis;
				// 如果计算后，剩余时间小于0，则重新开始计时
				if (remainingMillis <= 0) {
					remainingMillis = COUNTDOWN_DEFAULT_MILLIS;
					pausedAtMillis = 0;
					requestVerifyCode();
				} else {
					startCountDown(timeButton, remainingMillis);
				}

			} else {
				// 剩余时间无效，则重新计时
				remainingMillis = COUNTDOWN_DEFAULT_MILLIS;
				pausedAtMillis = 0;
				requestVerifyCode();
			}
		} else {
			// 当前的phoneNumber无效，则立即请求验证码
			phoneNumber = num;
			remainingMillis = COUNTDOWN_DEFAULT_MILLIS;
			pausedAtMillis = 0;
			requestVerifyCode();
		}

		descriptionView.setText(getString(R.string.code_has_bean)
				+ phoneNumber);

	}

	/**
	 * 开始倒计时
	 */
	private void startCountDown(final TextView textView, long millis) {
		// Removing the listener keeps the button from resending during the countdown;
		// resetCountDownButton puts it back. Any earlier timer is cancelled so two timers never
		// write to the same text.
		textView.setOnClickListener(null);
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		countDownTimer = new CountDownTimer(millis, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Saved on every tick so onDestroy can record how much was left. The display
				// truncates to whole seconds, e.g. 59999 ms shows as "59s".
				remainingMillis = millisUntilFinished;
				String secondsUntilFinished = String
						.valueOf(millisUntilFinished / 1000);
				textView.setText(getString(R.string.accept_text_about)
						+ secondsUntilFinished + "s");
			}

			@Override
			public void onFinish() {
				// The last tick leaves remainingMillis at a small value. Resetting it to the
				// default makes the next visit request a fresh code instead of resuming.
				resetCountDownButton(textView);
				// 如果剩余是2s以内，则重置记录缓存
				if (remainingMillis <= 2000)
					remainingMillis = COUNTDOWN_DEFAULT_MILLIS;
			}
		};
		countDownTimer.start();
	}

	/**
	 * 重置倒计时
	 */
	private void resetCountDownButton(TextView textView) {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		textView.setOnClickListener(this);
		textView.setText(R.string.get_verification);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		// Stores when the screen was left; findViews subtracts the time since then on the next
		// visit.
		pausedAtMillis = System.currentTimeMillis();
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

}
