/*
 * Stores the SDK's device and advertising identifiers. Most values go through matching set/get
 * pairs into the private SharedPreferences file "CORE_DEVICE". One device id lives in a hidden
 * file on external storage, located by getDevicesDir and used by readDeviceId and saveDeviceId.
 * The OAID source type is kept only in a static field. Several getters fall back to
 * DefaultValues.defaultValue, which setSdkType rewrites, so the value they return for a missing
 * key depends on whether setSdkType ran earlier in the process.
 */
package com.wellevia.framework.base.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.wellevia.framework.base.ad.DefaultValues;
import com.wellevia.framework.base.device.OAIDSourceType;
import com.wellevia.framework.base.log.BaseLogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

public class CacheUtils {

    private static final String TAG = "--CacheUtils-";

    /**
     * Held in memory only and never written to preferences, so it is null in a new process until
     * setOAIDSource is called.
     */
    private static OAIDSourceType oaidSourceType;

    /**
     * 获取设备id缓存文件 SDK/.DEVICE/.device，无sd卡或无写权限时返回null
     */
    public static File getDevicesDir(Context context) {
        File file = null;
        try {
            // 先判断有没有权限写入
            String state = Environment.getExternalStorageState();
            // Without mounted external storage there is nowhere to put the file; readDeviceId then
            // returns null and saveDeviceId returns without writing.
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                // 无sd卡
                return null;
            }
            // Without the write grant, the shared directory is not touched at all.
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // 无sd权限
                return null;
            }

            File extDir = Environment.getExternalStorageDirectory();
            File filesDir = new File(extDir, "SDK/" + ".DEVICE");
            // The mkdirs result is not checked. If the directory is still missing, readDeviceId
            // sees length 0 and saveDeviceId's open throws into its own catch.
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            // Only a File handle is built here; the file itself appears on saveDeviceId's first
            // write, so a non-null return does not mean the file exists.
            file = new File(filesDir, ".device");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    public static OAIDSourceType getOAIDSource() {
        return oaidSourceType;
    }

    public static void setOAIDSource(OAIDSourceType type) {
        oaidSourceType = type;
    }

    /**
     * commit() writes synchronously and blocks the caller until the disk write finishes; the lint
     * suppression permits that instead of apply().
     */
    @SuppressLint("ApplySharedPref")
    public static void setAdid(Context context, String adid) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        sp.edit().putString("CORE_ADID", adid).commit();
    }

    public static String getAdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        // The fallback is a static that setSdkType changes. An unset adid reads as "NULL" after
        // setSdkType("SDK_TYPE_GAME") and as "" after any other type.
        return sp.getString("CORE_ADID", DefaultValues.defaultValue);
    }

    @SuppressLint("ApplySharedPref")
    public static void setNdid(Context context, String ndid) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        sp.edit().putString("CORE_DEVICE_UUID_NEW", ndid).commit();
    }

    public static String getNdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        // Unlike the other getters, a missing value here is "" regardless of setSdkType.
        return sp.getString("CORE_DEVICE_UUID_NEW", "");
    }

    @SuppressLint("ApplySharedPref")
    public static void setMiitOAID(Context context, String oaid) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        sp.edit().putString("CORE_MIIT_OAID", oaid).commit();
    }

    public static String getMiitOAID(Context context) {
        String oaid = null;
        try {
            // The class is looked up by reflection, so it is optional at runtime; getOaid is
            // called as a static method with a null receiver. A missing class or method, or a
            // thrown exception, is logged and leaves oaid null.
            Method getOaid = Class.forName("com.wellevia.cloud.info.DeviceInfo").getMethod("getOaid");
            oaid = (String) getOaid.invoke(null);
        } catch (Exception e) {
            BaseLogUtil.e(TAG + " getMiitOAID error: " + e.getMessage());
        }
        // A live non-empty value wins; the stored CORE_MIIT_OAID is read only when reflection gave
        // null or "".
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        return sp.getString("CORE_MIIT_OAID", DefaultValues.defaultValue);
    }

    @SuppressLint("ApplySharedPref")
    public static void setSdkType(Context context, String type) {
        // This affects the current process only and is not restored from the stored SDK_TYPE.
        // Example: "SDK_TYPE_GAME" sets "NULL", while null or any other type sets "".
        DefaultValues.defaultValue = "SDK_TYPE_GAME".equals(type) ? "NULL" : "";
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        sp.edit().putString("SDK_TYPE", type).commit();
    }

    public static String getSdkType(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE", Context.MODE_PRIVATE);
        // A missing key reads as "SDK_TYPE_GAME", but reading it leaves DefaultValues.defaultValue
        // untouched; only setSdkType changes that.
        return sp.getString("SDK_TYPE", "SDK_TYPE_GAME");
    }

    @SuppressLint("ApplySharedPref")
    public static void setCoreMiitErrorCode(Context context, String errorCode) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        sp.edit().putString("CORE_MIIT_ERROR_CODE", errorCode).commit();
    }

    public static String getCoreMiitErrorCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        return sp.getString("CORE_MIIT_ERROR_CODE", DefaultValues.defaultValue);
    }

    public static void setMiitVAID(Context context, String vaid) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        sp.edit().putString("CORE_MIIT_VAID", vaid).commit();
    }

    public static String getMiitVAID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        return sp.getString("CORE_MIIT_VAID", DefaultValues.defaultValue);
    }

    public static void setMiitAAID(Context context, String aaid) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        sp.edit().putString("CORE_MIIT_AAID", aaid).commit();
    }

    public static String getMiitAAID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("CORE_DEVICE",
                Context.MODE_PRIVATE);
        return sp.getString("CORE_MIIT_AAID", DefaultValues.defaultValue);
    }

    public static String readDeviceId(Context context) {
        File file = getDevicesDir(context);
        // length() is 0 for a file that does not exist, so a missing file and an empty file both
        // give null without being opened.
        if (file == null || file.length() == 0) {
            return null;
        }
        BufferedReader bis = null;
        String deviceId = null;
        try {
            // 读取标准目录下的device文件
            bis = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            int temp;
            // Reads one char at a time until read() returns -1; the whole file becomes the id,
            // untrimmed, including any trailing newline.
            while ((temp = bis.read()) > -1) {
                builder.append((char) temp);
            }
            // Reached only after a complete read, so an exception mid-read leaves deviceId null
            // rather than partial.
            deviceId = builder.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    public static void saveDeviceId(Context context, String deviceId) {
        File file = getDevicesDir(context);
        if (file == null) {
            return;
        }

        try {
            // FileOutputStream without append truncates the file, so each save replaces the
            // previous id.
            OutputStream os = new FileOutputStream(file);
            Writer writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);
            try {
                writer.write(deviceId);
            } finally {
                // Closing the writer flushes it and closes os. This runs even when write throws,
                // as with a null deviceId, whose exception the outer catch then logs.
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
