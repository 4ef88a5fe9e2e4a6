/*
 * Gates account API calls behind an optional Google reCAPTCHA check. Each public verifyX method
 * calls verify with its Type and a callback that performs the real AccountApi request with the
 * returned captcha key and code, or reports an error to the caller's observer. verify succeeds at
 * once with empty values for types missing from enabledApis. Otherwise it starts the chain
 * RecaptchaClientListener → RecaptchaActionListener → RecaptchaVerifyObserver → optionally
 * CaptchaKeyObserver, each of which ends with notifySuccess or notifyFailure. The static
 * loadingDialog is shared across flows: it is opened in verify and closed by those notify methods.
 */
package com.wellevia.global.core.moudle.recaptcha;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.recaptcha.Recaptcha;
import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.base.ui.view.LoadingDialog;
import com.wellevia.global.base.utils.CipherUtils;
import com.wellevia.global.base.utils.LoadingDialogUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.UIObserver;
import com.wellevia.global.login.LoginConfig;
import com.wellevia.global.login.LoginManager2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class RecaptchaManager {
    /**
     * Holds at most one loading dialog at a time across all flows. It is opened in verify and
     * cleared by notifySuccess or notifyFailure.
     */
    private static LoadingDialog loadingDialog;

    /**
     * Type values that need a check. It starts empty, so every type skips reCAPTCHA until
     * setEnabledApis supplies a list.
     */
    private static List<Integer> enabledApis = new ArrayList<>();

    public interface RecaptchaResultCallback {
        void onSuccess(String captchaKey, String captchaCode);

        void onFailure(String code, String message);
    }

    /**
     * The API type constants. The same number is later sent to the server as a string, for example
     * PHONE as "1".
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int PHONE = 1;
        int EMAIL = 2;
        int GUEST = 3;
        int NEWGUEST = 4;
    }

    /**
     * @param activity
     * @param apiType  接口类型，见 {@link Type}；未开启 Recaptcha 的接口直接回调成功
     */
    private static void verify(Activity activity, int apiType, boolean isShowDialog, RecaptchaResultCallback callback) {
        // Skip path: with enabledApis [1, 2], verifyGuest (type 3) succeeds at once with empty key
        // and code, before any dialog is shown.
        if (!enabledApis.contains(apiType)) {
            LogUtil.logDebug("---RecaptchaManager---current api not open Recaptcha");
            notifySuccess("", "", callback, isShowDialog);
            return;
        }
        LoginConfig.GoogleConfig googleConfig = LoginManager2.getInstance().getLoginConfig().getGoogleConfig();
        // Both encrypted keys must be configured. This failure calls the callback directly because
        // no dialog has been opened yet.
        if (googleConfig == null || TextUtils.isEmpty(googleConfig.getSafetyNetKey()) || TextUtils.isEmpty(googleConfig.getRecaptchaKey())) {
            LogUtil.logWarning("---RecaptchaManager---GoogleConfig server not config");
            callback.onFailure("-1", "server not config");
            return;
        }
        LogUtil.logDebug("---RecaptchaManager---start verifyWithRecaptcha");
        // Any dialog still open from an earlier flow is dismissed first, because the static field
        // can only track one.
        if (isShowDialog) {
            if (null != loadingDialog) {
                LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
            }
            loadingDialog = LoadingDialogUtil.showLoadingDialog(activity);
        }
        // The keys are stored encrypted in the login config and decrypted here. The recaptcha key
        // creates the client, and the SafetyNet key is carried along for a possible v2 challenge.
        String safetyNetKey = CipherUtils.decrypt(googleConfig.getSafetyNetKey());
        String recaptchaKey = CipherUtils.decrypt(googleConfig.getRecaptchaKey());
        // The client is created with the Application context, while the listeners stay tied to the
        // activity.
        Recaptcha.getTasksClient(activity.getApplication(), recaptchaKey)
                .addOnSuccessListener(activity, new RecaptchaClientListener(activity, apiType, callback, isShowDialog, safetyNetKey))
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            notifyFailure(String.valueOf(apiException.getStatusCode())
                                    , apiException.getMessage(), callback, isShowDialog);
                        } else {
                            notifyFailure("-1", e.getMessage(), callback, isShowDialog);
                        }
                    }
                });
    }

    /**
     * Closes the dialog only when the flow opened it, then reports success. Setting the field to
     * null stops a later notify call from dismissing it twice.
     */
    public static void notifySuccess(String captchaKey, String captchaCode,
                                     RecaptchaResultCallback callback, boolean isShowDialog) {
        if (isShowDialog && null != loadingDialog) {
            LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
            loadingDialog = null;
        }
        callback.onSuccess(captchaKey, captchaCode);
    }

    /**
     * Same dialog handling as notifySuccess, with the failure code and message also logged as a
     * warning.
     */
    public static void notifyFailure(String code, String message, RecaptchaResultCallback callback, boolean isShowDialog) {
        LogUtil.logWarning("---RecaptchaManager---callBackOnFailure: code:" + code + " message:" + message);
        if (isShowDialog && null != loadingDialog) {
            LoadingDialogUtil.dismissLoadingDialog(loadingDialog);
            loadingDialog = null;
        }
        callback.onFailure(code, message);
    }


    /*****************************************************************************************
     **
     **                                   EMAIL
     ******************************************************************************************/
    public static void verifyEmail(Activity activity, String uid, String token,
                                   String email, boolean isShowDialog,
                                   UIObserver observer) {
        // On success the email request goes out carrying the captcha values. On failure only the
        // message reaches the observer, wrapped in an Exception, and the code is dropped.
        verify(activity, Type.EMAIL, isShowDialog, new RecaptchaResultCallback() {
            @Override
            public void onSuccess(String captchaKey, String captchaCode) {
                AccountApi.getEmail(activity, uid, token, email,
                        captchaKey, captchaCode, observer);
            }

            @Override
            public void onFailure(String code, String message) {
                observer.onError(new Exception("verifyWithRecaptcha error:" + message));
            }
        });
    }

    /*****************************************************************************************
     **
     **                                   PHONE
     ******************************************************************************************/
    public static void verifyPhone(Activity activity, String phoneNumber,
                                   String loginCode, boolean isShowDialog,
                                   UIObserver<Object> observer) {
        // Requests the phone captcha after verification, using the same error wrapping as
        // verifyEmail.
        verify(activity, Type.PHONE, isShowDialog, new RecaptchaResultCallback() {
            @Override
            public void onSuccess(String captchaKey, String captchaCode) {
                AccountApi.requestPhoneCaptcha(activity, loginCode, phoneNumber, captchaKey, captchaCode, observer);
            }

            @Override
            public void onFailure(String code, String message) {
                observer.onError(new Exception("verifyWithRecaptcha error:" + message));
            }
        });
    }

    /*****************************************************************************************
     **
     **                                   GUEST
     ******************************************************************************************/
    public static void verifyGuest(Activity activity, boolean isShowDialog,
                                   DataObserver<LoginBean> observer) {
        verify(activity, Type.GUEST, isShowDialog, new RecaptchaResultCallback() {
            @Override
            public void onSuccess(String captchaKey, String captchaCode) {
                // isShowDialog is passed on to the guest login request as well.
                AccountApi.loginByCaptchaKey(activity, captchaKey, captchaCode, observer, isShowDialog);
            }

            @Override
            public void onFailure(String code, String message) {
                observer.onError(new Exception("verifyWithRecaptcha error:" + message));
            }
        });
    }

    /*****************************************************************************************
     **
     **                                   NEWGUEST
     ******************************************************************************************/
    public static void verifyNewGuest(Activity activity,
                                      String subType1,
                                      String subType2, boolean isShowDialog,
                                      DataObserver<LoginBean> observer) {
        // The two subtypes are only passed to AccountApi.loginByCaptcha together with the captcha
        // values.
        verify(activity, Type.NEWGUEST, isShowDialog, new RecaptchaResultCallback() {

            @Override
            public void onSuccess(String captchaKey, String captchaCode) {
                AccountApi.loginByCaptcha(activity, subType1, subType2,
                        captchaKey, captchaCode,
                        observer);
            }

            @Override
            public void onFailure(String code, String message) {
                observer.onError(new Exception("verifyWithRecaptcha error:" + message));
            }
        });
    }

    /*****************************************************************************************
     **
     **                                   SET
     ******************************************************************************************/

    public static void setEnabled(List<Integer> list) {
        // Same as setEnabledApis.
        setEnabledApis(list);
    }

    public static void setEnabledApis(List<Integer> list) {
        // A null list keeps the previous setting. The caller's list is stored itself, so later
        // changes to it change which types are checked.
        if (list != null) {
            enabledApis = list;
        }
    }
}
