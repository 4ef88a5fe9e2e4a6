package com.wellevia.pinchface.frame;

/**
 * 下载回调接口
 */
public interface DownloadCallback {
    
    /**
     * 下载成功
     * @param url 下载的URL
     * @param data 下载的数据
     */
    void onSucceed(String url, byte[] data);
    
    /**
     * 下载失败
     * @param url 下载的URL
     */
    void onFailure(String url);
}
