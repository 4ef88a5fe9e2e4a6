/*
 * Links another account to the logged-in user and queries those links through AccountApi. bindUid
 * works in two steps: it fetches a BindUserConfig and stores the uid, package name and app key in
 * SdkState, then opens the transparent email login. When that login succeeds, it sends the current
 * user's uid and token together with the new account's uid and token to bindUserUid. The bind info
 * is cleared when the email login succeeds or is cancelled. The other three methods first check
 * that init was called and a user is logged in, then forward the server result or error code to
 * the caller's callback.
 */
package com.wellevia.global.core.platform.core;

import android.app.Activity;

import com.wellevia.global.base.utils.JsonUtils;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.BindRole;
import com.wellevia.global.core.bean.BindUserConfig;
import com.wellevia.global.core.bean.BindUserGameRole;
import com.wellevia.global.core.bean.BindUserUID;
import com.wellevia.global.core.bean.LoginBean;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SdkState;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.platform.ThirdAssistPlatform;
import com.wellevia.global.core.ui.base.NativeLoginResultListener;
import com.wellevia.global.core.utils.ConfigValidator;

import java.util.List;

public class BindUserUIDPlatform {

    /**
     * 绑定UID
     */
    public static void bindUid(final Activity activity, final String uid, final IGlobalSdkAPICallback.IBindUserUidCallBack callBack) {
        AccountApi.getBindUserConfig(activity, uid, new GameObserver<BindUserConfig>(activity) {
            @Override
            protected String setTag() {
                // Each request is tagged with the activity's string form.
                return activity.toString();
            }

            @Override
            protected void onSuccess(BindUserConfig bindUserConfig) {
                // Set only after the config request succeeds; if it fails, nothing is stored and
                // no screen opens.
                SdkState.getInstance().setBindUserInfo(new SdkState.StringTriple(uid, bindUserConfig.getPackageName(), bindUserConfig.getAppKey()));
                NativeLoginResultListener<LoginBean> loginBeanNativeLoginResultListener = new NativeLoginResultListener<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean loginBean) {
                        LogUtil.logDebug("---GameObserver---bindMobilePhone onSuccess");
                        // Cleared before the user check, so the bind info is gone even on the -1
                        // path below.
                        SdkState.getInstance().setBindUserInfo(null);
                        final UserInfo userInfo = SdkState.getInstance().getUserInfo();
                        // The current user is checked only after the email login finishes; a
                        // missing user gives -1 "user not logged in".
                        if (null == userInfo) {
                            LogUtil.logError("---BindUserUIDPlatform---bindUid : userInfo is null !!");
                            callBack.onFail(-1, "user not logged in");
                            return;
                        }
                        // Argument order: current user's uid and token, the target uid, then the
                        // uid and token returned by the email login.
                        AccountApi.bindUserUid(activity, userInfo.getUid(), userInfo.getToken(), uid, loginBean.getUid(), loginBean.getToken(), new GameObserver<Object>(activity) {
                            @Override
                            protected void onError(int status, String message) {
                                callBack.onFail(status, message);
                            }

                            @Override
                            protected void onSuccess(Object body) {
                                callBack.onSuccess();
                            }

                            @Override
                            protected String setTag() {
                                return activity.toString();
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        LogUtil.logDebug("---GameObserver---bindMobilePhone onCancel");
                        SdkState.getInstance().setBindUserInfo(null);
                        callBack.onCancel();
                    }

                };
                // The listener above receives the result of this email screen and continues the
                // bind.
                ThirdAssistPlatform.startEmailLoginTransparent(activity, loginBeanNativeLoginResultListener);
            }

            @Override
            protected void onError(int status, String message) {
                // A config failure ends the flow here, with the server's status and message.
                callBack.onFail(status, message);
            }
        });
    }

    /**
     * 解除绑定UID
     */
    public static void unbindUid(Activity activity, String uid, String loginToken, final IGlobalSdkAPICallback.ICommonCallBack<Object> callBack) {
        // If init has not been called, this returns without calling callBack, and the same holds
        // for a null user below.
        if (!ConfigValidator.checkCalledAfterInit(activity, "unbindUID")) {
            return;
        }
        final UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (null == userInfo) {
            LogUtil.logError("---BindUserUIDPlatform---unbindUID : userInfo is null !!");
            return;
        }
        // The target uid and its loginToken are the caller's, while the current user's uid and
        // token come from SdkState.
        AccountApi.unbindUserUid(activity, userInfo.getUid(), userInfo.getToken(), uid, loginToken, new GameObserver<Object>(activity) {
            @Override
            protected void onError(int status, String message) {
                callBack.onFail(status, message);
            }

            @Override
            protected void onSuccess(Object body) {
                callBack.onSuccess(body);
            }

            @Override
            protected String setTag() {
                return activity.toString();
            }
        });
    }

    /**
     * 查询关联账号信息
     */
    public static void queryAccountAssociatedInfo(Activity activity, final IGlobalSdkAPICallback.ICommonCallBack<List<BindUserUID.User>> callBack) {
        // Same guards as unbindUid: the method returns without calling callBack if init is missing
        // or no user is logged in.
        if (!ConfigValidator.checkCalledAfterInit(activity, "queryAccountAssociatedInformation")) {
            return;
        }
        final UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (null == userInfo) {
            LogUtil.logError("---BindUserUIDPlatform---queryAccountAssociatedInformation : userInfo is null !!");
            return;
        }
        AccountApi.queryAssociatedAccounts(activity, userInfo.getUid(), userInfo.getToken(), new GameObserver<BindUserUID>(activity) {
            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onSuccess(BindUserUID bindUserUID) {
                // Only the user list from the response body reaches the caller.
                callBack.onSuccess(bindUserUID.getUsers());
            }

            @Override
            protected void onError(int status, String message) {
                callBack.onFail(status, message);
            }
        });
    }

    /**
     * 查询关联账号的角色信息
     */

    public static void queryBindUserRoles(Activity activity, List<BindRole> roleList, final IGlobalSdkAPICallback.ICommonCallBack<List<BindUserGameRole.Role>> callBack) {
        if (!ConfigValidator.checkCalledAfterInit(activity, "queryBindUserRole")) {
            return;
        }
        final UserInfo userInfo = SdkState.getInstance().getUserInfo();
        if (null == userInfo) {
            LogUtil.logError("---BindUserUIDPlatform---queryBindUserRole : userInfo is null !!");
            return;
        }
        // roleList is sent as one JSON string produced by JsonUtils.
        AccountApi.queryBindUserRoles(activity, userInfo.getUid(), userInfo.getToken(), JsonUtils.toJson(roleList), new GameObserver<BindUserGameRole>(activity) {
            @Override
            protected String setTag() {
                return activity.toString();
            }

            @Override
            protected void onSuccess(BindUserGameRole bindUserGameRole) {
                // Only the role list from the response body reaches the caller.
                callBack.onSuccess(bindUserGameRole.getRoles());
            }

            @Override
            protected void onError(int status, String message) {
                callBack.onFail(status, message);
            }
        });
    }

}
