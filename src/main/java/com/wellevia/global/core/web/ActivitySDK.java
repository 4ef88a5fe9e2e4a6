package com.wellevia.global.core.web;

import com.wellevia.global.core.web.callback.ResultCallBack;

/**
 * Entry of the web event pages: the single {@link IActivity} and the listeners the host sets.
 */
public final class ActivitySDK {

    private ActivitySDK() {
    }

    public static IActivity getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final IActivity INSTANCE = new ActivitySdkImpl();
    }

    /** A JS action the SDK does not handle itself; the host answers through the callback. */
    public interface OnJsActionListener {
        void onJsAction(String jsonString, ResultCallBack callBack);
    }

    public interface OnWebCloseListener {
        void onWebClose();
    }

    public interface OnWebCompleteListener {
        void onWebComplete(String url);
    }

    public interface OnSurveyFinishListener {
        void onSurveyFinish(String surveyId, String params);
    }

    /** The page's answer to a nativeToJs message. */
    public interface OnJsResponseListener {
        void onJsResponse(String data);
    }

    public interface OnActivityDataListener {
        void onSuccess(String data);

        void onFail(int code, String message);
    }
}
