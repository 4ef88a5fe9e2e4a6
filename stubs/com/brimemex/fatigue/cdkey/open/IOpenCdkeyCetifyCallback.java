package com.brimemex.fatigue.cdkey.open;

/**
 * Stand-in for the fatigue SDK's activation callback (the maker's SDK, absent).
 */
public interface IOpenCdkeyCetifyCallback {
    void cdkeyFail(int failNum, String errDate);

    void cdkeyPass(int passNum, String activeData);
}
