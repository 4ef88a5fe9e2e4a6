/*
 * Checks whether Google Play services or Huawei Mobile Services can be used on the device, and
 * whether the configured euArea integer equals 1.
 */
package com.wellevia.global.base.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.wellevia.global.base.update.config.ConfigResource;

public class ServiceAvailabilityUtil {

    public static boolean isGmsAvailable(Context context) {
        boolean result = true;

        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Only missing, invalid or disabled count as unavailable; other statuses, such as an
        // update being required, still give true.
        if (status == ConnectionResult.SERVICE_MISSING 
            || status == ConnectionResult.SERVICE_INVALID 
            || status == ConnectionResult.SERVICE_DISABLED) {
            result = false;
        }

        return result;
    }

    public static boolean isHmsAvailable(Context context) {
        // The classpath probe runs first, so the HMS call below is made only when that library is
        // present.
        if (!LibDependsUtil.isClassAvailable("com.huawei.hms.api.HuaweiApiAvailability")) {
            return false;
        }

        // 0 means HMS is available
        return context != null
                && HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context) == 0;
    }

    public static boolean isEuArea(Context context) {
        boolean result = false;

        try {
            // A lookup that throws is caught and gives false, and so does any value other than 1.
            int euArea = ConfigResource.getInteger(context, "euArea");
            if (1 == euArea) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.logError("euArea is not config");
        }

        return result;
    }
}
