/*
 * First step of password recovery: reads a phone number, checks it with
 * UserManager.checkPhoneNumber, and opens ActivityRecoverPasswd2 with the number in the "num"
 * extra. It also listens for ActivityFinishEvent and closes itself without animation when the
 * event names another activity, which lets a later step close the whole flow.
 */
package com.gartelin.yitu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gartelin.yitu.R;
import com.gartelin.yitu.event.ActivityFinishEvent;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *  找回密码-步骤1 输入手机号码界面
 */
public class ActivityRecoverPasswd1 extends BaseActivity implements
		View.OnClickListener {

	protected ImageButton backButton;
	protected TextView titleView;
	protected EditText phoneEdit;
	protected TextView descriptionView;
	protected View nextButton;
	private View loadingView;
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_recoverpasswd1);

		findViews();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Assumes the event carries an activity; getActivity() is dereferenced without a null check.
	 * The activity that posts the event stays open, and every other registered step finishes.
	 */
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
		// Returns early on taps that ClickUtil.isFastClick reports as too quick, so a double tap
		// cannot open step two twice.
		if (ClickUtil.isFastClick()){
			return;
		}
		int id = v.getId();
		if (id == R.id.back) {
			onBackPressed();

		} else if (id == R.id.next) {
			phoneNumber = phoneEdit.getText().toString().trim();
			// Trims whitespace first. When the check fails, the method returns and stays on this
			// screen.
			if (!UserManager.checkPhoneNumber(this, phoneNumber)) {
				return;
			}else{
				Intent intent = new Intent(ActivityRecoverPasswd1.this,ActivityRecoverPasswd2.class);
				intent.putExtra("num",phoneNumber);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_left2right,
				R.anim.activity_out_left2right);
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.et_phonenum);
		nextButton = findViewById(R.id.next);
		nextButton.setOnClickListener(this);

		loadingView = findViewById(R.id.layout_loading);
		// Setting a listener makes the loading overlay clickable, so it takes taps while shown;
		// onClick has no branch for its id.
		loadingView.setOnClickListener(this);
	}

}
