/*
 * Keeps two rotating lists of server hosts and hands out the current or the next one. The main
 * list starts with the configured SDK domain, then server-supplied domains, then the optional
 * assist domain. It is stored encrypted through GlobalDeviceUtils and rebuilt from preferences on
 * first use. A separate activity list rotates the same way but lives only in memory. The rotating
 * getters and both update methods are synchronized on the class, so index and list changes from
 * different threads do not interleave.
 */
package com.wellevia.global.core.utils;

import android.text.TextUtils;

import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DomainUtils {

    /**
     * Insertion-ordered and free of duplicates, so the position reached by domainIndex is stable
     * and a repeated domain is tried once; empty means not yet loaded.
     */
    private static LinkedHashSet<String> domains = new LinkedHashSet<>();
    /**
     * Can outlive a shrink of the list, so each reader wraps it back to 0 when it points past the
     * end.
     */
    private static int domainIndex;

    private static List<String> activityDomains = new ArrayList<>();
    private static int activityDomainIndex;

    /**
     * Advances before reading, so the first call returns the second entry: with three domains the
     * index goes 1, 2, 0, 1. An empty list returns an empty string and leaves the index alone.
     */
    public synchronized static String nextActivityDomain() {
        if (activityDomains.isEmpty()) return "";
        activityDomainIndex ++;
        activityDomainIndex = activityDomainIndex >= activityDomains.size() ? 0 : activityDomainIndex;
        String domain = activityDomains.get(activityDomainIndex);
        LogUtil.logDebug("---DomainUtils---activityNextDomain : " + domain);
        return domain;
    }

    public synchronized static String currentDomain() {
        ensureDomainsLoaded();
        // updateDomains may have replaced the list with fewer entries, so an index past the end
        // restarts at the first domain.
        domainIndex = domainIndex >= domains.size() ? 0 : domainIndex;
        int i = 0;
        String domain = "";
        for (String item : domains) {
            if (i == domainIndex) {
                domain = item;
                break;
            }
            i++;
        }
        LogUtil.logDebug("---DomainUtils--- currentDomain : " + domain + " sIndex : " + domainIndex);
        return domain;
    }

    /**
     * Null or empty input gives an empty set; blank entries are skipped, and entries that decrypt
     * to the same text collapse into one.
     */
    private static Set<String> decryptDomains(Set<String> stringSet) {
        if (null != stringSet && !stringSet.isEmpty()) {
            Set<String> set = new LinkedHashSet<>(stringSet.size());
            for (String domain : stringSet) {
                if (!TextUtils.isEmpty(domain)) {
                    String decryptDomain = GlobalDeviceUtils.decryptString(domain);
                    set.add(decryptDomain);
                }
            }
            return set;
        }
        return new LinkedHashSet<>(1);
    }

    private static Set<String> encryptDomains(Set<String> stringSet) {
        if (null != stringSet && !stringSet.isEmpty()) {
            Set<String> set = new LinkedHashSet<>(stringSet.size());
            for (String domain : stringSet) {
                if (!TextUtils.isEmpty(domain)) {
                    String encryptedUrl = GlobalDeviceUtils.encryptString(domain);
                    set.add(encryptedUrl);
                }
            }
            return set;
        }
        return new LinkedHashSet<>(1);
    }

    /**
     * Replaces the list without resetting activityDomainIndex, because the readers wrap it when
     * the new list is shorter; null just clears it.
     */
    public synchronized static void updateActivityDomains(List<String> domains) {
        activityDomains.clear();
        if (domains != null) {
            for (String domain : domains) {
                if (!TextUtils.isEmpty(domain)) {
                    activityDomains.add(domain);
                }
            }
        }
        LogUtil.logDebug("---DomainUtils---updateActivityDomains : " + activityDomains);
    }

    /**
     * Rebuilds in fixed order (SDK domain, non-empty given domains, assist domain) and stores the
     * encrypted copy for ensureDomainsLoaded to reload later. A repeat of the SDK domain in
     * domainList keeps its first position.
     */
    public synchronized static void updateDomains(List<String> domainList) {
        domains.clear();
        domains.add(getSdkDomain());
        if (domainList != null && !domainList.isEmpty()) {
            for (String domain : domainList) {
                if (!TextUtils.isEmpty(domain)) {
                    domains.add(domain);
                }
            }
        }
        String assistDomain = getAssistDomain();
        if (!TextUtils.isEmpty(assistDomain)) {
            domains.add(assistDomain);
        }
        Set<String> store = encryptDomains(domains);
        PreferenceUtil.putStringSet(AppContextHolder.getContext(), "preference_param_domain_list", store);
        LogUtil.logDebug("---DomainUtils---sDomains : " +domains);
    }

    public synchronized static String getActivityCurrentDomain() {
        if (activityDomains.isEmpty()) return "";

        activityDomainIndex = activityDomainIndex >= activityDomains.size() ? 0 : activityDomainIndex;
        String domain = activityDomains.get(activityDomainIndex);
        LogUtil.logDebug("---DomainUtils---getActivityCurrentDomain : " + domain);
        return domain;
    }

    public static String getClientDomains() {
        return ConfigResource.getString(AppContextHolder.getContext(), "dfga_client_domains");
    }

    public static String[] getLogxDomains() {
        return ConfigResource.getStringArray(AppContextHolder.getContext(), "dfga_logx_domains");
    }

    public static String getClientLogDomain() {
        return getClientDomains();
    }

    public static String[] getLogxDomain() {
        return getLogxDomains();
    }

    public static String getGatewayDomains() {
        return ConfigResource.getString(AppContextHolder.getContext(), "gateway_domains");
    }

    /**
     * Any exception from the config lookup becomes null, which callers treat like an empty value
     * and skip.
     */
    public static String getAssistDomain() {
        try {
            return ConfigResource.getString(AppContextHolder.getContext(), "sdk_assist_domain");
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSdkDomain() {
        return ConfigResource.getString(AppContextHolder.getContext(), "sdk_domain");
    }

    public static boolean hasActivityDomains() {
        return !activityDomains.isEmpty();
    }

    /**
     * Only called from synchronized getters, so it runs under their lock. It fills the list only
     * while empty, so a list set earlier by updateDomains is kept.
     */
    private static void ensureDomainsLoaded() {
        if (domains.isEmpty()) {
            domains.add(getSdkDomain());
            Set<String> set = PreferenceUtil.getStringSet(AppContextHolder.getContext(), "preference_param_domain_list");
            domains.addAll(decryptDomains(set));
            String assistDomain = getAssistDomain();
            if (!TextUtils.isEmpty(assistDomain)) {
                domains.add(assistDomain);
            }
        }
    }

    /**
     * Same walk as currentDomain but advances first; with [sdk, a, b] at index 0, calls return a,
     * b, then sdk.
     */
    public static synchronized String nextDomain() {
        ensureDomainsLoaded();
        domainIndex ++;
        domainIndex = domainIndex >= domains.size() ? 0 : domainIndex;
        int i = 0;
        String domain = "";
        for (String d : domains) {
            if (i == domainIndex) {
                domain = d;
                break;
            }
            i++;
        }
        LogUtil.logDebug("---DomainUtils--- nextDomain : " + domain + " sIndex : " + domainIndex);
        return domain;
    }

}
