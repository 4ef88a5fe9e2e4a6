/*
 * Captures a snapshot of device and app state at crash time. collect reads the time, uptime,
 * caller-supplied extra info, disk, memory, battery, orientation, locale, network, IP, logcat and
 * the name of an attached extra file into fields, and toJson turns them into one JSONObject.
 * collect needs CrashCore.sContext set first. Callers share a single instance, and the JSON is
 * built on the first toJson call and then returned unchanged, so it reflects the fields as they
 * were at that moment.
 */
package com.brimemex.android.library.crashsdk.environment;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.brimemex.android.framework.utilssdk.device.DeviceUtils;
import com.brimemex.android.library.crashsdk.log.Logger2;
import com.brimemex.android.library.crashsdk.utils.DeviceInfo2;
import com.brimemex.android.library.crashsdk.utils.IpAddressUtils;
import com.brimemex.android.library.crashsdk.utils.LogcatReader;
import com.brimemex.android.library.crashsdk.utils.StartTimeUtils;
import com.brimemex.android.library.crashsdk.sys.CrashCore;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApplicationCrashEnvironment implements CrashEnvironment {

    private final Logger2 log = Logger2.getLogger("CrashSDK.ApplicationCrashEnvironment");

    /**
     * Seconds since the epoch; stays 0 until collect runs, which is what isCollected tests.
     */
    private long crashTimestamp;
    // app运行时长，至崩溃时
    private long processUpTime;

    private String extraInfo;

    private String diskTotal;
    private String diskFree;
    private String ramTotal;
    private String ramFree;
    private String ramUsage;
    private String batteryFree;
    // 1竖屏，2横屏
    private int orientation;
    private String language;
    private String country;
    private String netType;
    private String deviceIp;

    // 日志
    private String logcat;
    // 附加文件的文件名
    private String extraFileName;

    private JSONObject environmentJson;

    private static CrashEnvironment instance;

    private ApplicationCrashEnvironment() {

    }

    public static synchronized CrashEnvironment getInstance() {
        if (instance == null) {
            instance = new ApplicationCrashEnvironment();
        }
        return instance;
    }


    @Override
    public void collect() {
        Context context = CrashCore.sContext;
        if (context == null) {
            // Every data source below needs a Context, so collection stops here with an exception
            // instead of recording partial data.
            throw new IllegalArgumentException("Current context don't allow be null.");
        }
        // 记录崩溃的时间
        this.crashTimestamp = System.currentTimeMillis() / 1000;

        // app运行时长，至崩溃时
        long startTime = StartTimeUtils.getStartTime(context);
        // Uptime in whole seconds, truncated; e.g. 95,400 ms since start gives 95.
        this.processUpTime = (System.currentTimeMillis() - startTime) / 1000;

        // 如果当前调用方没有设置ext信息，就提供一个空字符串
        this.extraInfo = CrashCore.INSTANCE.getExtraInfo() == null ? "" : CrashCore.INSTANCE.getExtraInfo();

        this.diskTotal = DeviceInfo2.getDiskTotal();
        this.diskFree = DeviceInfo2.getDiskFree();
        this.ramTotal = DeviceInfo2.getRamTotal(context);
        this.ramFree = DeviceInfo2.getRamFree(context);
        this.ramUsage = DeviceInfo2.getRamUsage(context);
        this.batteryFree = DeviceInfo2.getBatteryFree(context);
        // 1竖屏，2横屏
        this.orientation = (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? 1 : 2;
        this.language = Locale.getDefault().getLanguage();
        this.country = Locale.getDefault().getCountry();
        this.netType = DeviceUtils.getNetworkState(context);
        this.deviceIp = IpAddressUtils.getIpAddress();

        // 日志
        this.logcat = LogcatReader.readLogcat();
        // 附加文件的名称
        String extraFilePath = CrashCore.INSTANCE.extraFilePath;
        // The name is kept only for an existing regular file; otherwise the field keeps its
        // previous value, which is null before the first match.
        if (!TextUtils.isEmpty(extraFilePath)) {
            File file = new File(extraFilePath);
            if (file.exists() && file.isFile()) {
                this.extraFileName = new File(extraFilePath).getName();
            }
        }
        log.debug("crash env record finish.");
    }

    @Override
    public boolean isCollected() {
        // True after any collect call, since the timestamp in seconds is then nonzero.
        return crashTimestamp != 0;
    }

    @Override
    public JSONObject toJson() {
        // Built once and cached; later collect calls change the fields but not this object, so
        // both toJson calls in ANRCrashHandler.record return the same instance.
        if (environmentJson == null) {
            environmentJson = new JSONObject();
            try {
                environmentJson.put("crashTimestamp", crashTimestamp);
                environmentJson.put("processUpTime", processUpTime);
                environmentJson.put("extraInfo", extraInfo);
                environmentJson.put("diskTotal", diskTotal);
                environmentJson.put("diskFree", diskFree);
                environmentJson.put("ramTotal", ramTotal);
                environmentJson.put("ramFree", ramFree);
                environmentJson.put("ramUsage", ramUsage);
                environmentJson.put("batteryFree", batteryFree);
                environmentJson.put("orientation", orientation);
                environmentJson.put("language", language);
                environmentJson.put("country", country);
                environmentJson.put("netType", netType);
                environmentJson.put("deviceIp", deviceIp);
                environmentJson.put("logcat", logcat);
                // A null value here, such as extraFileName when no file matched, removes the key
                // instead of storing null.
                environmentJson.put("extraFileName", extraFileName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            log.debug("/toJSON: " + environmentJson.toString());
        }
        return environmentJson;
    }


    @NonNull
    @Override
    public String toString() {
        // environmentJson prints as null until toJson has been called once.
        return "ApplicationCrashEnvironment{" +
                "LOG=" + log +
                ", crashTimestamp=" + crashTimestamp +
                ", processUpTime=" + processUpTime +
                ", extraInfo='" + extraInfo + '\'' +
                ", diskTotal='" + diskTotal + '\'' +
                ", diskFree='" + diskFree + '\'' +
                ", ramTotal='" + ramTotal + '\'' +
                ", ramFree='" + ramFree + '\'' +
                ", ramUsage='" + ramUsage + '\'' +
                ", batteryFree='" + batteryFree + '\'' +
                ", orientation=" + orientation +
                ", language='" + language + '\'' +
                ", country='" + country + '\'' +
                ", netType='" + netType + '\'' +
                ", deviceIp='" + deviceIp + '\'' +
                ", logcat='" + logcat + '\'' +
                ", extraFileName='" + extraFileName + '\'' +
                ", crashEnvironmentData=" + environmentJson +
                '}';
    }
}
