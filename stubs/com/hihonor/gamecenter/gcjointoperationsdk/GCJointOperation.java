package com.hihonor.gamecenter.gcjointoperationsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;

/**
 * Stand-in for the Honor GameCenter joint-operation SDK (not rebuilt): checks that the Honor account service app
 * (com.hihonor.id) is on the device; this stand-in downloads nothing. The builder's settings and the
 * application given to init are kept on the one instance that get() returns.
 */
public class GCJointOperation {
    public static final Companion Companion = new Companion();
    private static final GCJointOperation INSTANCE = new GCJointOperation();

    private OnHonorServiceInstallListener installListener;
    private boolean logEnabled;
    private int retryCount;
    private long retryIntervalMillis;
    private Application application;

    public static final class Companion {
        public GCJointOperation get() {
            return INSTANCE;
        }

        public Builder builder() {
            return new Builder();
        }
    }

    public static final class Builder {
        private boolean logEnabled;
        private int retryCount;
        private long retryIntervalMillis;

        public Builder enableLog(boolean enable) {
            this.logEnabled = enable;
            return this;
        }

        public Builder retry(int count, long intervalMillis) {
            this.retryCount = count;
            this.retryIntervalMillis = intervalMillis;
            return this;
        }

        public GCJointOperation build() {
            INSTANCE.logEnabled = logEnabled;
            INSTANCE.retryCount = retryCount;
            INSTANCE.retryIntervalMillis = retryIntervalMillis;
            return INSTANCE;
        }
    }

    public void init(Application application) {
        this.application = application;
    }

    public void updateHonorService(Activity activity, boolean showDialog, OnHonorServiceCheckListener listener) {
        try {
            activity.getPackageManager().getPackageInfo("com.hihonor.id", 0);
            listener.onSuccess(false, null);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onFail("Honor account service is not installed");
        }
    }

    public void setApkInstallNotify(OnHonorServiceInstallListener listener) {
        this.installListener = listener;
    }

    public void dealInstallResult(int requestCode, int resultCode, Intent data) {
        // No install is started by this stand-in, so there is no result to handle.
    }

    public void release() {
        installListener = null;
    }
}
