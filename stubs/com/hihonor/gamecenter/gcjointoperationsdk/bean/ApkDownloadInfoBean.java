package com.hihonor.gamecenter.gcjointoperationsdk.bean;

/**
 * Stand-in for the Honor GameCenter joint-operation SDK (not rebuilt): the download of the Honor service app.
 */
public class ApkDownloadInfoBean {
    private String packageName;
    private String downloadUrl;

    @Override
    public String toString() {
        return "ApkDownloadInfoBean{packageName='" + packageName + "', downloadUrl='" + downloadUrl + "'}";
    }
}
