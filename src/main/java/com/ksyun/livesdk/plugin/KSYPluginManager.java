/*
 * Installs, checks, launches and uninstalls a single plugin package, KSYPluginConfig.PACKAGE_NAME,
 * through the DroidPlugin PluginManager, and tracks the outcome in the shared static PluginStatus.
 * installPlugin runs the install on an AsyncTask. onPreExecute marks the status as installing and
 * notifies the listener, doInBackground performs the install, and onPostExecute maps the result
 * code to a status and a message. Only a successful install triggers the IPC service connection,
 * which isIPCConnected then reports on.
 */
package com.ksyun.livesdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.util.Log;

import com.ksyun.livesdk.KSYPluginConfig;
import com.ksyun.livesdk.ipc.KSYIPCManager;
import com.ksyun.livesdk.util.PermissionUtil;
import com.morgoo.droidplugin.pm.PluginManager;
import com.morgoo.helper.compat.PackageManagerCompat;

import java.io.File;

public class KSYPluginManager {
    private static final String TAG = "KSYPluginManager";
    public static final int PLUGIN_STATUS_NOT_INSTALL = -1;
    public static final int PLUGIN_STATUS_INSTALLING = -2;
    public static final int PLUGIN_STATUS_INSTALLED = 1;

    /**
     * Shared mutable status updated by isPluginInstalled, uninstallPackage and the install task,
     * so it can lag the real package state until one of them runs.
     */
    public static int PluginStatus = PLUGIN_STATUS_NOT_INSTALL;

    /**
     * 是否安装了插件
     * 根据插件的包名来判断是否安装了插件，防止插件已经安装好了，却没有更新PluginStatus状态
     */
    public static boolean isPluginInstalled() {
        // If the remote query throws, this stays false and PluginStatus keeps its previous value.
        boolean state = false;
        try {
            state = PluginManager.getInstance().isPluginPackage(KSYPluginConfig.PACKAGE_NAME);
            if (state) {
                PluginStatus = PLUGIN_STATUS_INSTALLED;
            } else {
                PluginStatus = PLUGIN_STATUS_NOT_INSTALL;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * IPC服务是否已连接
     */
    public static boolean isIPCConnected() {
        return KSYIPCManager.getInstance().isIPCServiceConnected();
    }

    /**
     * 启动插件app
     */
    public static void startApp(Activity activity) {
        // Returns null when the plugin package has no launch intent, in which case nothing is
        // started.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(KSYPluginConfig.PACKAGE_NAME);
        if (intent == null) {
            return;
        }
        // The plugin app is launched in its own task rather than on the caller's task stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 卸载插件
     */
    public static int uninstallPackage() {
        // 0 means the delete call returned without throwing and -1 means a RemoteException; the
        // status is reset only in the first case.
        int result = 0;
        try {
            PluginManager.getInstance().deletePackage(KSYPluginConfig.PACKAGE_NAME, 0);
            PluginStatus = PLUGIN_STATUS_NOT_INSTALL;
        } catch (RemoteException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }

    /**
     * Returns at once. The listener gets onInstallPre and onInstallResult on the main thread, so
     * it must be non-null, and this must be called on the main thread as AsyncTask.execute
     * requires.
     */
    public static void installPlugin(final Activity activity, String fileName, PluginInstallListener listener) {
        PluginInstallAsyncTask task = new PluginInstallAsyncTask(activity, fileName, listener);
        task.execute();
    }

    /**
     * Runs on the background thread and returns the plugin manager's install code;
     * INSTALL_REPLACE_EXISTING lets the file replace an already installed copy of the package.
     */
    private static int installPackage(Activity activity, String fileName) {
        //安装前申请sd卡的读写权限
        PermissionUtil.verifyStoragePermissions(activity);
        File file = new File(fileName);
        Log.d(TAG, file.getAbsolutePath());
        // Set to 0 if the remote call throws, which the task reports as install failed.
        int result = -1;
        try {
            result = PluginManager.getInstance().installPackage(file.getAbsolutePath(), PackageManagerCompat.INSTALL_REPLACE_EXISTING);
        } catch (RemoteException e) {
            e.printStackTrace();
            result = 0;
        }

        return result;
    }

    private static void connectToService() {
        KSYIPCManager.getInstance().connectToService();
    }

    /**
     * 安装插件的异步任务
     */
    private static class PluginInstallAsyncTask extends AsyncTask<Void, Integer, Integer> {

        /**
         * Kept for the whole install, but used only for the storage permission request before
         * installing.
         */
        private Activity mActivity;
        private String mFilename;
        private PluginInstallListener mInstallListener;

        PluginInstallAsyncTask(Activity activity, String fileName,
                               PluginInstallListener listener) {
            this.mActivity = activity;
            this.mInstallListener = listener;
            this.mFilename = fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mInstallListener.onInstallPre("插件安装中...");
            // Set after the listener is notified, so during onInstallPre the status still holds
            // its previous value.
            PluginStatus = PLUGIN_STATUS_INSTALLING;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // Keeps the remote install call off the main thread.
            return installPackage(mActivity, mFilename);
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            //更新插件状态，1为安装成功
            if (result == PackageManagerCompat.INSTALL_SUCCEEDED) {
                PluginStatus = PLUGIN_STATUS_INSTALLED;
            } else {
                PluginStatus = PLUGIN_STATUS_NOT_INSTALL;
            }

            // Maps the code to a message for the listener. Any unlisted code falls through to the
            // generic failure text, for example 0 from a RemoteException gives status NOT_INSTALL
            // and info "插件安装失败 0".
            String info;
            switch (result) {
                case -100001:
                    info = "插件请求权限过多 " + result;
                    break;
                case PackageManagerCompat.INSTALL_FAILED_INVALID_APK:
                    info = "无效apk " + result;
                    break;
                // Already-exists still leaves the status at NOT_INSTALL, because only
                // INSTALL_SUCCEEDED sets the installed status above.
                case PackageManagerCompat.INSTALL_FAILED_ALREADY_EXISTS:
                    info = "插件已安装 " + result;
                    break;
                case PackageManagerCompat.INSTALL_SUCCEEDED:
                    // Success is the only case that connects the IPC service, and it does so
                    // before the listener hears the result.
                    info = "插件安装完成 " + result;
                    //install finish, connect to service
                    connectToService();
                    break;
                default:
                    info = "插件安装失败 " + result;
                    break;
            }
            // Reached for every outcome, after PluginStatus is updated and, on success, after
            // connectToService has been called.
            mInstallListener.onInstallResult(result, info);
        }
    }
}
