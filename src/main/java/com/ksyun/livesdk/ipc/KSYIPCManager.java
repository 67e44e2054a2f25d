/*
 * Binds to a remote service hosted by a plugin through AIDL. It then starts the remote live SDK
 * with one of three tokens: the stored user token, a stored visitor token, or a visitor token
 * fetched from the server. Once started, it registers one callback that passes login, share, pay,
 * user-info and error requests from the service to the host listener. init must run first, because
 * it stores the Context and config used by connectToService, isServiceRunning and initAIDL.
 * Connection state lives in a static flag that the inner ServiceConnection sets and clears.
 */
package com.ksyun.livesdk.ipc;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ksyun.livesdk.IEventListener;
import com.ksyun.livesdk.IKSYLiveEvent;
import com.ksyun.livesdk.IKSYLiveInterface;
import com.ksyun.livesdk.KSYLiveConfig;
import com.ksyun.livesdk.KSYPayInfo;
import com.ksyun.livesdk.KSYPluginConfig;
import com.ksyun.livesdk.KSYShareInfo;
import com.ksyun.livesdk.KSYWXPayInfo;
import com.ksyun.livesdk.StringUtils;
import com.ksyun.livesdk.UserProfile;
import com.ksyun.livesdk.http.CreateVistorTokenResponse;
import com.ksyun.livesdk.pay.KSYWxPayManager;
import com.ksyun.livesdk.plugin.KSYPluginManager;
import com.morgoo.droidplugin.pm.PluginManager;

import java.util.List;

public class KSYIPCManager {
    private static final String TAG = "IPCService";
    private static String KEY_TOKEN_INIT = "key_token_init";
    private Context mContext;
    private IKSYLiveInterface mKSYLiveInterface;//与service通信的AIDL
    private IEventListener mEventListener;//登录、分享、支付事件回调
    private IKSYLiveEvent mIKSYLiveEvent = null;//aidl调用远程事件
    private static boolean isConnected = false;//是否已经连接上IPCService
    private ServiceConnection mServiceConnection;
    private KSYLiveConfig mKsyLiveConfig;
    private String mToken;
    private UserProfile mUserProfile;
    private int isTokenInit = 0;

    /**
     * Optional extra callback that is told of a connection after this manager has stored the
     * interface and started SDK init; it is not told of disconnects.
     */
    public void setIPCServiceConnection(ServiceConnection serviceConnection) {
        mServiceConnection = serviceConnection;
    }

    /**
     * volatile so that a thread reading the instance outside the lock sees a fully built object.
     */
    private volatile static KSYIPCManager sInst = null;

    private KSYIPCManager() {

    }

    /**
     * Double-checked locking: the fast path reads the field once into a local, and the lock makes
     * sure racing threads build only one instance.
     */
    public static KSYIPCManager getInstance() {
        KSYIPCManager inst = sInst;
        if (inst == null) {
            synchronized (KSYIPCManager.class) {
                inst = sInst;
                if (inst == null) {
                    inst = new KSYIPCManager();
                    sInst = inst;
                }
            }
        }
        return inst;
    }

    /**
     * If the plugin is not yet installed, the check moves to a new thread, because waiting on the
     * plugin manager blocks.
     */
    public void init(Context context, KSYLiveConfig ksyLiveConfig) {
        mContext = context;
        mKsyLiveConfig = ksyLiveConfig;
        //如果插件已经安装，则直接连接service 否则在后台线程中再检查一次
        if (KSYPluginManager.isPluginInstalled()) {
            if (!isIPCServiceConnected()) {
                connectToService();
            }
        } else {
            new Thread() {
                @Override
                public void run() {
                    // Blocks this thread until the plugin manager reports it is connected; the
                    // installed check is repeated only after that.
                    PluginManager.getInstance().waitForConnected();
                    if (KSYPluginManager.isPluginInstalled() && !isIPCServiceConnected()) {
                        connectToService();
                    }
                }
            }.start();
        }
    }

    /**
     * Keeps the pair in memory only. initAIDL reads its tokens from TokenManager, not from these
     * fields. The return value is always 1.
     */
    public int setToken(String token, UserProfile userProfile) {
        mToken = token;
        mUserProfile = userProfile;
        return 1;
    }

    public String getmToken() {
        return mToken;
    }

    public UserProfile getmUserProfile() {
        return mUserProfile;
    }

    /**
     * If the interface is already bound, the callback is registered right away; otherwise initAIDL
     * registers it after initLiveSdk. Because the stub is built once per connection and reads
     * mEventListener on each call, a later replacement takes effect without registering again.
     */
    public void setEventListener(IEventListener listener) {
        mEventListener = listener;
        if (mKSYLiveInterface != null) {
            setAIDLEventListener();
        }
    }

    public IKSYLiveInterface getKSYLiveInterface() {
        return mKSYLiveInterface;
    }

    public boolean isIPCServiceConnected() {
        return isConnected;
    }

    /**
     * Scans at most 50 running services for one whose class name matches the plugin service class,
     * and returns false on an empty list.
     */
    public boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList = manager.getRunningServices(50);

        if (!(serviceList.size() > 0)) {
            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (KSYPluginConfig.CLASS_NAME.equals(serviceList.get(i).service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * 绑定IPCService
     */
    public void connectToService() {
        //重复启动service处理
        if (isConnected) {
            showToast("IPC service 已存在");
            return;
        }

        try {
            // The explicit package and class target the plugin's service, and BIND_AUTO_CREATE
            // starts it if it is not running. Each call binds with a new IPCServiceConnection
            // object.
            Intent serviceIntent = new Intent(KSYPluginConfig.ACTION_NAME);
            serviceIntent.setClassName(KSYPluginConfig.PACKAGE_NAME, KSYPluginConfig.CLASS_NAME);
            mContext.bindService(serviceIntent, new IPCServiceConnection(), Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            // Only logged; isConnected stays false, so a later call can try again.
            Log.d(TAG, "connectToService: connect service fail");
            showToast("IPC bindService异常");
            e.printStackTrace();
        }
    }

    /**
     * 连接上IPCService后的事件回调
     * 初始化AIDL,初始化直播配置
     * 请求并发送VisitorToken
     */
    private void onConnectSuccess() {
        initAIDL();
    }

    /**
     * 初始化AIDL通信
     * 1.初始化livesdk
     * 2.设置事件监听器
     */
    public void initAIDL() {
        // Does nothing until onServiceConnected has set the interface. A non-blank user token wins
        // (mode 0). Otherwise a stored visitor token is used (mode 1). Otherwise one is requested
        // from the server; if that request fails, the SDK starts with a null token and an empty
        // profile, still in mode 1. Every branch registers the callback after initLiveSdk.
        if (mKSYLiveInterface != null) {
            try {
                String userToken = TokenManager.getInstance(mContext).getUserToken();
                UserProfile userProfile = TokenManager.getInstance(mContext).getUserProfile();
                if (StringUtils.isBlank(userToken)) {
                    String visitorToken = TokenManager.getInstance(mContext).getVistorToken();
                    UserProfile visitorProfile = TokenManager.getInstance(mContext).getVistorProfile();
                    if (!StringUtils.isBlank(visitorToken)) {
                        mKSYLiveInterface.initLiveSdk(mKsyLiveConfig, visitorToken, visitorProfile, 1);
                        setAIDLEventListener();
                    } else {
                        // The success callback reads the token back from TokenManager, which saves
                        // the server response before it calls this listener.
                        TokenManager.getInstance(mContext).getVistorTokenByServer(mKsyLiveConfig.getBusinessId(), new Response.Listener<CreateVistorTokenResponse>() {
                            @Override
                            public void onResponse(CreateVistorTokenResponse response) {
                                String visitorToken = TokenManager.getInstance(mContext).getVistorToken();
                                UserProfile visitorProfile = TokenManager.getInstance(mContext).getVistorProfile();
                                try {
                                    mKSYLiveInterface.initLiveSdk(mKsyLiveConfig, visitorToken, visitorProfile, 1);
                                    setAIDLEventListener();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                try {
                                    // The SDK still starts in visitor mode without a token, so the
                                    // remote side gets the callback even when the token request
                                    // fails.
                                    mKSYLiveInterface.initLiveSdk(mKsyLiveConfig, null, new UserProfile(), 1);
                                    setAIDLEventListener();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } else {
                    mKSYLiveInterface.initLiveSdk(mKsyLiveConfig, userToken, userProfile, 0);
                    setAIDLEventListener();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册AIDL事件监听器
     */
    public void setAIDLEventListener() {
        // Needs a listener, and builds the stub at most once per connection. With no listener it
        // does nothing, and setEventListener calls it again once a listener is set.
        if (mEventListener != null && mIKSYLiveEvent == null) {
            mIKSYLiveEvent = new IKSYLiveEvent.Stub() {
                @Override
                public void requestLogin(int platform) throws RemoteException {
                    // Checked on each call because the host can replace the listener at any time.
                    if (mEventListener != null) {
                        mEventListener.requestLogin(platform);
                    }
                }

                @Override
                public void requestShare(KSYShareInfo shareInfo) throws RemoteException {
                    if (mEventListener != null) {
                        mEventListener.requestShare(shareInfo);
                    }
                }

                @Override
                public void requestSdkWXPay(KSYWXPayInfo wxPayInfo) throws RemoteException {
                    // WeChat pay is handled inside the SDK by KSYWxPayManager and is not passed to
                    // the host listener.
                    KSYWxPayManager.getInstance().requestWXPay(wxPayInfo);
                }

                @Override
                public void requestPay(KSYPayInfo ksyPayInfo) throws RemoteException {
                    if (mEventListener != null) {
                        mEventListener.requestPay(ksyPayInfo);
                    }
                }

                @Override
                public void requestUserInfo() throws RemoteException {
                    if (mEventListener != null) {
                        mEventListener.requestUserInfo();
                    }
                }

                @Override
                public void onError(int i, String s) throws RemoteException {
                    if (mEventListener != null) {
                        mEventListener.onError(i, s);
                    }
                }
            };
            try {
                if (mKSYLiveInterface != null) {
                    mKSYLiveInterface.setKSYLiveSdkEventCallback(mIKSYLiveEvent);
                }
            } catch (RemoteException e) {
                // Cleared so that the next call builds the stub and tries to register it again.
                mIKSYLiveEvent = null;
                e.printStackTrace();
            }
        }
    }


    private void showToast(String s) {
    }


    /**
     * Tracks the binding. It fills in the AIDL proxy, starts SDK init on connect, and resets the
     * callback and flag on disconnect.
     */
    private class IPCServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected: " + name.getClassName());
            // Set before init, so a connectToService call made meanwhile returns early instead of
            // binding twice.
            isConnected = true;
            showToast("IPC链接成功");
            // Turns the binder into the AIDL interface, which initAIDL and setAIDLEventListener
            // then use.
            mKSYLiveInterface = IKSYLiveInterface.Stub.asInterface(service);
            onConnectSuccess();
            if (mServiceConnection != null) {
                mServiceConnection.onServiceConnected(name, service);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            showToast("IPC断开链接");
            Log.d(TAG, "onServiceDisconnected: " + name.getClassName());
            // Dropping the stub lets setAIDLEventListener register a fresh one after the next
            // connection.
            mIKSYLiveEvent = null;
            isConnected = false;
            // Unbinds this connection object; mKSYLiveInterface keeps its last value until a new
            // connection replaces it.
            mContext.unbindService(this);
        }
    }
}
