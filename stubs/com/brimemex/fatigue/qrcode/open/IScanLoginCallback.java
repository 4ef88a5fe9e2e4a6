package com.brimemex.fatigue.qrcode.open;

/**
 * Stand-in for the fatigue SDK's PC scan-login callback (the maker's SDK, absent).
 */
public interface IScanLoginCallback {
    void iScanLoginCallback(boolean result);
}
