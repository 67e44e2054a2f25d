/*
 * Displays a cached ad in the form its type asks for. setNativeAd records the type, and setAd
 * looks up the full AdResponseModel in ACache by ad id. A miss calls onAdInvalid, type 2 shows a
 * text ad, and any other type shows an AdImgView filling the layout with an AdButtomView label on
 * top. Child views are created lazily and reused. Jump settings, the intent URI and the
 * EffectiveAdListener reach the image view only when it is first created, while the text views get
 * jump settings and the click listener on every call.
 */
package com.gartelin.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelin.sdk.GartelinADManager;
import com.gartelin.sdk.callback.AdClickListener;
import com.gartelin.sdk.callback.EffectiveAdListener;
import com.gartelin.sdk.model.AdData;
import com.gartelin.sdk.model.bid.response.AdResponseModel;
import com.gartelin.sdk.utils.ACache;
import com.gartelin.sdk.utils.CommonUtil;
import com.gartelin.sdk.utils.HaokanaADLog;
import com.gartelin.sdk.utils.LogHelper;

/**
 * 根据广告类型展示图片广告或文字广告的容器
 */
public class MediaView extends RelativeLayout {
    private AdImgView adImgView;//图片广告控件
    private TagView tagView;//标签广告控件
    private TextView mTagTxtView;//标签广告view
    private Context mContext;
    private Class<?> mCls;
    private String mKey, mPcgName;
    private int type;

    private boolean toWebview;  //是否跳转到应用内落地页
    private String mIntentUri;

    private AdButtomView layerView;
    private EffectiveAdListener effectiveAdListener;

    private boolean mDefaultTagAdView = true;
    private boolean mAdTagLockedShow = true;
    private AdClickListener adClickListener;

    private ACache aCache;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int size;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        if (aCache == null) {
            aCache = ACache.get(context);
        }
    }

    /**
     * A null adData is ignored, and the listener from any earlier two-argument call stays in
     * place.
     */
    public void setNativeAd(AdData adData) {
        if (adData != null) {
            type = adData.getType();
            setAd(adData);
            HaokanaADLog.e("设置广告，广告类型：" + type);
        }
    }


    /**
     * The listener is stored before the null check, so even a null adData replaces it; an image
     * view that already exists keeps the listener it got at creation.
     */
    public void setNativeAd(AdData adData, EffectiveAdListener effectiveAdListener) {
        this.effectiveAdListener = effectiveAdListener;
        if (adData != null) {
            type = adData.getType();
            HaokanaADLog.e("设置广告，广告类型：" + type);
            setAd(adData);
        }
    }

    /**
     * 广告点击事件监听
     */
    public void setAdClickListener(AdClickListener adClickListener) {
        // Forwards to children that already exist; views created later pick up the stored listener
        // themselves, and the TagAdTxtView gets it on each showTagTxtView call.
        this.adClickListener = adClickListener;
        if (adImgView != null) {
            adImgView.setAdClickListener(adClickListener);
        }
        if (tagView != null) {
            tagView.setAdClickListener(adClickListener);
        }
    }


    /**
     * Applied at once only when the current ad is type 2 and a TagView exists; the values are
     * always stored so showTagView can apply them later, and mTagTxtView never receives them.
     */
    public void setTextPadding(int left, int top, int right, int bottom) {
        if (type == 2 && tagView != null) {
            tagView.setAdTextPadding(left, top, right, bottom);
        }
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Stored for showTagView, which applies only sizes above 0, so setTextSize(0) is remembered
     * but never pushed to a TagView.
     */
    public void setTextSize(int size) {
        if (type == 2 && tagView != null) {
            tagView.setAdTextSize(size);
        }
        this.size = size;
    }

    private void setAd(AdData adData) {
        // The object cached under the ad id holds the full bid response; null means nothing is
        // cached under that id.
        AdResponseModel adBean = (AdResponseModel) aCache.getAsObject(adData.getAdId());
        if (adBean == null) {
            HaokanaADLog.e("没有获取到缓存广告，广告失效");
            if (effectiveAdListener != null) {
                effectiveAdListener.onAdInvalid();
            }
            return;
        }
        if (type == 2) {
            HaokanaADLog.e("显示文字广告");
            // mDefaultTagAdView starts true, which gives the TagAdTxtView;
            // setAdTagViewChangeStyle(false) switches later text ads to the TagView.
            if (mDefaultTagAdView) {
                showTagTxtView(adBean, adData.getAdId());
            } else {
                showTagView(adBean, adData.getAdId());
            }

        } else {
            HaokanaADLog.e("显示图片广告");
            if (adImgView == null) {
                adImgView = new AdImgView(mContext);
                LayoutParams lp = new LayoutParams(-1, -1);

                adImgView.setLayoutParams(lp);
                adImgView.setScaleType(ImageView.ScaleType.FIT_XY);
                addView(adImgView);

                adImgView.setAdListener(effectiveAdListener);
                // Added after the image, so the label layer is drawn on top of it.
                initText();

                adImgView.setAdJumpActivity(mCls, mKey);
                adImgView.setAdJumpWebview(toWebview);
                adImgView.setAdJumpWebviewCloseIntent(mIntentUri);
                adImgView.setAdClickListener(adClickListener);


            }
            // Runs for every image ad, reusing the one AdImgView and resetting its load and
            // exposure flags.
            adImgView.setImageView(adBean, adData.getAdId());

        }
    }

    private void showTagView(AdResponseModel adBean, String adid) {
        if (tagView == null) {
            tagView = new TagView(mContext);
            LayoutParams taglp = new LayoutParams(-2, -2);
            tagView.setLayoutParams(taglp);
            addView(tagView);

        }
        tagView.setAdText(adBean, adid);
        tagView.setAdJumpActivity(mCls, mKey);
        tagView.setAdJumpWebview(toWebview);
        tagView.setAdClickListener(adClickListener);
        // Padding is pushed only when at least one side is non-zero, so an all-zero setting leaves
        // the TagView's own padding.
        if (left != 0 || top != 0 || right != 0 || bottom != 0) {
            tagView.setAdTextPadding(left, top, right, bottom);
        }
        if (size > 0) {
            tagView.setAdTextSize(size);
        }

    }


    private void showTagTxtView(AdResponseModel adBean, String adid) {
        LogHelper.e("times", "shwTagTxtview------");
        TagAdTxtView tagTxtView = (TagAdTxtView) getAdTagTextView();
        // 文字广告控件只添加一次
        if (mTagTxtView.getParent() == null) {
            addView(mTagTxtView);
        }
        // With the default true, the model is marked with 1 before it is handed on; when false,
        // the model's value is left as it is.
        if (mAdTagLockedShow) {
            adBean.setShowAdLockedWebview(1);
        }
        tagTxtView.setAdText(adBean, adid);
        tagTxtView.setAdJumpActivity(mCls, mKey);
        tagTxtView.setAdJumpWebview(toWebview);
        tagTxtView.setAdClickListener(adClickListener);
    }


    /**
     * Creates the text view on the first call and returns the same instance afterwards, so callers
     * can style it before or after showTagTxtView adds it to the layout.
     */
    public TextView getAdTagTextView() {
        if (mTagTxtView == null) {
            mTagTxtView = new TagAdTxtView(mContext);
        }
        return mTagTxtView;
    }


    public void setAdTagLockedShow(boolean show) {
        mAdTagLockedShow = show;
    }

    public void setAdTagViewChangeStyle(boolean changeStyle) {
        this.mDefaultTagAdView = changeStyle;
    }

    public void setAdJumpActivity(Class<?> cls, String key, String pcgName) {
        this.mCls = cls;
        this.mKey = key;
        this.mPcgName = pcgName;
        // This static field is shared by every instance, so the last call wins across all views.
        CommonUtil.PCGNAME_WEBVIEW_TO_ACTVITY = pcgName;
    }

    public void setAdJumpActivity(Class<?> cls, String key) {
        this.mCls = cls;
        this.mKey = key;
    }

    public void setAdJumpWebview(boolean toWebview) {
        this.toWebview = toWebview;
    }

    /**
     * 设置intentUri，创建图片广告时传给图片广告控件
     */
    public void setAdJumpWebViewCloseIntent(String intentUri) {
        this.mIntentUri = intentUri;
    }

    public void setNoUA() {
        // Static flag, so the change affects every MediaView, not just this one.
        GartelinADManager.mHasUAUpload = false;
    }


    private void initText() {
        // A full-width band 100dp high anchored to the bottom, with its label in the band's
        // bottom-right corner; this runs only when the image view is first created, so the band is
        // added once.
        layerView = new AdButtomView(mContext, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        layerView.setLayoutParams(layoutParams);
        addView(layerView);
    }
}
