/*
 * Shows one image ad and reports clicks and a single exposure for each visible stretch.
 * setImageView resets the state flags and loads the ad's first banner URL through Glide, whose
 * listener sets imgSuccess and notifies the EffectiveAdListener. Exposure can come from the global
 * layout listener that onWindowVisibilityChanged registers or from onWindowFocusChanged. Both
 * require an on-screen rect, a loaded image and isUPdata still false, and isUPdata then blocks
 * repeats until a new ad is set, a layout finds the view off screen or the window is hidden.
 */
package com.gartelin.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.gartelin.sdk.callback.AdClickListener;
import com.gartelin.sdk.callback.EffectiveAdListener;
import com.gartelin.sdk.model.bid.response.AdResponseModel;
import com.gartelin.sdk.utils.GarteLinReport;
import com.gartelin.sdk.utils.HaokanaADLog;

/**
 * 图片信息流
 */

public class AdImgView extends TopCropImageView {
    private Context mContext;
    private Class<?> mCls;
    private String mKey;
    private AdResponseModel mAdBean;
    private String mIntentUri;
    private boolean toWebview;
    /**
     * Scratch rect reused by every getGlobalVisibleRect call; only the boolean result is read.
     */
    private Rect mRect;
    private boolean windowVisibility;
    private boolean imgSuccess;
    private String adId;
    private ViewTreeObserver viewTreeObserver;
    private MyGlobalLayoutListener myGlobalLayoutListener;
    /**
     * True once exposure has been reported for the current visible stretch; both reporting paths
     * check and set it, so they do not both report the same stretch.
     */
    private boolean isUPdata;
    private EffectiveAdListener effectiveAdListener;
    private AdClickListener adClickListener;

    public AdImgView(Context context) {
        this(context, null);
    }

    public AdImgView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mRect = new Rect();
        // The ClickAD overload that carries the intent URI is used only when one was set and is
        // non-empty; null or "" falls back to the shorter overload. The client listener runs after
        // the report.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mIntentUri)) {
                    GarteLinReport.ClickAD(mContext, mAdBean, mCls, mKey, toWebview, mIntentUri);
                } else {
                    GarteLinReport.ClickAD(mContext, mAdBean, mCls, mKey, toWebview);
                }
                HaokanaADLog.e("图片广告点击上报");
                if (adClickListener != null) {
                    adClickListener.onAdClick();
                }
            }
        });
        // Taken at construction, before the view is attached; the listener is only added later,
        // from onWindowVisibilityChanged.
        viewTreeObserver = AdImgView.this.getViewTreeObserver();
        myGlobalLayoutListener = new MyGlobalLayoutListener();
    }

    private class MyGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (getGlobalVisibleRect(mRect) && imgSuccess && windowVisibility) {

                if (!isUPdata) {
                    isUPdata = true;
                    HaokanaADLog.e("图片广告曝光上报");
                    GarteLinReport.getInstance().reportDealwith(mContext, adId, null);

                }
            } else {
                // Leaving the screen re-arms the report: if one layout finds the view scrolled off
                // and a later one finds it back on screen, a second exposure is reported.
                isUPdata = false;
            }
        }
    }


    public void setImageView(AdResponseModel adBean, String adid) {
        try {
            this.adId = adid;
            imgSuccess = false;
            isUPdata = false;
            mAdBean = adBean;
            // Reads the first seatbid, its first bid and the banner's first curl entry; a null
            // model or an empty list throws, and the catch below turns that into onLoadFailure.
            String curString = adBean.seatbid.get(0).bids.get(0).banner.curl.get(0);
            // An empty URL returns without loading and without notifying either callback, and
            // imgSuccess stays false, so no exposure can be reported for this ad.
            if (TextUtils.isEmpty(curString))
                return;
            Glide.with(mContext)
                    .load(curString)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            if (effectiveAdListener != null)
                                effectiveAdListener.onLoadFailure();
                            HaokanaADLog.e("图片加载到view失败");
                            // Returning false leaves Glide to handle the failure on the target as
                            // usual.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // The exposure checks wait on this flag, so nothing reports before the
                            // bitmap arrives. It is cleared whenever a new ad is set.
                            imgSuccess = true;
                            if (effectiveAdListener != null)
                                effectiveAdListener.onLoadSuccess();
                            HaokanaADLog.e("图片加载到view成功");
                            // Returning false lets Glide still set the bitmap into this view.
                            return false;
                        }
                    })
                    .into(this);
        } catch (Exception e) {
            if (effectiveAdListener != null)
                effectiveAdListener.onLoadFailure();
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Like the layout listener, this path checks isUPdata, so a regain of focus while the ad
        // stays visible does not report again.
        if (getGlobalVisibleRect(mRect) && imgSuccess && hasWindowFocus && !isUPdata) {
            isUPdata = true;
            HaokanaADLog.e("图片广告曝光上报");
            GarteLinReport.getInstance().reportDealwith(mContext, adId, null);

        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {

        if (visibility == View.VISIBLE) {
            windowVisibility = true;
            // The listener is added only while the view is not yet on screen; if it already is
            // when the window shows, only the focus path can report the exposure.
            if (!getGlobalVisibleRect(mRect)) {
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(myGlobalLayoutListener);
                } else {
                    // A dead observer cannot accept listeners, so the current one is fetched
                    // instead and stored, so later removal targets the same observer.
                    viewTreeObserver = AdImgView.this.getViewTreeObserver();
                    viewTreeObserver.addOnGlobalLayoutListener(
                            myGlobalLayoutListener);
                }
            }
        } else if (visibility == View.INVISIBLE || visibility == View.GONE) {
            // Hiding clears the flag, so the same ad can be reported again the next time the
            // window shows.
            windowVisibility = false;
            isUPdata = false;
            if (viewTreeObserver.isAlive()) {
                // When the stored observer is dead this removal is skipped.
                viewTreeObserver.removeOnGlobalLayoutListener(myGlobalLayoutListener);
            }
        }
    }

    /**
     * These values are stored only for the click report; nothing else here reads them.
     */
    public void setAdJumpActivity(Class<?> cls, String key) {
        this.mCls = cls;
        this.mKey = key;
    }

    public void setAdListener(EffectiveAdListener effectiveAdListener) {
        this.effectiveAdListener = effectiveAdListener;
    }

    public void setAdJumpWebview(boolean toWebview) {
        this.toWebview = toWebview;
    }

    /**
     * 设置intentUri，不为空时点击上报会一并传入
     */
    public void setAdJumpWebviewCloseIntent(String intentUri) {
        this.mIntentUri = intentUri;
    }

    /**
     * 广告点击事件监听
     */
    public void setAdClickListener(AdClickListener adClickListener) {
        this.adClickListener = adClickListener;
    }
}
