/*
 * Reflection helpers for reading fields that ordinary access does not reach. getField resolves a
 * named field on the object's class, walking up the superclass chain if needed, makes it
 * accessible and returns its value, or null when the class, field or access cannot be resolved.
 * resolveOuterField reads an inner-class instance's enclosing object by trying this$0, then
 * this$0$ and so on, until it finds a field that is both synthetic and final.
 */
package com.wellevia.global.base.skin;

import android.text.TextUtils;

import com.wellevia.global.base.utils.LogUtil;

import java.lang.reflect.Field;

public class ReflectionHelper {
    private static final String TAG = "a";

    public static <T> T resolveOuterField(Object obj) {
        return resolveOuterField(obj, null);
    }

    // Reads the synthetic outer-instance field (this$0, this$0$, ...) of an inner class instance
    private static <T> T resolveOuterField(Object obj, String fieldName) {
        Class<?> cls = obj.getClass();
        if (fieldName == null || fieldName.isEmpty()) {
            fieldName = "this$0";
        }
        try {
            Field declaredField = cls.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            // A field with this name that is not synthetic and final is skipped by appending "$"
            // and retrying; the recursion ends at the first missing name, which yields null.
            if (isSyntheticFinal(declaredField.getModifiers())) {
                try {
                    return (T) declaredField.get(obj);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            return resolveOuterField(obj, fieldName + "$");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Object getFieldValue(String fullClassName, Object obj, String fieldName) {
        Class<?> cls = null;
        // An explicit class name takes precedence over obj's class; with a class name and a null
        // obj, only a static field can be read, because an instance field throws
        // NullPointerException, which is caught below.
        if (!TextUtils.isEmpty(fullClassName)) {
            try {
                cls = Class.forName(fullClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        } else if (obj != null) {
            cls = obj.getClass();
        }
        if (cls == null) {
            return null;
        }
        try {
            Field declaredField = findDeclaredField(cls, fieldName);
            if (declaredField == null) {
                return null;
            }
            declaredField.setAccessible(true);
            return declaredField.get(obj);
        } catch (IllegalAccessException | IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }

    // Looks the field up in the class and then in its superclasses
    private static Field findDeclaredField(Class<?> cls, String fieldName) {
        try {
            return cls.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            // The search stops at Object and returns null; any class below it recurses into its
            // superclass.
            if (cls.equals(Object.class)) {
                LogUtil.logDebug(TAG + e.toString());
                return null;
            }
            return findDeclaredField(cls.getSuperclass(), fieldName);
        }
    }

    private static boolean isSyntheticFinal(int modifiers) {
        // The mask keeps the synthetic (0x1000) and final (0x0010) modifier bits, and the
        // comparison requires both to be set.
        return (modifiers & 0x1010) == 4112;
    }

    public static Object getField(Object obj, String fieldName) {
        return getFieldValue(null, obj, fieldName);
    }
}
