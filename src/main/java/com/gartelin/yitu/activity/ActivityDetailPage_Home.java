/*
 * Home screen built on the detail-page base: it routes deep-link URIs to other screens by host,
 * sets up the statistics identity, and shows the signed-in user in the header. While resumed it
 * polls the server for new-message status. It asks for location permission, and either answer
 * starts the image feed: cached images load first, then numbered network pages. After each
 * successful page, ads are loaded, and only when they finish is the loading flag cleared. EventBus
 * events for login, logout, channel toggles and downloads update the header and the poll, and a
 * pending reload runs in onStart. Loading state such as pageIndex, isLoadingMore, hasMore,
 * imageList and pagerAdapter is shared with the base class across these callbacks.
 */
package com.gartelin.yitu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;

import com.gartelin.ad.model.bid.response.AdResponseModel;
import com.gartelin.statistics.StatisticsAgent;
import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.adapter.AdapterActivityDetailPage_old;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.bean.GartelinUserInfoBean;
import com.gartelin.yitu.bean.InitResponseWrapperBean;
import com.gartelin.yitu.bean.MainImageBean;
import com.gartelin.yitu.bean.NewMessageBean;
import com.gartelin.yitu.c.ActivityFinishEvent;
import com.gartelin.yitu.c.ChannelFollowEvent;
import com.gartelin.yitu.c.DownloadEvent;
import com.gartelin.yitu.c.ReloadEvent;
import com.gartelin.yitu.c.UserLogoutEvent;
import com.gartelin.yitu.d.ApiManager;
import com.gartelin.yitu.d.NetworkUtils;
import com.gartelin.yitu.e.a.DataCallback;
import com.gartelin.yitu.e.b.MainImageRepository;
import com.gartelin.yitu.h.AdLoader;
import com.gartelin.yitu.h.AppConstants;
import com.gartelin.yitu.h.AppUpdateUtils;
import com.gartelin.yitu.h.ImageLoader;
import com.gartelin.yitu.h.LogUtil;
import com.gartelin.yitu.h.PermissionUtils;
import com.gartelin.yitu.h.ToastUtils;
import com.gartelin.yitu.h.UrlBuilder;
import com.gartelin.yitu.h.UserManager;
import com.gartelin.yitu.ui.activity.ActivityAboutUs;
import com.gartelin.yitu.ui.activity.ActivityMyCollection;
import com.gartelin.yitu.ui.activity.ActivitySetting;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityDetailPage_Home extends ActivityDetailPageBase_old {

    private final static String TAG2 = "ActivityHome";
    private String locationProvider;
    /**
     * Number of the next page to request, starting at 1. It rises only after a page loads
     * successfully and is reset to 1 when onStart reloads the feed.
     */
    protected int pageIndex = 1;
    /**
     * Last new_message value received, starting at 0, so icons are redrawn only when the value
     * changes. For example, a first reply of 1 switches to the "new" icons, and later replies of 1
     * change nothing.
     */
    private int newMessageFlag = 0;
    /**
     * Ids toggled by ChannelFollowEvent since the last onStart; a non-empty list there triggers a
     * full reload.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private MainImageRepository mainImageRepository = new MainImageRepository();
    private LocationManager locationManager;
    /**
     * Kept in a field so that both onRequestPermissionsResult and onActivityResult can deliver the
     * permission outcome to the same callback.
     */
    private PermissionUtils.PermissionCallback permissionCallback2;
    AdLoader adLoader;

    private String sessionId;

    /**
     * Each message with what = 1 sends one status request and schedules the next one, so a single
     * chain runs until onPause removes what-1 messages. Callers remove pending messages before
     * sending, so they never start a second chain.
     */
    private Handler messagePollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String url = UrlBuilder.buildNewMessageUrl(ActivityDetailPage_Home.this);
            ApiManager.getInstance().getApiService().getNewMessageStatus(url).enqueue(new Callback<DataResponse<NewMessageBean>>() {
                @Override
                public void onResponse(Call<DataResponse<NewMessageBean>> call, Response<DataResponse<NewMessageBean>> response) {
                    // The catch covers replies whose body or data is null, so a bad reply is only
                    // logged and never stops the poll.
                    try {
                        if (NetworkUtils.isSuccess(response)) {
                            if(newMessageFlag != response.body().getData().new_message){
                                newMessageFlag = response.body().getData().new_message;
                                // A value of 1 shows the "new" icons on both the menu button and
                                // the message view; any other value restores the plain icons.
                                if (response.body().getData().new_message == 1) {
                                    backButton.setImageResource(R.drawable.icon_home_menu_new);

                                    messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_news_yes, 0, 0);
                                } else {
                                    backButton.setImageResource(R.drawable.icon_home_menu);

                                    messageView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_news, 0, 0);
                                }
                            }


                        } else {
                            LogUtil.d(TAG2, "handleMessage errorMsg = " + response.body().getMessage());

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<DataResponse<NewMessageBean>> call, Throwable t) {
                    t.printStackTrace();
                }
            });
            // The next poll is scheduled whatever the reply, and it is timed from the send rather
            // than from the asynchronous response.
            messagePollHandler.sendMessageDelayed(messagePollHandler.obtainMessage(1), 15 * 1000);
        }
    };

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        backButton.setImageResource(R.drawable.icon_home_menu);//默认图
        initGestureDetector();
        // Deep links are handled only when the activity was started with a data URI; a normal
        // launch skips the statistics setup here.
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            String eid = uri.getQueryParameter("eid");
            // An empty or missing eid query parameter is stored as "0".
            GarteLinYiTuApp.eid = TextUtils.isEmpty(eid) ? "0" : eid;
            // The statistics agent is initialised before the user id and eid are set and before
            // start is called.
            StatisticsAgent.getInstance(this).init(GarteLinYiTuApp.appId, GarteLinYiTuApp.channelId, UrlBuilder.AppKeys.STATISTICS_KEY, GarteLinYiTuApp.eid);
            String userId = PreferenceManager.getDefaultSharedPreferences(this).getString(AppConstants.KEY_USER_ID, "");
            StatisticsAgent.getInstance(this).setUserId(userId);
            StatisticsAgent.getInstance(this).setEid(GarteLinYiTuApp.eid).start();

            String host = uri.getHost();
            // Routing is chosen by URI host. "main", "feedback" and unknown hosts start nothing,
            // so the user stays on this screen.
            if ("main".equals(host)) {
                //直接打开首页


            } else if ("photos".equals(host)) {

                Intent intent = new Intent(this, ActivityDetailPageZutu.class);
                intent.putExtra("channel_id", uri.getQueryParameter("id"));
                // The URI index counts from 1 and the extra counts from 0: index=3 becomes
                // initIndex 2. A value that is not a number is skipped, and the extra is left out.
                String index = uri.getQueryParameter("index");
                if (!TextUtils.isEmpty(index)) {
                    try {
                        intent.putExtra("initIndex", Integer.valueOf(index) - 1);
                    } catch (Exception e) {
                    }
                }
                startActivity(intent);
            } else if ("collection".equals(host)) {
                startActivity(new Intent(ActivityDetailPage_Home.this, ActivityMyCollection.class));
            } else if ("tag".equals(host)) {
                Intent intent = new Intent(this, com.gartelin.yitu.ui.activity.ActivityDetailPageTag.class);
                intent.putExtra(ActivityDetailPageTag.currentTagView, uri.getQueryParameter("id"));
                startActivity(intent);
            } else if ("cp".equals(host)) {
                Intent intent = new Intent(this, ActivityDetailPageCp.class);
                intent.putExtra("cpid", uri.getQueryParameter("id"));
                startActivity(intent);
            } else if ("setting".equals(host)) {
                startActivity(new Intent(this, ActivitySetting.class));
            } else if ("search".equals(host)) {
                Intent intent = new Intent(this, com.gartelin.yitu.ui.activity.ActivitySearch.class);
                intent.putExtra(ActivitySearch.EXTRA_KEYWORD, uri.getQueryParameter("str"));
                startActivity(intent);
            } else if ("feedback".equals(host)) {
            } else if ("about".equals(host)) {
                startActivity(new Intent(this, ActivityAboutUs.class));
            } else if ("webview".equals(host)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", uri.getQueryParameter("url"));
                startActivity(intent);
            }
        }

        // The ad loader must exist before setupAds and onPageSelected use it.
        adLoader = new AdLoader(this,0);
        ReloadEvent event = new ReloadEvent();
        EventBus.getDefault().post(event);
        // On a fresh start, when there is no stored user or the stored user has an avatar URL, the
        // cached info (if any) fills the header. A restored state, or a stored user with an empty
        // avatar, leads to a refresh from the server instead.
        if (savedInstanceState == null && (UserManager.getInstance().getUserInfo() == null || !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getAvatarUrl()))) {
            GartelinUserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
            if (userInfoBean != null) {
                LogUtil.d(TAG2, "onEvent userInfoBean = " + (userInfoBean == null ? "null" : userInfoBean.toString()));
                updateUserInfo(userInfoBean);
                sessionId = userInfoBean.getSessionId();
            }
        } else {
            LogUtil.d(TAG2, "onEvent savedInstanceState != null ");
            UserManager.getInstance().refreshUserInfo(this, new UserManager.UserInfoCallback() {
                @Override
                public void onSuccess(GartelinUserInfoBean userInfoBean) {
                    // After a successful refresh, an ActivityFinishEvent is posted 300 ms later;
                    // onUserLogin handles it here to redraw the header and restart the poll.
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ActivityFinishEvent(new Object()));
                        }
                    }, 300);
                }

                @Override
                public void onFailure(String errorMsg) {
                    LogUtil.d(TAG2, errorMsg);
                }
            });
        }

        //初始化定位服务
        permissionCallback2 = new PermissionUtils.PermissionCallback() {
            @Override
            public void onGranted(Activity activity) {
                initLocation();
                flushStatistics();
            }

            @Override
            public void onDenied(Activity activity) {
                flushStatistics();
            }
        };
        // 请求定位权限, 之后刷新首页
        PermissionUtils.requestPermission(ActivityDetailPage_Home.this, Manifest.permission.ACCESS_FINE_LOCATION, permissionCallback2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results that PermissionUtils does not consume go on to the default handling.
        if (!PermissionUtils.handleRequestPermissionsResult(this, requestCode, permissions, grantResults, permissionCallback2)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Among enabled providers, network is preferred over GPS. If neither is enabled,
     * locationProvider is not set here, and no request is made while it is null.
     */
    private void initLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是网络定位
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS定位
            locationProvider = LocationManager.GPS_PROVIDER;
        } else {
            LogUtil.d(TAG2, "没有可用的位置提供器");
        }

        // Either fine or coarse permission is enough to read a location.
        if (locationProvider != null
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // The last known fix is reported at once; it may be null, which reportLocation
            // ignores. Updates then follow at most every 3000 ms or every 1 m of movement.
            reportLocation(locationManager.getLastKnownLocation(locationProvider));
            locationManager.requestLocationUpdates(locationProvider, 3000, 1, locationListener);
        }
    }

    /**
     * Only onLocationChanged acts; the other callbacks just log.
     */
    private LocationListener locationListener = new LocationListener() {
        // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            LogUtil.d(TAG2, "onStatusChanged provider = " + provider + " status = " + status + " extras = " + extras);
        }

        // Provider被enable时触发此函数，比如GPS被打开
        @Override
        public void onProviderEnabled(String provider) {
            LogUtil.d(TAG2, "onProviderEnabled provider = " + provider);
        }

        // Provider被disable时触发此函数，比如GPS被关闭
        @Override
        public void onProviderDisabled(String provider) {
            LogUtil.d(TAG2, "onProviderDisabled provider = " + provider);
        }

        //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
        @Override
        public void onLocationChanged(Location location) {
            LogUtil.d(TAG2, "onLocationChanged location = " + location);
            // Fixes are ignored if location was never initialised or the fix is null.
            if (locationManager == null || location == null) {
                return;
            }
            if (ActivityCompat.checkSelfPermission(ActivityDetailPage_Home.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ActivityDetailPage_Home.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            reportLocation(location);
            // Updates are removed after the first fix that is reported, so the listener gives one
            // fix per initLocation.
            locationManager.removeUpdates(locationListener);
        }
    };

    /**
     * 地址上报
     */
    private void reportLocation(Location location) {
        if (location != null) {
            //获取纬度
            double latitude = location.getLatitude();
            //获取经度
            double longitude = location.getLongitude();
            String stringBuilder = "经纬度:" + latitude + "," +
                    longitude;
            LogUtil.d(TAG2, stringBuilder);
            // Latitude and longitude are handed to the statistics agent; only non-null fixes get
            // here.
            StatisticsAgent.getInstance(this).setLocation(latitude, longitude);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Polling starts right away on each resume; onPause stops it again.
        messagePollHandler.sendMessage(messagePollHandler.obtainMessage(1));
    }

    @Subscribe
    public void onItemToggle(ChannelFollowEvent channelFollowEvent) {
        String tag = channelFollowEvent.getId();
        // Toggling: an id already present is removed, and an absent id is added. Follow then
        // unfollow of the same id leaves the list empty, so onStart does not reload.
        if (selectedIds.contains(tag)) {
            selectedIds.remove(tag);//再点一下没有了
        } else {
            selectedIds.add(tag);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil.d(TAG2, "onEvent size = " + selectedIds.size());
        // A reload clears the toggles, goes back to page 1, resets the pager, shows the loading
        // view and fetches the first page.
        if (selectedIds != null && selectedIds.size() > 0) {
            selectedIds.clear();
            pageIndex = 1;
            finishOtherActivitiesIfFromScheme();
            showLoadingView();
            loadNextPage();
        }
    }

    /**
     * Resets the pager to an empty state: it clears tag views and text, sets needReset, sets
     * savedIndex to 0, releases the old adapter and binds a new one over the cleared imageList.
     * The listener is removed before it is added, so it is registered only once.
     */
    protected void finishOtherActivitiesIfFromScheme() {
        tagContainer.removeAllViews();
        tagScrollView.scrollTo(0, 0);
        zutuContainer.setVisibility(View.INVISIBLE);
        zutuTitleView.setText("");
        dantuTitleView.setText("");
        descriptionView.setText("");

        // needReset and savedIndex are base-class fields.
        needReset = true;
        savedIndex = 0;

        if (pagerAdapter != null) {
            pagerAdapter.release();
        }

        imageList.clear();
        pagerAdapter = new AdapterActivityDetailPage_old(this, imageList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing what-1 messages stops the chain; a request already sent still delivers its
        // callback.
        messagePollHandler.removeMessages(1);
    }

    @Override
    protected void onDestroy() {
        // Only non-null when initLocation ran, meaning permission was granted.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Fills the header from the user bean; null means logged out. A missing avatar URL falls back
     * to the default photo icon.
     */
    public void updateUserInfo(GartelinUserInfoBean userInfoBean) {
        if (userInfoBean != null) {
            nameView.setText(R.string.edit_profile);
            String url = userInfoBean.getAvatarUrl();
            if (TextUtils.isEmpty(url)) {
                ImageLoader.loadResource(this, R.drawable.icon_photo, avatarView);
            } else {
                ImageLoader.loadUrl(this, url, avatarView);
            }
            descView.setText(userInfoBean.getNickName());
        } else {
            //用户未登录状态
            nameView.setText(R.string.login_show_01);
            descView.setText(R.string.register_login);
            ImageLoader.loadResource(this, R.drawable.icon_photo, avatarView);
        }
    }

    /**
     * On login, the poll restarts at once, the header is refreshed, and the statistics agent gets
     * the user id.
     */
    @Subscribe
    public void onUserLogin(ActivityFinishEvent event) {
        messagePollHandler.removeMessages(1);
        messagePollHandler.sendMessage(messagePollHandler.obtainMessage(1));
        GartelinUserInfoBean userInfoBean = UserManager.getInstance().getUserInfo();
        if (userInfoBean != null) {
            updateUserInfo(userInfoBean);
            userInfoBean.getSessionId();
            StatisticsAgent.getInstance(this).setUserId(userInfoBean.getUserid());
        }
    }

    @Subscribe
    public void onUserLogout(UserLogoutEvent event) {
        // Restarting the poll refreshes the icons for the logged-out state.
        messagePollHandler.removeMessages(1);
        messagePollHandler.sendMessage(messagePollHandler.obtainMessage(1));
        updateUserInfo((GartelinUserInfoBean) null);
    }

    /**
     * On success, handling is posted to rootView so it runs on the main thread; a failure is
     * handled directly on the calling thread.
     */
    @Subscribe
    public void onDownloadEvent(final DownloadEvent event) {
        if (!event.isFailed()) {
            LogUtil.i(TAG2, "onEvent ---- 下载成功了 " + event.getFile());
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    InitResponseWrapperBean.UpdateBean updateBean = event.getUpdateBean();
                    File file = event.getFile();
                    AppUpdateUtils.handleDownloadSuccess(ActivityDetailPage_Home.this, updateBean, file);
                }
            });
        } else {
            InitResponseWrapperBean.UpdateBean bean = event.getUpdateBean();
            AppUpdateUtils.handleDownloadFailed(event.getFile(), this);
        }
    }

    /**
     * Cached images are shown first on a cache hit. Every outcome (hit, empty, failure, no
     * network) then calls loadNextPage2, so a network page is always requested after the cache.
     */
    protected void flushStatistics() {
        mainImageRepository.loadCachedData(new DataCallback<List<MainImageBean>>() {
            @Override
            public void onStart() {
                // isLoadingMore stays true through the cache step and the network step.
                isLoadingMore = true;
                showLoadingView();
            }

            @Override  //缓存命中
            public void onDataSuccess(List<MainImageBean> responseDatas) {
                addImages(responseDatas);
                loadNextPage2();
            }

            @Override  //没有缓存
            public void onDataEmpty() {
                loadNextPage2();
            }

            @Override  //加载失败
            public void onDataFailed(String errorMsg) {
                loadNextPage2();
            }

            @Override //无网络
            public void onNetError() {
                loadNextPage2();
            }
        });
    }

    /**
     * Requests page pageIndex with PAGE_SIZE items. Each outcome returns early when isFinishing is
     * set, so no views are touched on a closing screen.
     */
    protected void loadNextPage2() {
        mainImageRepository.loadData(pageIndex, AppConstants.PAGE_SIZE, new DataCallback<List<MainImageBean>>() {
            @Override
            public void onStart() {
                isLoadingMore = true;
            }

            @Override
            public void onDataSuccess(List<MainImageBean> responseDatas) {
                if (isFinishing) {
                    return;
                }
                // isLoadingMore and the loading view are left as they are here; setupAds clears
                // them when the ad loader finishes.
                addImages(responseDatas);
                // After page 1 loads, the next request asks for page 2.
                pageIndex++;
                hasMore = true;
                setupAds();
            }

            @Override
            public void onDataEmpty() {
                if (isFinishing) {
                    return;
                }
                isLoadingMore = false;
                // An empty page ends paging; hasMore stays false until a later page succeeds.
                hasMore = false;
                finishLoading();
            }

            @Override
            public void onDataFailed(String errorMsg) {
                if (isFinishing) {
                    return;
                }
                isLoadingMore = false;
                finishLoading();
                ToastUtils.show(ActivityDetailPage_Home.this, errorMsg);
                // The error view replaces the pager only when no images are shown; otherwise the
                // toast alone reports the failure.
                if (imageList.size() == 0) {
                    showServerErrorView();
                }
            }

            @Override
            public void onNetError() {
                if (isFinishing) {
                    return;
                }
                isLoadingMore = false;
                finishLoading();
                ToastUtils.show(ActivityDetailPage_Home.this, R.string.toast_net_error);
                if (imageList.size() == 0) {
                    showNetErrorView();
                }
            }
        });
    }

    /**
     * The ad loader gets the current list and position. onLoadFinished ends the page load;
     * onAdLoaded may run for several positions.
     */
    protected void setupAds() {
        adLoader.setImageList(imageList);
        adLoader.setCurrentPosition(currentPosition);
        adLoader.loadAds(new AdLoader.AdCallback() {
            @Override
            public void onLoadFinished() {
                isLoadingMore = false;
                finishLoading();
            }

            @Override
            public void onAdLoaded(final int position, final View adView, final AdResponseModel adResponseModel) {
                //推送给Adapter
                pagerAdapter.cacheView(position, adView);
                pagerAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void loadNextPage() {
        loadNextPage2();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtil.d(TAG2, "onNewIntent is called");
        // Since the extra is set just before it is read, every new intent moves the pager forward
        // one page without animation; the intent is not stored with setIntent.
        intent.putExtra("next", true);

        if (intent.getBooleanExtra("next", false)) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 102 with result 1 restarts the poll at once. The permission handler then runs
        // for every result.
        if (requestCode == 102 && resultCode == 1) {
            messagePollHandler.removeMessages(1);
            messagePollHandler.sendMessage(messagePollHandler.obtainMessage(1));
        }
        PermissionUtils.handleActivityResult(this, Manifest.permission.ACCESS_FINE_LOCATION, requestCode, resultCode, data, permissionCallback2);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Keeps the ad loader's position in sync with the base-class currentPosition after each
        // page change.
        adLoader.setCurrentPosition(currentPosition);
    }
}
