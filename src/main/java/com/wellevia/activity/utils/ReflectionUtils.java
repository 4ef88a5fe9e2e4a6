/*
 * Fetches two string identifiers from an optional SDK class looked up by name at runtime, so the
 * app runs whether or not that class is present. Each public method loads the class and invokes
 * the method named by GETINSTANCE to get an instance. It then calls a no-argument method on that
 * instance and returns the result's toString. A missing class or method, or a null result, leaves
 * an empty string.
 */
package com.wellevia.activity.utils;

public class ReflectionUtils {
    /**
     * Holds the reflected method names. Interface fields are implicitly public static final. These
     * nested Method and Class types shadow java.lang.reflect.Method and java.lang.Class, which is
     * why the code writes those names out in full.
     */
    private interface Method {
        public String SDK_GET_CHANNEL_ID = "onesdkGetChannelId";
        public String SDK_GET_MEDIA_ID = "onesdkGetSubchannelId";

        public String GETINSTANCE = "GETINSTANCE";

    }

    private interface Class {
        public String ONE_SDK_API = "com.brimemex.onesdk.onesdkcore.onesdk.OneSDKAPI";
    }

    /**
     * Returns null instead of throwing when the class is absent, and callers then return their
     * empty default.
     */
    private static java.lang.Class<?> loadClass(String name) {
        try {
            return java.lang.Class.forName(name);
        } catch (ClassNotFoundException e) {
            Logger.d("getClass ClassNotFoundException e = " + e.getMessage());
        } catch (NoClassDefFoundError e) {
            Logger.d("getClass NoClassDefFoundError e = " + e.getMessage());
        }
        return null;
    }

    public static String getChannelId() {
        String result = "";
        try {
            java.lang.Class<?> cls = loadClass(Class.ONE_SDK_API);
            if (cls == null) {
                return result;
            }
            java.lang.reflect.Method getInstMethod = cls.getDeclaredMethod(Method.GETINSTANCE);
            getInstMethod.setAccessible(true);
            // A null instance makes toString throw NullPointerException, which is caught below, so
            // the result stays empty.
            Object obj = getInstMethod.invoke(cls);
            Logger.d(" obj :  " + obj.toString());

            java.lang.reflect.Method sdkGetChannelIdMethod = cls.getDeclaredMethod(Method.SDK_GET_CHANNEL_ID);
            sdkGetChannelIdMethod.setAccessible(true);
            Object sdkGetChannelId = sdkGetChannelIdMethod.invoke(obj);

            result = sdkGetChannelId.toString();
            Logger.d(" obj sdkGetChannelId = " + result);
        } catch (Exception e) {
            Logger.d("getChannelId Exception e = " + e.getMessage());
        } catch (Error e) {
            Logger.d("getChannelId Error e = " + e.getMessage());
        }
        return result;
    }

    /**
     * Follows the same steps as getChannelId with the second method name; its log lines say
     * getMediaId.
     */
    public static String getSubchannelId() {
        String subchannelId = "";
        try {
            java.lang.Class<?> cls = loadClass(Class.ONE_SDK_API);
            if (cls == null) {
                return subchannelId;
            }
            java.lang.reflect.Method getInstMethod = cls.getDeclaredMethod(Method.GETINSTANCE);
            getInstMethod.setAccessible(true);
            Object obj = getInstMethod.invoke(cls);
            Logger.d(" obj :  " + obj.toString());

            java.lang.reflect.Method sdkGetSubchannelIdMethod = cls.getDeclaredMethod(Method.SDK_GET_MEDIA_ID);
            sdkGetSubchannelIdMethod.setAccessible(true);
            Object sdkGetSubchannelId = sdkGetSubchannelIdMethod.invoke(obj);

            subchannelId = sdkGetSubchannelId.toString();
            Logger.d(" obj sdkGetSubchannelIdMethod = " + subchannelId);
        } catch (Exception e) {
            Logger.d("getMediaId Exception e = " + e.getMessage());
        } catch (Error e) {
            Logger.d("getMediaId Error e = " + e.getMessage());
        }
        return subchannelId;
    }

}
