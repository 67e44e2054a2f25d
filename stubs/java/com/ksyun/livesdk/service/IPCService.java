package com.ksyun.livesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.gson.Gson;
import com.ksyun.livesdk.IKSYLiveEvent;
import com.ksyun.livesdk.IKSYLiveInterface;
import com.ksyun.livesdk.IQueryRoomInfoList;
import com.ksyun.livesdk.KSYLiveConfig;
import com.ksyun.livesdk.KSYLiveManager;
import com.ksyun.livesdk.KSYPayInfo;
import com.ksyun.livesdk.KSYPluginConfig;
import com.ksyun.livesdk.KSYShareInfo;
import com.ksyun.livesdk.KSYUserInfo;
import com.ksyun.livesdk.LiveRoomList;
import com.ksyun.livesdk.UserProfile;
import com.morgoo.droidplugin.pm.PluginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import stubserver.picture.LiveStub;

/**
 * Stand-in for the live plug-in APK's IPC service (package com.ksyun.ddlive.plugin), which can't be had: the
 * binder the SDK binds to. It keeps what the host hands it (config, token, profile, results, pushes, the page or
 * room it was asked to open), answers user info from the profile and room lists from the replacement server's seed
 * (stubs/seed/live/live.json), and keeps the host's event callback, through which the plug-in's requests
 * (login, share, pay, WeChat pay, user info, errors) reach the host. The host reaches it over binder (no local interface), as across
 * processes; once the plug-in's package is deleted from the plug-in manager, its process is gone and every call fails
 * as on a dead binder.
 */
public class IPCService extends Service {
    public KSYLiveConfig config;
    public String token;
    public UserProfile profile;
    public int isVisitor = -1;
    public IKSYLiveEvent events;
    public IQueryRoomInfoList roomCallback;
    public String page;
    public LiveRoomList.AnchorInfo room;
    /** Share, pay and WeChat pay results and push data, in the order received. */
    public final List<String> received = new ArrayList<>();

    private List<LiveRoomList.AnchorInfo> rooms;

    private final IKSYLiveInterface.Stub binder = new IKSYLiveInterface.Stub() {
        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (!PluginManager.getInstance().isPluginPackage(KSYPluginConfig.PACKAGE_NAME)) {
                throw new DeadObjectException();
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public void initLiveSdk(KSYLiveConfig c, String t, UserProfile p, int visitor) {
            config = c;
            token = t;
            profile = p;
            isVisitor = visitor;
        }

        @Override
        public void setKSYLiveSdkEventCallback(IKSYLiveEvent callback) {
            events = callback;
        }

        @Override
        public void setToken(String t, UserProfile p) {
            token = t;
            profile = p;
            isVisitor = 0;
        }

        @Override
        public void clearToken() {
            token = null;
            profile = null;
            isVisitor = 1;
        }

        @Override
        public void setUserProfile(UserProfile p) {
            profile = p;
        }

        @Override
        public KSYUserInfo getKsyUserInfo() {
            if (profile == null) {
                return null;
            }
            KSYUserInfo info = new KSYUserInfo();
            info.userName = profile.userName;
            info.avatarUrl = profile.protrait;
            info.userSex = profile.userSex;
            return info;
        }

        @Override
        public void setShareResult(KSYShareInfo shareInfo, int result, String video) {
            received.add("share " + shareInfo.getShareType() + " " + result + " " + video);
        }

        @Override
        public void setSDKWxPayResult(int errCode, String errString) {
            received.add("wxpay " + errCode + " " + errString);
        }

        @Override
        public void setPayResult(KSYPayInfo payInfo, int result, String video) {
            received.add("pay " + payInfo.TransactionId + " " + result);
        }

        @Override
        public void handlePushData(String data) {
            received.add("push " + data);
        }

        @Override
        public void jumpToLiveRoom(LiveRoomList list, int index) {
            room = list.getRecommendList().get(index);
            page = "room";
        }

        @Override
        public void jumpToMainPage() {
            page = "main";
        }

        @Override
        public void jumpToPage(String p, String param) {
            page = p;
        }

        @Override
        public void setQueryRoomInfoListCallback(IQueryRoomInfoList callback) {
            roomCallback = callback;
        }

        /** Recommended rooms in seed order, new ones by live id; followed ones need a login (none are followed here). */
        @Override
        public void getRoomInfo(int type, int start, int count, IQueryRoomInfoList callback) throws android.os.RemoteException {
            List<LiveRoomList.AnchorInfo> found = new ArrayList<>();
            if (type == KSYLiveManager.QUERY_TYPE_FOLLOW && isVisitor != 0) {
                callback.onQueryRoomInfo(-1, "login required", null);
                return;
            } else if (type == KSYLiveManager.QUERY_TYPE_RECOMMEND || type == KSYLiveManager.QUERY_TYPE_NEW) {
                found.addAll(rooms);
            } else if (type != KSYLiveManager.QUERY_TYPE_FOLLOW) {
                callback.onQueryRoomInfo(-3, "unknown query type " + type, null);
                return;
            }
            if (type == KSYLiveManager.QUERY_TYPE_NEW) {
                Collections.sort(found, new Comparator<LiveRoomList.AnchorInfo>() {
                    @Override
                    public int compare(LiveRoomList.AnchorInfo a, LiveRoomList.AnchorInfo b) {
                        return b.getLiveId() - a.getLiveId();
                    }
                });
            }
            int from = Math.min(Math.max(start, 0), found.size());
            int to = Math.min(from + Math.max(count, 0), found.size());
            LiveRoomList page = new LiveRoomList();
            page.RecommendList = new ArrayList<>(found.subList(from, to));
            page.NextNumber = to < found.size() ? to : -1;
            callback.onQueryRoomInfo(0, "", page);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        rooms = new Gson().fromJson(LiveStub.readText("live.json"), LiveRoomList.class).RecommendList;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
