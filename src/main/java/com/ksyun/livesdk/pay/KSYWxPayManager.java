/*
 * Holds one process-wide WeChat pay API, registered with an app ID in init, and turns a
 * KSYWXPayInfo into a PayReq sent through that API. init must run before requestWXPay, which
 * otherwise logs an error and returns without sending.
 */
package com.ksyun.livesdk.pay;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ksyun.livesdk.KSYWXPayInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class KSYWxPayManager {

	private final static String TAG = "KSYWxPayManager";

	private IWXAPI mWxPayAPI; //微信支付API

	private String mWxPayAK;

	/**
	 * Volatile so the double-checked lock in getInstance publishes a fully constructed instance to
	 * other threads.
	 */
	private volatile static KSYWxPayManager sInst = null;

	//DCL
	public static KSYWxPayManager getInstance() {
		if (sInst == null) {
			synchronized (KSYWxPayManager.class) {
				// The second check stops two threads that both passed the first check from
				// creating two instances.
				if (sInst == null) {
					sInst = new KSYWxPayManager();
				}
			}
		}
		return sInst;
	}

	public IWXAPI getWxPayAPI() {
		return mWxPayAPI;
	}

	public String getWxPayAK() {
		return mWxPayAK;
	}

	private KSYWxPayManager(){

	}

	/**
	 * 微信支付初始化
     */
	public void init(Context context, String WXPAY_APP_ID){
		mWxPayAK = WXPAY_APP_ID;
		// Created with a null app ID; the ID is registered separately right after.
		mWxPayAPI = WXAPIFactory.createWXAPI(context, null);
		mWxPayAPI.registerApp(WXPAY_APP_ID);
	}

	public void requestWXPay(KSYWXPayInfo mWxPayInfo) {
		if(mWxPayAPI == null){
			Log.e(TAG,"requestWXPay: WxPayAPI is null,请初始化");
			return ;
		}

		if(TextUtils.isEmpty(mWxPayAK)){
			Log.e(TAG,"requestWXPay: WxPayAK is null,请设置微信支付AK");
			return ;
		}

		// mWxPayInfo must be non-null, since a null here throws before any request is built.
		Log.d(TAG, "接受到的数据：" + mWxPayInfo.toString());

		PayReq request = new PayReq();
		request.appId = mWxPayInfo.AppId;
		request.partnerId = mWxPayInfo.PartnerId;
		request.prepayId = mWxPayInfo.PrepayId;
		request.packageValue = mWxPayInfo.Package;
		request.nonceStr = mWxPayInfo.Noncestr;
		request.timeStamp = mWxPayInfo.TimeStamp;
		request.sign = mWxPayInfo.Sign;
		// The boolean from sendReq is only logged; the caller gets no result, and the payment
		// outcome is not handled here.
		boolean state = mWxPayAPI.sendReq(request);
		Log.d(TAG, ">>>>> 支付结果" + state);
	}
}
