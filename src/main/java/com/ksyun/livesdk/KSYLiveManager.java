/*
 * Acts as the single entry point the host app uses to drive the live SDK, and init must be called
 * before any other method that touches the context or config. init validates the business id and
 * applies the environment's URLs and log level. It then stores the context and config, requests a
 * visitor token, and initializes the IPC and pay managers. Most methods forward to the remote live
 * interface held by KSYIPCManager and return a STATUS_ code: STATUS_IPC_INVALID when that
 * interface is absent, STATUS_ERROR when the remote call throws. The jump methods pick a route: a
 * separately installed app, the plugin over IPC, or an in-process web activity.
 */
package com.ksyun.livesdk;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.util.Log;

import com.android.volley.Response;
import com.ksyun.livesdk.http.HttpPostManager;
import com.ksyun.livesdk.ipc.KSYIPCManager;
import com.ksyun.livesdk.ipc.TokenManager;
import com.ksyun.livesdk.pay.KSYWxPayManager;
import com.ksyun.livesdk.plugin.KSYPluginManager;
import com.ksyun.livesdk.util.DeviceIdUtil;
import com.ksyun.livesdk.util.LogUtil;
import com.ksyun.livesdk.util.Utils;
import com.ksyun.livesdk.web.LiveWebShowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供给使用者注册app的接口
 */

public class KSYLiveManager {

    public static final int LIVE_PLAY_MODE = 1; // 直播
    public static final int LIVE_REPLAY_MODE = 2; // 回看

    public static final int QUERY_TYPE_FOLLOW = 1; // 关注的房间列表
    public static final int QUERY_TYPE_RECOMMEND = 2; // 推荐的房间列表
    public static final int QUERY_TYPE_NEW = 3; // 最新的房间列表

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = 1;
    public static final int RESULT_CANCEL = -1;

    public static final String WX_PAY_AK = "YOUR_WX_APP_ID"; // 微信支付的AppId

    /**
     * Return codes of the int methods below: 0 means success, and every failure code is negative.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_IPC_INVALID = -1; // ipc连接无效，需要尝试重新连接service
    public static final int STATUS_ERROR = -2; // 一般错误
    public static final int STATUS_PARAMETER_INVALID = -3; // 参数有误
    public static final int STATUS_PLUGIN_NOT_SUPPROT = -10; // 当前sdk版本的插件不支持

    private static final String TAG = KSYLiveManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads. mContext and mKsyLiveConfig stay null until init runs.
     */
    private static KSYLiveManager sInstance = new KSYLiveManager();
    private Context mContext;
    private KSYLiveConfig mKsyLiveConfig;

    /**
     * Set by init and used by getAnchorStatus for HTTP queries.
     */
    private int mBusinessId = 0;

    public static KSYLiveManager getInstance(){
        return sInstance;
    }

    private KSYLiveManager(){
    }

    /**
     * Throws instead of returning when init has not stored a context, so calling the forwarding
     * methods before init fails loudly. A true result means the plugin service is not bound yet,
     * and initPlugin can be used to connect.
     */
    private boolean isIPCInvalid(){
        if (mContext == null) {
            Log.d(TAG, "KSYLiveManager init context is null");
            throw new RuntimeException("KSYLiveManager init context is null");
        }
        if (KSYIPCManager.getInstance().getKSYLiveInterface() == null) {
            Log.d(TAG, "init: IPCManager 未连接成功");
            return true;
        }
        return false;
    }

    /**
     * 初始化sdk，业务注册
     * @param context 上下文
     * @param config 配置信息
     */
    public void init(Context context, KSYLiveConfig config){
        if (null == config || context == null) {
            throw new RuntimeException("context or config should not be null");
        }
        // Runs before the business id check, so even a config that init then rejects has already
        // switched the shared URLs and log level. mContext stays null in that case, so later calls
        // still throw.
        KSYPluginConfig.setDebug(config.getEnv());
        if (config.isDebug()) {
            LogUtil.init(true, 0);
        } else {
            LogUtil.init(false, 4);
        }
        mBusinessId = config.getBusinessId();
        if (mBusinessId <= 0) {
            throw new RuntimeException("BusinessId is error. BusinessId : " + mBusinessId);
        }
        mContext = context;
        mKsyLiveConfig = config;
        // The null arguments mean no callback observes the visitor token result here.
        TokenManager.getInstance(context).getVistorTokenByServer(config.getBusinessId(), null, null);
        KSYIPCManager.getInstance().init(context, mKsyLiveConfig);
        KSYWxPayManager.getInstance().init(context, mKsyLiveConfig.getWxPayAK());
    }

    public KSYLiveConfig getKSYLiveConfig(){
        return mKsyLiveConfig;
    }

    /**
     * 插件已安装且service未连接时，连接插件的service
     * */
    public void initPlugin(){
        if (KSYPluginManager.isPluginInstalled()) {
            if (!KSYIPCManager.getInstance().isIPCServiceConnected()){
                KSYIPCManager.getInstance().connectToService();
            }
        }
    }

    private IEventListener mEventListener;
    public IEventListener getEventListener() {
        return mEventListener;
    }

    /**
     * 设置事件监听器
     * @param listener 事件监听器
     */
    public void setEventListener(IEventListener listener){
        // The listener is kept locally for getEventListener and is also handed to the IPC manager.
        mEventListener = listener;
        KSYIPCManager.getInstance().setEventListener(listener);
    }
    /**
     * 设置token，当宿主APP登录成功后，需要设置token
     * @param userToken 服务器端校验的令牌
     */
    public int setToken(String userToken, UserProfile userProfile) {
        // The token and profile are stored in both local managers before the connection check. A
        // STATUS_IPC_INVALID result therefore still leaves them recorded on this side.
        KSYIPCManager.getInstance().setToken(userToken, userProfile);
        TokenManager.getInstance(mContext).setToken(userToken, userProfile);
        if (isIPCInvalid()) {
            return STATUS_IPC_INVALID;
        }
        try {
            KSYIPCManager.getInstance().getKSYLiveInterface().setToken(userToken, userProfile);
        } catch (RemoteException e) {
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    /**
     * 当宿主app用户退出登录时，需要通知我们
     */
    public int clearToken() {
        // Only the user token is reset locally, to an empty string. The remote side is cleared
        // afterwards, and only if the service is connected.
        TokenManager.getInstance(mContext).setUserToken(""); // 清除
        if (isIPCInvalid()) {
            return STATUS_IPC_INVALID;
        }
        try {
            KSYIPCManager.getInstance().getKSYLiveInterface().clearToken();
        } catch (RemoteException e) {
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    /**
     * 当用户信息变更时，宿主APP需要通知我们进行更新(用户昵称、头像地址等)
     * @param userProfile 用户信息
     */
    public int setUserProfile(UserProfile userProfile){
        if (isIPCInvalid()) {
            return STATUS_IPC_INVALID;
        }
        try {
            KSYIPCManager.getInstance().getKSYLiveInterface().setUserProfile(userProfile);
        } catch (RemoteException e) {
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    /**
     * 返回当前sdk登录的用户信息
     */
    public KSYUserInfo getKsyUserInfo(){
        // Returns null both when the service is not connected and when the remote call fails, so
        // callers cannot tell the two cases apart.
        if (isIPCInvalid()) {
            return null;
        }
        try {
            return KSYIPCManager.getInstance().getKSYLiveInterface().getKsyUserInfo();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 当宿主app分享完成后，需要通知我们
     * @param result 分享结果
     */
    public int setShareResult(KSYShareInfo shareInfo, int result, String video) {
        if (isIPCInvalid()) {
            return STATUS_IPC_INVALID;
        }
        try {
            KSYIPCManager.getInstance().getKSYLiveInterface().setShareResult(shareInfo, result, video);
        } catch (RemoteException e) {
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    public int setSDKWxPayResult(int errCode, String errString) {
        if (isIPCInvalid()) {
            return STATUS_IPC_INVALID;
        }
        try {
            KSYIPCManager.getInstance().getKSYLiveInterface().setSDKWxPayResult(errCode, errString);
        } catch (RemoteException e) {
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    /**
     * 当宿主app支付完成后，需要通知我们
     * @param result 支付结果
     */
    public int setPayResult(KSYPayInfo payInfo, int result, String video) {
        if (isIPCInvalid()) {
            return STATUS_IPC_INVALID;
        }
        try {
            KSYIPCManager.getInstance().getKSYLiveInterface().setPayResult(payInfo, result, video);
        } catch (RemoteException e) {
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    /**
     * 处理推送事件，目前传入的是字符串
     * @param data 推送事件数据
     */
    public int handlePushData(String data) {
        if (isIPCInvalid()) {
            return STATUS_IPC_INVALID;
        }
        try {
            KSYIPCManager.getInstance().getKSYLiveInterface().handlePushData(data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    /**
     * 跳转到直播页面
     * @param anchorInfo 主播信息
     */
    public int jumptoLiveRoom(LiveRoomList.AnchorInfo anchorInfo) {
        // Picks one of three routes. When DeviceIdUtil.isGiONEE() is true, it launches the
        // separate app or returns STATUS_PLUGIN_NOT_SUPPROT. Otherwise, with the plugin installed,
        // it wraps the anchor into a one-entry list and delegates to jumpToLiveRoom. With neither,
        // it opens the web page and returns STATUS_OK without any IPC check.
        if (anchorInfo == null) {
            return STATUS_PARAMETER_INVALID;
        }

        int ret = STATUS_OK;
        if (DeviceIdUtil.isGiONEE()) {
            if (Utils.isAppInstalled(mContext, "com.ksyun.android.ddlive.qiutian")) {
                // 启动金立设备上的直播应用
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.ksyun.android.ddlive.qiutian");
                mContext.startActivity(intent);
            } else {
                ret = STATUS_PLUGIN_NOT_SUPPROT;
            }
        } else if (KSYPluginManager.isPluginInstalled()) {
            /* 当前插件已安装好 */
            if (isIPCInvalid()) {
                ret = STATUS_IPC_INVALID;
            } else {
                // Builds a list holding just this anchor and passes index 0, so jumpToLiveRoom's
                // bounds check always passes for this path.
                LiveRoomList roomList = new LiveRoomList();
                List<LiveRoomList.AnchorInfo> list = new ArrayList<>();
                list.add(anchorInfo);
                roomList.RecommendList = list;
                roomList.NextNumber = -1;
                ret = jumpToLiveRoom(roomList, 0);
            }
        } else {
            // FLAG_ACTIVITY_NEW_TASK is needed because mContext may be an application context,
            // which Android does not let start an activity without it.
            Intent intent = new Intent(mContext, LiveWebShowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("businessId", mKsyLiveConfig.getBusinessId());
            intent.putExtra("roomId", anchorInfo.getRoomId());
            intent.putExtra("anchorOpenId", anchorInfo.getAnchorOpenId());
            intent.putExtra("liveId", anchorInfo.getLiveId());
            intent.putExtra("info", anchorInfo);
            mContext.startActivity(intent);
        }
        return ret;
    }

    /**
     * 跳转到直播间
     * @param liveRoomList 直播间房间列表
     * @param index 点击哪个位置，需要跳转到该直播间
     */
    public int jumpToLiveRoom(LiveRoomList liveRoomList, int index){
        // Only the upper bound is checked: with three rooms, index 3 returns
        // STATUS_PARAMETER_INVALID. A null list also returns it, before getRecommendList is
        // called.
        if (liveRoomList == null || index >= liveRoomList.getRecommendList().size()) {
            return STATUS_PARAMETER_INVALID;
        }
        // Uses the same plugin-or-web choice as jumptoLiveRoom, without the device-specific
        // branch. The web route passes the selected room's ids as extras.
        if (KSYPluginManager.isPluginInstalled()) {
            if (isIPCInvalid()) {
               return STATUS_IPC_INVALID;
            }
            try {
                KSYIPCManager.getInstance().getKSYLiveInterface().jumpToLiveRoom(liveRoomList, index);
                return STATUS_OK;
            } catch (RemoteException e) {
                e.printStackTrace();
                return STATUS_ERROR;
            }
        } else {
            Intent intent = new Intent(mContext, LiveWebShowActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("businessId", mKsyLiveConfig.getBusinessId());
            intent.putExtra("roomId", liveRoomList.getRecommendList().get(index).getRoomId());
            intent.putExtra("anchorOpenId", liveRoomList.getRecommendList().get(index).getAnchorOpenId());
            intent.putExtra("liveId", liveRoomList.getRecommendList().get(index).getLiveId());
            intent.putExtra("info", liveRoomList.getRecommendList().get(index));
            mContext.startActivity(intent);
        }
        return STATUS_OK;
    }

    /**
     * 跳转到主界面
     */
    public int jumpToMainPage(){
        if (isIPCInvalid()) {
            return STATUS_IPC_INVALID;
        }
        try {
            KSYIPCManager.getInstance().getKSYLiveInterface().jumpToMainPage();
        } catch (RemoteException e) {
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    public int jumpPersonlPage() {
        if (isIPCInvalid()) {
            return STATUS_IPC_INVALID;
        }
        try {
            // Opens the plugin page keyed by the literal "personnal" with an empty argument
            // string.
            KSYIPCManager.getInstance().getKSYLiveInterface().jumpToPage("personnal", "");
        } catch (RemoteException e) {
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    /**
     * 获取主播信息
     * @param anchorId 主播ID
     *  */
    public void getAnchorStatus(long anchorId, Response.Listener<LiveRoomList.AnchorInfo> successListener, Response.ErrorListener errorListener){
        // Goes over HTTP instead of IPC, so it works without the plugin. Results arrive on the
        // Volley listeners, and mBusinessId must already have been set by init.
        HttpPostManager.getAnchorInfo(mContext, mBusinessId, anchorId, successListener, errorListener);
    }

    /**
     *获取房间信息
     */
    public int getRoomInfo(int queryType, int startIndex, int count, final IQueryRoomInfoListener listener){
        if(isIPCInvalid()){
            return STATUS_IPC_INVALID;
        }
        try {
            // The binder stub forwards results to the caller's listener and ignores them when the
            // listener is null. The same stub is registered as the callback and also passed with
            // the query.
            IQueryRoomInfoList.Stub iQueryRoomInfoList = new IQueryRoomInfoList.Stub(){

                @Override
                public void onQueryRoomInfo(int ret, String desc, LiveRoomList list) throws RemoteException {
                    if (listener != null) {
                        listener.onQueryRoomInfo(ret, desc, list);
                    }
                }
            };
            KSYIPCManager.getInstance().getKSYLiveInterface().setQueryRoomInfoListCallback(iQueryRoomInfoList);
            KSYIPCManager.getInstance().getKSYLiveInterface().getRoomInfo(queryType, startIndex, count, iQueryRoomInfoList);
        } catch (RemoteException e) {
            e.printStackTrace();
            return STATUS_ERROR;
        }
        return STATUS_OK;
    }

    /**
     * 卸载插件
     */
    public int uninstallPlugin(){
        // Returns KSYPluginManager's own result code unchanged.
        return KSYPluginManager.uninstallPackage();
    }

    /**
     * 获取sdk 版本号
     */
    public String getSdkVersion(){
        // Returns a fixed literal, independent of the installed plugin.
        return "1.0.0";
    }
}
