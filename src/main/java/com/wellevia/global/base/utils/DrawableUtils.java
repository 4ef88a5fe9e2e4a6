/*
 * Resolves a resource id from its name through ResourceHelper, then loads the drawable or color
 * with ContextCompat.
 */
package com.wellevia.global.base.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.wellevia.global.base.commom.ResourceHelper;

/**
 * Drawables and colors looked up by resource name.
 */
public class DrawableUtils {

    /**
     * No fallback here, unlike the three-argument form, so name must exist.
     */
    public static Drawable getDrawable(Context context, String name) {
        return ContextCompat.getDrawable(context, ResourceHelper.getDrawableId(context, name));
    }

    /**
     * The game may supply its own drawable under name; fallbackName is the SDK's.
     */
    public static Drawable getDrawable(Context context, String name, String fallbackName) {
        // An id of 0 means nothing was found under name, so the fallback name is looked up
        // instead.
        int id = ResourceHelper.getDrawableId(context, name);
        return ContextCompat.getDrawable(context, id != 0 ? id : ResourceHelper.getDrawableId(context, fallbackName));
    }

    /**
     * ContextCompat resolves the color against this context's theme where the color depends on it.
     */
    public static int getColor(Context context, String name) {
        return ContextCompat.getColor(context, ResourceHelper.getColorId(context, name));
    }

    public static ColorStateList getColorStateList(Context context, String name) {
        return ContextCompat.getColorStateList(context, ResourceHelper.getColorId(context, name));
    }
}
