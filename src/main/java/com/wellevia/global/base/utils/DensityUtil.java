/*
 * Converts dp and sp to pixels with the system display metrics rather than a context's.
 */
package com.wellevia.global.base.utils;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * dp/sp to pixels with the display metrics of the device.
 */
public class DensityUtil {

    /**
     * Rounded to the nearest pixel, e.g. 10dp at density 2.0 gives 20; spToPx keeps the fraction.
     */
    public static int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }
}
