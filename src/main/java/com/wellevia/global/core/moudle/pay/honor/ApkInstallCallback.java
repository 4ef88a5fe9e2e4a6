/*
 * Listens for the outcome of the Honor service install that HonorServiceCheckCallback registered,
 * and reads that callback's saved activity, uid, product id and consume callback. A successful
 * install resumes the consume flow through HonorPayImpl.startConsumeFlow. An install error and a
 * user cancel both end the flow with the same code 80107 via notifyConsumeFailure.
 */
package com.wellevia.global.core.moudle.pay.honor;

import com.hihonor.gamecenter.gcjointoperationsdk.listener.OnHonorServiceInstallListener;
import com.wellevia.global.base.utils.LogUtil;

class ApkInstallCallback implements OnHonorServiceInstallListener {

    final HonorServiceCheckCallback parent;

    ApkInstallCallback(HonorServiceCheckCallback parent) {
        this.parent = parent;
    }

    /**
     * 荣耀服务安装成功回调
     */
    @Override
    public void onSuccess() {
        LogUtil.logDebug("---HonorImpl---ApkInstall: onSuccess");
        parent.payImpl.startConsumeFlow(parent.activity, parent.uid, parent.productId, false, parent.callback);
    }

    /**
     * 荣耀服务安装失败回调
     */
    @Override
    public void onError() {
        parent.payImpl.notifyConsumeFailure(80107);
        LogUtil.logDebug("---HonorImpl---ApkInstall: onError");
    }

    /**
     * 用户安装取消
     */
    @Override
    public void onCancel() {
        parent.payImpl.notifyConsumeFailure(80107);
        LogUtil.logDebug("---HonorImpl---ApkInstall: onCancel");
    }
}
