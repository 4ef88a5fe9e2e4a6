package com.wellevia.global.base.utils;

public class AnalyticsEventUtil {

    /**
     * Whether the optional SDK class is bundled with the game; looked up without initialising it.
     */
    public static boolean isClassExists(String className) {
        try {
            Class.forName(className, false, AnalyticsEventUtil.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
