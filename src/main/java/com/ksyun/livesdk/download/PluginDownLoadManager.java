/*
 * Lazily created singleton that downloads one plugin file at a time through a shared
 * DownloadManager, always under the fixed id DOWNLOAD_ID. A download call stores the caller's
 * callback and cancels a download still running under that id. It then creates the target
 * directory and an empty target file, and queues a request whose callback is the internal agent.
 * The agent forwards each event to whichever callback was stored last. A later download call or
 * clearDownloadCallback therefore changes who receives events from a task that is already running.
 */
package com.ksyun.livesdk.download;

import android.app.Activity;
import android.content.Context;

import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.ksyun.livesdk.KSYPluginConfig;
import com.ksyun.livesdk.util.PermissionUtil;

import java.io.File;
import java.io.IOException;

public class PluginDownLoadManager {

    /**
     * Every request uses this one id, which is how a new download finds and cancels the previous
     * one.
     */
    private static final int DOWNLOAD_ID = 1;
    private static DownloadManager mDownloadManager;
    private static volatile PluginDownLoadManager sInstance = null;

    private PluginDownLoadManager(Context context){
        mDownloadManager = new DownloadManager();
    }

    /**
     * Double-checked locking on the volatile sInstance creates at most one instance; the context
     * reaches the constructor only on the first call.
     */
    public static PluginDownLoadManager getInstance(Context context){
        if(null == sInstance){
            synchronized (PluginDownLoadManager.class){
                if(null == sInstance){
                    sInstance = new PluginDownLoadManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Wraps the current mDownloadCallback so the queued request never holds the caller's callback
     * directly; each event runs the base behaviour, then is forwarded only if a callback is set at
     * that moment.
     */
    private DownloadCallback mDownloadCallbackAgent = new DownloadCallback(){
        @Override
        public void onStart(int id, long totalLength) {
            super.onStart(id, totalLength);
            if(mDownloadCallback != null){
                mDownloadCallback.onStart(id,totalLength);
            }
        }

        @Override
        public void onRetry(int id) {
            super.onRetry(id);
            if(mDownloadCallback !=null){
                mDownloadCallback.onRetry(id);
            }
        }

        @Override
        public void onProgress(int id, long currentBytes, long totalBytes) {
            super.onProgress(id, currentBytes, totalBytes);
            if(mDownloadCallback != null){
                mDownloadCallback.onProgress(id,currentBytes,totalBytes);
            }
        }

        @Override
        public void onSuccess(int id, String filePath) {
            super.onSuccess(id, filePath);
            if(mDownloadCallback != null){
                mDownloadCallback.onSuccess(id,filePath);
            }
        }

        @Override
        public void onFailure(int id, int errCode, String errMsg) {
            super.onFailure(id, errCode, errMsg);
            if(mDownloadCallback != null){
                mDownloadCallback.onFailure(id,errCode,errMsg);
            }
        }
    };

    /**
     * Events from a running download still reach the agent after this but are dropped there; the
     * download itself keeps going.
     */
    public void clearDownloadCallback(){
        mDownloadCallback = null;
    }

    private DownloadCallback mDownloadCallback = null;

    /**
     * Asks for storage permission before writing, then downloads from the configured plugin URL to
     * the configured save path and file name.
     */
    public void download(Activity context, DownloadCallback callback){
        PermissionUtil.verifyStoragePermissions(context);
        download(KSYPluginConfig.DOWNLOAD_URL,
                KSYPluginConfig.DOWNLOAD_SAVE_APK_PATH,KSYPluginConfig.DOWNLOAD_SAVE_APK_NAME,callback);
    }


    public void download(String url, String outputPath, String outputName, DownloadCallback callback){
        mDownloadCallback = callback;
        // A task still running under the same id is cancelled before the new one is added.
        if (mDownloadManager.isDownloading(DOWNLOAD_ID)) {
            mDownloadManager.cancel(DOWNLOAD_ID);
        }
        File saveDir = new File(outputPath);
        if(!saveDir.exists()){
            saveDir.mkdirs();
        }

        // For example, outputPath "/sdcard/plugin" and outputName "p.apk" give
        // "/sdcard/plugin/p.apk".
        String saveFilePath = outputPath + File.separator+outputName;

        File file = new File(saveFilePath);
        //如果目标文件不存在，创建
        if(!file.exists()){
            try {
                // A failure to create the file is only printed; the request is still queued with
                // the same path.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        DownloadRequest task = new DownloadRequest()
                .setDownloadId(DOWNLOAD_ID)
                .setUrl(url)
                .setDestFilePath(file.getAbsolutePath());
        task.setDownloadCallback(mDownloadCallbackAgent);
        mDownloadManager.add(task);
    }

    public void cancelDownLoadPlugin(){
        mDownloadManager.cancelAll();
    }
}
