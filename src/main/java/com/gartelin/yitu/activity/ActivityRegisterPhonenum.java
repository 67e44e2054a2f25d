/*
 * First registration screen: it collects a phone number, checks it with
 * UserManager.checkPhoneNumber and, if the number is accepted, opens
 * ActivityRegisterVerificationCode with the trimmed number under the "num" extra. When started
 * with the AppConstants.EXTRA_IS_BINDING flag, it shows a binding title, relabels the register
 * button and forwards the flag, so the same screen starts a phone-binding flow. Two links open the
 * service agreement and privacy pages in WebViewActivity. It stays subscribed to
 * ActivityFinishEvent from onCreate to onDestroy so a later step can close it.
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
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ActivityRegisterPhonenum extends BaseActivity implements View.OnClickListener {

    protected ImageButton backButton;
    protected EditText phoneEdit;
    protected TextView registerButton;
    protected TextView policyNetButton;
    protected TextView policyPrivacyButton;

    private View loadingView;

    private String phone;
    private TextView bindingTitle;
    private boolean isBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_register);
        initViews();
        // Paired with the unregister in onDestroy. Without that unregister, the bus would keep a
        // reference to this screen after it finishes.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onCloseEvent(ActivityFinishEvent event) {
        // Closes on any finish event except one this screen posted itself, and uses no transition
        // animation.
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
        } else if (v.getId() == R.id.register) {
            // Surrounding spaces are trimmed before validation, so both the check and the next
            // screen see only the typed characters.
            phone = phoneEdit.getText().toString().trim();
            if (!UserManager.checkPhoneNumber(this, phone)) {
                return;
            }
            Intent intent = new Intent(this, ActivityRegisterVerificationCode.class);
            intent.putExtra("num", phone);
            // The flag is forwarded only when true. In a normal registration the extra is absent
            // rather than set to false.
            if (isBinding){
                intent.putExtra(AppConstants.EXTRA_IS_BINDING,true);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        } else if (v.getId() == R.id.policy_net) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", "http://res.appsite.example/webstatic/agreement.html");
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        } else if (v.getId() == R.id.policy_privacy) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("url", "http://res.appsite.example/webstatic/secret.html");
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_phonenum);
        registerButton = (TextView) findViewById(R.id.register);
        registerButton.setOnClickListener(this);
        policyNetButton = (TextView) findViewById(R.id.policy_net);
        bindingTitle = (TextView) findViewById(R.id.tv_banding_title);
        policyNetButton.setOnClickListener(this);
        policyPrivacyButton = (TextView) findViewById(R.id.policy_privacy);
        policyPrivacyButton.setOnClickListener(this);
        loadingView = findViewById(R.id.layout_loading);
        // As on the other screens, this makes the overlay swallow taps while it is visible.
        // onClick ignores its id.
        loadingView.setOnClickListener(this);
        // Defaults to false, so a launch without the extra shows the normal registration layout
        // and button text.
        isBinding = getIntent().getBooleanExtra(AppConstants.EXTRA_IS_BINDING,false);
        if (isBinding){
            bindingTitle.setVisibility(View.VISIBLE);
            registerButton.setText("下一步");
        }

    }

}
