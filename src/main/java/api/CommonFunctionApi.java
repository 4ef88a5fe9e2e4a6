/*
 * Declares the SDK's general-purpose calls: getBIName, getSubChannelId, getUserIP and
 * isSupportedCommonFunction answer directly, and the other six take a callback.
 */
package api;

import android.content.Context;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.IpLocationInfo;

import java.util.HashMap;

/**
 * Mainland common functions: IP, sub channel, phone binding, emulator check and named common calls.
 * Implemented by CommonFunctionBridge.
 */
public interface CommonFunctionApi {
    /**
     * The function is named by a string and its arguments go in a map of objects;
     * isSupportedCommonFunction takes the same kind of name, so it can be asked first.
     */
    void callCommonFunction(String function, HashMap<String, Object> json, IOneGlobalSDKCallback.ICallFunctionCallback callCallback);

    String getBIName();

    void getBoundPhone(IOneGlobalSDKCallback.ICallFunctionCallback callCallback);

    void getIpInfo(Context context, String ip, IOneGlobalSDKCallback.ValueCallBack<IpLocationInfo> callback);

    int getSubChannelId();

    String getUserIP();

    void identifyAndroidEmulator(Context context, IOneGlobalSDKCallback.OnGetEmulatorInfoCallback callback);

    boolean isSupportedCommonFunction(String function);

    void showWmPassport(IOneGlobalSDKCallback.ICallFunctionCallback callCallback);

    void verifyPhone(IOneGlobalSDKCallback.ICallFunctionCallback callCallback);
}
