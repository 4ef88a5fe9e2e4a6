/*
 * Reports whether the context's current resource configuration is in landscape orientation.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.Configuration;

public class OrientationUtil {

    public static boolean isLandscape(Context ctx) {
        return ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
