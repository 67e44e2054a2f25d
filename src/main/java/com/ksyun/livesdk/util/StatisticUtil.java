/*
 * Builds and caches a JSON header describing the client version, OS version, network type, device
 * ID, model, channel and business ID. getHeader stores the application Context in a static field
 * and rebuilds the cache through setHeaderString when the cache is empty or the network type has
 * changed since the last build. resetHeaderString forces a rebuild with the stored Context. Both
 * callers are static synchronized, so every rebuild runs under the class lock.
 */
package com.ksyun.livesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.gson.JsonObject;
import com.ksyun.livesdk.KSYLiveConfig;
import com.ksyun.livesdk.KSYLiveManager;

public class StatisticUtil {

    private static final String CV = "cv";
    private static final String OSV = "osv";
    private static final String OS = "os";
    private static final String NET = "net";
    private static final String PHONE = "phone";
    private static final String UUID = "uuid";
    private static final String CHANNEL = "channel";
    private static final String BUSINESSID = "businessid";
    private static final String OPENID = "openid";
    public static Context mContext;
    private static String headerString = "";
    private static int mNetWorkType;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static synchronized String getHeader(Context context){
        mContext = context.getApplicationContext();
        // The network type is queried on every call. For example, a header built on Wi-Fi (net 1)
        // is rebuilt once getConnectedType returns 2. The starting mNetWorkType of 0 never
        // matches, but the empty-string check already forces the first build.
        if (headerString == null || headerString.equals("") || mNetWorkType != getConnectedType(context)){
            // Locks on the class, so every rebuild uses the same lock.
            synchronized (StatisticUtil.class){
                setHeaderString();
            }
        }

        return headerString;
    }

    /**
     * Rebuilds under the class lock, using the Context kept by the last getHeader call.
     */
    public static synchronized void resetHeaderString(){
        setHeaderString();
    }

    private static void setHeaderString(){
        // Without a Context the header becomes empty and mNetWorkType stays as it was, so the next
        // getHeader call builds again.
        if (mContext == null ){
            headerString = "";
            return;
        }
        mNetWorkType = getConnectedType(mContext);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(CV,"1.0.0");
        jsonObject.addProperty(OSV, Build.VERSION.RELEASE);
        jsonObject.addProperty(OS,2);
        jsonObject.addProperty(NET,mNetWorkType);
        jsonObject.addProperty(UUID, DeviceIdUtil.getUniquePsuedoID());
        jsonObject.addProperty(PHONE,Build.MODEL);
        jsonObject.addProperty(CHANNEL,"gartelin");

        KSYLiveConfig ksyLiveConfig = KSYLiveManager.getInstance().getKSYLiveConfig();
        // Falls back to business ID 1003 when the manager holds no config.
        jsonObject.addProperty(BUSINESSID,ksyLiveConfig != null ? ksyLiveConfig.getBusinessId() : 1003);

        headerString = jsonObject.toString();
    }

    /**
     * Returns 1 for Wi-Fi, 2 for mobile and for any other available type, and 3 when the context
     * is null or no active network is available.
     */
    private static int getConnectedType(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
                switch (mNetworkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        return NETWORK_WIFI;
                    case ConnectivityManager.TYPE_MOBILE:
                        return NETWORK_MOBILE;
                    default:
                        return NETWORK_MOBILE;
                }
            }
        }

        // 1--wifi, 2--mobile, 3--no network
        return 3;
    }
}
