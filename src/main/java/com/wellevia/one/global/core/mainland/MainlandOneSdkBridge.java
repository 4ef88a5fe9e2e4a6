/*
 * Mainland implementation of OneGlobalApi that delegates each call to the OneSDK advanced API, the
 * OneFunction analytics API or a dialog helper. Methods that return results asynchronously adapt
 * the caller's callback through createSDKListener, which passes the SDK's code and info straight
 * through. The class keeps no state of its own, so calls can be made in any order.
 */
package com.wellevia.one.global.core.mainland;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.brimemex.fatigue.util.DialogUtil;
import com.brimemex.onefunction.open.OneFunctionSDK;
import com.brimemex.onesdk.onesdkcore.onesdk.OneSDKManagerAPI;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.wellevia.dfga.sdk.IDfgaCommonCallback;
import com.wellevia.dfga.sdk.bean.EmulatorInfo;
import com.wellevia.one.global.IOneGlobalSDKCallback;
import com.wellevia.one.global.api.OneGlobalApi;
import com.wellevia.one.global.bean.EmulatorData;
import com.wellevia.one.global.core.GlobalExecutor;

import java.util.HashMap;

/**
 * 国内实现
 */
public class MainlandOneSdkBridge implements OneGlobalApi {

    @Override
    public void callCommonFunction(String fun, HashMap<String, Object> params, IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        // The caller's raw map is wrapped in OneSDKParam before the call, and the result comes
        // back only through the adapted listener.
        OneSDKParam param = new OneSDKParam(params);
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonCallFunction(fun, param, createSDKListener(callback));
    }

    @Override
    public String getBIName() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkGetBIName();
    }

    @Override
    public void getBoundPhone(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().getBoundPhone(createSDKListener(callback));
    }

    @Override
    public int getSubChannelId() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkGetSubchannelId();
    }

    @Override
    public String getUserIP() {
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().getUserIP();
    }

    @Override
    public boolean isSupportedCommonFunction(String fun){
        return OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().onesdkCommonIsSupportFunction(fun);
    }

    @Override
    public void showWmPassport(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        // The passport call is posted to GlobalExecutor instead of running on the caller's thread,
        // so this method returns before the SDK is reached.
        GlobalExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run(){
                OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().showWmPassport(createSDKListener(callback));
            }
        });
    }

    @Override
    public void verifyPhone(IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        // Like showWmPassport, the bound-phone check is queued on GlobalExecutor, and its result
        // arrives later through the adapted listener.
        GlobalExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run(){
                OneSDKManagerAPI.INSTANCE.getOneSDKAPIAdvanced().verifyBoundPhoneState(createSDKListener(callback));
            }
        });
    }

    @Override
    public void identifyAndroidEmulator(Context context, IOneGlobalSDKCallback.OnGetEmulatorInfoCallback callback) {
        OneFunctionSDK.analyticsAPI().identifyAndroidEmulator(context, new IDfgaCommonCallback<EmulatorInfo>() {
            @Override
            public void onCallback(EmulatorInfo emulatorInfo) {
                if (callback != null) {
                    // EmulatorInfo is turned into EmulatorData by serializing it to JSON and
                    // parsing that back, not by copying fields one by one. When no callback was
                    // given, this conversion is skipped entirely.
                    EmulatorData emulatorData = JsonUtils.fromJson(JsonUtils.toJson(emulatorInfo), EmulatorData.class);
                    callback.onGetEmulatorInfo(emulatorData);
                }
            }
        });
    }

    @Override
    public void showExitDialog(Activity activity, View.OnClickListener cancel, View.OnClickListener exit) {
        // This is a two-button exit prompt with an empty title. The caller's cancel and exit
        // listeners are attached directly to the buttons.
        DialogUtil.createTwoButtonDialog(
                activity,
                "",
                "是否退出游戏？",
                "取消",
                "退出",
                cancel,
                exit,
                true,
                true,
                null).show();
    }

    /**
     * Adapts an SDK listener to the caller's callback. A null callback produces a listener that
     * drops results, which makes null acceptable for every callback-taking method here.
     */
    private IOneSDKListener createSDKListener(final IOneGlobalSDKCallback.ICallFunctionCallback callback) {
        IOneSDKListener listener = new IOneSDKListener() {
            @Override
            public void onOneSDKListenerCallBack(int code, String info) {
                if (callback != null) {
                    callback.onResult(code, info);
                }
            }
        };
        return listener;
    }
}
