/*
 * Observer for replies whose failures must be shown to the user. After code 0 is routed to
 * onSuccess, it reads the envelope's messageType. "TOAST" shows the message as a toast and fails
 * at once. "ALERT" shows a dialog that cannot be dismissed, and fails only after OK is tapped. A
 * missing message or type, or an unknown type, fails with code -1.
 */
package com.wellevia.global.core.net.observer.base;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.net.bean.StandardBaseResult;
import com.wellevia.global.base.net.observer.DataObserver;
import com.wellevia.global.base.utils.ToastUtil;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.core.utils.DialogUtil;

public abstract class UIObserver<T> extends DataObserver<T> {

    public static final String TAG = "---UIObserver---   ";

    protected UIObserver(Context context) {
        super(context);
    }

    /**
     * Requests are grouped under the context they were made from, so RequestManager can cancel
     * them together; subclasses may name another tag.
     */
    @Override
    protected String setTag() {
        return mContext.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onNext(Object o) {
        StandardBaseResult<T> model = (StandardBaseResult<T>) o;
        if (model == null) {
            onError(-1, "data from server is null");
            return;
        }

        // 请求成功
        if (model.getCode() == 0) {
            onSuccess(model.getResult());
            return;
        }

        // When either field is empty, onError receives code -1 with messageType as its message,
        // which may itself be empty or null.
        if (TextUtils.isEmpty(model.getMessage()) || TextUtils.isEmpty(model.getMessageType())) {
            LogUtil.logError(TAG + "message or messageType is null");
            onError(-1, model.getMessageType());
            return;
        }
        switch (model.getMessageType()) {
            // The switch compares case-sensitively, so "toast" would fall through to the
            // unknown-type branch.
            case "TOAST":
                ToastUtil.showLong(String.valueOf(model.getMessage()));
                onError(model.getCode(), model.getMessage());
                break;
            case "ALERT":
                // For ALERT, onError is not called here; it is deferred to the dialog's button.
                showAlertDialog(model);
                break;
            default:
                LogUtil.logError(TAG + "messageType not exist");
                onError(-1, model.getMessageType());
                break;
        }
    }

    private void showAlertDialog(StandardBaseResult<T> model) {
        // A missing context fails at once with -1 instead of building a dialog.
        if (mContext == null) {
            onError(-1, "mContext is null, activity is running?");
            return;
        }
        // setCancelable(false) makes the OK button the only way to close the dialog, so onError
        // runs exactly when the user taps it.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setMessage(String.valueOf(model.getMessage()))
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getStringOrNull(mContext, "global_lib_alert_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The server's own code and message are passed, not -1.
                        onError(model.getCode(), model.getMessage());
                    }
                })
                .create();
        DialogUtil.show(alertDialog);
    }
}
