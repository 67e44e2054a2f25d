/*
 * Hosts the home detail pager. It chooses content through a type and id selection or routes deep
 * links to other screens, and it reports the device location to the statistics agent. onCreate
 * binds the user, loads data when a user is logged in, handles the launch intent and asks for fine
 * location; either permission answer refreshes the presenter, and only a grant starts location
 * reporting. handleIntent and the REQUEST_COLUMNS result share currentType and currentId, so a
 * repeated selection does not reload. On each resume an expired live token is cleared and
 * refreshed, and location updates stop after the first fix or on destroy.
 */
package com.gartelin.yitu.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.common.AppState;
import com.gartelin.yitu.a_temp.activity.ActivityDetailPageBase;
import com.gartelin.yitu.activity.WebViewActivity;
import com.gartelin.yitu.data.source.ProfileController;
import com.gartelin.yitu.presenter.BasePresenter;
import com.gartelin.yitu.presenter.HomePresenter;
import com.gartelin.yitu.util.AppConstants;
import com.gartelin.yitu.util.AppKeys;
import com.gartelin.yitu.util.DensityUtil;
import com.gartelin.yitu.util.LogUtil;
import com.gartelin.yitu.util.PermissionUtils;
import com.gartelin.yitu.util.UserManager;
import com.gartelin.yitu.ui.view.DetailPageHomeView;

import java.util.List;

public class ActivityDetailPage_Home extends ActivityDetailPageBase implements DetailPageHomeView {
    private HomePresenter pagePresenter;
    /**
     * Kept as a field because both onRequestPermissionsResult and onActivityResult pass it to
     * PermissionUtils.
     */
    private PermissionUtils.PermissionCallback permissionCallback;

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ID = "_id";
    public static final String EXTRA_NAME = "_name";

    protected String logTag2 = "ADetailPage_Home";
    protected com.baidu.mobads.n bannerAD;
    public final String AD_ID = "YOUR_BANNER_AD_PLACE_ID";

    protected int currentType = 2;
    /**
     * -1 means no id has come from an intent or the column picker. onStop tests for this value.
     */
    protected int currentId = -1;

    /**
     * Used only to refresh the live token when restoreTopLayout finds it expired.
     */
    private ProfileController liveTokenManager = new ProfileController();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectTypeView.setVisibility(View.VISIBLE);
        bottomBackButton.setImageResource(R.drawable.icon_home_menu);

        bindUserInfo(UserManager.getInstance().getUser());
        // The user may be null at this point; data is loaded right away only when someone is
        // logged in.
        if (UserManager.getInstance().getUser() != null) {
            pagePresenter.loadData();
        }

        handleIntent(getIntent());

        // Both answers refresh the presenter, but only a grant starts location reporting.
        permissionCallback = new PermissionUtils.PermissionCallback() {
            @Override
            public void onPermissionGranted(Activity context) {
                hideBottomLayout();
                pagePresenter.refresh(); // 权限请求成功后，请求数据
            }

            @Override
            public void onPermissionDenied(Activity context) {
                pagePresenter.refresh(); // 权限请求失败，也请求数据
            }
        };
        PermissionUtils.requestPermission(this, Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback);
    }

    private void initViews() {
        BaiduNative bn = new BaiduNative(this, "YOUR_HOME_AD_PLACE_ID", new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list.size() > 0) {
                    adapter.addAds(list);
                }
            }
        });

        RequestParameters requestParameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(1)
                .build();
        bn.makeRequest(requestParameters);
    }

    @Override
    protected BasePresenter createPresenter() {
        pagePresenter = new HomePresenter(this);
        return pagePresenter;
    }

    private void handleIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        // A missing type extra means a deep link; any other value is an explicit type and id
        // selection.
        int type = intent.getIntExtra(EXTRA_TYPE, -1);
        if (type == -1) {
            // deep link
            Uri uri = intent.getData();
            if (uri != null) {
                // An empty or absent eid is recorded as "0" before the visit is tracked.
                String sid = uri.getQueryParameter("eid");
                GarteLinYiTuApp.eid = TextUtils.isEmpty(sid) ? "0" : sid;
                StatisticsAgent.get(this).track(GarteLinYiTuApp.appId, GarteLinYiTuApp.channel, AppKeys.Param.EID, GarteLinYiTuApp.eid);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                String referrer = prefs.getString(AppConstants.PREF_REFERRER, "");
                StatisticsAgent.get(this).setReferrer(referrer);
                // 发送页面
                StatisticsAgent.get(this).trackPage(GarteLinYiTuApp.eid).send();
                GarteLinYiTuApp.lastOpenTime = System.currentTimeMillis();

                String host = uri.getHost();
                // The main and feedback hosts, and any unknown host, do nothing beyond the
                // tracking above.
                if ("main".equals(host)) {

                } else if ("photos".equals(host)) {
                    Intent i = new Intent(this, ActivityDetailPageZutu.class);
                    i.putExtra(ActivityDetailPageZutu.EXTRA_CHANNEL_ID, uri.getQueryParameter("id"));
                    // Only push=1 marks the group as opened from a push.
                    i.putExtra(ActivityDetailPageZutu.EXTRA_FROM_PUSH, "1".equals(uri.getQueryParameter("push")));
                    String index = uri.getQueryParameter("index");
                    if (!TextUtils.isEmpty(index)) {
                        try {
                            // Link indexes start at 1 and pager indexes at 0, so index=3 becomes
                            // 2. A value that does not parse leaves the extra unset, and the group
                            // page then falls back to 0.
                            int initIndex = Integer.valueOf(index) - 1;
                            i.putExtra(ActivityDetailPageZutu.EXTRA_INIT_INDEX, initIndex);
                        } catch (Exception e) {
                        }
                    }
                    startActivity(i);
                } else if ("collection".equals(host)) {
                    startActivity(new Intent(this, ActivityMyCollection.class));
                } else if ("tag".equals(host)) {
                    Intent i = new Intent(this, ActivityDetailPageTag.class);
                    i.putExtra(ActivityDetailPageTag.EXTRA_TAG_ID, uri.getQueryParameter("id"));
                    startActivity(i);
                } else if ("cp".equals(host)) {
                    Intent i = new Intent(this, ActivityDetailPageCp.class);
                    i.putExtra("cpid", uri.getQueryParameter("id"));
                    startActivity(i);
                } else if ("setting".equals(host)) {
                    startActivity(new Intent(this, ActivitySetting.class));
                } else if ("search".equals(host)) {
                    Intent i = new Intent(this, ActivitySearch.class);
                    i.putExtra(ActivitySearch.EXTRA_KEYWORD, uri.getQueryParameter("str"));
                    startActivity(i);
                } else if ("feedback".equals(host)) {

                } else if ("about".equals(host)) {
                    startActivity(new Intent(this, ActivityAboutUs.class));
                } else if ("webview".equals(host)) {
                    Intent i = new Intent(this, WebViewActivity.class);
                    i.putExtra("url", uri.getQueryParameter("url"));
                    startActivity(i);
                }
            }
        } else {
            // EXTRA_ID is passed as a String and must be numeric; otherwise Integer.valueOf throws
            // NumberFormatException.
            int id = Integer.valueOf(intent.getStringExtra(EXTRA_ID));
            // When the same type and id arrive again, nothing is reset or reloaded.
            if (currentType != type || currentId != id) {
                currentType = type;
                currentId = id;
                // Type 3 switches the title into cp mode, with the follow background and a wider
                // right padding.
                fromCp = (currentType == 3);
                if (fromCp) {
                    cpId = "" + currentId;
                    cpTitle.setBackgroundResource(R.drawable.bg_selector_cpname_follow);
                    cpTitle.setPadding(DensityUtil.dpToPx(this, 7), DensityUtil.dpToPx(this, 1),
                            DensityUtil.dpToPx(this, 25), DensityUtil.dpToPx(this, 2));
                    checkCpCollected(String.valueOf(currentId));
                } else {
                    cpTitle.setBackgroundResource(R.drawable.bg_selector_cpname_normal);
                    cpTitle.setPadding(DensityUtil.dpToPx(this, 7), DensityUtil.dpToPx(this, 2),
                            DensityUtil.dpToPx(this, 7), DensityUtil.dpToPx(this, 3));
                }
                setTitle(intent.getStringExtra(EXTRA_NAME));
                pagePresenter.changeType(currentType, id);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // PermissionUtils consumes the results it asked for; every other result goes to super.
        if (PermissionUtils.handlePermissionsResult(this, requestCode, permissions, grantResults,
                permissionCallback)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Prefers the network provider over GPS. If neither is enabled, locationProvider keeps its
     * earlier value, null the first time, and nothing is requested.
     */
    private void hideBottomLayout() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        //1.获取位置提供器，GPS或是NetWork
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            LogUtil.debug(logTag2, "没有可用的位置提供器");
        }

        // Both checks pass if either fine or coarse location is granted. requestLocationUpdates
        // throws SecurityException without one of them.
        if (locationProvider != null && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // The last known fix, which may be null, is reported at once. Updates then come at
            // most every 3000 ms or every 1 m of movement.
            Location location = locationManager.getLastKnownLocation(locationProvider);
            reportLocation(location);
            locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
        }
    }

    private void reportLocation(Location location) {
        // A null location is ignored, so a missing last known fix has no effect.
        if (location != null) {
            LogUtil.debug(logTag2, "经纬度:" + location.getLatitude() + "," + location.getLongitude());
            StatisticsAgent.get(this).setLocation(location.getLatitude(), location.getLongitude());
        }
    }

    private LocationManager locationManager;
    private String locationProvider;
    //2.创建位置监听器
    private LocationListener locationListener = new LocationListener() {
        //位置发生改变时调用
        @Override
        public void onLocationChanged(Location location) {
            LogUtil.debug(logTag2, "onLocationChanged location = " + location);
            if (locationManager != null && location != null && (ActivityCompat.checkSelfPermission(ActivityDetailPage_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(ActivityDetailPage_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

                reportLocation(location);
                // The listener removes itself after the first non-null fix it reports, so location
                // is sent once per request.
                locationManager.removeUpdates(locationListener);
            }
        }

        //provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.debug(logTag2, "onStatusChanged provider = " + provider + " status = " + status + " extras = " + extras);
        }

        //provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.debug(logTag2, "onProviderEnabled provider = " + provider);
        }

        //provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.debug(logTag2, "onProviderDisabled provider = " + provider);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        pagePresenter.onResume();
        // The token check runs on every resume, not only at startup.
        restoreTopLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        pagePresenter.onStart();
    }

    private void restoreTopLayout() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        long last = prefs.getLong("get_token_time", 0);
        long now = System.currentTimeMillis();
        // Expired means the time since get_token_time is greater than live_token_expire. Example:
        // last 1000, expire 500, now 2000 gives 1000 > 500, so the token is expired.
        boolean expired = now - last > prefs.getLong("live_token_expire", 0);
        String token = prefs.getString("live_token", "");
        // A stored expiry of 0 or an empty token never counts as expired. Without a logged-in user
        // the stale token is left in place.
        if (!TextUtils.isEmpty(token) && prefs.getLong("live_token_expire", 0) != 0 && expired) {
            // clear old token
            if (UserManager.getInstance().getUser() != null) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("live_token", "");
                editor.putLong("live_token_expire", 0);
                editor.putLong("get_token_time", 0);
                editor.apply();
                // refresh
                liveTokenManager.refreshToken(UserManager.getInstance().getUser());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pagePresenter.onPause();
    }

    @Override
    protected void onDestroy() {
        if (locationManager != null) {
            // Stops updates that are still registered because no fix ever arrived.
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onBackClicked() {
        super.onBackClicked();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new deep link or selection sent to the running activity is routed through the same
        // handler as the launch intent.
        handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A REQUEST_COMMENT_MESSAGE result with code 1 tells the presenter to run its collection
        // return handling.
        if (requestCode == REQUEST_COMMENT_MESSAGE && resultCode == 1) {
            pagePresenter.onReturnFromCollection();
        }
        if (requestCode == REQUEST_COLUMNS && resultCode == 1) {
            // Same switch as in handleIntent, but the type defaults to 0 and the cp left padding
            // is 6dp. The result data must be non-null and hold a numeric id string.
            int type = data.getIntExtra(EXTRA_TYPE, 0);
            int id = Integer.valueOf(data.getStringExtra(EXTRA_ID));
            if (currentType == type && currentId == id) {
                // Returning here also skips the permission handling at the end of this method.
                return;
            } else {
                currentType = type;
                currentId = id;
                fromCp = (currentType == 3);
                if (fromCp) {
                    cpId = String.valueOf(currentId);
                    cpTitle.setBackgroundResource(R.drawable.bg_selector_cpname_follow);
                    cpTitle.setPadding(DensityUtil.dpToPx(this, 6), DensityUtil.dpToPx(this, 1),
                            DensityUtil.dpToPx(this, 25), DensityUtil.dpToPx(this, 2));
                    checkCpCollected(cpId);
                } else {
                    cpTitle.setBackgroundResource(R.drawable.bg_selector_cpname_normal);
                    cpTitle.setPadding(DensityUtil.dpToPx(this, 7), DensityUtil.dpToPx(this, 2),
                            DensityUtil.dpToPx(this, 7), DensityUtil.dpToPx(this, 3));
                }
                setTitle(data.getStringExtra(EXTRA_NAME));
                pagePresenter.changeType(currentType, id);
            }
        }

        // Every result that reaches this point is also passed to PermissionUtils, which checks it
        // against the fine location permission.
        PermissionUtils.handlePermissionActivityResult(this, Manifest.permission.ACCESS_FINE_LOCATION,
                requestCode, resultCode, data, permissionCallback);
    }

    @Override
    public void setTitle(String title) {
        // The title is shown in the type selector view, not in the window title.
        selectTypeView.setText(title);
    }

    @Override
    protected void onStop() {
        // The background flag is set only while no explicit id is selected, that is, while
        // currentId is still -1.
        if (currentId == -1) {
            AppState.getInstance().backgroundFlag = true;
        }
        super.onStop();
    }
}
