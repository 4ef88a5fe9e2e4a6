package com.brimemex.fatigue.certify.open;

/**
 * Stand-in for the fatigue SDK's real-name query callback (absent): 0 certified, 1 not.
 */
public interface IGetCertifyInfoCallback {
    void getCertifyInfo(int retCode, String retMsg);
}
