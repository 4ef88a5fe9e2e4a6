package com.brimemex.onesdk.onesdkcore.onesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.brimemex.onesdk.onesdkcore.framework.OneSDKFramework;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKParam;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKPurchaseInfo;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the OneSDK core (the maker's mainland channel SDK, absent): init, sign-in, pay and
 * the channel's lifecycle and advanced calls. It is a sign-in and billing service that is not
 * rebuilt: there is no channel login or pay page here, so a login ends cancelled unless a test's
 * own call ({@link #setSignInAccount}) gave the account the page would sign in, and a purchase
 * ends cancelled (unpaid) unless a test's own call ({@link #setPurchasePaid}) paid its order.
 * The channel has no phone or passport binding, user centre or channel functions: those answer
 * cancelled (-2) or not supported (-1). Results arrive on the main thread, as the SDK posts them.
 */
public enum OneSDKManagerAPI {
    INSTANCE;

    /** The channel of this stand-in: the maker's own (official) one. */
    public static final int CHANNEL_ID = 1;
    public static final int CODE_CANCELLED = -2;
    public static final int CODE_NOT_SUPPORTED = -1;

    private static String signInUid;
    private static String signInToken;
    private static final Set<String> paidOrders = new HashSet<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OneSDKAPI api = new OneSDKAPI();
    private final OneSDKAPIAdvanced advanced = new OneSDKAPIAdvanced();

    /** For a test: the account that the next login signs in; null leaves logins cancelled. */
    public static synchronized void setSignInAccount(String uid, String token) {
        signInUid = uid;
        signInToken = token;
    }

    /** For a test: the purchase of this order is paid. */
    public static synchronized void setPurchasePaid(String orderId) {
        paidOrders.add(orderId);
    }

    private static synchronized String[] takeSignInAccount() {
        String[] account = signInUid == null ? null : new String[]{signInUid, signInToken};
        signInUid = null;
        signInToken = null;
        return account;
    }

    private static synchronized boolean takePaid(String orderId) {
        return paidOrders.remove(orderId);
    }

    public void initOneSDKAPI(Activity activity) {
        OneSDKContext.setGameActivity(activity);
    }

    public OneSDKAPI getOneSDKAPI() {
        return api;
    }

    public OneSDKAPIAdvanced getOneSDKAPIAdvanced() {
        return advanced;
    }

    private static JSONObject noExtras() {
        return new JSONObject();
    }

    /** The channel's account, pay and lifecycle calls. */
    public class OneSDKAPI {
        private int appId;
        private boolean debug;
        private IOneSDKAPICallback.ILoginCallback loginCallback;
        private IOneSDKAPICallback.ILogoutCallback logoutCallback;

        /** Checks the app id and key; the login and logout listeners hear every later result. */
        public void onesdkInit(final int appId, final String appKey, final IOneSDKAPICallback.IInitCallback initCallback,
                               IOneSDKAPICallback.ILoginCallback loginCallback, IOneSDKAPICallback.ILogoutCallback logoutCallback) {
            this.loginCallback = loginCallback;
            this.logoutCallback = logoutCallback;
            main.post(() -> {
                if (appId <= 0 || TextUtils.isEmpty(appKey)) {
                    initCallback.onInitFailed("appId or appKey is invalid");
                    return;
                }
                OneSDKAPI.this.appId = appId;
                initCallback.onInitSucceed();
            });
        }

        public int onesdkGetAppId() {
            return appId;
        }

        public int onesdkGetChannelId() {
            return CHANNEL_ID;
        }

        public void onesdkLogin() {
            main.post(() -> {
                if (loginCallback == null) {
                    return;
                }
                if (appId == 0) {
                    loginCallback.onLoginFailed("msg = not initialized\terrorCode = -1");
                    return;
                }
                String[] account = takeSignInAccount();
                if (account == null) {
                    loginCallback.onLoginCancelled();
                    return;
                }
                OneSDKFramework.getInstance().setLoginUser(account[0], account[1]);
                loginCallback.onLoginSucceed(account[0], account[1]);
            });
        }

        public void onesdkLogout() {
            main.post(() -> {
                if (logoutCallback == null) {
                    return;
                }
                if (!onesdkIsHasLogin()) {
                    logoutCallback.onLogoutFailed("not logged in");
                    return;
                }
                OneSDKFramework.getInstance().setLoginUser(null, null);
                logoutCallback.onLogoutSucceed();
            });
        }

        public boolean onesdkIsHasLogin() {
            return onesdkGetUserId() != null;
        }

        public String onesdkGetUserId() {
            return OneSDKFramework.getInstance().getLoginUser().getUserId();
        }

        public String onesdkGetToken() {
            return OneSDKFramework.getInstance().getLoginUser().getToken();
        }

        public void onesdkSetDebug(boolean debug) {
            this.debug = debug;
        }

        public boolean onesdkIsDebug() {
            return debug;
        }

        /** Needs a signed-in user and an order with id, name and a price of 0 or more. */
        public void purchase(final OneSDKPurchaseInfo info, final IOneSDKAPICallback.IPayCallback callback) {
            main.post(() -> {
                String orderId = info.getOrderId();
                if (!onesdkIsHasLogin()) {
                    callback.onPayFailed(orderId, "msg=not logged in,code=-1");
                } else if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(info.getProductName()) || info.getProductPrice() < 0) {
                    callback.onPayFailed(orderId, "msg=invalid order,code=-1");
                } else if (takePaid(orderId)) {
                    callback.onPaySucceed(orderId);
                } else {
                    callback.onPayCancelled(orderId);
                }
            });
        }

        public void onCreate(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onStart(IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onRestart(IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onResume(IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onPause(IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onStop(IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onDestroy(IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onRelease(IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onNewIntent(Intent intent, IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data, IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onSaveInstanceState(Bundle outState, IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onRestoreInstanceState(Bundle savedInstanceState, IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onConfigurationChanged(Configuration configuration, IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onAttachedToWindow(IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void onDetachedFromWindow(IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        public void dispatchTouchEvent(MotionEvent event, IOneSDKAPICallback.ICompleteCallback callback) {
            callback.onComplete();
        }

        /** The channel has no exit view: on the back key the game shows its own. */
        public boolean onKeyDown(int keyCode, KeyEvent event, IOneSDKAPICallback.IExitCallback callback) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            callback.onGameHasExitView();
            return true;
        }
    }

    /** The channel's binding, user centre and function calls, none of which this channel has. */
    public class OneSDKAPIAdvanced {

        public void openUserCenter() {
        }

        public void startBindPhone(IOneSDKListener listener) {
            cancelled(listener);
        }

        public void gameBindWmPassport(IOneSDKListener listener) {
            cancelled(listener);
        }

        public void showWmPassport(IOneSDKListener listener) {
            cancelled(listener);
        }

        public void verifyBoundPhoneState(IOneSDKListener listener) {
            cancelled(listener);
        }

        public void getBoundPhone(final IOneSDKListener listener) {
            main.post(() -> listener.onResult(CODE_NOT_SUPPORTED, "no phone bound", noExtras()));
        }

        public String getUserIP() {
            return "";
        }

        public int onesdkGetSubchannelId() {
            return 0;
        }

        public String onesdkGetBIName() {
            return "";
        }

        public boolean onesdkCommonIsSupportFunction(String function) {
            return false;
        }

        public void onesdkCommonCallFunction(final String function, OneSDKParam param, final IOneSDKListener... listeners) {
            main.post(() -> {
                for (IOneSDKListener listener : listeners) {
                    listener.onResult(CODE_NOT_SUPPORTED, "not supported: " + function, noExtras());
                }
            });
        }

        private void cancelled(final IOneSDKListener listener) {
            main.post(() -> listener.onResult(CODE_CANCELLED, "cancelled", noExtras()));
        }
    }
}
