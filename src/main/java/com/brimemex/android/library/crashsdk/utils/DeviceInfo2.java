/*
 * Static helpers that report device storage, battery and memory figures as display strings.
 * Storage figures come from `StatFs` on external storage, and memory figures come from
 * `ActivityManager`. Sizes are formatted with two decimals and a unit suffix.
 */
package com.brimemex.android.library.crashsdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class DeviceInfo2 {

    public static String getAvailableStorage() {

        // `-1` is returned as text when external storage is not mounted.
        String available = "-1";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            double blockSize = stat.getBlockSizeLong();
            double availableBlocks = stat.getAvailableBlocksLong();
            // The byte count is the block size times the available blocks, computed in `double`;
            // for example, 4096 × 2621440 = 10737418240 bytes gives "10.00 G".
            available = StringFormatter.format("%.2f G", blockSize * availableBlocks / 1024 / 1024 /1024);
        }

        return available;
    }

    public static double getAvailableStorageBytes() {
        // Unlike the string variants, an unmounted volume yields 0 here rather than `-1`.
        double bytes = 0;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            double blockSize = stat.getBlockSizeLong();
            double availableBlocks = stat.getAvailableBlocksLong();
            bytes = blockSize * availableBlocks;
        }

        return bytes;
    }

    public static String getTotalStorage() {
        String total = "-1";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            double blockSize = stat.getBlockSizeLong();
            // The block count covers the whole volume, not just the space free for use.
            double totalBlocks = stat.getBlockCountLong();
            total = StringFormatter.format("%.2f G", blockSize * totalBlocks / 1024 / 1024 /1024);
        }

        return total;
    }

    public static String getBatteryLevel(Context mContext){
        BatteryManager batteryManager = (BatteryManager)mContext.getSystemService(Context.BATTERY_SERVICE);
        // The capacity property is a remaining-charge percentage, so 57 becomes "57%".
        int batteryLevel = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return (batteryLevel + "%");
    }

    public static String getAppMemoryUsage(Context mContext){
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        int[] pids = new int[1];
        // Only this app's own process is queried.
        pids[0] = android.os.Process.myPid();
        Debug.MemoryInfo[] memoryInfos = activityManager.getProcessMemoryInfo(pids);
        if(memoryInfos.length > 0){
            // Total PSS is in kilobytes, so the threshold is 1048576 KB, which is 1 G; for
            // example, 524288 KB falls below it and gives "512.00 M".
            if(memoryInfos[0].getTotalPss() > 1 * 1024 * 1024){
                return StringFormatter.format("%.2f G", memoryInfos[0].getTotalPss() / 1024f / 1024);
            } else {
                return StringFormatter.format("%.2f M", memoryInfos[0].getTotalPss() / 1024f);
            }
        }
        // An empty string is returned when no memory info comes back.
        return "";
    }

    public static String getAvailableMemory(Context mContext) {
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        android.app.ActivityManager activityManager = (android.app.ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // These figures are system-wide in bytes, not per app; for example, an `availMem` of
        // 3221225472 gives "3.00 G".
        activityManager.getMemoryInfo(mi);
        return StringFormatter.format("%.2f G", mi.availMem / 1024f / 1024 / 1024);
    }

    public static String getTotalMemory(Context mContext) {
        android.app.ActivityManager.MemoryInfo mi = new android.app.ActivityManager.MemoryInfo();
        android.app.ActivityManager activityManager = (android.app.ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return StringFormatter.format("%.2f G", mi.totalMem / 1024f / 1024 / 1024);
    }
}
