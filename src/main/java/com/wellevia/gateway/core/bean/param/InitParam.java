/*
 * Immutable init settings: Builder collects values through chained setters and build() copies them
 * once into final fields, so later Builder changes leave an InitParam already built untouched.
 * Nothing is validated or defaulted here; unset fields stay 0, false or null. DfgaParam groups the
 * reporting values, from which ReportService adds the platform, channel and ad ids to every event
 * it uploads.
 */
package com.wellevia.gateway.core.bean.param;

/**
 * Gateway init parameters, built with {@link Builder}. GateWaySdk.init checks deviceId, domain and
 * the Dfga domains before it uses them.
 */
public class InitParam {

    private final int appId;
    private final String privateKey;
    private final DfgaParam dfgaParam;
    private final String deviceId;
    private final boolean debug;
    private final String domain;

    /**
     * The only constructor is private, so Builder.build() is the one way to get an instance.
     */
    private InitParam(Builder builder) {
        this.appId = builder.appId;
        this.privateKey = builder.privateKey;
        this.dfgaParam = builder.dfgaParam;
        this.deviceId = builder.deviceId;
        this.debug = builder.debug;
        this.domain = builder.domain;
    }

    public int getAppId() {
        return appId;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public DfgaParam getDfgaParam() {
        return dfgaParam;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDomain() {
        return domain;
    }

    /**
     * Reusable: each build() call makes a new InitParam from the values set so far.
     */
    public static class Builder {
        private int appId;
        private String privateKey;
        private DfgaParam dfgaParam;
        private String deviceId;
        private boolean debug;
        private String domain;

        public Builder setAppId(int appId) {
            this.appId = appId;
            return this;
        }

        public Builder setPrivateKey(String privateKey) {
            this.privateKey = privateKey;
            return this;
        }

        public Builder setDfgaParam(DfgaParam dfgaParam) {
            this.dfgaParam = dfgaParam;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public InitParam build() {
            return new InitParam(this);
        }
    }

    /**
     * What the gateway's Dfga reporting needs: the ad ids, the platform, the channel and the two
     * report domains (client log and logx).
     */
    public static class DfgaParam {
        /**
         * Any of these strings may be null; ReportService puts the two ad ids into its event
         * parameters as they are.
         */
        private final String advertisingId;
        private final String appsflyerId;
        /**
         * ReportService sends platformType and channelId as decimal strings, so a channelId of 7
         * goes out as "7".
         */
        private final int platformType;
        private final String platform;
        private final int channelId;
        private final String clientLogDomain;
        private final String[] logXDomains;

        public DfgaParam(String advertisingId, String appsflyerId, int platformType, String platform,
                         int channelId, String clientLogDomain, String[] logXDomains) {
            this.advertisingId = advertisingId;
            this.appsflyerId = appsflyerId;
            this.platformType = platformType;
            this.platform = platform;
            this.channelId = channelId;
            this.clientLogDomain = clientLogDomain;
            // A null logXDomains becomes an empty array, so getLogXDomains never returns null and
            // callers can loop without a check; a non-null array is stored as passed, so later
            // changes by the caller show through.
            this.logXDomains = logXDomains == null ? new String[0] : logXDomains;
        }

        public String getAdvertisingId() {
            return advertisingId;
        }

        public String getAppsflyerId() {
            return appsflyerId;
        }

        public int getPlatformType() {
            return platformType;
        }

        public String getPlatform() {
            return platform;
        }

        public int getChannelId() {
            return channelId;
        }

        public String getClientLogDomain() {
            return clientLogDomain;
        }

        public String[] getLogXDomains() {
            return logXDomains;
        }
    }
}
