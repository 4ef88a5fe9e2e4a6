/*
 * Immutable settings object passed to CrashCore at initialization, produced only through its
 * nested Builder. Builder collects id, key, domain, engine type, plugin version and run mode.
 * build() copies those values and reads the group ID fresh from UnifyUtil. newBuilder and the copy
 * constructors seed a new Builder from an existing strategy so that single fields can be
 * overridden.
 */
package com.wellevia.android.library.crashsdk.open;

import com.wellevia.android.common.utils.UnifyUtil;

public final class UserStrategy {
    private final String mAppID;
    private final String mAppKEY;
    private final String mDomain;
    private final int mEngineType;
    private final String mGroupID;
    private final String mPluginVersion;
    private final int mRunMode;

    /**
     * The group ID is not a builder setting. It is fetched from UnifyUtil each time build() runs,
     * so two strategies built at different times may differ only in group ID.
     */
    private UserStrategy(Builder builder) {
        this.mAppID = builder.mAppID;
        this.mAppKEY = builder.mAppKey;
        this.mGroupID = UnifyUtil.getGroupID();
        this.mPluginVersion = builder.mPluginVersion;
        this.mEngineType = builder.mEngineType;
        this.mRunMode = builder.mRunMode;
        this.mDomain = builder.mDomain;
    }

    public String getAppID() {
        return this.mAppID;
    }

    public String getAppKEY() {
        return this.mAppKEY;
    }

    public String getDomain() {
        return this.mDomain;
    }

    public int getEngineType() {
        return this.mEngineType;
    }

    public String getGroupID() {
        return this.mGroupID;
    }

    public String getPluginVersion() {
        return this.mPluginVersion;
    }

    public int getRunMode() {
        return this.mRunMode;
    }

    public Builder newBuilder(String appID, String appKey) {
        return new Builder(this, appID, appKey);
    }

    public static class Builder {
        /**
         * These engine-type values are per-instance final fields assigned in every constructor: UE
         * 0, Unity 1, other 16. engineType(int) accepts any int without checking it against them.
         */
        public final int ENGINE_TYPE_OTHER;
        public final int ENGINE_TYPE_UE;
        public final int ENGINE_TYPE_UNITY;
        private String mAppID;
        private String mAppKey;
        private String mDomain;
        private int mEngineType;
        private String mPluginVersion;
        private int mRunMode;

        /**
         * Engine type defaults to 16, the same value as ENGINE_TYPE_OTHER. Run mode defaults to 0,
         * and the string settings stay null until set.
         */
        public Builder() {
            this.ENGINE_TYPE_UE = 0;
            this.ENGINE_TYPE_UNITY = 1;
            this.ENGINE_TYPE_OTHER = 16;
            this.mEngineType = 16;
        }

        /**
         * Copies every setting except the group ID, which the strategy built from this builder
         * will read again.
         */
        public Builder(UserStrategy strategy) {
            this.ENGINE_TYPE_UE = 0;
            this.ENGINE_TYPE_UNITY = 1;
            this.ENGINE_TYPE_OTHER = 16;
            this.mAppID = strategy.mAppID;
            this.mAppKey = strategy.mAppKEY;
            this.mPluginVersion = strategy.mPluginVersion;
            this.mEngineType = strategy.mEngineType;
            this.mRunMode = strategy.mRunMode;
            this.mDomain = strategy.mDomain;
        }

        /**
         * Same copy as the one-argument constructor, except that the id and key come from the
         * arguments. The appMagic argument becomes the app id.
         */
        public Builder(UserStrategy strategy, String appMagic, String appKey) {
            this.ENGINE_TYPE_UE = 0;
            this.ENGINE_TYPE_UNITY = 1;
            this.ENGINE_TYPE_OTHER = 16;
            this.mAppID = appMagic;
            this.mAppKey = appKey;
            this.mPluginVersion = strategy.mPluginVersion;
            this.mEngineType = strategy.mEngineType;
            this.mRunMode = strategy.mRunMode;
            this.mDomain = strategy.mDomain;
        }

        public Builder appid(String appid) {
            this.mAppID = appid;
            return this;
        }

        public Builder appkey(String appKey) {
            this.mAppKey = appKey;
            return this;
        }

        public UserStrategy build() {
            return new UserStrategy(this);
        }

        public Builder domain(String domain) {
            this.mDomain = domain;
            return this;
        }

        public Builder engineType(int type) {
            this.mEngineType = type;
            return this;
        }

        public Builder pluginVersion(String version) {
            this.mPluginVersion = version;
            return this;
        }

        public Builder runMode(int runMode) {
            this.mRunMode = runMode;
            return this;
        }
    }
}
