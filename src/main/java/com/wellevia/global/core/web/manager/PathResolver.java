package com.wellevia.global.core.web.manager;

import android.content.Context;

import com.wellevia.global.base.commom.ResourceHelper;

/**
 * Text of the web pages' string resources, looked up by name.
 */
public class PathResolver {

    private PathResolver() {
    }

    /** The string named name; "" when there is none. */
    public static String resolvePath(Context context, String name) {
        String value = ResourceHelper.getStringOrNull(context, name);
        return value == null ? "" : value;
    }

    public static String getString(Context context, String name) {
        return resolvePath(context, name);
    }
}
