package com.brimemex.fatigue.redeem.open;

/**
 * Stand-in for the fatigue SDK's redeem-code callback (the maker's SDK, absent).
 */
public interface IVerifyRedeemCallback {
    void verifyRedeem(boolean result, String info);
}
