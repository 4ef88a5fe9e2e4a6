package com.fenvitix.update.service;

import android.content.Context;
import android.os.PowerManager;

import com.fenvitix.foundation.INTLLog;

final class INTLUpdateWakeLockHolder {
    private PowerManager.WakeLock mWakeLock;
    private PowerManager mPowerManager;
    private final Context mAppContext;

    public INTLUpdateWakeLockHolder(Context context) {
        mAppContext = context;
    }

    /**
     * Set the wake lock here.
     * Wake lock acquire will affect the user device when screen locked or unlocked.
     * It will also consume a large amount of power.
     */
    public void acquireWakeLock() {
        try {
            if (mPowerManager == null) {
                mPowerManager = (PowerManager) mAppContext.getSystemService(Context.POWER_SERVICE);
            }
            if (mPowerManager != null) {
                mWakeLock = mPowerManager.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK,
                        mAppContext.getPackageName());
            }
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
            INTLLog.d("INTLUpdateWakeLockHolder acquired wakelock[" + mWakeLock + "].");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Release the wake lock here.
     */
    public void releaseWakeLock() {
        if (mWakeLock != null) {
            try {
                mWakeLock.release();
                INTLLog.d("INTLUpdateWakeLockHolder released wakelock[" + mWakeLock + "].");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mWakeLock = null;
        if (mPowerManager != null) {
            mPowerManager = null;
        }
    }
}
