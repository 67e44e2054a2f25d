package com.gartelin.yitu.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gartelin.sdk.GartelinADManager;
import com.gartelin.sdk.callback.AdClickListener;
import com.gartelin.sdk.callback.EffectiveAdListener;
import com.gartelin.sdk.callback.GartelinADInterface;
import com.gartelin.sdk.model.AdData;
import com.gartelin.sdk.view.MediaView;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.manager.StartupManager;
import com.gartelin.yitu.a_temp.activity.ActivityBase;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.InitResponseWrapperBean;
import com.gartelin.yitu.net.ApiManager;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.AppUpdateUtils;
import com.gartelin.yitu.util.ClickUtil;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.StatusBarUtil;
import com.gartelin.yitu.util.UrlBuilder;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The screen is left by one of three routes: the countdown reaching zero, a skip tap, or an ad tap
 * that only finishes this activity.
 */
public class SplashActivity extends ActivityBase implements View.OnClickListener {

    public static final String TAG = "SplashActivity";
    private static final int PERMISSION_REQUEST_CODE = 201;
    /**
     * Request code for the app-details settings screen; onActivityResult checks the permission
     * again when that screen returns.
     */
    private static final int SETTINGS_REQUEST_CODE = 202;

    private TextView skipButton;
    private MediaView adView;

    private Handler handler = new Handler();
    /**
     * Seconds left on the countdown. It starts at 2 for the no-ad case and is reset to 3 once the
     * ad material loads.
     */
    private int countdown = 2;

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run takes one second off. The first post is at 1000 ms with countdown 2: at 1 s
            // it becomes 1, the skip text shows 1 and the runnable reposts; at 2 s it reaches 0
            // and goToHome runs. The text is updated even while the skip button is still hidden.
            countdown--;
            LogUtil.d(TAG, "mLaunchHomeRunnable  mCountdown =  " + countdown);
            if (countdown <= 0) {
                goToHome();
            } else {
                skipButton.setText(getString(R.string.skip, countdown));
                handler.postDelayed(countdownRunnable, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GarteLinYiTuApp.launchType = "0";
        setContentView(R.layout.activity_splash);
        StatusBarUtil.setTranslucentStatusBar(this);
        initViews();
        // StartupManager is set up before the permission check, so it runs whether or not storage
        // access is granted.
        StartupManager.getInstance().init();
        checkPermissionsAndProceed();
    }

    private void initViews() {
        TextView tvCopyRight = (TextView) findViewById(R.id.tv_copy_right);
        // The current year from the device clock fills the app_copyright format string.
        tvCopyRight.setText(getString(R.string.app_copyright, Calendar.getInstance().get(Calendar.YEAR)));
        skipButton = (TextView) findViewById(R.id.jumpad);
        skipButton.setOnClickListener(this);

        adView = (MediaView) findViewById(R.id.ad_view);
        // The ad opens in a web view. Tapping it cancels the countdown and finishes only this
        // activity, so the next screen comes from the close intent set below rather than from
        // goToHome.
        adView.setAdJumpWebview(true);
        adView.setAdClickListener(new AdClickListener() {
            @Override
            public void onAdClick() {
                handler.removeCallbacks(countdownRunnable);
                SplashActivity.this.finish();
            }
        });

        //设置web-close-intent
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent;
        // The screen the web view opens on close follows the same isFirst preference that goToHome
        // reads; here it is only read, and the intent is passed as a URI string from Intent.toUri
        // with no flags.
        if (sharedPreferences.getBoolean("isFirst", true)) {
            intent = new Intent(SplashActivity.this, ActivityGuide.class);
            adView.setAdJumpWebViewCloseIntent(intent.toUri(0));
        } else {
            intent = new Intent(SplashActivity.this, ActivityDetailPage_Home.class);
            adView.setAdJumpWebViewCloseIntent(intent.toUri(0));
        }
    }

    public void checkPermissionsAndProceed() {
        // Runtime permissions exist from API 23 on; older versions hold the permission from
        // install, so they go straight on.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            } else {
                proceedAfterPermission();
            }
        } else {
            proceedAfterPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // Only the first entry is checked because exactly one permission was requested. A
                // grant goes on, and a denial of WRITE_EXTERNAL_STORAGE shows the rationale
                // dialog.
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        proceedAfterPermission();
                    } else {
                        if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showPermissionRationale();
                        }
                    }
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showPermissionRationale() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_layout_askexternalsd, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_permission_text);
        tvContent.setText(getString(R.string.accessSDCard));

        // setCancelable(false) blocks dismissal by back or outside taps, so the user must pick
        // cancel, which takes the denied path, or go to settings.
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.accessibility)
                .setView(view)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPermissionDenied();
                    }
                })
                .setPositiveButton(R.string.go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings for a result, so
                        // returning lands in onActivityResult with SETTINGS_REQUEST_CODE; any
                        // exception from starting it is caught and printed.
                        try {
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                            overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever the result code, the permission is checked again: if it is granted now the
        // splash goes on, and if it is still missing it is requested once more.
        if (requestCode == SETTINGS_REQUEST_CODE) {
            checkPermissionsAndProceed();
        }
    }

    /**
     * This is the granted path. Loading the ad also starts the countdown, then AppUpdateUtils runs
     * its update check with the application context.
     */
    public void proceedAfterPermission() {
        loadSplashAd();
        AppUpdateUtils.checkUpdate(GarteLinYiTuApp.getAppContext(), false);
    }

    public void onPermissionDenied() {
        // The message string comes from the application context. The splash still goes on to the
        // ad and countdown, and it fetches the review setting instead of checking for updates.
        showToast(GarteLinYiTuApp.getAppContext().getString(R.string.no_permission));
        loadSplashAd();
        loadReviewConfig();
    }

    public void loadSplashAd() {
        // The countdown starts before the ad request, so the next screen opens after about two
        // seconds even if the ad errors or never arrives.
        handler.postDelayed(countdownRunnable, 1000);
//        获取设备分辨率
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

//                    广告位id为必传参数，必须在此处传入广告位id
        GartelinADManager.getInstance().loadAdData(this, 2, "YOUR_AD_POSITION_ID", new GartelinADInterface() {
            @Override
            public void onADSuccess(AdData adData) {
//                        获取到广告实体，尽快调用adview.setNativeAd(AdData,listener)完成广告的加载。
                if (destroyed) {
                    return;
                }
                LogUtil.d(TAG, "GartelinADManager  loadAdData onADSuccess ");
                adView.setNativeAd(adData, new EffectiveAdListener() {
                    @Override
                    public void onAdInvalid() {
                        if (destroyed) {
                            return;
                        }
//                                    广告无效回调
                        LogUtil.d(TAG, "GartelinADManager  onAdInvalid onAdInvalid ");
                    }

                    @Override
                    public void onLoadSuccess() {
                        if (destroyed) {
                            return;
                        }
//                                   广告素材加载成功回调
                        handler.removeCallbacks(countdownRunnable);
                        countdown = 3;
                        handler.postDelayed(countdownRunnable, 1000);

                        skipButton.setText(getString(R.string.skip, countdown));
                        skipButton.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailure() {
                        if (destroyed) {
                            return;
                        }
//                                    广告素材加载失败回调
                        LogUtil.d(TAG, "GartelinADManager  onAdInvalid onLoadFailure ");
                    }
                });
            }

            @Override
            public void onADError(String s) {
//                        详细描述见s
                LogUtil.d(TAG, "GartelinADManager loadAdData onADError s = " + s);
            }
        });
    }

    @Override
    public void onClick(View v) {
        //快速点击处理
        if (ClickUtil.isFastClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.jumpad:
                // Skip cancels the pending tick first so the runnable does not call goToHome
                // again; the destroyed guard would also stop a second run.
                handler.removeCallbacks(countdownRunnable);
                goToHome();
                break;
        }
    }

    @Override
    public void onBackPressed() {
    }

    public void goToHome() {
        // One-shot guard: the first caller sets destroyed, and later calls from the runnable, the
        // skip button or the ad callbacks return at once.
        if (destroyed) {
            return;
        }
        destroyed = true;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences.getBoolean("isFirst", true)) {
            // commit() writes synchronously, so isFirst is already false before the guide starts,
            // and later launches open the home screen instead.
            sharedPreferences.edit().putBoolean("isFirst", false).commit();
            startActivity(new Intent(this, ActivityGuide.class));
        } else {
            startActivity(new Intent(this, ActivityDetailPage_Home.class));
        }
        finish();
        overridePendingTransition(R.anim.activity_in_right2left, R.anim.activity_out_right2left);
    }

    public void loadReviewConfig() {
        Context context = GarteLinYiTuApp.getAppContext();
        // Without a network the stored sw_review value stays as it was.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        String url = UrlBuilder.getInitUrl(context);
        ApiManager.getInstance().getApiService().getInitConfig(url)
                .enqueue(new Callback<DataResponse<InitResponseWrapperBean>>() {
                    @Override
                    public void onResponse(Call<DataResponse<InitResponseWrapperBean>> call, Response<DataResponse<InitResponseWrapperBean>> response) {
                        // The value is stored only when the response is valid and carries a
                        // non-empty version name, and a failed call is ignored. apply() writes
                        // sw_review to the default SharedPreferences in the background.
                        if (NetworkUtils.isResponseValid(response) && !TextUtils.isEmpty(response.body().getData().getVer().getVer_name())) {
                            SharedPreferences prefs =
                                    PreferenceManager.getDefaultSharedPreferences(GarteLinYiTuApp.getAppContext());
                            int swReview = response.body().getData().getSw().getReview();
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("sw_review", swReview);
                            editor.apply();
                        }
                    }

                    @Override
                    public void onFailure(Call<DataResponse<InitResponseWrapperBean>> call, Throwable t) {
                    }
                });
    }
}
