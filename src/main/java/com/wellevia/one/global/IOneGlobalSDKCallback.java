/*
 * Groups the result interfaces that OneGlobalSDK's methods accept, each nested interface covering
 * one call or one family of calls. Callers implement them and hand them in, and OneGlobalSDK
 * forwards them unchanged to the chosen module. That module decides which method fires and when.
 * Many of the interfaces split success from failure, often passing an int code and a message on
 * failure.
 */
package com.wellevia.one.global;

import com.wellevia.one.global.bean.AnnounceInfo;
import com.wellevia.one.global.bean.AntiAddictionInfo;
import com.wellevia.one.global.bean.EmulatorData;
import com.wellevia.one.global.bean.NoDisturbInfo;
import com.wellevia.one.global.bean.ProductInfo;
import com.wellevia.one.global.bean.PushMsg;
import com.wellevia.one.global.bean.PushTypeInfo;
import com.wellevia.one.global.bean.RoleInfo;
import com.wellevia.one.global.bean.UserActiveInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Callbacks the game hands to {@link OneGlobalSDK}. Global and mainland implementations report
 * through the same types, so the game sees one set of results whichever SDK runs.
 */
public interface IOneGlobalSDKCallback {

    /**
     * OneGlobalSDK.init takes this together with the login and logout callbacks in a single call.
     */
    interface IInitCallback {
        void onInitSucceed();

        void onInitFailed(String msg);
    }

    /**
     * OneGlobalSDK.login() takes no callback, so the only ILoginCallback it forwards is the one
     * passed to init.
     */
    interface ILoginCallback {
        void onLoginSucceed(String uid, String token);

        void onLoginFailed(int errorCode, String msg);

        void onLoginCancelled();
    }

    interface ILogoutCallback {
        void onLogoutSucceed();

        void onLogoutFailed(String msg);
    }

    /**
     * Each outcome names the order it belongs to.
     */
    interface IPayCallback {
        void onPaySucceed(String orderId);

        void onPayFailed(String orderId, int errorCode, String msg);

        void onPayCancelled(String orderId);
    }

    interface IGetProductsCallback {
        void onQuerySuccess(List<ProductInfo> list);

        void onQueryFail();
    }

    /**
     * Shared by several calls, among them bindThirdAccount, exchangeActCode,
     * inAppRequestStoreReview, the push bindings and the no-disturb updates.
     */
    interface ICommonCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    /**
     * Completion of a lifecycle call that has no result.
     */
    interface ICompleteCallback {
        /**
         * Passed with every OneGlobalSDK lifecycle forward except two: onKeyDown, which takes
         * IExitCallback, and onApplicationOnCreate, which takes none.
         */
        void onComplete();
    }

    /**
     * Back key: the channel shows its own exit view, or the game should show one.
     */
    interface IExitCallback {
        void onChannelHasExitView();

        void onGameHasExitView();
    }

    /**
     * A generic single-value result. OneGlobalSDK uses it with String, IpLocationInfo, a list of
     * DeviceTokenInfo and Boolean.
     */
    interface ValueCallBack<T> {
        void onSuccess(T value);

        void onFail(int code, String msg);
    }

    /**
     * One result shape, an int code plus a string, used by callCommonFunction, getBoundPhone,
     * showWmPassport and verifyPhone.
     */
    interface ICallFunctionCallback {
        void onResult(int code, String data);
    }

    /**
     * Used by both activateDevice and queryActCode.
     */
    interface IQueryCDKeyCallback {
        void onQuerySuccess(boolean activated, int code, String msg);

        void onQueryFail(int code, String msg);
    }

    interface IOpenCDKeyCallback {
        void cdKeyPass(int code, String msg);

        void cdKeyFail(int code, String msg);
    }

    interface IQueryUserActiveQualificationCallback {
        void onQuerySuccess(UserActiveInfo userActiveInfo);

        void onFail(int code, String msg);
    }

    interface IVerifyRedeemCodeCallback {
        void onResult(boolean success, String msg);
    }

    interface IGetUserRoleInfoCallback {
        void onGetUserRoleInfo(int requestStatus, String requestMessage, List<RoleInfo> roleInfos);
    }

    interface IScanResultCallback {
        void onScanResult(String result, String content);
    }

    /**
     * Serves both announcementBeforeLogin and announcementAfterLogin.
     */
    interface OnGetAnnouncementCallback {
        void onSuccess(List<AnnounceInfo> list);

        void onFail(int code, String msg);
    }

    /**
     * The result of OneGlobalSDK.share. A cancel is reported separately from a failure.
     */
    interface IShareCallback {
        void onSuccess();

        void onFail(int code, String msg);

        void onCancel();
    }

    interface IRegisterPushCallback {
        void onSuccess();

        void onFail(int code, String msg);
    }

    /**
     * A listener rather than a one-shot result; it is set through setReceiveMsgListener to receive
     * incoming push messages.
     */
    interface IReceiveMsgListener {
        void onReceiveMsg(PushMsg pushMsg);
    }

    interface IGetPushTypeCallBack {
        void onSuccess(List<PushTypeInfo> list);

        void onFail(int code, String msg);
    }

    interface IGetPushNoDisturbCallBack {
        void onSuccess(NoDisturbInfo data);

        void onFail(int code, String msg);
    }

    /**
     * Used by both openAIHelpChat and openAIHelpFAQ.
     */
    interface IOpenAIHelpCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface INaverGameCallback {
        void onSdkDidLoaded();

        void onSdkDidUnloaded();

        void onCallInGameMenuCode(String code);
    }

    interface ITranslateCallback {
        void onSuccess(String text);

        void onFail(String msg);
    }

    interface IGetUserLocationInfoCallback {
        void onGetLocation(HashMap<String, String> paramsMap);
    }

    /**
     * Single permission request: one result per permission.
     */
    interface IRequestPermissionCallback {
        /**
         * The callback of requestPermission, which is forwarded to the compliance module.
         */
        void onPermissionResult(String permission, boolean hasPermission);
    }

    /**
     * Group permission request: granted, denied and denied-without-rationale lists.
     */
    interface IPermissionCallback {
        /**
         * The callback of globalRequestPermission, which is forwarded to the game module.
         */
        void onPermissionResult(List<String> granted, List<String> denied, List<String> noRationale);
    }

    interface IGetAntiAddictionCallback {
        void onGetAntiAddictionInfo(AntiAddictionInfo antiAddictionInfo);
    }

    /**
     * Given to startAntiAddictionNotify; both branches carry an AntiAddictionInfo.
     */
    interface ICheckAntiAddictionCallback {
        void continueGame(AntiAddictionInfo antiAddictionInfo);

        void forbidGame(AntiAddictionInfo antiAddictionInfo);
    }

    interface OnGetEmulatorInfoCallback {
        void onGetEmulatorInfo(EmulatorData emulatorData);
    }

    interface IAgreeUserTermCallback {
        void agree();
    }

    interface IDisAgreeUserTermCallback {
        void disagree();
    }
}
