package com.wellevia.global.core.moudle.adid;

import android.content.Context;

/**
 * Interface for obtaining AdIdProvider.
 *
 */
public interface AdIdProvider {

    /**
     * Get adId
     *
     * @param context context
     * @return OAID
     *
     * @throws Exception if any exception
     */
    String fetchAdId(Context context) throws Exception;

    /**
     * The name InitAssistPlatform reads the id under.
     */
    default String getAdvertisingId(Context context) throws Exception {
        return fetchAdId(context);
    }

    /**
     * Fallback provider to return empty value.
     */
    AdIdProvider FALLBACK = context -> "";
}
