/*
 * Collects the start-up settings through newBuilder and chained setters, which write straight into
 * one FunctionConfig that build returns. The getters then read the values back. Unset fields keep
 * Java defaults: appId and channelId are 0, and the key, the version and both module configs are
 * null.
 */
package com.brimemex.onefunction.open.config;

/**
 * The function SDK's settings: the app, its channel and version, and the modules switched on.
 */
public class FunctionConfig {
    private int appId;
    private String appKey;
    private int channelId;
    private String appVersion;
    private FunFatigueConfig fatigueConfig;
    private FunExtensionConfig extensionConfig;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public FunFatigueConfig getFatigueConfig() {
        return fatigueConfig;
    }

    public FunExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }

    public static class Builder {
        /**
         * build hands out this object itself. Setters called later on the same builder change a
         * config already built, and repeated build calls return one shared instance.
         */
        private final FunctionConfig config = new FunctionConfig();

        public Builder setAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder setChannelId(int channelId) {
            config.channelId = channelId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public Builder setFatigueConfig(FunFatigueConfig fatigueConfig) {
            config.fatigueConfig = fatigueConfig;
            return this;
        }

        public Builder setExtensionConfig(FunExtensionConfig extensionConfig) {
            config.extensionConfig = extensionConfig;
            return this;
        }

        public FunctionConfig build() {
            return config;
        }
    }
}
