/*
 * Looks up a class by name, logging the error and returning null when the class cannot be found or
 * loaded.
 */
package com.wellevia.activity.utils;

public class ReflectUtils {

    public static Class forName(String className) {
        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            Logger.e("getClass NoClassDefFoundError ClassNotFoundException e = " + e.getMessage());
        }
        return clazz;
    }
}
