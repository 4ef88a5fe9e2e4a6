/*
 * Builds share platform objects from a type id. create first checks that any third-party SDK class
 * the type needs can be loaded, then loads the mapped platform class by name and instantiates it
 * through its no-argument constructor. Both tables are filled once in the static initializer and
 * only read afterwards. Every failure is printed and turned into a null result, so callers must
 * check for null.
 */
package com.wellevia.global.share.factory;

import android.util.SparseArray;

public class PlatformFactory {
    /**
     * Keys are platform type ids. Any id not registered here yields no platform. Classes are held
     * by name, so a platform whose class is not in the build (its SDK missing) yields no platform.
     */
    private static SparseArray<String> platformClasses = new SparseArray();
    /**
     * Holds one SDK class name for each of the four SDK-dependent ids (1, 12, 10, 17), probed
     * before the platform class is created.
     */
    private static SparseArray<String> platformSdkClasses = new SparseArray();

    static {
        platformClasses.put(1, "com.wellevia.global.share.facebook.FacebookSharePlatform");
        platformClasses.put(9, "com.wellevia.global.share.vk.VkSharePlatform");
        platformClasses.put(16, "com.wellevia.global.share.ins.InsSharePlatform");
        platformClasses.put(12, "com.wellevia.global.share.wx.WeChatSharePlatform");
        platformClasses.put(3, "com.wellevia.global.share.twitter.TwitterSharePlatform");
        platformClasses.put(4, "com.wellevia.global.share.line.LineSharePlatform");
        platformClasses.put(10, "com.wellevia.global.share.naver.NaverGameSharePlatform");
        platformClasses.put(19, "com.wellevia.global.share.discord.DiscordSharePlatform");
        platformClasses.put(18, "com.wellevia.global.share.telegram.TelegramSharePlatform");
        platformClasses.put(17, "com.wellevia.global.share.tiktok.TikTokSharePlatform");

        platformSdkClasses.put(1, "com.facebook.share.Sharer");
        platformSdkClasses.put(12, "com.tencent.mm.opensdk.openapi.IWXAPI");
        platformSdkClasses.put(10, "com.navercorp.nng.android.sdk.NNGLink");
        platformSdkClasses.put(17, "com.tiktok.open.sdk.share.ShareApi");
    }

    /**
     * Example: type 9 skips the SDK probe and loads its mapped class directly, while type 12
     * returns null when its SDK class cannot be loaded.
     */
    public static SharePlatform create(int sharePlatformType) {
        if (isPlatformAvailable(sharePlatformType)) {
            try {
                // An unregistered id passes the check, so a null name reaches Class.forName, which
                // throws; the catch below turns that into null.
                Class clazz = Class.forName(platformClasses.get(sharePlatformType));
                return (SharePlatform) clazz.newInstance();
            } catch (IllegalAccessException | InstantiationException | ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    //就算某些平台的 sdk不存在也可以分享，但是相关信息与结果要交给系统处理
    private static boolean isPlatformAvailable(int sharePlatformType) {
        // Starts true, so any id outside the four probed ones counts as available, unregistered
        // ids included.
        boolean hasClass = true;
        // these platforms need their SDK on the classpath
        if (1 == sharePlatformType
                || 12 == sharePlatformType
                || 10 == sharePlatformType
                || 17 == sharePlatformType) {
            try {
                // Loads the class only to prove it is present; the result is discarded.
                Class.forName(platformSdkClasses.get(sharePlatformType));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                hasClass = false;
            } catch (Exception e) {
                e.printStackTrace();
                hasClass = false;
            }
        }
        return hasClass;
    }
}
