package com.wellevia.push;

import com.wellevia.push.message.WPMessage;

/**
 * Stand-in for the push SDK's callbacks (the maker's push core, absent), in the shape most of
 * their callers use.
 */
public interface IPushCallBack {

    interface OnPushCallBack {
        void onSuccess();

        void onFail(int code, String msg);
    }

    interface OnPushValueCallBack<T> {
        void onSuccess(T value);

        void onFail(int code, String msg);
    }

    interface OnPushStatusChangedCallBack {
        void onSuccess();

        void onFail(int code, String msg);
    }

    interface OnReceiveMsgListener {
        /** @return whether the message was handled */
        boolean onReceiveMsg(WPMessage message);
    }
}
