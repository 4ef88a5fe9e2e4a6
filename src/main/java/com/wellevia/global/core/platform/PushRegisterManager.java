/*
 * Registers the device for push notifications with the game server and switches server-side push
 * on or off. The entry points check the session's login state and stored preferences, then hand
 * over to requestPushPermission, which on Android 13+ asks for the notification permission when
 * push is being turned on. From there registerFirebaseToken sends a cached or freshly fetched
 * Firebase token through AccountApi.updatePushState. Preferences hold the cached token, the denial
 * flag and the user's terms and settings choices, while pushEnabled is a process-wide flag changed
 * only by setServerPushEnabled.
 */
package com.wellevia.global.core.platform;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.wellevia.global.base.utils.LanguageUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.PreferenceUtil;
import com.wellevia.global.core.IGlobalSdkAPICallback;
import com.wellevia.global.core.bean.GameInfo;
import com.wellevia.global.core.bean.PushStateResultBean;
import com.wellevia.global.core.bean.RoleInfo;
import com.wellevia.global.core.bean.UserInfo;
import com.wellevia.global.core.manager.SessionStateManager;
import com.wellevia.global.core.moudle.permission.PermissionManager;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.RegisterGlobalPushObserver;
import com.wellevia.global.core.net.observer.base.GameObserver;
import com.wellevia.global.core.ui.ActivityTransparent;
import com.wellevia.global.core.ui.FragmentNotificationAgreeHint;
import com.wellevia.global.core.utils.LanguageUtils;
import com.wellevia.global.base.commom.ResourceHelper;

public class PushRegisterManager {

    /**
     * Starts true and is not persisted, so after each process start push is reported as available
     * until setServerPushEnabled succeeds with false.
     */
    private static boolean pushEnabled = true;

    /**
     * Settings path: does nothing unless the session has both user and role info. It passes
     * fromSettings true, which lets the permission be asked again after a stored denial and sends
     * the cached token even when it is empty.
     */
    public static void setPushState(Context context, int state, GameObserver<Object> observer) {
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        RoleInfo roleInfo = SessionStateManager.getInstance().getRoleInfo();

        if (userInfo == null || roleInfo == null) return;

        requestPushPermission(context, userInfo.getUid(), roleInfo.getRoleId(),
                roleInfo.getServerId(), state, true, observer);
    }

    /**
     * Gate for automatic registration. Without push contract text, only the settings push switch
     * (default on) is checked. With contract text, the terms screen is shown while its preference
     * (default true) says to ask, and registration waits for agreement. Once no longer asking, a
     * false terms preference or a false settings switch stops registration.
     */
    public static void registerPush(Context context, String uid, String roleId, String serverId, int pushState) {
        if (TextUtils.isEmpty(SessionStateManager.getInstance().getPushContractContent())) {
            if (!PreferenceUtil.getBoolean(context, "preference_param_settings_push_state", true)) {
                return;
            }
        } else {
            boolean shouldAsk = PreferenceUtil.getBoolean(context, "preference_param_show_push_terms", true);

            if (shouldAsk) {
                // The listener is set statically on the fragment before its screen starts;
                // disagreement only logs, so nothing is registered.
                FragmentNotificationAgreeHint.setAgreeStateListener(new FragmentNotificationAgreeHint.AgreeStateListener() {
                    @Override
                    public void onAgreed() {
                        LogUtil.logDebug("NotificationAssistPlatformregisterSdkPushInternal onAgreed" );
                        registerPushDirect(context, uid, roleId, serverId, pushState);
                    }

                    @Override
                    public void onDisagreed() {
                        LogUtil.logDebug("NotificationAssistPlatformregisterSdkPushInternal onDisagreed");
                    }
                });

                Intent i = ActivityTransparent.getIntent(context, FragmentNotificationAgreeHint.class);
                context.startActivity(i);
                // Registration is left to the agree listener, so this path must return here and
                // not fall through to registerPushDirect.
                return;
            } else if (!PreferenceUtil.getBoolean(context, "preference_param_push_terms")) {
                return;
            } else {
                if (!PreferenceUtil.getBoolean(context, "preference_param_settings_push_state", true)) {
                    return;
                }
            }
        }

        registerPushDirect(context, uid, roleId, serverId, pushState);
    }

    /**
     * Reports true only when the server's openPush value is exactly 1; errors go to the callback's
     * onFail.
     */
    public static void fetchPushState(Context context, final IGlobalSdkAPICallback.ICommonCallBack<Boolean> callback) {
        // Get push state
        AccountApi.getPushState(context, new GameObserver<PushStateResultBean>(context) {
            @Override
            protected void onSuccess(PushStateResultBean bean) {
                callback.onSuccess(bean.getOpenPush() == 1);
            }

            @Override
            protected void onError(int code, String msg) {
                callback.onFail(code, msg);
            }

            @Override
            protected String setTag() {
                return mContext.toString();
            }
        });
    }

    private static void requestPushPermission(final Context context, final String uid, final String roleId,
                                              final String serverId, final int pushState,
                                              final boolean fromSettings, final GameObserver<Object> observer) {
        // The runtime notification permission is asked only on Android 13+ and only for push state
        // 1 (push on); every other case goes straight to the token.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                pushState != 1) {
            registerFirebaseToken(context, uid, roleId, serverId, pushState, fromSettings, observer);
        } else {
            // Once a denial is stored and the permission is still missing, automatic requests stop
            // asking. Only the settings path asks again.
            if (!fromSettings && PreferenceUtil.getBoolean(context,
                    "preference_permission_notification_reject", false)
                    && context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                LogUtil.logWarning("NotificationAssistPlatformnotification permission has been rejected, will not call updateServer");
            } else {
                // The three rationale strings are resolved in the app language and passed to
                // PermissionManager in this order.
                String[] permissionRationale = new String[3];
                Context permContext = LanguageUtil.wrapContext(context, LanguageUtils.getAppLanguage(context));
                permissionRationale[0] = ResourceHelper.getString(permContext,
                        "global_lib_send_notification_permission");
                permissionRationale[1] = ResourceHelper.getString(permContext,
                        "global_lib_send_notification_permission_retry");
                permissionRationale[2] = ResourceHelper.getString(permContext,
                        "global_lib_send_notification_permission_denied");
                PermissionManager.requestSinglePermission(
                        context,
                        true,
                        permissionRationale,
                        ResourceHelper.getString(permContext, "global_lib_notification"),
                        Manifest.permission.POST_NOTIFICATIONS,
                        new PermissionManager.SinglePermissionCallback() {
                            @Override
                            public void onResult(int result) {
                                // A result of 0 counts as granted: the denial flag is cleared and
                                // registration continues. Any other result stores the denial,
                                // which stops later automatic requests while the permission is
                                // still missing.
                                if (result == 0) {
                                    PreferenceUtil.putBoolean(context, "preference_permission_notification_reject", Boolean.FALSE);
                                    registerFirebaseToken(context, uid, roleId, serverId, pushState,
                                            fromSettings, observer);
                                } else {
                                    PreferenceUtil.putBoolean(context, "preference_permission_notification_reject", Boolean.TRUE);
                                    LogUtil.logWarning("NotificationAssistPlatformnotification permission reject: result=" + result);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Automatic path: uses fromSettings false, with a RegisterGlobalPushObserver handling the
     * server response.
     */
    public static void registerPushDirect(final Context context, final String uid, final String roleId,
                                          final String serverId, final int pushState) {
        requestPushPermission(context, uid, roleId, serverId, pushState, false,
                new RegisterGlobalPushObserver(context));
    }

    /**
     * Requires a logged-in user and only logs an error otherwise, without calling the callback.
     * Missing role or server ids are sent as empty strings, and the token is whatever is cached,
     * which may be empty. pushEnabled changes only after the server accepts the change.
     */
    public static void setServerPushEnabled(final Context context, final boolean enabled,
                                            final IGlobalSdkAPICallback.ICommonCallBack<Object> callback) {
        UserInfo userInfo = SessionStateManager.getInstance().getUserInfo();
        if (SessionStateManager.getInstance().getUserInfo() == null) {
            LogUtil.logError("NotificationAssistPlatformsetServerPushNotificationEnabled must call after login");
            return;
        }
        GameInfo gameInfo = SessionStateManager.getInstance().getGameInfo();
        String roleId = gameInfo.getRoleId() == null ? "" : gameInfo.getRoleId();
        String serverId = gameInfo.getServerId() == null ? "" : gameInfo.getServerId();
        String pushToken = PreferenceUtil.getStringValue(context, "preference_param_push_token");
        AccountApi.updatePushState(context, pushToken, userInfo.getUid(), roleId, serverId,
                enabled ? 1 : 0, false, new GameObserver<Object>(context) {
                    @Override
                    protected void onSuccess(Object result) {
                        pushEnabled = enabled;
                        callback.onSuccess(result);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        callback.onFail(code, msg);
                    }

                    @Override
                    protected String setTag() {
                        return mContext.toString();
                    }
                });
    }

    public static boolean isPushAvailable() {
        return pushEnabled;
    }

    /**
     * Uses the cached token when there is one or when called from settings; otherwise it fetches a
     * token from Firebase, caches it and sends it. If the fetch fails or returns null, only an
     * error is logged and the observer is never called.
     */
    private static void registerFirebaseToken(final Context context, final String uid, final String roleId,
                                              final String serverId, final int pushState,
                                              final boolean fromSettings, final GameObserver<Object> observer) {
        if (fromSettings || !TextUtils.isEmpty(PreferenceUtil.getStringValue(context, "preference_param_push_token"))) {
            AccountApi.updatePushState(context, PreferenceUtil.getStringValue(context, "preference_param_push_token"),
                    uid, roleId, serverId, pushState, fromSettings, observer);
        } else {
            LogUtil.logDebug("NotificationAssistPlatformFirebase pushToken is empty, get token from FirebaseInstanceId.getInstanceId");
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (!task.isSuccessful()) {
                        LogUtil.logError("NotificationAssistPlatformgetInstanceId failed: " +
                                task.getException());
                        return;
                    }

                    if (task.getResult() == null) {
                        LogUtil.logError("NotificationAssistPlatformtask.getResult() == null");
                        return;
                    }
                    String token = task.getResult();
                    // Caching the token first lets later automatic calls skip the Firebase fetch.
                    PreferenceUtil.putString(context, "preference_param_push_token", token);
                    AccountApi.updatePushState(context, token,
                            uid, roleId, serverId, pushState, fromSettings, observer);
                }
            });
        }
    }

}
