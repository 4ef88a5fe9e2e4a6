/*
 * Gathers device and app facts (version code and name, brand, model, OS version, timezone offset,
 * device ids). It also holds the string encryption that DomainUtils uses for stored data. Device
 * ids resolve through a fallback chain: a game-set id, then stored preferences, then DeviceUtils.
 * Encryption and decryption share one key string kept in preferences. applyAes fixes that key on
 * first use, and later calls reuse it.
 */
package com.wellevia.global.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.wellevia.framework.base.device.DeviceUtils;
import com.wellevia.global.base.AppContextHolder;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.manager.SessionStateManager;

import java.security.InvalidKeyException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

public class GlobalDeviceUtils {

    /**
     * Returns 0 when the lookup fails. From Android P on, it reads the long version code, which
     * also carries the upper bits that the int versionCode cannot hold.
     */
    public static long getAppVersionCode(final Context context) {
        long appVersionCode = 0;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            LogUtil.logError("---GlobalDeviceUtil---" + e.getMessage());
        }
        return appVersionCode;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static int getPlatformType() {
        return 2;
    }

    /**
     * Device class the server is told: 1 is a phone, the value ApjBaseRequestParam also sends as
     * deviceType.
     */
    public static String getDeviceType() {
        return "1";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private static String getAesKeyUuid() {
        return PreferenceUtil.getString(AppContextHolder.getContext(), "preference_param_aes_key_uuid", null);
    }

    /**
     * Uses the raw offset, so daylight saving is ignored, and integer division drops partial
     * hours. UTC+5:30 (19800000 ms) gives "+5", UTC-3:30 gives "-3", and UTC gives "+0".
     */
    public static String getTimezoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        return String.format(Locale.getDefault(), "%+d", tz.getRawOffset() / 3600000);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Returns null when the package lookup fails.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            LogUtil.logError("---GlobalDeviceUtil---" + e.getMessage());
        } catch (Exception e) {
            LogUtil.logError("---GlobalDeviceUtil---" + e.getMessage());
        }
        return versionName;
    }

    public static String getDfgaUdid(Context context) {
        String adId = PreferenceUtil.getStringValue(context, "preference_param_advertising_id");
        String appsFlyerId = PreferenceUtil.getStringValue(context, "preference_param_appsflyer_id");
        return DeviceUtils.getDfgaUdid(context, adId, appsFlyerId);
    }

    /**
     * A device id set by the game, when present, takes precedence over the stored one.
     */
    public static String getDeviceId(Context context) {
        String gameDeviceId = SessionStateManager.getInstance().getGameDeviceId();
        if(!TextUtils.isEmpty(gameDeviceId)){
            return gameDeviceId;
        }
        return getDeviceUuid(context);
    }

    private static String getNewDeviceUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        return preferences.getString("CORE_DEVICE_UUID_NEW", null);
    }

    /**
     * Fallback order: the CORE_DEVICE UUID, then the stored unique device id, then DeviceUtils.
     * Nothing found along the way is written back here.
     */
    public static String getDeviceUuid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        String uuid = preferences.getString("CORE_DEVICE_UUID", null);
        if (!TextUtils.isEmpty(uuid)) return uuid;
        String uniqueDeviceId = PreferenceUtil.getStringValue(context, "preference_param_unique_device_id");
        if (!TextUtils.isEmpty(uniqueDeviceId)) return uniqueDeviceId;

        return DeviceUtils.getDeviceUUID(context);
    }


    public static String decryptString(String encryParam) {
        return applyAes(encryParam, false);
    }

    public static String encryptString(String param) {
        return applyAes(param, true);
    }

    private static void saveAesKeyUuid(String uuid) {
        PreferenceUtil.putString(AppContextHolder.getContext(), "preference_param_aes_key_uuid", uuid);
    }

    /**
     * A saved key always wins. Otherwise the CORE_DEVICE_UUID_NEW value is kept only if
     * CipherUtils accepts it as a key. Failing that, a random UUID with its dashes removed (32 hex
     * characters) becomes the key. The key is saved before use, so encrypt and decrypt agree
     * afterwards. Changing preference_param_aes_key_uuid means data stored earlier gets decrypted
     * with a different key.
     */
    private static String applyAes(String data, boolean encrypt) {
        String currentUuid = getAesKeyUuid();
        if (!TextUtils.isEmpty(currentUuid)) {
            return encrypt
                    ? CipherUtils.encrypt(data, currentUuid)
                    : CipherUtils.decrypt(data, currentUuid);
        }
        boolean canUseOldUuid = true;
        String oldUuid = getNewDeviceUuid(AppContextHolder.getContext());
        if (TextUtils.isEmpty(oldUuid)) {
            canUseOldUuid = false;
        } else {
            // only checks whether the stored uuid is a usable key
            try {
                if (encrypt) {
                    CipherUtils.encryptWithKey(data, oldUuid);
                } else {
                    CipherUtils.decryptWithKey(data, oldUuid);
                }
            } catch (InvalidKeyException e) {
                LogUtil.logError("---GlobalDeviceUtil--- aesByUUID msg : " + e.getMessage());
                canUseOldUuid = false;
            }
        }
        // Decrypting before any key exists still fixes one, so whichever call comes first decides
        // the key for all later data.
        currentUuid = canUseOldUuid ? oldUuid : UUID.randomUUID().toString().replace("-", "");
        saveAesKeyUuid(currentUuid);
        return encrypt
                ? CipherUtils.encrypt(data, currentUuid)
                : CipherUtils.decrypt(data, currentUuid);
    }
}
