package com.appsflyer;

/**
 * Stand-in for AppsFlyer's consent record (attribution SDK, not rebuilt): whether GDPR applies and,
 * if so, the user's consent to data usage and to ads personalization.
 */
public class AppsFlyerConsent {
    private final boolean isUserSubjectToGDPR;
    private final Boolean hasConsentForDataUsage;
    private final Boolean hasConsentForAdsPersonalization;

    private AppsFlyerConsent(boolean isUserSubjectToGDPR, Boolean dataUsage, Boolean adsPersonalization) {
        this.isUserSubjectToGDPR = isUserSubjectToGDPR;
        this.hasConsentForDataUsage = dataUsage;
        this.hasConsentForAdsPersonalization = adsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent(false, null, null);
    }

    public boolean isUserSubjectToGDPR() {
        return isUserSubjectToGDPR;
    }
}
