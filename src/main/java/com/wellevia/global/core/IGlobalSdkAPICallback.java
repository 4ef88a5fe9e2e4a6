/*
 * Declares the listener types the game implements to receive results from SDK calls, each nested
 * here as an implicitly public static interface. Many pair a success method with a failure method
 * that takes an int code and a message; others add cancel, close or privacy-refusal outcomes as
 * separate methods. IActivateCodeCallback is the only one with a default method.
 */
package com.wellevia.global.core;

import com.wellevia.gateway.core.bean.Product;
import com.wellevia.global.core.bean.DeviceToken;
import com.wellevia.global.core.bean.ObbFileStatus;
import com.wellevia.global.core.bean.UserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * Callbacks through which the SDK hands results back to the game.
 */
public interface IGlobalSdkAPICallback {

    /**
     * T is the result type of the particular call that uses it.
     */
    interface ICommonCallBack<T> {
        void onSuccess(T result);

        void onFail(int errCode, String errMessage);
    }

    interface IInitCallback {
        void finish();
    }

    /**
     * Four outcomes, each its own method; only success and failure carry the extra string.
     */
    interface ILoginCallback {
        void onLoginSuccess(String uid, String token, String extra);

        void onLoginFail(int errCode, String errMessage, String extra);

        void onLoginCancel();

        void onDisagreePrivacy();
    }

    /**
     * Holds an error method alone, unlike the four outcomes of ILoginCallback.
     */
    interface LoginCallback {
        void onError(int errCode, String errMessage);
    }

    interface ILogoutCallback {
        void onLogoutSuccess(String message);

        void onLogoutFail(int errCode, String errMessage);
    }

    interface IPayCallback {
        void onPaySuccess();

        void onPayCancel();

        void onPayFail(int errCode, String errMessage);
    }

    /**
     * Failure here carries no code or message, unlike ICommonCallBack.
     */
    interface IGetProductsCallback {
        void onQuerySuccess(List<Product> products);

        void onQueryFail();
    }

    interface IQrScanResultCallback {
        void onSuccess(String result);

        void onFail(int errCode, String errMessage);

        void cancel();
    }

    interface IBindClose {
        void onBindClose(UserInfo userInfo);

        void onBindFail(int errCode, String errMessage);
    }

    interface IBindUserUidCallBack {
        void onSuccess();

        void onFail(int errCode, String errMessage);

        void onCancel();
    }

    interface IThirdBindCallback {
        void onBindSuccess(String uid, String token);

        void onBindFail(int errCode, String errMessage);
    }

    interface IThirdUnBindCallback {
        void onUnBindSuccess();

        void onUnBindFail(int errCode, String errMessage);
    }

    interface ICheckThirdUserCallback {
        void onCheckSuccess(String uid, String loginType, String username, String avatar);

        void onCheckIsNull();

        void onCheckFail(int errCode, String errMessage);
    }

    interface IActivateCodeCallback {
        void cancel();

        void finish();

        /**
         * The empty default body means an implementation that does not override it drops failures
         * silently; only cancel and finish must be written.
         */
        default void onFail(int errCode, String errMessage) {
        }
    }

    interface IOpenAIHelpCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    interface IOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }

    /**
     * Instead of one result, receives action strings and a close notice, besides failure.
     */
    interface IGetActivityDetailCallback {
        void onJsAction(String action);

        void onWebClose();

        void onFail(int errCode, String errMessage);
    }

    interface IGetActivityListCallback {
        void onSuccess(String activityList);

        void onFail(int errCode, String errMessage);
    }

    interface ISurveyCallback {
        void onWebClose();

        void onFinish(String surveyId, String params);
    }

    /**
     * Takes a HashMap, not a Map, so implementations are tied to that concrete type.
     */
    interface IGetUserLocationInfoCallback {
        void onFinish(HashMap<String, String> info);
    }

    /**
     * Failure carries only a message, with no code.
     */
    interface ITranslateCallback {
        void onSuccess(String content);

        void onFail(String errMessage);
    }

    /**
     * None of the three outcomes carries any data.
     */
    interface IShareCallback {
        void onShareSuccess();

        void onShareCancel();

        void onShareFail();
    }

    interface INaverGameCallBack {
        void onSdkDidLoaded();

        void onSdkDidUnloaded();

        void onCallInGameMenuCode(String menuCode);
    }

    /**
     * Like ILoginCallback, reports privacy refusal apart from failure.
     */
    interface IGetDeviceTokenCallback {
        void onGetSuccess(List<DeviceToken> tokens);

        void onGetFail();

        void onDisagreePrivacy();
    }

    interface IPermissionCallback {
        void onPermissionResult(List<String> grantedList, List<String> deniedList, List<String> restrictedList);
    }

    interface INewGuestLoginCallback {
        void onNewGuestSuccess(String uid, String token);
    }

    /**
     * Declares only a failure method.
     */
    interface IDelAccountCallback {
        void onFail(int errCode, String errMessage);
    }

    /**
     * Failure is an int code alone, and the missing-file case is its own method rather than a
     * failure code.
     */
    interface IGetExternalFilesCallback {
        void onObbInfo(List<ObbFileStatus> obbFileStatuses);

        void noObbFileInGooglePlay();

        void onFailed(int errCode);
    }

    interface IPrivacyCallback {
        void onAgreed();
    }

    /**
     * Success gives a share code together with an image URL string, as IGenerateShareCodeCallback
     * does.
     */
    interface IGetShareCodeCallback {
        void onGetSuccess(String shareCode, String imageUrl);

        void onGetFail(int errCode, String errMessage);
    }

    interface IGenerateShareCodeCallback {
        void onGenerateSuccess(String shareCode, String imageUrl);

        void onGenerateFail(int errCode, String errMessage);
    }

    interface IDisableShareCodeCallback {
        void onDisableSuccess();

        void onDisableFail(int errCode, String errMessage);
    }
}
