package com.hihonor.gamecenter.gcjointoperationsdk.listener;

/**
 * Stand-in for the Honor GameCenter joint-operation SDK (not rebuilt): the outcome of installing the Honor service app.
 */
public interface OnHonorServiceInstallListener {
    void onSuccess();

    void onCancel();

    void onError();
}
