/*
 * Immutable app configuration of id, key, channel and sub-channel, created only through its
 * Builder. A builder can start empty, copy an existing strategy, or copy one while replacing the
 * id and key. The last form is how CrashSDKAPI merges caller arguments into a user-supplied
 * strategy.
 */
package com.brimemex.android.library.crashsdk.open;

public final class UserStrategy {

    // 必须配置
    private final String mAppID;
    /**
     * All four fields are final and set once from the builder, so a built strategy never changes;
     * any value left unset on the builder is null here.
     */
    private final String mAppKEY;
    private final String mAppChannel;
    private final String mAppSubChannel;

    private UserStrategy(Builder builder) {
        mAppID = builder.mAppID;
        mAppKEY = builder.mAppKey;
        mAppChannel = builder.mAppChannel;
        mAppSubChannel = builder.mAppSubChannel;
    }

    public String getAppChannel() {
        return this.mAppChannel;
    }

    public String getAppID() {
        return this.mAppID;
    }

    public String getAppKEY() {
        return this.mAppKEY;
    }

    public String getAppSubChannel() {
        return this.mAppSubChannel;
    }

    /**
     * Package-private, so only code in this package, such as CrashSDKAPI, can swap in the id and
     * key; the channel values carry over.
     */
    Builder newBuilder(String appId, String appKey) {
        return new Builder(this, appId, appKey);
    }

    public static class Builder {

        // 必须配置
        private String mAppID;
        private String mAppKey;
        private String mAppChannel;
        private String mAppSubChannel;

        public Builder() {
        }

        public Builder(UserStrategy strategy) {
            mAppID = strategy.mAppID;
            mAppKey = strategy.mAppKEY;
            mAppChannel = strategy.mAppChannel;
            mAppSubChannel = strategy.mAppSubChannel;
        }

        public Builder(UserStrategy strategy, String appId, String appKey) {
            mAppID = appId;
            mAppKey = appKey;
            mAppChannel = strategy.mAppChannel;
            mAppSubChannel = strategy.mAppSubChannel;
        }

        public UserStrategy.Builder appchannel(String appChannel) {
            this.mAppChannel = appChannel;
            return this;
        }

        /**
         * appid and appkey are package-private, so callers outside this package cannot set them
         * through the builder. They must pass them to CrashSDKAPI.initCrashSDK instead.
         */
        Builder appid(String appId) {
            this.mAppID = appId;
            return this;
        }

        Builder appkey(String appKey) {
            this.mAppKey = appKey;
            return this;
        }

        /**
         * 发行商标识符，可选。
         */
        public Builder appsubchannel(String subChannel) {
            this.mAppSubChannel = subChannel;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so later builder
         * changes do not affect strategies already built.
         */
        public UserStrategy build() {
            return new UserStrategy(this);
        }
    }

}
