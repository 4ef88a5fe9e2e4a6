/*
 * Fallback delegate that reaches DfgaPlatform by reflection, so this SDK compiles and runs without
 * it. initAppInfo stores the application context. uploadEvent then looks up the class on every
 * call, fetches its instance through getInstance, and invokes uploadEventWithoutTaskId with that
 * context, the event key and the map. If uploadEvent runs before initAppInfo, the context passed
 * is null. Any failure is printed and swallowed.
 */
package com.wellevia.global.core.web.dfga;

import android.content.Context;

import com.wellevia.global.base.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 通过反射调用 DfgaPlatform 上报事件
 */
class ReflectiveDfgaInterface implements IDfgaInterface {
    private Context context;

    /**
     * Tries Class.forName with this class's loader first. On ClassNotFoundException it retries
     * with the thread context loader, falling back to the system loader when that is null. It
     * returns null if no loader is available or any exception occurs.
     */
    private static Class<?> loadClass(String className) {
        try {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                if (classLoader == null) {
                    classLoader = ClassLoader.getSystemClassLoader();
                }
                if (classLoader != null) {
                    return Class.forName(className, true, classLoader);
                }
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void initAppInfo(Context context, String taskVersion) {
        LogUtil.logDebug("initAppInfo taskVersion=" + taskVersion);
        // context must be non-null here, since getApplicationContext is called on it directly.
        this.context = context.getApplicationContext();
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        LogUtil.logDebug("uploadEvent eventKey=" + eventKey);
        try {
            Class<?> dfgaPlatformClass = loadClass("com.wellevia.dfga.sdk.DfgaPlatform");
            // A missing DfgaPlatform class makes each upload a logged no-op.
            if (dfgaPlatformClass != null) {
                Method getInstance = dfgaPlatformClass.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                Object instance = getInstance.invoke(dfgaPlatformClass);
                Method uploadEventWithoutTaskId = dfgaPlatformClass.getDeclaredMethod("uploadEventWithoutTaskId",
                        Context.class, String.class, Map.class);
                uploadEventWithoutTaskId.invoke(instance, this.context, eventKey, hint);
                LogUtil.logDebug("uploadEventWithoutTaskId eventKey=" + eventKey + " hint=" + hint);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
