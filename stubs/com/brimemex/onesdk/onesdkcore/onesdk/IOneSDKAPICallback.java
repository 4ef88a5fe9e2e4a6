package com.brimemex.onesdk.onesdkcore.onesdk;

/**
 * Stand-in for the OneSDK core's callbacks (the maker's OneSDK core, absent), in the shape most of
 * their callers use.
 */
public interface IOneSDKAPICallback {

    interface IInitCallback {
        void onInitSucceed();

        void onInitFailed(String msg);
    }

    /** A failure's text reads "msg = ...\terrorCode = N". */
    interface ILoginCallback {
        void onLoginSucceed(String uid, String token);

        void onLoginFailed(String msg);

        void onLoginCancelled();
    }

    interface ILogoutCallback {
        void onLogoutSucceed();

        void onLogoutFailed(String msg);
    }

    /** A failure's text reads "msg=...,code=N". */
    interface IPayCallback {
        void onPaySucceed(String orderId);

        void onPayFailed(String orderId, String msg);

        void onPayCancelled(String orderId);

        void onPayUnkown(String orderId, String msg);
    }

    interface ICompleteCallback {
        void onComplete();
    }

    interface IExitCallback {
        void onChannelHasExitView();

        void onGameHasExitView();
    }
}
