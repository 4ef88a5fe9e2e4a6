/*
 * Callbacks telling how a share ended; success, cancel and failure each carry the target
 * platform's id.
 */
package com.brimemex.oneshare.open;

/**
 * 分享消息回调接口
 */
public interface IOneShareCallback {
    void onShareSucceed(int platformId); // 分享成功

    void onShareCancelled(int platformId); // 取消分享

    void onShareFailed(int platformId, String msg); // 分享失败

    void handleShareException(Exception e); // 分享异常
}
