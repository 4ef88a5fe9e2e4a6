package com.wellevia.global.core.utils;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.wellevia.global.base.commom.ResourceHelper;

/**
 * The SDK's AppCompat dialogs, shown without taking the game's immersive mode away (the show
 * sequence of AlertDialogUtil.showAppCompatDialogSafely).
 */
public class DialogUtil {

    private DialogUtil() {
    }

    public static void show(AlertDialog dialog) {
        AlertDialogUtil.showAppCompatDialogSafely(dialog);
    }

    /**
     * The error's message; code -1 (a network failure) shows the generic hint instead. The
     * callback is told when the dialog goes away, however it is closed.
     */
    public static void showErrorDialog(Context context, int code, String message, final DialogCallback callback) {
        String shown = code == -1 ? ResourceHelper.getString(context, "global_lib_warm_prompt_hint") : message;
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(String.valueOf(shown))
                .setPositiveButton(ResourceHelper.getString(context, "global_lib_alert_ok"), null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        show(dialog);
    }

    /**
     * Asks the player to set a password for the account; the listener runs on OK.
     */
    public static void showSetPasswordDialog(Context context, DialogInterface.OnClickListener listener) {
        showMessageDialog(context, ResourceHelper.getString(context, "global_lib_set_pwd_hint"), listener);
    }

    public static void showMessageDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        show(new AlertDialog.Builder(context)
                .setMessage(String.valueOf(message))
                .setCancelable(false)
                .setPositiveButton(ResourceHelper.getString(context, "global_lib_alert_ok"), listener)
                .create());
    }

    public interface DialogCallback {
        void onDismiss();
    }
}
