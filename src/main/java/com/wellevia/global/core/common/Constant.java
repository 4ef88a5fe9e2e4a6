/*
 * Static lookups of the build's settings: the channel id comes from the manifest meta-data, and
 * the platform, gateway pay, web pay and IW flags come from config values. Each isGatewayPayTypeN
 * and isPlatformCodeN check reads the config again and compares one integer. Several named helpers
 * just forward to those checks. PayInfo maps a gateway pay type to icon and label names and falls
 * back to Google.
 */
package com.wellevia.global.core.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.wellevia.global.base.update.config.ConfigResource;
import com.wellevia.global.base.update.config.GlobalConfigManager;
import com.wellevia.global.core.utils.ConvertUtil;

/**
 * Build-time settings of the game: channel from the manifest, store and pay type from the config.
 */
public class Constant {

    /** Store the game is published on: 0 Google Play, 1 ONE store, 14 and 19 their own codes. */
    private static final String KEY_PLATFORM_TYPE = "platform_type";
    /** Store billing the gateway drives: 0 Google, 1 gateway, 3 Huawei, 4 Flexion, 6 Honor, 7 Xsolla, 8 Samsung, 9 RuStore, 10 TapTap. */
    private static final String KEY_GATEWAY_PAY_TYPE = "gateway_pay_type";
    /**
     * Only the value 1 turns web pay on; any other value leaves it off.
     */
    private static final String KEY_WEB_PAY = "web_pay";
    /** The IW (iwplay) edition: its own logo, its own customer service, traditional Chinese by default. */
    private static final String KEY_IW = "iw";

    /**
     * A missing key gives 0 from Bundle.getInt. Any exception, including a null metaData bundle
     * when the manifest has no meta-data, also returns 0.
     */
    public static int getChannelId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getInt("GLB_WP_CHANNEL_ID");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns the same value as the channel id.
     */
    public static int getMediaId(Context context) {
        return getChannelId(context);
    }

    public static int getChannelCode(Context context) {
        // Ignores the context; the code comes from ConvertUtil.getPlatformCode, narrowed by an int
        // cast.
        return (int) ConvertUtil.getPlatformCode();
    }

    public static int getPlatformType(Context context) {
        return ConfigResource.getInteger(context, KEY_PLATFORM_TYPE);
    }

    public static String getPlatform(Context context) {
        // Decimal text of the platform type; for example 14 becomes "14".
        return String.valueOf(getPlatformType(context));
    }

    public static boolean isPlatformCode14(Context context) {
        return getPlatformType(context) == 14;
    }

    public static boolean isPlatformCode19(Context context) {
        return getPlatformType(context) == 19;
    }

    public static int getGatewayPayType(Context context) {
        return ConfigResource.getInteger(context, KEY_GATEWAY_PAY_TYPE);
    }

    /**
     * For example, pay type 7 gives "7".
     */
    public static String getGatewayPayFlag(Context context) {
        return String.valueOf(getGatewayPayType(context));
    }

    public static boolean isGatewayPayType3(Context context) {
        return getGatewayPayType(context) == 3;
    }

    public static boolean isGatewayPayType4(Context context) {
        return getGatewayPayType(context) == 4;
    }

    public static boolean isGatewayPayType6(Context context) {
        return getGatewayPayType(context) == 6;
    }

    public static boolean isGatewayPayType7(Context context) {
        return getGatewayPayType(context) == 7;
    }

    public static boolean isGatewayPayType8(Context context) {
        return getGatewayPayType(context) == 8;
    }

    public static boolean isGatewayPayType9(Context context) {
        return getGatewayPayType(context) == 9;
    }

    public static boolean isGatewayPayType10(Context context) {
        return getGatewayPayType(context) == 10;
    }

    /** Huawei builds read the Huawei advertising id. */
    public static boolean useAlternativeAdId(Context context) {
        return isGatewayPayType3(context);
    }

    /**
     * Honor builds are those with gateway pay type 6.
     */
    public static boolean isHonorPlatform(Context context) {
        return isGatewayPayType6(context);
    }

    /**
     * Xsolla is on only for gateway pay type 7.
     */
    public static boolean isXsollaEnabled(Context context) {
        return isGatewayPayType7(context);
    }

    public static boolean isWebPay(Context context) {
        return ConfigResource.getInteger(context, KEY_WEB_PAY) == 1;
    }

    /**
     * Reads the iw key from GlobalConfigManager, not ConfigResource. Only the exact string "1"
     * counts, and a null value gives false.
     */
    public static boolean isIw() {
        return "1".equals(GlobalConfigManager.getInstance().getConfigString(KEY_IW));
    }

    /**
     * This helper and the next three return isIw unchanged, so one setting drives all of them.
     */
    public static boolean isIwGame() {
        return isIw();
    }

    public static boolean isIwVersion() {
        return isIw();
    }

    public static boolean isIwLogoEnabled() {
        return isIw();
    }

    public static boolean isPlaycombHost() {
        return isIw();
    }

    /** Icon and name of the store's own pay method, by gateway pay type. */
    public enum PayInfo {
        /**
         * Each constant pairs a gateway pay type with icon and label names; pay type 1 has no
         * entry.
         */
        GOOGLE(0, "global_lib_pay_google_icon", "global_lib_pay_google"),
        HUAWEI(3, "global_lib_pay_huawei_icon", "global_lib_pay_huawei"),
        FLEXION(4, "global_lib_pay_flexion_icon", "global_lib_pay_flexion"),
        HONOR(6, "global_lib_pay_honor_icon", "global_lib_pay_honor"),
        XSOLLA(7, "global_lib_pay_xsolla_icon", "global_lib_pay_xsolla"),
        SAMSUNG(8, "global_lib_pay_samsung_icon", "global_lib_pay_samsung"),
        RUSTORE(9, "global_lib_pay_rustore_icon", "global_lib_pay_rustore"),
        TAPTAP(10, "global_lib_pay_taptap_icon", "global_lib_pay_taptap");

        private final int payType;
        private final String icon;
        private final String text;

        PayInfo(int payType, String icon, String text) {
            this.payType = payType;
            this.icon = icon;
            this.text = text;
        }

        public String getIcon() {
            return icon;
        }

        public String getText() {
            return text;
        }

        /**
         * Scans the constants in declaration order; for 9 the loop stops at RUSTORE. A type with
         * no entry, such as 1, falls back to GOOGLE.
         */
        public static PayInfo getPayInfoValue(int payType) {
            for (PayInfo info : values()) {
                if (info.payType == payType) {
                    return info;
                }
            }
            return GOOGLE;
        }
    }
}
