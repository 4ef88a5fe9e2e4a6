/*
 * A lazily created singleton that reads app id, channel id and app key from OneSDKCore and passes
 * the debug flag through to Log. loginCommonSDK does nothing, and getPushDeviceId returns a fixed
 * string.
 */
package com.tortatix.sdk.core.open;

import android.app.Activity;
import android.content.Context;

import com.brimemex.framework.base.log.Log;
import com.brimemex.onesdk.onesdkcore.framework.IOneSDKChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.OneSDKCore;
import com.brimemex.onesdk.onesdkcore.param.BaseLoginParams;

/**
 * DEPRECATED.
 */
@Deprecated
public class SDKCoreFacade {
    public static final int PLATFORM = 1;
    private static volatile SDKCoreFacade INSTANCE = null;
    /**
     * The OneSDKCore instance is looked up once, when the facade is constructed, and reused by
     * every getter.
     */
    private OneSDKCore sdkCore = OneSDKCore.getInstance();

    private SDKCoreFacade() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SDKCoreFacade getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SDKCoreFacade();
        }

        return INSTANCE;
    }

    public void loginCommonSDK(Activity activity, BaseLoginParams loginParams, IOneSDKChannelLogin callBack) {
    }

    public String getPushDeviceId(Context paramContext) {
        return "不支持";
    }

    public int getAppId() {
        return sdkCore.getAppId();
    }

    public int getChannelId() {
        return sdkCore.getChannelId();
    }

    public String getAppKey() {
        return sdkCore.getAppKey();
    }

    public boolean isDebug() {
        return Log.isDebug();
    }

    public void setDebug(boolean debug) {
        Log.setDebug(debug);
    }
}
