/*
 * Translates between the engine's integer codes and native values: account-binding types in both
 * directions against the ThirdType constants, and permission codes to and from Android permission
 * strings. The two binding switches hold the same 23 pairs, reversed, so converting a code one way
 * and back returns it. An unmapped code becomes -1 in either direction. The permission pair is a
 * lookup table over codes 0 to 11, with 0 standing for the clipboard entry.
 */
package com.wellevia.one.global.bridge;

import android.text.TextUtils;

import com.wellevia.one.global.ThirdType;

/**
 * Stateless; every member is static and needs no instance.
 */
public class OGBridgeHelper {

    // 引擎侧类型 -> ThirdType
    public static int convert2NativeBindType(int easeType) {
        int type = ThirdType.DEFAULT;
        // Engine codes 0 to 24 are handled except 6 and 12. Those two, negative codes and anything
        // above 24 reach default and come back as ThirdType.DEFAULT (-1). For example, engine 0
        // gives PHONE (7) and engine 21 gives GOOGLE (2).
        switch (easeType) {
            case 0:
                type = ThirdType.PHONE;
                break;
            case 1:
                type = ThirdType.WmPass;
                break;
            case 2:
                type = ThirdType.GUEST;
                break;
            case 3:
                type = ThirdType.FACEBOOK;
                break;
            case 4:
                type = ThirdType.TWITTER;
                break;
            case 5:
                type = ThirdType.LINE;
                break;
            case 7:
                type = ThirdType.VK;
                break;
            case 8:
                type = ThirdType.NAVER;
                break;
            case 9:
                type = ThirdType.APPLE;
                break;
            case 10:
                type = ThirdType.WECHAT;
                break;
            case 11:
                type = ThirdType.INHERIT_CODE;
                break;
            case 13:
                type = ThirdType.YANDEX;
                break;
            case 14:
                type = ThirdType.MAILRU;
                break;
            case 15:
                type = ThirdType.INFIPLAY;
                break;
            case 16:
                type = ThirdType.SHARE_CODE;
                break;
            case 17:
                type = ThirdType.PC;
                break;
            case 18:
                type = ThirdType.EMAIL;
                break;
            case 19:
                type = ThirdType.APJ;
                break;
            case 20:
                type = ThirdType.CR;
                break;
            case 21:
                type = ThirdType.GOOGLE;
                break;
            case 22:
                type = ThirdType.GOOGLEPLAY;
                break;
            case 23:
                type = ThirdType.HW;
                break;
            case 24:
                type = ThirdType.HONOR;
                break;
            // This -1 equals the -1 that convert2EngineBindType returns for no match, so passing
            // the result straight back yields -1 again.
            default:
                type = ThirdType.DEFAULT;
                break;
        }
        return type;
    }

    // ThirdType -> 引擎侧类型
    public static int convert2EngineBindType(int nativeType) {
        // The literal -1 is the same value as ThirdType.DEFAULT, so a native code with no engine
        // counterpart, DEFAULT included, maps to -1.
        int type = -1;
        // Covers each ThirdType constant except DEFAULT. A new constant there needs a case here
        // and the mirror case in convert2NativeBindType, or it converts to -1. For example, WmPass
        // (26) gives 1, and convert2NativeBindType(1) gives 26 back.
        switch (nativeType) {
            case ThirdType.GUEST:
                type = 2;
                break;
            case ThirdType.FACEBOOK:
                type = 3;
                break;
            case ThirdType.GOOGLE:
                type = 21;
                break;
            case ThirdType.TWITTER:
                type = 4;
                break;
            case ThirdType.LINE:
                type = 5;
                break;
            case ThirdType.GOOGLEPLAY:
                type = 22;
                break;
            case ThirdType.PHONE:
                type = 0;
                break;
            case ThirdType.EMAIL:
                type = 18;
                break;
            case ThirdType.VK:
                type = 7;
                break;
            case ThirdType.NAVER:
                type = 8;
                break;
            case ThirdType.APPLE:
                type = 9;
                break;
            case ThirdType.WECHAT:
                type = 10;
                break;
            case ThirdType.INHERIT_CODE:
                type = 11;
                break;
            case ThirdType.YANDEX:
                type = 13;
                break;
            case ThirdType.MAILRU:
                type = 14;
                break;
            case ThirdType.INFIPLAY:
                type = 15;
                break;
            case ThirdType.HW:
                type = 23;
                break;
            case ThirdType.SHARE_CODE:
                type = 16;
                break;
            case ThirdType.HONOR:
                type = 24;
                break;
            case ThirdType.PC:
                type = 17;
                break;
            case ThirdType.APJ:
                type = 19;
                break;
            case ThirdType.CR:
                type = 20;
                break;
            case ThirdType.WmPass:
                type = 1;
                break;
            default:
                type = -1;
                break;
        }
        return type;
    }

    /**
     * Maps engine permission codes 0 to 11 to permission strings; any other code matches no case
     * and returns null, which callers must handle.
     */
    public static String toNativePermission(int ogPermission) {
        String permission = null;
        switch (ogPermission) {

            case 0:
                // This is not a platform permission string; PermissionChecker and
                // PermissionRequestTask test for this exact value and send it to
                // ClipboardPermissionHelper instead of the Android permission APIs.
                permission = "android.permission.CLIPBOARD";
                break;
            case 1:
                permission = "android.permission.READ_EXTERNAL_STORAGE";
                break;
            case 2:
                permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                break;
            case 3:
                permission = "android.permission.CAMERA";
                break;
            case 4:
                permission = "android.permission.RECORD_AUDIO";
                break;
            case 5:
                permission = "android.permission.ACCESS_COARSE_LOCATION";
                break;
            case 6:
                permission = "android.permission.ACCESS_FINE_LOCATION";
                break;
            case 7:
                permission = "android.permission.CALL_PHONE";
                break;
            case 8:
                permission = "android.permission.READ_CONTACTS";
                break;
            case 9:
                permission = "android.permission.READ_SMS";
                break;
            case 10:
                permission = "android.permission.READ_CALENDAR";
                break;
            case 11:
                permission = "android.permission.BODY_SENSORS";
                break;
        }
        return permission;
    }

    /**
     * Inverse of toNativePermission for the same twelve strings. It returns 0 for the clipboard
     * string, for null or empty input and for any unlisted permission, so a result of 0 alone does
     * not identify the clipboard entry.
     */
    public static int nativeToPermission(String nativePermission) {
        int permission = 0;
        // Returns before the switch, because switching on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(nativePermission)) {
            return permission;
        }

        switch (nativePermission) {
            case "android.permission.READ_EXTERNAL_STORAGE":
                permission = 1;
                break;
            case "android.permission.WRITE_EXTERNAL_STORAGE":
                permission = 2;
                break;
            case "android.permission.CAMERA":
                permission = 3;
                break;
            case "android.permission.RECORD_AUDIO":
                permission = 4;
                break;
            case "android.permission.ACCESS_COARSE_LOCATION":
                permission = 5;
                break;
            case "android.permission.ACCESS_FINE_LOCATION":
                permission = 6;
                break;
            case "android.permission.CALL_PHONE":
                permission = 7;
                break;
            case "android.permission.READ_CONTACTS":
                permission = 8;
                break;
            case "android.permission.READ_SMS":
                permission = 9;
                break;
            case "android.permission.READ_CALENDAR":
                permission = 10;
                break;
            case "android.permission.BODY_SENSORS":
                permission = 11;
                break;
            // Still 0, the same as the starting value, so this case leaves the result unchanged.
            case "android.permission.CLIPBOARD":
                permission = 0;
                break;
        }
        return permission;
    }
}
