/*
 * Looks up Android resources by name at run time, against the package of the given Context, so
 * callers need no compile-time R references. Every getter routes through getResourceId with a
 * fixed resource type. The id getters return 0 for a missing name. The value getters pass that 0
 * on to Resources, which throws, while the OrNull variants check for 0 first and return null
 * instead.
 */
package com.wellevia.global.base.commom;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;

/**
 * desc   :  R资源读取类
 */
public class ResourceHelper {

    /**
     * 获取 贯穿SDK的具体资源id
     *
     * @param type    对应r.java文件的区分分类
     */
    public static int getResourceId(Context context, String resName, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so
        // getLayoutId(ctx, "missing") yields 0; the miss is only logged, and callers must check
        // for it.
        int id = context.getResources().getIdentifier(resName, type, context.getPackageName());
        if (id == 0) {
            LogUtil.logError("--BaseConstant--get resId is 0 " + resName);
        }
        return id;
    }

    public static int getLayoutId(Context context, String resName) {
        return getResourceId(context, resName, "layout");
    }

    public static int getViewId(Context context, String resName) {
        return getResourceId(context, resName, "id");
    }

    public static int getStyleId(Context context, String resName) {
        return getResourceId(context, resName, "style");
    }

    public static int getDrawableId(Context context, String resName) {
        return getResourceId(context, resName, "drawable");
    }


    public static int getDimenId(Context context, String resName) {
        return getResourceId(context, resName, "dimen");
    }

    public static int getColorId(Context context, String resName) {
        return getResourceId(context, resName, "color");
    }

    public static String getString(Context context, String resName) {
        // A missing name reaches getString as id 0, and Resources then throws
        // Resources.NotFoundException; use getStringOrNull when the name may be absent.
        return context.getResources().getString(getResourceId(context, resName, "string"));
    }

    public static int getIntegerValue(Context context, String resName) {
        return context.getResources().getInteger(getResourceId(context, resName, "integer"));
    }

    public static String[] getStringArray(Context context, String resName) {
        return context.getResources().getStringArray(getResourceId(context, resName, "array"));
    }

    /**
     * Like getString, but a missing name gives null instead of throwing.
     */
    public static String getStringOrNull(Context context, String resName) {
        int id = getResourceId(context, resName, "string");
        return id == 0 ? null : context.getResources().getString(id);
    }

    /**
     * Like getStringArray, but a missing name gives null instead of throwing.
     */
    public static String[] getStringArrayOrNull(Context context, String resName) {
        int id = getResourceId(context, resName, "array");
        return id == 0 ? null : context.getResources().getStringArray(id);
    }
}
