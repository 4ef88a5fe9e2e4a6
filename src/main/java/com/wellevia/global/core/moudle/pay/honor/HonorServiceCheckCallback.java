/*
 * Receives the result of the Honor service update check started by HonorPayImpl.consume. It keeps
 * that request's activity, uid, product id and consume callback, plus the HonorPayImpl, so the
 * consume flow can resume later. When b is true, an ApkInstallCallback built from this object is
 * registered and the flow waits for the install. When b is false, the consume flow starts at once,
 * and a failed check ends it with code 80107.
 */
package com.wellevia.global.core.moudle.pay.honor;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gamecenter.gcjointoperationsdk.GCJointOperation;
import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;
import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceCheckListener;
import com.wellevia.gateway.core.IGWSdkAPICallback;
import com.wellevia.global.base.utils.LogUtil;

class HonorServiceCheckCallback implements OnHonorServiceCheckListener {
    final Activity activity;
    final HonorPayImpl payImpl;
    final String uid;
    final String productId;
    final IGWSdkAPICallback.ISdkConsumeCallback callback;

    HonorServiceCheckCallback(HonorPayImpl payImpl, Activity activity, String uid, String productId, IGWSdkAPICallback.ISdkConsumeCallback sdkConsumeCallback) {
        this.payImpl = payImpl;
        this.activity = activity;
        this.uid = uid;
        this.productId = productId;
        this.callback = sdkConsumeCallback;
    }

    @Override
    public void onFail(@NonNull String s) {
        LogUtil.logError("---HonorImpl---" + s);
        payImpl.notifyConsumeFailure(80107);
    }

    @Override
    public void onSuccess(boolean b, @Nullable ApkDownloadInfoBean apkDownloadInfoBean) {
        if (b) {
            // Nothing is reported here; the consume flow continues only when ApkInstallCallback
            // hears how the install ended.
            GCJointOperation.Companion.get().setApkInstallNotify(new ApkInstallCallback(this));
            LogUtil.logDebug("---HonorImpl---honor service apk download apkDownloadInfoBean=" + apkDownloadInfoBean);
        } else {
            payImpl.startConsumeFlow(activity, uid, productId, false, callback);
        }
    }
}
