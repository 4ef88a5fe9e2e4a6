package com.wellevia.dfga.sdk;

/**
 * Stand-in for the DFGA analytics SDK's (the maker's separate SDK, absent) init settings, built by
 * the SDK's recorder at init. The values go into every uploaded event.
 */
public class DfgaConfig {
    int taskId;
    int appId;
    int oneAppId;
    int channelId;
    String platform;
    int mediaId;
    String taskVersion;
    AccessType accessType;
    String adId;
    String afId;
    String clientLogDomain;
    String[] logxDomains;
    IDfgaCommonCallback<String> onGetUUID;
    boolean debugMode;

    public static class Builder {
        private final DfgaConfig config = new DfgaConfig();

        public Builder setTaskId(int taskId) {
            config.taskId = taskId;
            return this;
        }

        public Builder setAppId(int appId) {
            config.appId = appId;
            return this;
        }

        public Builder setOneAppId(int oneAppId) {
            config.oneAppId = oneAppId;
            return this;
        }

        public Builder setChannelId(int channelId) {
            config.channelId = channelId;
            return this;
        }

        public Builder setPlatform(String platform) {
            config.platform = platform;
            return this;
        }

        public Builder setMediaId(int mediaId) {
            config.mediaId = mediaId;
            return this;
        }

        public Builder setTaskVersion(String taskVersion) {
            config.taskVersion = taskVersion;
            return this;
        }

        public Builder setAccessType(AccessType accessType) {
            config.accessType = accessType;
            return this;
        }

        public Builder setAdId(String adId) {
            config.adId = adId;
            return this;
        }

        public Builder setAfId(String afId) {
            config.afId = afId;
            return this;
        }

        public Builder setClientLogDomain(String clientLogDomain) {
            config.clientLogDomain = clientLogDomain;
            return this;
        }

        public Builder setLogxDomain(String[] logxDomains) {
            config.logxDomains = logxDomains;
            return this;
        }

        public Builder setOnGetUUID(IDfgaCommonCallback<String> onGetUUID) {
            config.onGetUUID = onGetUUID;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            config.debugMode = debugMode;
            return this;
        }

        public DfgaConfig build() {
            return config;
        }
    }
}
