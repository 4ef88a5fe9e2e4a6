package com.wellevia.global.core.utils;

import java.util.List;

/**
 * The domain lists under the names the init and analytics code of the facade use; the lists,
 * their rotation and their settings are DomainUtils'.
 */
public class DomainConfig extends DomainUtils {

    /**
     * The server's domain list from the init config, after the SDK domain and before the assist
     * domain.
     */
    public static void setDomains(List<String> domains) {
        updateDomains(domains);
    }

    /**
     * The event-page hosts from the init config.
     */
    public static void setActivityProHosts(List<String> hosts) {
        updateActivityDomains(hosts);
    }

    /**
     * DFGA's client-log domain (the dfga_client_domains setting).
     */
    public static String getDfgaDomain() {
        return getClientDomains();
    }

    /**
     * DFGA's logx domains (the dfga_logx_domains setting), tried when the client-log domain fails.
     */
    public static String[] getDfgaBackupDomain() {
        return getLogxDomains();
    }

    public static String getGatewayDomain() {
        return getGatewayDomains();
    }
}
