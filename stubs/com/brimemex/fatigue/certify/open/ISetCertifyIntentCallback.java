package com.brimemex.fatigue.certify.open;

/**
 * Stand-in for the fatigue SDK's real-name page callback (absent): 0 certified, 1 not.
 */
public interface ISetCertifyIntentCallback {
    void setCertifyIntent(int retCode);
}
