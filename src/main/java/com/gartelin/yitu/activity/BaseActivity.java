/*
 * Base activity that styles the status bar by Android version and device brand, adds itself to the
 * application's activity list on create and removes itself on destroy, and reports page and
 * resume/pause events to Umeng analytics. It also switches four optional state views (loading,
 * network error, data error, empty) so at most one is visible. The handle* methods turn a list
 * result or a failure into a state-view choice plus a LoadingHelper action, and do nothing once
 * the activity is destroyed. Subclasses must call setStateViews before the show* methods have any
 * effect. On pause, a delayed message 1 carrying this activity goes to the app handler, and the
 * next onResume of any BaseActivity cancels it, so it fires only if no resume follows within two
 * seconds.
 */
package com.gartelin.yitu.activity;

import android.app.Application;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.gartelin.yitu.GarteLinYiTuApp;
import com.gartelin.yitu.R;
import com.gartelin.yitu.bean.DataResponse;
import com.gartelin.yitu.net.NetworkUtils;
import com.gartelin.yitu.util.StatusBarUtil;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.gartelin.yitu.util.ToastUtils;
import com.gartelin.yitu.view.LoadingHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseActivity extends FragmentActivity {

    private String logTag = BaseActivity.class.getSimpleName();
    /**
     * Set in onDestroy just before super.onDestroy; the handle* methods check it and drop results
     * that arrive afterwards. Volatile so a write on one thread is seen by others.
     */
    public volatile boolean isDestroyed;

    private View loadingView;
    private View networkErrorView;
    private View dataErrorView;
    private View emptyView;

    /**
     * When true, only onPageStart/onPageEnd are skipped; MobclickAgent.onResume/onPause are still
     * called.
     */
    private volatile boolean skipPageStatistics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 透明状态栏
        Window window = getWindow();
        // On 5.0+ FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0及以上
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (isTranslucentStatusBar()) {
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // Brand matching ignores case. Only the listed brands get getStatusBarColor and
                // dark status icons; any other brand on 5.0+ keeps the theme's status bar color.
                String brand = android.os.Build.BRAND;
                int color = getStatusBarColor();
                if ("xiaomi".equalsIgnoreCase(brand)) {
                    window.setStatusBarColor(color);
                    StatusBarUtil.setMiuiStatusBarDarkMode(getWindow(), true);
                } else if ("meizu".equalsIgnoreCase(brand)) {
                    window.setStatusBarColor(color);
                    StatusBarUtil.setMeizuStatusBarDarkMode(getWindow(), true);
                } else if ("kubi".equalsIgnoreCase(brand)) {
                    window.setStatusBarColor(color);
                    StatusBarUtil.setKubiStatusBarDarkMode(getWindow(), true);
                } else if ("google".equalsIgnoreCase(brand)
                        || "Samsung".equalsIgnoreCase(brand)
                        || "HUAWEI".equalsIgnoreCase(brand)) {
                    window.setStatusBarColor(color);
                    // LIGHT_STATUS_BAR asks for dark icons so they stay visible on the default
                    // white bar; LAYOUT_FULLSCREEN lets content lay out under the status bar.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 4.4
            // 4.4 has no setStatusBarColor, so the bar is made translucent and, unless
            // transparency is requested, SystemBarTintManager paints R.color.hei_40 behind it;
            // getStatusBarColor is not used on this path.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!isTranslucentStatusBar()) {
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(getResources().getColor(R.color.hei_40));
            }
        }
        // The cast requires the application class to be GarteLinYiTuApp; onDestroy removes this
        // activity from the same list.
        Application application = getApplication();
        if (application != null) {
            ((GarteLinYiTuApp) application).getActivities().add(this);
        }
    }

    /**
     * Override hook; the default white is applied only on 5.0+ for the recognised brands.
     */
    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    /**
     * 是否使用透明状态栏
     */
    protected boolean isTranslucentStatusBar() {
        // Override to return true for a fully transparent bar on 5.0+ and no tint on 4.4.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!skipPageStatistics) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
        MobclickAgent.onResume(this);

        // Removes every pending message 1, whichever activity posted it, so moving between
        // activities within two seconds never delivers it. startTime is set only while negative,
        // so it keeps its first value until other code makes it negative again.
        GarteLinYiTuApp.appHandler.removeMessages(1);
        if (GarteLinYiTuApp.startTime < 0) {
            GarteLinYiTuApp.startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onPause() {
        // Drops a keyguard-dismiss flag a subclass may have set, so it does not stay in force
        // after the activity leaves the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        super.onPause();

        if (!skipPageStatistics) {
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }
        MobclickAgent.onPause(this);

        // obj carries this activity to the handler; onResume cancels the message by its what value
        // of 1.
        Message message = GarteLinYiTuApp.appHandler.obtainMessage(1);
        message.obj = this;
        GarteLinYiTuApp.appHandler.sendMessageDelayed(message, 2000); // 延迟两秒发送
    }

    @Override
    protected void onDestroy() {
        // Unregistering happens before super.onDestroy, mirroring the add at the end of onCreate.
        Application application = getApplication();
        if (application != null) {
            ((GarteLinYiTuApp) application).getActivities().remove(this);
        }
        System.gc();
        isDestroyed = true;
        super.onDestroy();
    }

    /**
     * 为true时onResume/onPause不统计页面名称
     */
    public void setSkipPageStatistics(boolean skip) {
        this.skipPageStatistics = skip;
    }

    /**
     * Any argument may be null; each show* method skips null views. Final, so subclasses cannot
     * change how the views are stored.
     */
    public final void setStateViews(View loadingView, View networkErrorView, View dataErrorView, View emptyView) {
        this.loadingView = loadingView;
        this.networkErrorView = networkErrorView;
        this.dataErrorView = dataErrorView;
        this.emptyView = emptyView;
    }

    /**
     * Each show* method makes one non-null view visible and hides the other three; showContent
     * hides all four so the page's own content shows through.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (dataErrorView != null) {
            dataErrorView.setVisibility(View.GONE);
        }
    }

    public void showNetworkError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.VISIBLE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (dataErrorView != null) {
            dataErrorView.setVisibility(View.GONE);
        }
    }

    public void showEmpty() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
        if (dataErrorView != null) {
            dataErrorView.setVisibility(View.GONE);
        }
    }

    public void showDataError() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (dataErrorView != null) {
            dataErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void showContent() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (networkErrorView != null) {
            networkErrorView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (dataErrorView != null) {
            dataErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty versus content, e.g. null or 0 items gives showEmpty and a hidden helper; 3 items
     * gives showContent and a hidden helper; 5 items gives showContent and showNoMoreData, since
     * the test is strictly greater than 4.
     */
    public void handleListResult(LoadingHelper loadingHelper, List<? extends Object> mData) {
        if (isDestroyed) {
            return;
        }

        if (mData == null || mData.size() <= 0) {
            showEmpty();
            if (loadingHelper != null) {
                loadingHelper.hide();
            }
        } else {
            showContent();
            if (mData.size() > 4) {
                if (loadingHelper != null) {
                    loadingHelper.showNoMoreData();
                }
            } else {
                if (loadingHelper != null) {
                    loadingHelper.hide();
                }
            }
        }
    }

    /**
     * Data already on screen stays visible when mData has items; otherwise the data error view
     * shows. The toast shows the response message, or the class name with fixed text when body is
     * null.
     */
    public void handleDataResponseError(LoadingHelper loadingHelper, List<? extends Object> mData, final DataResponse<? extends Object> body) {
        if (isDestroyed) {
            return;
        }

        if (loadingHelper != null) {
            loadingHelper.hide();
        }

        if (mData != null && mData.size() > 0) {
            showContent();
        } else {
            showDataError();
        }

        if (body == null) {
            ToastUtils.showToast(BaseActivity.this, getClass().getSimpleName() + ", 接口访问失败--onDataCodeError body == null");
        } else {
            ToastUtils.showToast(BaseActivity.this, body.getMessage());
        }
    }

    public void handleLoadError(LoadingHelper loadingHelper, List<? extends Object> mData, Throwable t) {
        if (isDestroyed) {
            return;
        }

        if (loadingHelper != null) {
            loadingHelper.hide();
        }

        // Without a connection, an empty list shows the network error view, while a non-empty list
        // stays visible with the R.string.toast_net_error toast. With a connection, the failure is
        // handled like a data error and the throwable's message is toasted.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            if (mData == null || mData.size() == 0) {
                showNetworkError();
            } else {
                showContent();
                ToastUtils.showToast(this, R.string.toast_net_error);
            }
        } else {
            if (mData != null && mData.size() > 0) {
                showContent();
            } else {
                showDataError();
            }
            ToastUtils.showToast(BaseActivity.this, t.getMessage());
        }
    }
}
