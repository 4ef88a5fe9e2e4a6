/*
 * Runs the activation-code check for a user and server, then picks the next step from the server's
 * answer. The public entry point moves onto the activity's UI thread. It registers a listener on
 * ActivateCodeActivity so that screen's cancel and finish reach the caller's CdkCallback. It then
 * starts the AccountApi query. The observer either shows a toast, opens the code screen, or
 * finishes at once. On any request error it opens the same screen with the error code and message.
 */
package com.wellevia.global.core.cdk;

import android.app.Activity;
import android.content.Context;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.core.bean.ActivateCodeKg;
import com.wellevia.global.core.cdk.ui.ActivateCodeActivity;
import com.wellevia.global.core.net.AccountApi;
import com.wellevia.global.core.net.observer.base.GameObserver;

class CdkActivationImpl implements CdkActivation {

    @Override
    public void activate(final Activity activity, final String userId, final String token, final String serverId, final CdkCallback callback) {
        // runOnUiThread runs the work immediately if already on the UI thread, otherwise posts it
        // to the main looper.
        activity.runOnUiThread(() -> doActivate(callback, activity, userId, token, serverId));
    }

    private void doActivate(final CdkCallback callback, final Activity activity, final String userId,
                            final String token, final String serverId) {
        // The listener is set before the request starts, so a screen opened later by the observer
        // already reports to this run's callback.
        ActivateCodeActivity.setListener(new ActivateCodeCallback(callback));
        // The activity is passed twice: once as the observer's context, used for strings and the
        // tag, and once as the activity that screens are started from.
        AccountApi.checkActivateCodeKg(activity, userId, token, serverId, true,
                new ActivateCodeObserver(activity, activity, userId, token, serverId, callback));
    }

    /**
     * 激活码用户操作回调
     */
    class ActivateCodeCallback implements ActivateCodeActivity.ActivateListener {

        CdkCallback callback;

        ActivateCodeCallback(final CdkCallback callback) {
            this.callback = callback;
        }

        @Override
        public void cancel() {
            callback.cancel();
        }

        @Override
        public void finish() {
            callback.finish();
        }
    }

    /**
     * 激活码查询回调
     */
    class ActivateCodeObserver extends GameObserver<ActivateCodeKg> {

        Activity activity;
        String userId;
        String token;
        String serverId;
        CdkCallback callback;

        ActivateCodeObserver(final Context context, final Activity activity,
                             final String userId, final String token, final String serverId,
                             final CdkCallback callback) {
            super(context);
            this.activity = activity;
            this.userId = userId;
            this.token = token;
            this.serverId = serverId;
            this.callback = callback;
        }

        @Override
        protected void onSuccess(final ActivateCodeKg kg) {
            // Only kg == 1 leads to any user-facing step; any other value ends the flow through
            // finish without showing anything.
            if (kg.getKg() == 1) {
                // With openType 2 only the alert text is toasted; no screen opens and the callback
                // is not called here.
                if (kg.getOpenType() == 2) {
                    ToastUtil.showShort(kg.getAlertMessage());
                } else {
                    // The success path passes code -1 and an empty message, where onError passes
                    // the request's code and message.
                    activity.startActivity(ActivateCodeActivity.createIntent(activity, userId, token,
                            serverId, -1, ""));
                }
            } else {
                callback.finish();
            }
        }

        @Override
        protected void onError(final int code, final String message) {
            String msg = message;
            // For code -1 the message is replaced by the localized timeout string, which is also
            // toasted before the screen opens.
            if (code == -1) {
                msg = ResourceHelper.getStringOrNull(mContext, "global_cdk_timeout");
                ToastUtil.showShort(ResourceHelper.getStringOrNull(mContext, "global_cdk_timeout"));
            }
            activity.startActivity(
                    // 出错后统一打开重试界面
                    ActivateCodeActivity.createIntent(activity, userId, token, serverId, code, msg));
        }

        @Override
        protected String setTag() {
            return mContext.toString();
        }
    }
}
