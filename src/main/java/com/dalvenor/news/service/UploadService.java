/*
 * Runs uploads in a started Android service. onStart picks a job from the integer extra
 * "function". Each upload method raises its busy flag and hands this service to a listener for a
 * NewsRequest call. stopIfIdle ends the service only once all three flags are false.
 */
package com.dalvenor.news.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.dalvenor.news.net.NewsRequest;

public class UploadService extends Service {

	private Context appContext;
	/**
	 * The busy flags are package-private, so code in the same package, outside this class, can
	 * read and change them.
	 */
	boolean uploadingReports = false;// 上传报道标志
	boolean uploadingFeedback = false;// 上传反馈标志
	boolean uploadingImages = false;// 上传图片标志

	/**
	 * 上传用户报道
	 */
	private void uploadReports() {
		uploadingReports = true;// 正在上传报道
		new NewsRequest(appContext, new ReportsListener(this))
				.uploadReports();
	}

	private void uploadImages() {
		uploadingImages = true;// 正在上传图片
		new NewsRequest(appContext, new ImagesListener(this)).uploadImages();
	}

	/**
	 * 上传意见反馈
	 */
	private void uploadFeedback() {
		uploadingFeedback = true;// 正在上传反馈
		new NewsRequest(appContext, new FeedbackListener(this))
				.uploadFeedback();
	}

	/**
	 * 检查上传任务
	 */
	final void stopIfIdle() {
		// One flag still true keeps the service alive, so the three must all be lowered before a
		// call here can stop it.
		if (!uploadingReports && !uploadingFeedback && !uploadingImages) {
			this.stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means no client can bind, so work arrives only through start requests.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			try {
				// 获取功能参数
				int function = intent.getIntExtra("function", 0);
				// An absent extra reads as 0 and matches neither branch, so that intent starts no
				// upload.
				if (function == 1) {// 上传意见反馈
					uploadFeedback();
				} else if (function == 2) {// 上传报道及图片
					uploadReports();
					uploadImages();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
