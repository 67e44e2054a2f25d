/*
 * Hosts a bridge-enabled WebView that shows a plugin introduction page, takes JSON commands from
 * the page to download and install a plugin or to leave for the live screens, and reports progress
 * back to the page as JavaScript calls. Control runs from the page's default handler into
 * startDownload, through the download callbacks into plugin installation, then into the IPC
 * service connection. Every status reaches the page as msg.arg1 of a message that mHandle turns
 * into a process(n) call. Boolean flags stop a download, an install or a navigation from starting
 * twice, and onDestroy cancels the download, detaches callbacks and the IPC connection, then tears
 * down the WebView.
 */
package com.ksyun.livesdk.web;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.coolerfall.download.DownloadCallback;
import com.ksyun.livesdk.KSYLiveConfig;
import com.ksyun.livesdk.KSYLiveManager;
import com.ksyun.livesdk.KSYPluginConfig;
import com.ksyun.livesdk.LiveRoomList;
import com.ksyun.livesdk.R;
import com.ksyun.livesdk.download.PluginDownLoadManager;
import com.ksyun.livesdk.ipc.KSYIPCManager;
import com.ksyun.livesdk.jsbridge.BridgeWebView;
import com.ksyun.livesdk.jsbridge.CallBackFunction;
import com.ksyun.livesdk.jsbridge.DefaultHandler;
import com.ksyun.livesdk.plugin.KSYPluginManager;
import com.ksyun.livesdk.plugin.PluginInstallListener;
import com.ksyun.livesdk.util.PermissionUtil;
import com.ksyun.livesdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveWebShowActivity extends Activity {

    BridgeWebView webView;
    ImageView mback;
    /**
     * Last percentage forwarded to the page. It starts at 0, so a first progress of 0% is not
     * forwarded; only changes are sent.
     */
    private int lastProcess;
    private boolean isShow = false;
    private final String TAG = LiveWebShowActivity.class.getSimpleName();
    /**
     * Set on the first RESTART command so navigation and finish run once; startDownload sets it
     * back to false.
     */
    private boolean isStartPlugined = false;
    /**
     * True while a download is running, so repeated START_DOWNLOAD commands are ignored until
     * onSuccess or onFailure clears it.
     */
    private boolean isDownloadPluginging = false;
    private boolean isInstallPlugining = false;

    private String url;
    private LinearLayout mRlContainer;

    /**
     * Filled from intent extras in onCreate, each defaulting to 0 when absent, and used to build
     * the intro page URL.
     */
    public int mBusinessId;
    public int mRoomId;
    public int mAnchorOpenId;
    public int mLiveId;

    /**
     * Each message's arg1 becomes the integer in NOTIFY_H5_PROCESS, so arg1 45 loads
     * "javascript:process(45)". The null check matters because onDestroy nulls webView while
     * messages may still be queued.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (webView != null) {
                StringBuilder sb = new StringBuilder()
                    .append(String.format(JSBridgeProtocol.NOTIFY_H5_PROCESS, msg.arg1));
                webView.loadUrl(sb.toString());
            }
        }
    };

    /**
     * Read from the "info" extra; when null, RESTART goes to the main page instead of a live room.
     */
    LiveRoomList.AnchorInfo mAnchorInfo = null;

    /**
     * Fills the PLUGIN_INTRO_URL format with the four ids in the order businessId, roomId,
     * anchorOpenId, liveId.
     */
    private String getLoadUrl(int businessId, int roomId, int anchorOpenId, int liveId){

        String url = String.format(KSYPluginConfig.PLUGIN_INTRO_URL, businessId, roomId, anchorOpenId, liveId);
        return url;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_web_show);
        // Registered before any install can call connectToService, so the connection callback
        // reaches this activity; onDestroy clears it again.
        KSYIPCManager.getInstance().setIPCServiceConnection(mIPCServiceConnection);

        Intent intent = getIntent();
        mBusinessId = intent.getIntExtra("businessId", 0);
        mRoomId = intent.getIntExtra("roomId", 0);
        mAnchorOpenId = intent.getIntExtra("anchorOpenId", 0);
        mLiveId = intent.getIntExtra("liveId", 0);
        mAnchorInfo = intent.getParcelableExtra("info");

        webView = (BridgeWebView) findViewById(R.id.bridge_webview);
        mback = (ImageView) findViewById(R.id.ac_live_web_back_iv);
        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Done before the first loadUrl so the intro page request already carries the extended
        // user agent.
        injectUserAgent(webView);
        webView.setDefaultHandler(new DefaultHandler() {
            @Override
            public void handler(final String data, CallBackFunction function) { // 接收来自web的数据
                try {
                    Log.e("TTT", "setDefaultHandler : " + data);
                    // Input that is not JSON throws JSONException, which is only printed; a
                    // missing "type" gives 0 and falls to the default branch, doing nothing.
                    JSONObject jobj = new JSONObject(data);
                    int type = jobj.optInt("type");
                    switch (type) {
                        case JSBridgeProtocol.START_DOWNLOAD:
                            startDownload();
                            break;
                        case JSBridgeProtocol.RESTART:

                            if (!isStartPlugined) {
                                //保证调用一次
                                isStartPlugined = true;
                                // Opens the anchor's live room when one was passed in, otherwise
                                // the main page, then finishes this activity.
                                if (mAnchorInfo == null) {
                                    KSYLiveManager.getInstance().jumpToMainPage();
                                } else {
                                    KSYLiveManager.getInstance().jumptoLiveRoom(mAnchorInfo);
                                }
                                finish();
                            }
                            break;

                        default:
                            break;

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

        //load default url
        String url = getLoadUrl(mBusinessId, mRoomId, mAnchorOpenId, mLiveId);
        webView.loadUrl(url);

    }

    /**
     * Appends " TTSdk/<businessId>_<app version>_<sdk version> NetType/<network type>" to the
     * WebView's existing user agent; businessId stays 0 when no live config is set.
     */
    private void injectUserAgent(WebView webview) {
        int businessId = 0;
        KSYLiveConfig liveConfig = KSYLiveManager.getInstance().getKSYLiveConfig();
        if (liveConfig != null) {
            businessId = liveConfig.getBusinessId();
        }
        String orgUserAgent = webview.getSettings().getUserAgentString();
        StringBuilder sb = new StringBuilder(orgUserAgent)
                .append(" ").append("TTSdk").append("/")
                .append(businessId).append("_")
                .append(Utils.getVersion(LiveWebShowActivity.this))
                .append("_")
                .append(KSYLiveManager.getInstance().getSdkVersion()).append(" ")
                .append("NetType").append("/")
                .append(Utils.GetNetworkType(this));
        webview.getSettings().setUserAgentString(sb.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShow = true;
    }

    @Override
    protected void onStop() {
        isShow = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the download and clearing its callback keep progress and result callbacks
        // from reaching this activity after it is destroyed.
        PluginDownLoadManager.getInstance(getApplicationContext()).cancelDownLoadPlugin();
        PluginDownLoadManager.getInstance(getApplicationContext()).clearDownloadCallback();
        KSYIPCManager.getInstance().setIPCServiceConnection(null);
        if (webView != null) {
            // Tells the page to stop its video before the WebView is blanked and destroyed.
            webView.loadUrl(JSBridgeProtocol.NOTIFY_H5_STOP_VIDEO);
        }

        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.loadUrl("about:blank"); // clear webview memory
            webView.freeMemory();
            // The WebView is detached from its parent before destroy is called.
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            // Nulling webView makes queued handler messages and later callbacks skip their page
            // updates.
            webView = null;
        }
    }


    /**
     * Runs only when no download is in progress. It resets isStartPlugined so a RESTART after this
     * download can navigate again.
     */
    public void startDownload() {
        if (!isDownloadPluginging) {
            isDownloadPluginging = true;
            isStartPlugined = false;
            PermissionUtil.verifyStoragePermissions(this);
            PluginDownLoadManager.getInstance(getApplicationContext()).download(
                    KSYPluginConfig.DOWNLOAD_URL, KSYPluginConfig.DOWNLOAD_SAVE_APK_PATH,
                    KSYPluginConfig.DOWNLOAD_SAVE_APK_NAME, new DownloadCallback() {

                        @Override
                        public void onStart(int id, long totalSize) {

                        }

                        @Override
                        public void onRetry(int id) {

                        }

                        @Override
                        public void onProgress(int id, long cur, long total) {
                            if (total > 0) {
                                // The product is computed in long, so large sizes do not overflow.
                                // For example cur 512 and total 1024 give 50; values are capped at
                                // 99 so 100 is only sent after a successful install.
                                int process = (int) (100 * cur / total);
                                if (process > 99) {
                                    process = 99;
                                }
                                if (lastProcess != process) {
                                    lastProcess = process;
                                    if (webView != null) {
                                        Message msg = Message.obtain();
                                        msg.arg1 = lastProcess;
                                        // The value goes through mHandle rather than a direct
                                        // loadUrl, so the WebView call runs on the handler's
                                        // thread.
                                        mHandle.sendMessage(msg);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onSuccess(int id, String path) {
                            // Cleared first so a new download can be started even if installation
                            // follows.
                            isDownloadPluginging = false;
                            if (!isInstallPlugining) {
                                isInstallPlugining = true;
                                // The install flag keeps a second success callback from starting
                                // another install while one is running.
                                KSYPluginManager.installPlugin(LiveWebShowActivity.this, path, new PluginInstallListener() {
                                    @Override
                                    public void onInstallPre(String apkPath) {

                                    }

                                    @Override
                                    public void onInstallResult(int code, String message) {
                                        isInstallPlugining = false;
                                        int process = -2;
                                     // A code of 1 reports 100 and connects the IPC service; any
                                     // other code reports -2 to the page.
                                     if (code == 1) {
                                            process = 100;
                                            // A successful connection arrives in
                                            // IPCServiceConnection.onServiceConnected, which sends
                                            // the next status to the page.
                                            KSYIPCManager.getInstance().connectToService();
                                        }
                                        if (webView != null) {
                                            Message msg = Message.obtain();
                                            msg.arg1 = process;
                                            mHandle.sendMessage(msg);
                                        }
                                     }
                                });
                            }
                        }

                        @Override
                        public void onFailure(int id, int code, String message) {
                            isDownloadPluginging = false;
                            if (webView != null) {
                                // A failure reports -1 to the page; the runnable runs on mHandle
                                // and then queues the message that triggers the process call.
                                mHandle.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = Message.obtain();
                                        msg.arg1 = -1;
                                        mHandle.sendMessage(msg);
                                    }
                                });
                            }
                        }
                    });
        }
    }

    private IPCServiceConnection mIPCServiceConnection = new IPCServiceConnection();

    /**
     * Once the service connects and the page still exists, it sends status 110 to the page through
     * mHandle after a 300 ms delay; disconnection does nothing.
     */
    private class IPCServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if(webView != null) {
                Message msg = Message.obtain();
                msg.arg1 = 110;
                mHandle.sendMessageDelayed(msg, 300);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
