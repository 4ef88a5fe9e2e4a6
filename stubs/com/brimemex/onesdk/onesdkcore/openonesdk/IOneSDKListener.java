package com.brimemex.onesdk.onesdkcore.openonesdk;

import org.json.JSONObject;

/**
 * Stand-in for the OneSDK core's result listener of its advanced calls (the maker's OneSDK core,
 * absent): code 0 is success; extras is never null.
 */
public interface IOneSDKListener {
    void onResult(int code, String msg, JSONObject extras);
}
