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
    String getAdId(Context context) throws Exception;

    /**
     * Fallback provider to return empty value.
     */
    AdIdProvider FALLBACK = context -> "";
}
