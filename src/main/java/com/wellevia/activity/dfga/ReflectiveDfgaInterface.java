/*
 * Sends events to a platform class that is found by name at runtime through reflection, so the
 * code runs whether or not that class is present. initAppInfo stores the application context,
 * which uploadEvent later passes as the first argument. If initAppInfo never ran, that argument is
 * null.
 */
package com.wellevia.activity.dfga;

import android.content.Context;

import com.wellevia.activity.utils.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

class ReflectiveDfgaInterface implements IDfgaInterface {

    private Context appContext;

    /**
     * Tries Class.forName with the calling class's loader first. It then tries the thread's
     * context loader, or the system loader when the context loader is null. It returns null when
     * none of these finds the class.
     */
    private static Class<?> loadClass(String cName) {

        try {
            //根据全类名获取对应的Class对象
            return Class.forName(cName);
        } catch (ClassNotFoundException ignored) {
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) {
                    loader = ClassLoader.getSystemClassLoader();
                }
                if (loader != null) {
                    return Class.forName(cName, true, loader);
                }
            } catch (Exception e) {
                Logger.e("getClass Exception e = " + e.getMessage());
                return null;
            }
        } catch (Exception e) {
            Logger.e("getClass Exception e = " + e.getMessage());
            return null;
        }
        return null;
    }


    @Override
    public void initAppInfo(Context context, String taskVersion) {
        Logger.d("initAppInfo taskVersion=" + taskVersion);
        appContext = context.getApplicationContext();
    }

    @Override
    public void uploadEvent(String eventKey, HashMap hint) {
        Logger.d("uploadEvent eventKey = " + eventKey);
        try {
            // The class and its methods are looked up again for every event. A missing class makes
            // the call do nothing beyond the debug log.
            Class<?> dfgaPlatform = ReflectiveDfgaInterface.loadClass("com.wellevia.dfga.sdk.DfgaPlatform");
            if (dfgaPlatform != null) {
                Method getInstance = dfgaPlatform.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                // getInstance is static, so the receiver passed to invoke is ignored.
                Object instance = getInstance.invoke(dfgaPlatform);

                Method uploadEvent = dfgaPlatform.getDeclaredMethod("uploadEventWithoutTaskId", new Class[]{Context.class, String.class, Map.class});
                uploadEvent.invoke(instance, appContext, eventKey, hint);

                Logger.d("uploadEventWithoutTaskId eventKey=" + eventKey + " hint=" + hint);
            }
        } catch (Exception e) {
            Logger.e("uploadEvent Exception e = " + e.getMessage());
        } catch (Error error) {
            Logger.e("uploadEvent Error e = " + error.getMessage());
        }
    }
}
