package com.hihonor.gamecenter.gcjointoperationsdk.listener;

import com.hihonor.gamecenter.gcjointoperationsdk.bean.ApkDownloadInfoBean;

/**
 * Stand-in for the Honor GameCenter joint-operation SDK (not rebuilt): the outcome of checking the Honor service
 * app; needUpdate is true when it has to be downloaded first.
 */
public interface OnHonorServiceCheckListener {
    void onFail(String reason);

    void onSuccess(boolean needUpdate, ApkDownloadInfoBean apkDownloadInfoBean);
}
