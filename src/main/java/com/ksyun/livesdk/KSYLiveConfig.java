/*
 * Holds the live SDK's settings as an immutable object that can be passed across processes as a
 * Parcelable. Callers create the builder with a business id, chain the setters, and call build(),
 * which copies the builder's fields into the private constructor. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel has no field
 * names. The useMainApp fields take USE_LIVE_SDK or USE_MAIN_APP, and env is compared against
 * EVN_DEBUG by KSYPluginConfig.setDebug.
 */
package com.ksyun.livesdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * 设置接口
 */

public class KSYLiveConfig implements Parcelable {
    private final int businessId;
    private final boolean canVisitor;
    private final int useMainAppPay;
    private final int useMainAppShare;
    private final int useMainAppAccount;
    private final int useMainAppPush;
    private final boolean isDebug;
    private final int env;
    /**
     * No builder setter fills this map, so a built config holds the builder's empty map. The
     * getter returns this same instance, so changes a caller makes through it change the config.
     */
    private final HashMap<String, String> payKeyMap;
    /**
     * Both constructors overwrite this empty-string initializer. A builder whose setWxPayAK was
     * never called passes null.
     */
    private String wxPayAK = "";

    /**
     * Reads the fields in the same order that writeToParcel writes them. A new field must be added
     * at the same position in both methods. Booleans travel as bytes, and any nonzero byte reads
     * as true.
     */
    protected KSYLiveConfig(Parcel in) {
        businessId = in.readInt();
        canVisitor = in.readByte() != 0;
        useMainAppPay = in.readInt();
        useMainAppShare = in.readInt();
        useMainAppAccount = in.readInt();
        useMainAppPush = in.readInt();
        isDebug = in.readByte() != 0;
        env = in.readInt();
        payKeyMap = (HashMap<String, String>) in.readSerializable();
        wxPayAK = in.readString();
    }

    /**
     * Every field is copied from the builder. Two configs built from one builder share one
     * payKeyMap instance.
     */
    private KSYLiveConfig( KSYLiveConfigBuilder builder) {
        this.canVisitor = builder.canVisitor;
        this.businessId = builder.businessId;
        this.useMainAppPay = builder.useMainAppPay;
        this.useMainAppAccount = builder.useMainAppAccount;
        this.useMainAppShare = builder.useMainAppShare; // 默认开启
        this.useMainAppPush = builder.useMainAppPush; // 默认开启
        this.payKeyMap =  builder.payKeyMap;
        this.isDebug = builder.isDebug;
        this.env = builder.env;
        this.wxPayAK = builder.wxPayAK;
    }

    /**
     * Values for the four useMainApp fields: 0 uses the SDK's own feature, 1 hands that feature to
     * the host app.
     */
    public static final int USE_LIVE_SDK = 0; // 使用Sdk内置的功能
    public static final int USE_MAIN_APP = 1; // 使用老平台功能， 比如支付、登录等

    public int getBusinessId() {
        return businessId;
    }

    public boolean isCanVisitor() {
        return canVisitor;
    }

    public int getUseMainAppPay() {
        return useMainAppPay;
    }

    public int getUseMainAppShare() {
        return useMainAppShare;
    }

    public int getUseMainAppAccount() {
        return useMainAppAccount;
    }

    public int getUseMainAppPush() {
        return useMainAppPush;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public int getEnv() {
        return env;
    }

    public HashMap<String, String> getPayKeyMap() {
        return payKeyMap;
    }

    /**
     * Values for env. The builder leaves env at 0 unless setEnv is called, and only EVN_DEBUG
     * changes behaviour in KSYPluginConfig.setDebug.
     */
    public static final int EVN_DEBUG = 2;
    public static final int ENV_ONLINE = 1;

    public String getWxPayAK() {
        return wxPayAK;
    }

    /**
     * Builder defaults: share and push use USE_MAIN_APP, while pay and account stay at 0, which
     * equals USE_LIVE_SDK. canVisitor and isDebug default to false.
     */
    public static class KSYLiveConfigBuilder{
        private int businessId;
        private boolean canVisitor;
        private int useMainAppPay;
        private int useMainAppShare = USE_MAIN_APP;
        private int useMainAppAccount;
        private int useMainAppPush = USE_MAIN_APP;
        private boolean isDebug;
        private int env;
        private String wxPayAK;
        private HashMap<String, String> payKeyMap = new HashMap<String, String>();

        /**
         * The id is not checked here. KSYLiveManager.init throws for values of zero or below.
         */
        public KSYLiveConfigBuilder(int businessId){
            this.businessId = businessId;
        }

        public KSYLiveConfigBuilder canVisitor(boolean canVisitor){
            this.canVisitor = canVisitor;
            return this;
        }

        public KSYLiveConfigBuilder setDebug(boolean isDebug){
            this.isDebug = isDebug;
            return this;
        }

        public KSYLiveConfigBuilder setEnv(int env){
            this.env = env;
            return this;
        }

        public KSYLiveConfigBuilder setUseMainAppPay(int useMainAppPay){
            this.useMainAppPay = useMainAppPay;
            return this;
        }

        public KSYLiveConfigBuilder setWxPayAK(String wxPayAK){
            this.wxPayAK = wxPayAK;
            return this;
        }

        public KSYLiveConfigBuilder setUseMainAppShare(int useMainAppShare){
            this.useMainAppShare = useMainAppShare;
            return this;
        }

        public KSYLiveConfigBuilder setUseMainAppPush(int useMainAppPush){
            this.useMainAppPush = useMainAppPush;
            return this;
        }

        public KSYLiveConfigBuilder setUseMainAppAccount(int useMainAppAccount){
            this.useMainAppAccount = useMainAppAccount;
            return this;
        }

        /**
         * Applies no validation and returns a new config on every call.
         */
        public KSYLiveConfig build(){
            return new KSYLiveConfig(this);
        }
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(businessId);
        dest.writeByte((byte) (canVisitor ? 1 : 0));
        dest.writeInt(useMainAppPay);
        dest.writeInt(useMainAppShare);
        dest.writeInt(useMainAppAccount);
        dest.writeInt(useMainAppPush);
        dest.writeByte((byte) (isDebug ? 1 : 0));
        dest.writeInt(env);
        dest.writeSerializable(payKeyMap);
        dest.writeString(wxPayAK);
    }

    /**
     * Android's Parcelable protocol looks up this static field to rebuild instances on the
     * receiving side through the Parcel constructor.
     */
    public static final Parcelable.Creator<KSYLiveConfig> CREATOR = new Parcelable.Creator<KSYLiveConfig>() {
        @Override
        public KSYLiveConfig createFromParcel(Parcel in) {
            return new KSYLiveConfig(in);
        }

        @Override
        public KSYLiveConfig[] newArray(int size) {
            return new KSYLiveConfig[size];
        }
    };
}
