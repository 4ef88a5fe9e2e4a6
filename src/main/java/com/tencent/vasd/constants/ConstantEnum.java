package com.tencent.vasd.constants;

public class ConstantEnum {
    /**
     * Only the three states are listed; no transitions between them are enforced here.
     */
    public enum WebViewState {
        INIT,
        SUCCESS,
        FAIL;
    }

    public enum EventType{
        WEBVIEWCHANGE,//H5资源加载
        ACTIVITYCREATE,//Activity create
        ACTIVITYDESTROY,//Activity destroy
        ACTIVITYSHOWFAIL,//Activity show fail
        ACTIVITYONRESUME,//Activity onResume
        ANDROIDLOADSUCCESS//Android 侧界面加载完成
    }
}
