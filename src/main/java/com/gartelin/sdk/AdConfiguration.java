/*
 * Turns Builder options into one bid request model, a TotalBean, for a single ad slot. The Builder
 * collects optional settings, and build(context, tagid, did) adds the required ones and calls the
 * private constructor. The constructor copies the fields and then builds the request: a fresh id
 * from ParametersUtils, the test flag, a one-impression list, app, device and user info, and
 * sdkversion "1.3.1". The request is built once per instance and returned by getAdRequestModel.
 */
package com.gartelin.sdk;

import android.content.Context;

import com.gartelin.sdk.entity.AppInfo;
import com.gartelin.sdk.entity.DeviceInfo;
import com.gartelin.sdk.entity.UserInfo;
import com.gartelin.sdk.model.bid.BannerBean;
import com.gartelin.sdk.model.bid.NativeBean;
import com.gartelin.sdk.model.bid.request.ImpBean;
import com.gartelin.sdk.model.bid.request.TotalBean;
import com.gartelin.sdk.utils.ParametersUtils;

import java.util.ArrayList;
import java.util.List;

public class AdConfiguration {
    private Context context;

    private TotalBean adRequestModel;
    /**
     * Raised before each use, so the single impression of a new configuration gets id "1".
     */
    private int impid = 0;
    // 尺寸信息
    private int width;
    private int height;
    private int adwidth;
    private int adheight;
    private static final int DEFAULT_TEXT_SIZE = 60; // 默认文字大小

    // 测试标识
    private boolean istest; // false为标准模式，true为测试模式
    private int maxlen;

    private String type;
    private String tags;

    public TotalBean getAdRequestModel() {
        return this.adRequestModel;
    }

    private AdConfiguration(Builder builder) {
        this.istest = builder.istest;
        this.maxlen = builder.maxlen;
        this.context = builder.context;
        this.width = builder.width;
        this.height = builder.height;
        this.adwidth = builder.adwidth;
        this.adheight = builder.adheight;
        this.type = builder.type;
        this.tags = builder.tags;

        // Must run after the field copies above, since the impression and app info read adwidth,
        // adheight, context, type and tags from the fields.
        this.adRequestModel = getAdRequestModel(builder.context, builder.tagid, builder.adViewType, builder.did);
    }

    private TotalBean getAdRequestModel(Context context, String tagid, int adViewType_Type, String did) {
        String id = ParametersUtils.getId();
        TotalBean totalBean = new TotalBean();
        totalBean.id = id;

        // Site and geo are sent as null; only app, device and user describe the request.
        totalBean.istest = istest;
        totalBean.imp = getImpBanner(tagid, adViewType_Type);
        totalBean.site = null;

        totalBean.app = AppInfo.getApp(context, type, tags);
        totalBean.device = DeviceInfo.getDevice(context);
        totalBean.geo = null;
        totalBean.user = UserInfo.getUser(context, did);
        // The same literal that GartelinADManager.getAdVersion returns; the two have to be kept in
        // step by hand.
        totalBean.sdkversion = "1.3.1";
        return totalBean;
    }

    private List<ImpBean> getImpBanner(String tagid, int adViewType_Type) {
        impid++;
        List<ImpBean> ibs = new ArrayList<>();
        ImpBean ib = new ImpBean();
        ib.id = String.valueOf(impid);
        ib.tagid = tagid;
        ib.bidfloor = 0;
        ib.adlocation = 2;
        ib.adviewtype = adViewType_Type;
        // View type 5 adds a banner size, 10 adds a native size, and any other value sends an
        // impression with neither.
        if (adViewType_Type == 5) {
            ib.banner = getBannerBean();
        } else if (adViewType_Type == 10) {
            ib.nativeX = getNativeBean();
        }
        ibs.add(ib);
        return ibs;
    }

    private BannerBean getBannerBean() {
        BannerBean bb = new BannerBean();
        // Zero means "not set" and falls back to the device size; after setADSize(0, 250) the
        // banner is 250 high and as wide as the device.
        bb.h = adheight == 0 ? DeviceInfo.getDeviceHeight(context) : adheight;
        bb.w = adwidth == 0 ? DeviceInfo.getDeviceWidth(context) : adwidth;
        return bb;
    }

    private NativeBean getNativeBean() {
        NativeBean nb = new NativeBean();
        nb.h = adheight == 0 ? DeviceInfo.getDeviceHeight(context) : adheight;
        nb.w = adwidth == 0 ? DeviceInfo.getDeviceWidth(context) : adwidth;
        return nb;
    }

    /**
     * Every setter returns the builder so calls can be chained; unset ints stay 0 and unset
     * strings stay null.
     */
    public static class Builder {
        private Context context;
        private String tagid;
        private int adViewType;
        private int width;
        private int height;
        private int adwidth;
        private int adheight;
        private boolean istest; // false为标准模式，true为测试模式
        private int maxlen;
        private String did;

        private String type;
        private String tags;

        public Builder() {
        }

        public Builder istest(boolean istest) {
            this.istest = istest;
            return this;
        }

        public Builder maxlen(int maxlen) {
            this.maxlen = maxlen;
            return this;
        }

        public Builder setImgSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setADSize(int width, int height) {
            this.adwidth = width;
            this.adheight = height;
            return this;
        }

        public Builder setType(String type) {
            this.type = type;
            return this;
        }

        public Builder setTags(String tags) {
            this.tags = tags;
            return this;
        }

        public Builder setAdViewType(int adViewType) {
            this.adViewType = adViewType;
            return this;
        }

        /**
         * Each call builds a new configuration with a new request id, so one Builder can be reused
         * for several slots.
         */
        public AdConfiguration build(Context context, String tagid, String did) {
            this.context = context;
            this.tagid = tagid;
            this.did = did;
            AdConfiguration config = new AdConfiguration(this);
            return config;
        }
    }
}
