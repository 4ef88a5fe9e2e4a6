package com.wellevia.global.base.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * False for null and for an activity that is finishing or already destroyed.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
