/*
 * Builds the signed request bodies for the init and upload requests. generatePostInitJSON fills a
 * PostInitJSON from the package, device and user strategy. generatePostUploadJSON fills a
 * PostUploadJSON from a saved environment file plus live device data. Both finish with sign, which
 * concatenates the object's non-null field values in field-name order, appends the app key and
 * hashes the result. The String variants serialize these objects with Moshi, and every builder
 * reads CrashCore.sUserStrategy, which must be non-null.
 */
package com.brimemex.android.library.crashsdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brimemex.android.common.moshi.JsonAdapter;
import com.brimemex.android.common.moshi.Moshi;
import com.brimemex.android.framework.utilssdk.device.DeviceUtils;
import com.brimemex.android.library.crashsdk.environment.ApplicationRunningEnvironment;
import com.brimemex.android.library.crashsdk.log.Logger2;
import com.brimemex.android.library.crashsdk.net.json.PostInitJSON;
import com.brimemex.android.library.crashsdk.net.json.PostUploadJSON;
import com.brimemex.android.library.crashsdk.sys.CrashCore;
import com.brimemex.android.library.crashsdk.utils.DeviceInfo2;
import com.brimemex.android.library.crashsdk.utils.EnvironmentDataBuilder;
import com.brimemex.android.library.crashsdk.utils.HashUtils;
import com.brimemex.android.library.crashsdk.utils.IpAddressUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONObject;

public final class JSONAPI {
    private static Logger2 LOG = Logger2.getLogger(JSONAPI.class.getName());

    /**
     * 初始化接口的JSON对象
     *
     * @param context 程序的上下文
     */
    public static PostInitJSON generatePostInitJSON(Context context) {
        // Declared outside the try so that a partly filled object can still be logged and returned
        // after a NameNotFoundException.
        PostInitJSON jsonObject = null;
        try {
            jsonObject = new PostInitJSON();
            jsonObject.setAppId(CrashCore.sUserStrategy.getAppID());
            jsonObject.setTimestamp(System.currentTimeMillis() / 1000);
            // The offset in milliseconds, including daylight saving at this instant, is divided
            // down to whole hours with truncation. For example, UTC+8 gives 28800000 / 3600000 =
            // 8, UTC+5:30 gives 5, and UTC-3:30 gives -3.
            jsonObject.setTimeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (3600 * 1000));
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            {
                // Every field is set before sign runs at the end of the try, because sign reads
                // each non-null field by reflection; a field set after it would be sent without
                // being covered by the signature.
                jsonObject.setProcessName(DeviceUtils.getProcessName(context));
                jsonObject.setSdkVersion("1.7.1-beta");

                jsonObject.setPackageName(packInfo.packageName);
                // Version name followed by the version code in parentheses, e.g. name 2.1 with
                // code 21 gives "2.1(21)".
                jsonObject.setAppVersion(packInfo.versionName + "(" + packInfo.versionCode + ")");
                jsonObject.setChannel(CrashCore.sUserStrategy.getAppChannel());
                jsonObject.setSubChannel(CrashCore.sUserStrategy.getAppSubChannel());
                jsonObject.setDeviceId(DeviceUtils.getUniqueDeviceUUID(context));
                jsonObject.setDeviceType(Build.BRAND);
                jsonObject.setDeviceModel(Build.MODEL);
                jsonObject.setDeviceSys(Build.VERSION.RELEASE);
                jsonObject.setDeviceName(Build.MODEL);
                jsonObject.setDeviceIp(IpAddressUtils.getIpAddress());
                jsonObject.setDiskTotal(DeviceInfo2.getDiskTotal());
                jsonObject.setDiskFree(DeviceInfo2.getDiskFree());

                jsonObject.setRamTotal(DeviceInfo2.getRamTotal(context));
                jsonObject.setRamFree(DeviceInfo2.getRamFree(context));

                jsonObject.setBatteryFree(DeviceInfo2.getBatteryFree(context));
                // Portrait maps to 1, and every other orientation value, including landscape and
                // undefined, maps to 2.
                jsonObject.setOrientation(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 2);
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(outMetrics);
                // Sent as width*height in pixels, e.g. "1080*2340".
                jsonObject.setScreenResolution(outMetrics.widthPixels + "*" + outMetrics.heightPixels);
                jsonObject.setLanguage(Locale.getDefault().getLanguage());
                jsonObject.setCountry(Locale.getDefault().getCountry());
                jsonObject.setOsType("android");
                jsonObject.setArch(Build.CPU_ABI);
                jsonObject.setNetType(DeviceUtils.getNetworkState(context));
                jsonObject.setRoot(DeviceUtils.isRoot() ? 1 : 0);
                jsonObject.setRom(DeviceUtils.getRom());
            }
            // 生成签名
            jsonObject.setSign(sign(jsonObject));
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws before the block above runs, so the object keeps only appId,
            // timestamp and time zone, has no sign, and is still logged and returned.
            e.printStackTrace();
        }
        // This adapter serves only the debug log; the returned value is the object itself.
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter jsonAdapter = moshi.adapter(PostInitJSON.class);
        LOG.debug((CharSequence) ("PostInitJSON：" + jsonAdapter.toJson(jsonObject)));
        return jsonObject;
    }

    /**
     * The object is serialized twice, once for the log and once for the return value, and both
     * calls give the same text.
     */
    public static String generatePostInitJSON2String(PostInitJSON jsonObject) {
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter jsonAdapter = moshi.adapter(PostInitJSON.class);
        LOG.debug((CharSequence) ("/Init.Body.JSON：" + jsonAdapter.toJson(jsonObject)));
        return jsonAdapter.toJson(jsonObject);
    }

    // 生成Post的JSON字符串
    public static String generatePostUploadJSON2String(Context context, int crashType, Map<String, Object> params) {
        // Serializes whatever generatePostUploadJSON returns, including a partly filled object
        // when the package lookup failed.
        Moshi moshi = new Moshi.Builder().build();
        JsonAdapter jsonAdapter = moshi.adapter(PostUploadJSON.class);
        return jsonAdapter.toJson(generatePostUploadJSON(context, crashType, params));
    }

    // 生成Post的JSON对象
    public static PostUploadJSON generatePostUploadJSON(Context context, int crashType, Map<String, Object> params) {
        PostUploadJSON jsonObject = null;
        try {
            jsonObject = new PostUploadJSON();
            // params must be non-null. Disk values are copied first, and none of the setters below
            // writes the same fields, so crash-time data and live data do not overwrite each
            // other.
            if (params.containsKey("envFile")) {
                generateUploadParamFromDisk((File) params.get("envFile"), jsonObject);
            }
            jsonObject.setAppId(CrashCore.sUserStrategy.getAppID());
            jsonObject.setTimestamp(System.currentTimeMillis() / 1000);
            jsonObject.setCrashType(crashType);
            jsonObject.setTimeZone(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (3600 * 1000));
            // A missing guid, cosFileUrl or extraFilePath leaves that field null, and sign then
            // leaves it out of the signature; a value of the wrong type throws ClassCastException,
            // which is not caught here.
            jsonObject.setGuid((String) params.get("guid"));
            PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            jsonObject.setPackageName(packInfo.packageName);
            jsonObject.setChannel(CrashCore.sUserStrategy.getAppChannel());
            jsonObject.setSubChannel(CrashCore.sUserStrategy.getAppSubChannel());
            jsonObject.setDeviceId(DeviceUtils.getUniqueDeviceUUID(context));
            jsonObject.setDeviceType(Build.BRAND);
            jsonObject.setDeviceModel(Build.MODEL);
            jsonObject.setDeviceName(Build.MODEL);

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            jsonObject.setScreenResolution(outMetrics.widthPixels + "*" + outMetrics.heightPixels);
            jsonObject.setOsType("android");
            jsonObject.setArch(Build.CPU_ABI);
            jsonObject.setRoot(DeviceUtils.isRoot() ? 1 : 0);
            jsonObject.setRom(DeviceUtils.getRom());
            jsonObject.setCosFileUrl((String) params.get("cosFileUrl"));
            jsonObject.setExtraFilePath((String) params.get("extraFilePath"));
            // 生成签名
            jsonObject.setSign(sign(jsonObject));
            Moshi moshi = new Moshi.Builder().build();
            JsonAdapter jsonAdapter = moshi.adapter(PostUploadJSON.class);
            LOG.debug((CharSequence) ("PostUploadJSON：" + jsonAdapter.toJson(jsonObject)));
        } catch (PackageManager.NameNotFoundException e) {
            // Here the object keeps the disk values, appId, timestamp, crash type, time zone and
            // guid, but has no sign.
            e.printStackTrace();
        }
        return jsonObject;
    }


    /**
     * 从环境数据解析成需要的JSON
     */
    private static void generateUploadParamFromDisk(File envFile, PostUploadJSON jsonObject) {
        // The opt getters never throw on a missing key: optLong and optInt give 0 and optString
        // gives an empty string, so absent data is sent as zeros or empty text.
        JSONObject jsonObject1 = EnvironmentDataBuilder.readFromFile(envFile);
        jsonObject.setCrashTimestamp(jsonObject1.optLong("crashTimestamp"));
        jsonObject.setProcessUpTime(jsonObject1.optLong("processUpTime"));
        jsonObject.setExtraInfo(jsonObject1.optString("extraInfo"));
        jsonObject.setDiskTotal(jsonObject1.optString("diskTotal"));
        jsonObject.setDiskFree(jsonObject1.optString("diskFree"));
        jsonObject.setRamTotal(jsonObject1.optString("ramTotal"));
        jsonObject.setRamFree(jsonObject1.optString("ramFree"));
        jsonObject.setRamUsage(jsonObject1.optString("ramUsage"));
        jsonObject.setBatteryFree(jsonObject1.optString("batteryFree"));
        jsonObject.setOrientation(jsonObject1.optInt("orientation"));
        jsonObject.setLanguage(jsonObject1.optString("language"));
        jsonObject.setCountry(jsonObject1.optString("country"));
        jsonObject.setNetType(jsonObject1.optString("netType"));
        jsonObject.setDeviceIp(jsonObject1.optString("deviceIp"));
        jsonObject.setLogcat(jsonObject1.optString("logcat"));
        // These four keys come from the running-environment constants, so they must match the
        // names used when the environment file was written.
        jsonObject.setProcessName(jsonObject1.optString(ApplicationRunningEnvironment.RunningEnvironmentKeys.processNameKey));
        jsonObject.setSdkVersion(jsonObject1.optString(ApplicationRunningEnvironment.RunningEnvironmentKeys.sdkVersionKey));
        jsonObject.setAppVersion(jsonObject1.optString(ApplicationRunningEnvironment.RunningEnvironmentKeys.appVersionKey));
        jsonObject.setDeviceSys(jsonObject1.optString(ApplicationRunningEnvironment.RunningEnvironmentKeys.deviceSystemKey));
    }
    // 使用统一的签名方法，post都可以使用
    private static synchronized String sign(Object others) {
        // static synchronized, so signing is serialized across threads on the JSONAPI class lock.
        String sign = null;
        try {
            SortedMap<String, String> signData = new TreeMap<>();
            // getDeclaredFields covers only the runtime class's own fields, private and static
            // ones included, not inherited ones; setAccessible lets private fields be read.
            Field[] fields = others.getClass().getDeclaredFields();
            for (Field f : fields) {
                f.setAccessible(true);
                // Null values are skipped, but primitive fields box to non-null values and are
                // always included, so an unset int still contributes "0".
                if (f.get(others) != null) {
                    signData.put(f.getName(), String.valueOf(f.get(others)));
                }
            }
            // These names are dropped even when present, so the signature never covers itself or
            // the logcat text.
            signData.remove("$change");
            signData.remove("serialVersionUID");
            signData.remove("sign");
            signData.remove("logcat");
            StringBuilder signM = new StringBuilder();
            // Values are joined in ascending field-name order with no separator. For example,
            // appId "a1", crashType 2 and timestamp 100 give "a12100".
            for (Map.Entry<String, String> entry : signData.entrySet()) {
                signM.append(entry.getValue());
                LOG.debug((CharSequence) (entry.getKey() + " = " + entry.getValue()));
            }
            LOG.debug((CharSequence) ("start sign = " + signM.toString()));
            // The app key is appended to the joined values before hashing, so the key itself is
            // never placed in any field.
            sign = HashUtils.hash(signM.toString() + CrashCore.sUserStrategy.getAppKEY());
            LOG.debug((CharSequence) ("end sign = " + sign));
        } catch (IllegalAccessException e) {
            // An unreadable field leaves sign null, and the caller stores that null as the
            // signature.
            e.printStackTrace();
        }
        return sign;
    }

}
