/*
 * Carries the settings for a web window, assembled with the nested Builder and passed between
 * components as a Parcelable. Callers chain Builder setters, then build() copies the builder
 * values into the public fields. Values arriving through a Parcel are read by the Parcel
 * constructor or by readFromParcel, and both must consume fields in exactly the order
 * writeToParcel emits them. Listener objects and the IDfgaInterface are copied by build() but
 * never written to a Parcel, so a config created from a Parcel has them null. mUrl is filled only
 * from a Parcel or by assigning the public field directly.
 */
package com.wellevia.global.core.web;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.web.dfga.IDfgaInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置项
 */
public class ActivityConfig implements Parcelable {

    public boolean mDebug;

    /**
     * Builder defaults width and height to -1, and setSize raises anything lower to -1.
     */
    public int mWidth;
    public int mHeight;

    public int mX;
    public int mY;

    /**
     * mBgColor and mBgImage also default to -1 in the Builder, with lower values raised to -1.
     */
    public int mBgColor;
    public int mBgImage;
    public String mBgColorHex;

    public int mErrorImage;

    public ActivitySDK.OnWebCloseListener mOnWebCloseListener;
    public ActivitySDK.OnJsActionListener mOnJsActionListener;

    public ActivitySDK.OnWebCompleteListener mOnWebCompleteListener;
    public ActivitySDK.OnSurveyFinishListener mOnSurveyFinishListener;
    public ActivitySDK.OnWebCloseListener mOnSurveyCloseListener;

    public IDfgaInterface mDfgaInterface;

    /**
     * Kept as the builder gave it and possibly null; writeStringArray and createStringArray carry
     * a null array across a Parcel as null.
     */
    public String[] mWebSecurityDomains;

    /**
     * Same map instance the Builder fills through addSignInfo; it goes over a Parcel as an entry
     * count followed by key and value string pairs.
     */
    public Map<String, String> mSignatureInfo;
    public boolean mIsSupportZoom;

    public Map<String, String> mHeaderInfo;
    public boolean mIsSupportDomStorage;

    public String mUrl;
    public String mChannelId;
    public String mMediaId;
    public boolean isSurvey;
    public boolean canTouchOutside;
    public int barStyle;
    public boolean cutOutAdapt;
    public boolean offlineEnable;
    public boolean useByEngine;
    public String momentDomain;
    public String cosDomain;
    public boolean momentEnable;

    /**
     * Reads fields in the exact order writeToParcel writes them. Adding, removing or reordering a
     * field on one side only shifts every later read and yields wrong values, so the Parcel
     * constructor, readFromParcel and writeToParcel must change together.
     */
    protected ActivityConfig(Parcel in) {
        mDebug = in.readByte() != 0;
        mWidth = in.readInt();
        mHeight = in.readInt();
        mX = in.readInt();
        mY = in.readInt();
        mBgColor = in.readInt();
        mBgImage = in.readInt();
        mBgColorHex = in.readString();
        mErrorImage = in.readInt();
        mIsSupportZoom = in.readByte() != 0;
        mWebSecurityDomains = in.createStringArray();

        // Each map is preceded by its entry count; a count of 0 gives an empty map, while a
        // corrupt negative count makes the HashMap constructor throw IllegalArgumentException.
        int size = in.readInt();
        mSignatureInfo = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            mSignatureInfo.put(key, value);
        }

        size = in.readInt();
        mHeaderInfo = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            mHeaderInfo.put(key, value);
        }

        mIsSupportDomStorage = in.readByte() != 0;
        mUrl = in.readString();
        mChannelId = in.readString();
        mMediaId = in.readString();
        isSurvey = in.readByte() != 0;
        canTouchOutside = in.readByte() != 0;
        barStyle = in.readInt();
        cutOutAdapt = in.readByte() != 0;
        offlineEnable = in.readByte() != 0;
        momentDomain = in.readString();
        cosDomain = in.readString();
        momentEnable = in.readByte() != 0;
        sdkType = in.readInt();
        uploadImageSize = in.readInt();
        uploadVideoSize = in.readInt();
        uploadFileSize = in.readInt();
        useByEngine = in.readByte() != 0;
        channelType = in.readInt();
        serviceEnable = in.readByte() != 0;
        cutAlbumVideoEnable = in.readByte() != 0;
        loadWithOverMode = in.readByte() != 0;
    }

    /**
     * Plain values copied from the Builder, where they default to 0 or false unless set.
     */
    public int sdkType;
    public int uploadImageSize;
    public int uploadVideoSize;
    public int uploadFileSize;
    public int channelType;
    public boolean serviceEnable;
    public boolean cutAlbumVideoEnable;
    /** Lets the page zoom out to fit the window width (WebSettings#setLoadWithOverviewMode). */
    public boolean loadWithOverMode;

    /**
     * Android rebuilds instances through CREATOR, which delegates to the Parcel constructor rather
     * than to readFromParcel.
     */
    public static final Creator<ActivityConfig> CREATOR = new Creator<ActivityConfig>() {
        @Override
        public ActivityConfig createFromParcel(Parcel in) {
            return new ActivityConfig(in);
        }

        @Override
        public ActivityConfig[] newArray(int size) {
            return new ActivityConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    /**
     * Refills an existing instance with the same read sequence as the Parcel constructor; fields
     * that are not in the stream, such as the listeners and mDfgaInterface, keep their current
     * values.
     */
    public void readFromParcel(Parcel in) {
        mDebug = in.readByte() != 0;
        mWidth = in.readInt();
        mHeight = in.readInt();
        mX = in.readInt();
        mY = in.readInt();
        mBgColor = in.readInt();
        mBgImage = in.readInt();
        mBgColorHex = in.readString();
        mErrorImage = in.readInt();
        mIsSupportZoom = in.readByte() != 0;
        mWebSecurityDomains = in.createStringArray();

        int size = in.readInt();
        mSignatureInfo = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            mSignatureInfo.put(key, value);
        }

        size = in.readInt();
        mHeaderInfo = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            mHeaderInfo.put(key, value);
        }

        mIsSupportDomStorage = in.readByte() != 0;
        mUrl = in.readString();
        mChannelId = in.readString();
        mMediaId = in.readString();
        isSurvey = in.readByte() != 0;
        canTouchOutside = in.readByte() != 0;
        barStyle = in.readInt();
        cutOutAdapt = in.readByte() != 0;
        offlineEnable = in.readByte() != 0;
        momentDomain = in.readString();
        cosDomain = in.readString();
        momentEnable = in.readByte() != 0;
        sdkType = in.readInt();
        uploadImageSize = in.readInt();
        uploadVideoSize = in.readInt();
        uploadFileSize = in.readInt();
        useByEngine = in.readByte() != 0;
        channelType = in.readInt();
        serviceEnable = in.readByte() != 0;
        cutAlbumVideoEnable = in.readByte() != 0;
        loadWithOverMode = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean goes out as a single byte, 1 or 0, and the readers turn it back with byte
        // != 0.
        dest.writeByte((byte) (mDebug ? 1 : 0));
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mX);
        dest.writeInt(mY);
        dest.writeInt(mBgColor);
        dest.writeInt(mBgImage);
        dest.writeString(mBgColorHex);
        dest.writeInt(mErrorImage);
        dest.writeByte((byte) (mIsSupportZoom ? 1 : 0));
        dest.writeStringArray(mWebSecurityDomains);
        // mSignatureInfo and mHeaderInfo must be non-null here because size() is called on them;
        // the Builder and both Parcel readers always create them, but null assigned to the public
        // fields would throw.
        dest.writeInt(mSignatureInfo.size());
        // HashMap iteration order is unspecified, which does not matter because the reader inserts
        // the pairs into a new map.
        for (Map.Entry<String, String> stringStringEntry : mSignatureInfo.entrySet()) {
            dest.writeString(stringStringEntry.getKey());
            dest.writeString(stringStringEntry.getValue());
        }
        dest.writeInt(mHeaderInfo.size());
        for (Map.Entry<String, String> stringStringEntry : mHeaderInfo.entrySet()) {
            dest.writeString(stringStringEntry.getKey());
            dest.writeString(stringStringEntry.getValue());
        }
        dest.writeByte((byte) (mIsSupportDomStorage ? 1 : 0));
        dest.writeString(mUrl);
        dest.writeString(mChannelId);
        dest.writeString(mMediaId);
        dest.writeByte((byte) (isSurvey ? 1 : 0));
        dest.writeByte((byte) (canTouchOutside ? 1 : 0));
        dest.writeInt(barStyle);
        dest.writeByte((byte) (cutOutAdapt ? 1 : 0));
        dest.writeByte((byte) (offlineEnable ? 1 : 0));
        dest.writeString(momentDomain);
        dest.writeString(cosDomain);
        dest.writeByte((byte) (momentEnable ? 1 : 0));
        dest.writeInt(sdkType);
        dest.writeInt(uploadImageSize);
        dest.writeInt(uploadVideoSize);
        dest.writeInt(uploadFileSize);
        dest.writeByte((byte) (useByEngine ? 1 : 0));
        dest.writeInt(channelType);
        dest.writeByte((byte) (serviceEnable ? 1 : 0));
        dest.writeByte((byte) (cutAlbumVideoEnable ? 1 : 0));
        dest.writeByte((byte) (loadWithOverMode ? 1 : 0));

    }

    /**
     * Copies builder values field by field; the arrays and maps are shared by reference, not
     * copied. mUrl and the web-complete, survey-finish and survey-close listeners are not assigned
     * here and stay null.
     */
    private ActivityConfig(Builder builder) {
        this.mOnJsActionListener = builder.mOnJsActionListener;

        this.mDebug = false;
        this.mWidth = builder.width;
        this.mHeight = builder.height;
        this.mX = builder.x;
        this.mY = builder.y;
        this.mBgColor = builder.bgColor;
        this.mBgImage = builder.bgImage;
        this.mBgColorHex = builder.bgColorHex;
        this.mErrorImage = builder.errorImage;
        this.mOnWebCloseListener = builder.onWebCloseListener;
        this.mDfgaInterface = builder.dfgaInterface;

        this.mWebSecurityDomains = builder.webSecurityDomains;
        this.mSignatureInfo = builder.signatureInfo;
        this.mIsSupportZoom = builder.isSupportZoom;
        this.mHeaderInfo = builder.headerInfo;
        this.mIsSupportDomStorage = builder.isSupportDomStorage;
        this.mChannelId = builder.channelId;
        this.mMediaId = builder.mediaId;
        this.isSurvey = builder.isSurvey;
        this.canTouchOutside = builder.canTouchOutside;
        this.barStyle = builder.barStyle;
        this.cutOutAdapt = builder.cutOutAdapt;
        this.offlineEnable = builder.offlineEnable;
        this.momentDomain = builder.momentDomain;
        this.cosDomain = builder.cosDomain;
        this.momentEnable = builder.momentEnable;
        this.sdkType = builder.sdkType;
        this.uploadImageSize = builder.uploadImageSize;
        this.uploadVideoSize = builder.uploadVideoSize;
        this.uploadFileSize = builder.uploadFileSize;
        this.useByEngine = builder.useByEngine;
        this.channelType = builder.channelType;
        this.serviceEnable = builder.serviceEnable;
        this.cutAlbumVideoEnable = builder.cutAlbumVideoEnable;
        this.loadWithOverMode = builder.loadWithOverMode;
    }

    /**
     * Collects settings through chained setters that each return this; fields the constructor does
     * not set keep the Java defaults of false, 0 or null.
     */
    public static class Builder {
        private boolean mDebug;

        private int width;
        private int height;

        private int x;
        private int y;

        private int bgColor;
        private int bgImage;
        private String bgColorHex;

        private int errorImage;

        private ActivitySDK.OnWebCloseListener onWebCloseListener;

        private ActivitySDK.OnJsActionListener mOnJsActionListener;

        private IDfgaInterface dfgaInterface;

        private String[] webSecurityDomains;

        private Map<String, String> signatureInfo;
        private boolean isSupportZoom;

        private Map<String, String> headerInfo;
        private boolean isSupportDomStorage;

        private String channelId;
        private String mediaId;
        private boolean isSurvey;
        private boolean canTouchOutside;
        private int barStyle;
        private boolean cutOutAdapt;
        public boolean offlineEnable;
        private boolean useByEngine;

        private String momentDomain;
        private String cosDomain;
        public boolean momentEnable;

        /**
         * -1 is the unset value for size, position, background colour, background image and error
         * image. Both maps start empty so addSignInfo and addHeadInfo can always insert, and DOM
         * storage and offline support start enabled.
         */
        public Builder() {
            mDebug = false;

            width = -1;
            height = -1;

            x = -1;
            y = -1;

            bgColor = -1;
            bgImage = -1;

            errorImage = -1;

            dfgaInterface = null;

            webSecurityDomains = null;

            signatureInfo = new HashMap<>();
            headerInfo = new HashMap<>();
            isSupportDomStorage = true;

            this.offlineEnable = true;
            this.sdkType = 0;
            this.uploadImageSize = 0;
            this.uploadVideoSize = 0;
            this.uploadFileSize = 0;
            this.channelType = 0;
            this.serviceEnable = false;
            this.cutAlbumVideoEnable = false;


        }

        private int sdkType;
        private int uploadImageSize;
        private int uploadVideoSize;
        private int uploadFileSize;
        private int channelType;
        private boolean serviceEnable;
        private boolean cutAlbumVideoEnable;
        private boolean loadWithOverMode;

        public Builder setUseByEngine(boolean useByEngineEnable) {
            this.useByEngine = useByEngineEnable;
            return this;
        }

        public Builder setIsSurvey(boolean isSurvey) {
            this.isSurvey = isSurvey;
            return this;
        }

        /**
         * 是否可以触摸外部
         *
         */
        public Builder setCanTouchOutside(boolean isTouch) {
            this.canTouchOutside = isTouch;
            return this;
        }

        /**
         * 设置channelId
         *
         */
        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setBarStyle(int style) {
            this.barStyle = style;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }



        /**
         * 设置momentDomain
         *
         */
        public Builder setMomentDomain(String momentDomain) {
            this.momentDomain = momentDomain;
            return this;
        }

        /**
         * 设置cosDomain
         *
         */
        public Builder setCosDomain(String cosDomain) {
            this.cosDomain = cosDomain;
            return this;
        }


        public Builder setCutOutAdapt(boolean cutOutAdapt) {
            this.cutOutAdapt = cutOutAdapt;
            return this;
        }


        public Builder setMomentEnable(boolean momentEnable) {
            this.momentEnable = momentEnable;
            return this;
        }

        public Builder setSdkType(int sdkType) {
            this.sdkType = sdkType;
            return this;
        }

        public Builder setUploadImageSize(int uploadImageSize) {
            this.uploadImageSize = uploadImageSize;
            return this;
        }
        public Builder setUploadVideoSize(int uploadVideoSize) {
            this.uploadVideoSize = uploadVideoSize;
            return this;
        }
        public Builder setUploadFileSize(int uploadFileSize) {
            this.uploadFileSize = uploadFileSize;
            return this;
        }
        public Builder setChannelType(int channelType) {
            this.channelType = channelType;
            return this;
        }
        public Builder setServiceEnable(boolean serviceEnable) {
            this.serviceEnable = serviceEnable;
            return this;
        }
        public Builder setCutAlbumVideoEnable(boolean cutAlbumVideoEnable) {
            this.cutAlbumVideoEnable = cutAlbumVideoEnable;
            return this;
        }

        public Builder setLoadWithOverMode(boolean loadWithOverMode) {
            this.loadWithOverMode = loadWithOverMode;
            return this;
        }

        public Builder setOfflineEnable(boolean offlineEnable) {
            this.offlineEnable = offlineEnable;
            return this;
        }

        /**
         * Ignores a null or empty key and keeps the first value for a repeated key:
         * addSignInfo("k", "a") then addSignInfo("k", "b") leaves k mapped to "a". A null content
         * value is stored as is.
         */
        public Builder addSignInfo(String key, String content) {
            if (!TextUtils.isEmpty(key) && !signatureInfo.containsKey(key)) {
                signatureInfo.put(key, content);
            }
            return this;
        }

        /**
         * Same rules as addSignInfo, applied to headerInfo: empty keys are dropped and the first
         * value for a key wins.
         */
        public Builder addHeadInfo(String key, String content) {
            if (!TextUtils.isEmpty(key) && !headerInfo.containsKey(key)) {
                headerInfo.put(key, content);
            }
            return this;
        }

        public Builder setSupportZoom(boolean supportZoom) {
            isSupportZoom = supportZoom;
            return this;
        }

        public Builder setSupportDomStorage(boolean supportDomStorage) {
            isSupportDomStorage = supportDomStorage;
            return this;
        }

        @Deprecated
        public Builder setDebug(boolean debug) {
            this.mDebug = debug;
            return this;
        }

        /**
         * 设置独立窗口大小
         */
        public Builder setSize(int width, int height) {
            // Values below -1 are raised to -1, so setSize(-5, 300) stores width -1 and height
            // 300.
            this.width = Math.max(width, -1);
            this.height = Math.max(height, -1);
            return this;
        }

        /**
         * 设置独立窗口位置
         */
        public Builder setPosition(int x, int y) {
            // Same clamping as setSize: setPosition(-10, 20) stores x -1 and y 20.
            this.x = Math.max(x, -1);
            this.y = Math.max(y, -1);
            return this;
        }

        /**
         * 设置web独立窗口背景色，小于-1的值按-1处理
         */
        @Deprecated
        public Builder setBackgroundColor(int color) {
            LogUtil.logDebug("setBackgroundColor bgColor=" + color);
            bgColor = Math.max(color, -1);
            return this;
        }

        /**
         * 设置web独立窗口背景色
         */
        public Builder setBackgroundColorHex(String colorString) {
            LogUtil.logDebug("setBackgroundColorHex bgColorHex=" + colorString);
            // Stored without any check, so a null or malformed string is passed on to whatever
            // reads mBgColorHex.
            bgColorHex = colorString;
            return this;
        }
        /**
         * 设置web独立窗口背景图片，小于-1的值按-1处理
         */
        @Deprecated
        public Builder setBackgroundImage(int resId) {
            LogUtil.logDebug("setBackgroundImage bgImage=" + resId);
            bgImage = Math.max(resId, -1);
            return this;
        }

        /**
         * 设置web独立窗口错误图片，小于-1的值按-1处理
         */
        @Deprecated
        public Builder setErrorImage(int resId) {
            LogUtil.logDebug("setErrorImage errorImage=" + resId);
            errorImage = Math.max(resId, -1);
            return this;
        }


        /**
         * 设置web关闭监听
         */
        public Builder setOnWebCloseListener(ActivitySDK.OnWebCloseListener listener) {
            this.onWebCloseListener = listener;
            return this;
        }

        /**
         * 设置js交互
         */
        public Builder setOnJsActionListener(ActivitySDK.OnJsActionListener listener) {
            this.mOnJsActionListener = listener;
            return this;
        }

        @Deprecated
        public Builder setDfgaImpl(IDfgaInterface df) {
            dfgaInterface = df;
            return this;
        }

        /**
         * 设置web浏览安全域名
         */
        public Builder setWebSecurityDomains(String[] domains) {
            // The array is kept by reference, so changing its elements after build() also changes
            // the built config's mWebSecurityDomains.
            this.webSecurityDomains = domains;
            return this;
        }

        /**
         * Each call returns a new config, but all of them share this builder's two maps and domain
         * array. Later addSignInfo or addHeadInfo calls on the same builder therefore also show up
         * in configs already built.
         */
        public ActivityConfig build() {
            return new ActivityConfig(this);
        }
    }
}
