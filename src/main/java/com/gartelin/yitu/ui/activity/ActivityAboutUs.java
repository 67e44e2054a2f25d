package com.gartelin.yitu.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.a_temp.activity.ActivityBase;
import com.gartelin.yitu.presenter.AboutUsPresenter;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.ui.view.AboutUsView;

import java.util.Calendar;

/**
 * 关于我们界面
 */
public class ActivityAboutUs extends ActivityBase implements View.OnClickListener, View.OnLongClickListener, AboutUsView {

    private AboutUsPresenter presenter;
    private TextView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        StatusBarUtil.initStatusBar(this);
        // The presenter takes this activity as its view, so it must exist before the long-press
        // listener set below can fire.
        presenter = new AboutUsPresenter(this);
        ((TextView) findViewById(R.id.tv_copy_right)).setText(getString(R.string.app_copyright, Calendar.getInstance().get(Calendar.YEAR)));
        ((TextView) findViewById(R.id.tv_about_us_version)).setText("v" + GarteLinYiTuApp.versionName);

        findViewById(R.id.ib_header_back).setOnClickListener(this);
        findViewById(R.id.iv_about_us_img).setOnLongClickListener(this);
        descriptionView = (TextView) findViewById(R.id.tv_description);
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

    @Override
    public boolean onLongClick(View v) {
        presenter.onImageLongClick();
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed so the slide animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_in_left2right, R.anim.activity_out_left2right);
    }

    @Override
    public void showDescription(String description) {
        descriptionView.setText(description);
        descriptionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDescription() {
        descriptionView.setVisibility(View.GONE);
    }

}
