/*
 * Shows GlobalAlertDialog prompts for retry, action, password setting and plain messages, and
 * shows platform or AndroidX AlertDialogs while keeping the system bars hidden. Both safe-show
 * methods use the same sequence: mark the window not focusable, show the dialog, hide the system
 * bars, then clear the not-focusable state. Any exception in that sequence is logged, not thrown.
 * The builder methods take their text from named string resources and pass each button press to
 * the caller's listener or callback.
 */
package com.wellevia.global.core.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.wellevia.global.base.commom.ResourceHelper;
import com.wellevia.global.base.utils.LogUtil;
import com.wellevia.global.base.utils.SystemBarUtil;
import com.wellevia.global.core.ui.view.GlobalAlertDialog;

public class AlertDialogUtil {
    /**
     * The not-focusable state covers both show and hideSystemBar and is cleared last; if any step
     * throws, the remaining steps are skipped and the error is only logged.
     */
    public static void showAlertDialogSafely(AlertDialog alertDialog) {
        try {
            Window window = alertDialog.getWindow();
            SystemBarUtil.setNotFocusable(window);
            alertDialog.show();
            SystemBarUtil.hideSystemBar(window);
            SystemBarUtil.clearNotFocusable(window);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("--AlertDialogUtil--alertDialog show error!", e);
        }
    }

    /**
     * 重试弹窗
     */
    public static void showRetryDialog(Context context, int errorCode, String errMsg, View.OnClickListener listener) {
        String message = errMsg;
        // Only -1 replaces the caller's text with the generic hint resource; any other code shows
        // errMsg unchanged.
        if (errorCode == -1) {
            message = ResourceHelper.getString(context, "global_lib_warm_prompt_hint");
        }

        GlobalAlertDialog dialog
                = new GlobalAlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(ResourceHelper.getString(context, "global_lib_retry"),
                        listener)
                .build();
        dialog.show();
    }

    public static void showActionDialog(Context context, int code, String message, ActionCallback callback) {
        // The code is appended after a space, so "Load failed" with 1001 shows "Load failed 1001";
        // callback.onConfirm runs on each press of the button.
        new GlobalAlertDialog.Builder(context)
                .setMessage(message + " " + code)
                .setPositiveButton(ResourceHelper.getString(context, "global_lib_alert_ok"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.onConfirm();
                            }
                        })
                .build()
                .show();
    }

    public static void showSetPasswordDialog(Context context, View.OnClickListener listener) {
        GlobalAlertDialog dialog
                = new GlobalAlertDialog.Builder(context)
                .setMessage(String.valueOf(ResourceHelper.getString(context, "global_lib_set_pwd_hint")))
                .setPositiveButton(ResourceHelper.getString(context, "global_lib_alert_ok"),
                        listener)
                .build();
        dialog.show();
    }

    public static void showMessageDialog(Context context, String message) {
        // Title and button text are fixed literals rather than resource lookups, and the null
        // listener gives the button no action of the caller's.
        new GlobalAlertDialog.Builder(context)
                .setTitle("\u63d0\u793a")
                .setMessage(message)
                .setPositiveButton("\u786e\u5b9a", null)
                .build()
                .show();
    }

    /**
     * Same sequence as showAlertDialogSafely; it needs its own method because the AndroidX
     * AlertDialog is not a subclass of android.app.AlertDialog.
     */
    public static void showAppCompatDialogSafely(androidx.appcompat.app.AlertDialog dialog) {
        try {
            Window window = dialog.getWindow();
            SystemBarUtil.setNotFocusable(window);
            dialog.show();
            SystemBarUtil.hideSystemBar(window);
            SystemBarUtil.clearNotFocusable(window);
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("--AlertDialogUtil--alertDialog show error!", e);
        }
    }

    public interface ActionCallback {
        void onConfirm();
    }
}
