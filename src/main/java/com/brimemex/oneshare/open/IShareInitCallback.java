/*
 * One of the two methods reports how the share SDK's init ended.
 */
package com.brimemex.oneshare.open;

/**
 * 分享SDK初始化回调
 */
public interface IShareInitCallback {
    void onInitSucceed();

    void onInitFailed(String msg);
}
