package com.wellevia.global.login.wechat;

import com.google.gson.annotations.SerializedName;

/**
 * Error answer of the WeChat sns API, e.g. {"errcode":40029,"errmsg":"invalid code"}.
 */
public class WeChatErrorResponse {
    @SerializedName("errcode")
    private int errCode;
    @SerializedName("errmsg")
    private String errMsg;

    @Override
    public String toString() {
        return "WeChatErrorResponse{errcode=" + errCode + ", errmsg='" + errMsg + "'}";
    }
}
