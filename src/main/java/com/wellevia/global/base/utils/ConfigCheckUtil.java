package com.wellevia.global.base.utils;

import android.content.Context;

public class ConfigCheckUtil {

    /**
     * Always returns true; no checks are performed.
     */
    public static boolean isAvailable(Context context) {
        return true;
    }
}
