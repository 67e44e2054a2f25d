/*
 * Bid response root, which GarteLinReport reads back from ACache by ad id as an object; it and the
 * nested response beans implement Serializable. Reporting and click code reads only the first bid
 * of the first seat.
 */
package com.gartelin.sdk.model.bid.response;

import java.io.Serializable;
import java.util.List;

public class AdResponseModel implements Serializable{
    public String id;                        //bid请求生成的id号
    public String bidid;                     //bid应答生成的id号
    public int Code;                         //bid请求响应码
    public String Message;                   //bid返回的消息，这里做错误消息处理
    public List<SeatBean> seatbid;           //seatbid参数
    /**
     * ClickAD's intentUri overload sets this field, and ClickAD copies it, currentAdType and
     * showAdLockedWebview into the WebViewActivity extras.
     */
    public String intentUri;                 //intentUri
    public int currentAdType;                //当前广告类型
    public int showAdLockedWebview;      //此广告是否要可以在锁屏点击按钮时显示页面

    public String getIntentUri() {
        return intentUri;
    }

    public void setIntentUri(String intentUri) {
        this.intentUri = intentUri;
    }

    public int getCurrentAdType() {
        return currentAdType;
    }

    public void setCurrentAdType(int currentAdType) {
        this.currentAdType = currentAdType;
    }

    public int getShowAdLockedWebview() {
        return showAdLockedWebview;
    }

    public void setShowAdLockedWebview(int showAdLockedWebview) {
        this.showAdLockedWebview = showAdLockedWebview;
    }
}
