/*
 * Shows a text ad as a clickable TextView and reports clicks and one exposure for each visible
 * stretch, the same way the image ad view does. setAdText stores the model and id, takes the text
 * of the first native asset and sets textSuccess. Exposure is reported either from the global
 * layout listener added in onWindowVisibilityChanged or when the window gains focus. Each path
 * needs an on-screen rect, loaded text and isUPdata still false. The observer is read again on
 * every visibility change instead of being kept from construction.
 */
package com.gartelin.sdk.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.gartelin.sdk.callback.AdClickListener;
import com.gartelin.sdk.model.bid.AssetBean;
import com.gartelin.sdk.model.bid.response.AdResponseModel;
import com.gartelin.sdk.utils.GarteLinReport;
import com.gartelin.sdk.utils.LogHelper;

public class TagAdTxtView extends TextView {

    private Context mContext;
    private AdResponseModel mAdBean;
    /**
     * This flag is stored here and passed to the click report.
     */
    private boolean mToWebview = true;
    private Class<?> mCls;
    private String mKey;
    private AdClickListener adClickListener;
    private Rect mRect;
    /**
     * textSuccess holds back exposure until text is set; windowVisibility follows the last window
     * visibility callback.
     */
    private boolean  textSuccess,windowVisibility;
    private String adId;
    private ViewTreeObserver viewTreeObserver;
    private MyGlobalLayoutListener myGlobalLayoutListener;
    /**
     * Marks exposure as reported for the current visible stretch; both reporting paths check and
     * set it.
     */
    private boolean isUPdata;
    public TagAdTxtView(Context context) {
        this(context, null);
    }
    public TagAdTxtView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TagAdTxtView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inint();
    }
    private void inint() {
        mRect = new Rect();
        viewTreeObserver = TagAdTxtView.this.getViewTreeObserver();
        myGlobalLayoutListener = new MyGlobalLayoutListener();
        // A click reports with whatever model and jump values are stored at that moment, then
        // notifies the client listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click report passes the jump flag that setAdJumpWebview stored.
                GarteLinReport.ClickAD(mContext, mAdBean, mCls, mKey, mToWebview);
                LogHelper.e("times","文字广告点击上报1");
                if (adClickListener != null){
                    adClickListener.onAdClick();
                }
            }
        });

    }

    public void setAdText(AdResponseModel adBean, String adid) {
        mAdBean = adBean;
        this.adId = adid;
        try {
            // Takes the first bid's first native asset, cast to AssetBean; a missing list entry, a
            // null field or another asset type throws into the catch below.
            String value = ((AssetBean) mAdBean.seatbid.get(0).bids.get(0).nativeX.assets.get(0)).text.value;
            if (!TextUtils.isEmpty(value)){
                // These flags are set only for non-empty text. Clearing isUPdata lets new ad
                // content report exposure again on the next visible layout. An empty value leaves
                // the old text and flags as they were; a missing asset clears them.
                textSuccess = true;
                setText(value);
                isUPdata = false;
            }

        } catch (Exception e) {
            // isUPdata keeps its value here; only the text and the readiness flag are reset.
            textSuccess = false;
            setText("");
            e.printStackTrace();
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Read again each time, so the stored observer is the current one when the listener is
        // added or removed.
        viewTreeObserver = getViewTreeObserver();
        if (visibility == View.VISIBLE) {
            windowVisibility = true;
            // The listener is added only while the view is off screen; a view that is already
            // visible relies on the focus path for its report.
            if (!getGlobalVisibleRect(mRect) && viewTreeObserver !=null) {
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(myGlobalLayoutListener);
                } else {
                    getViewTreeObserver().addOnGlobalLayoutListener(
                            myGlobalLayoutListener);
                }
            }
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            // Hiding re-arms the exposure report for the next showing.
            windowVisibility = false;
            isUPdata = false;
            if (viewTreeObserver !=null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnGlobalLayoutListener(myGlobalLayoutListener);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus){
        super.onWindowFocusChanged(hasWindowFocus);
        Log.e("onWindowFocusChanged---","onWindowFocusChanged == hasWindowFocus-->"+hasWindowFocus);

        // Like the layout listener, this path checks isUPdata, so a regain of focus while the ad
        // stays visible does not report again.
        if (getGlobalVisibleRect(mRect)&&textSuccess && hasWindowFocus && !isUPdata) {
            isUPdata = true;
            GarteLinReport.getInstance().reportDealwith(mContext,adId,null);
            LogHelper.e("times","文字广告曝光上报");
        }
    }


    /**
     * 设置点击上报时使用的activity类和key
     */
    public void setAdJumpActivity(Class<?> cls, String key) {
        this.mCls = cls;
        this.mKey = key;
    }


    /**
     * 记录是否跳转到应用内落地页
     */
    public void setAdJumpWebview(boolean isToweb) {
        this.mToWebview = isToweb;
    }

    private class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (getGlobalVisibleRect(mRect) && textSuccess && windowVisibility) {
                if (!isUPdata){
                    isUPdata = true;
                    GarteLinReport.getInstance().reportDealwith(mContext,adId,null);
                    LogHelper.e("times","文字广告曝光上报");
                }
            } else {
                // Any layout that finds the view off screen, without text or with its window
                // hidden re-arms the report, so scrolling away and back reports again.
                isUPdata = false;
            }
        }
    }

    public void setAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }
}
