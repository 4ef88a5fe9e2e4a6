package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat Open SDK (not rebuilt): a request sent to the WeChat app.
 */
public abstract class BaseReq {
    public String transaction;
}
