/*
 * Passes the game's common-function, phone, passport, emulator and IP requests to OneSDK's
 * advanced API or the function SDK and hands the results back. Results from the OneSDK listeners
 * are reduced to the code plus the extras as a JSON string. Beans from the function SDK become the
 * game's beans by a JSON round trip through JsonUtils. Phone verification and the passport page
 * run on the main thread through GlobalSdkManager; the other calls run on the caller's thread, and
 * no state is kept between calls.
 */
package app.json;

import android.content.Context;

import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onefunction.open.bean.UserIpInfo;
import com.brimemex.onefunction.open.callback.IExtensionCallback;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.bean.EmulatorData;
import com.wellevia.one.global.bean.IpLocationInfo;

import org.json.JSONObject;

import java.util.HashMap;

import app.log.GlobalSdkManager;
import app.log.SdkLogger;
import api.CommonFunctionApi;

public class CommonFunctionBridge implements CommonFunctionApi {
    @Override
    public String getUserIP() {
        // Read from OneSDK's advanced API on each call; nothing is cached.
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().getUserIP();
    }

    @Override
    public boolean isSupportedCommonFunction(String function) {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction(function);
    }

    @Override
    public void callCommonFunction(String function, HashMap<String, Object> json,
                                   final IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        // The game's map is wrapped as OneSDK's parameter object; the function name is not checked
        // here, and isSupportedCommonFunction can test a name first.
        OneSDKParam param = new OneSDKParam(json);
        // The listener goes in a one-element array because this OneSDK call takes an array of
        // listeners.
        OneSDKManagerAPI.INSTANCE
                .getOneSDKAPIAdvanced()
                .onesdkCommonCallFunction(
                        function, param, new IOneSDKListener[]{new IOneSDKListener() {

                            @Override
                            public void onResult(
                                    int code, String msg, JSONObject extras) {

                                // Each result is logged with code, msg and extras before the
                                // callback runs.
                                SdkLogger.logInfo(
                                        "onesdk common call function: code: "
                                                + code
                                                + ", msg: "
                                                + msg
                                                + ", extras: "
                                                + extras);
                                if (callCallback != null) {
                                    // The code and the extras reach the callback; msg appears only
                                    // in the log.
                                    callCallback.onResult(code, extras.toString());
                                }
                            }
                        }});
    }

    @Override
    public void verifyPhone(final IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        // Run on the main thread; the result code and extras JSON reach the callback, and msg
        // reaches only the log.
        GlobalSdkManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OneSDKManagerAPI.INSTANCE
                        .getOneSDKAPIAdvanced()
                        .verifyBoundPhoneState(
                                new IOneSDKListener() {
                                    @Override
                                    public void onResult(
                                            int code, String msg, JSONObject extras) {
                                        SdkLogger.logInfo(
                                                "onesdk verify phone: code: "
                                                        + code
                                                        + ", msg: "
                                                        + msg
                                                        + ", extras: "
                                                        + extras);
                                        if (callCallback != null) {
                                            callCallback.onResult(code, extras.toString());
                                        }
                                    }
                                });
            }
        });
    }

    @Override
    public int getSubChannelId() {
        // Read from OneSDK on each call.
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkGetSubchannelId();
    }

    @Override
    public void getBoundPhone(final IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        // Unlike verifyPhone, this query is made on the caller's thread, with the same code and
        // extras result.
        OneSDKManagerAPI.INSTANCE
                .getOneSDKAPIAdvanced()
                .getBoundPhone(
                        new IOneSDKListener() {
                            @Override
                            public void onResult(
                                    int code, String msg, JSONObject extras) {
                                SdkLogger.logInfo(
                                        "onesdk update user account by pay psw: code: "
                                                + code
                                                + ", msg: "
                                                + msg
                                                + ", extras: "
                                                + extras);
                                if (callCallback != null) {
                                    callCallback.onResult(code, extras.toString());
                                }
                            }
                        });
    }

    @Override
    public void identifyAndroidEmulator(Context context, IOneGlobalSDKCallback.OnGetEmulatorInfoCallback callback) {
        // The emulator info is serialized with JsonUtils and parsed back as the game's
        // EmulatorData, so values carry over by their JSON names.
        OneFunctionSDK.analyticsAPI().identifyAndroidEmulator(context, new IDfgaCommonCallback<EmulatorInfo>() {
            @Override
            public void onCallback(EmulatorInfo emulatorInfo) {
                if (callback != null) {
                    EmulatorData data = JsonUtils.parseJson(JsonUtils.toJson(emulatorInfo), EmulatorData.class);
                    callback.onGetEmulatorInfo(data);
                }
            }
        });
    }

    @Override
    public String getBIName() {
        // Read from OneSDK's advanced API on every call.
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkGetBIName();
    }

    @Override
    public void showWmPassport(final IOneGlobalSDKCallback.ICallFunctionCallback callCallback) {
        // Run on the main thread like verifyPhone, with the same code and extras result.
        GlobalSdkManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                OneSDKManagerAPI.INSTANCE
                        .getOneSDKAPIAdvanced()
                        .showWmPassport(
                                new IOneSDKListener() {
                                    @Override
                                    public void onResult(
                                            int code, String msg, JSONObject extras) {
                                        SdkLogger.logInfo(
                                                "onesdk pay psw: code: "
                                                        + code
                                                        + ", msg: "
                                                        + msg
                                                        + ", extras: "
                                                        + extras);
                                        if (callCallback != null) {
                                            callCallback.onResult(code, extras.toString());
                                        }
                                    }
                                });
            }
        });
    }

    @Override
    public void getIpInfo(Context context, String ip, IOneGlobalSDKCallback.ValueCallBack<IpLocationInfo> callback) {
        // The ip is passed as given; the result bean goes through the same JSON round trip into
        // IpLocationInfo, and only a success path exists here.
        OneFunctionSDK.extensionAPI().getIpInfo(context, ip, new IExtensionCallback.IGetUserIpCallback() {
            @Override
            public void onCallback(UserIpInfo userIpInfo) {
                if (callback != null) {
                    IpLocationInfo data = JsonUtils.parseJson(JsonUtils.toJson(userIpInfo), IpLocationInfo.class);
                    callback.onSuccess(data);
                }
            }
        });
    }
}
