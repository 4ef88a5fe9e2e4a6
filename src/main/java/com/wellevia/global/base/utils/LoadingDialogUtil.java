/*
 * Creates and shows a non-cancelable LoadingDialog and later dismisses it, logging rather than
 * throwing when show or dismiss fails.
 */
package com.wellevia.global.base.utils;

import android.content.Context;

import com.wellevia.global.base.ui.view.LoadingDialog;

public class LoadingDialogUtil {

    public static LoadingDialog showLoadingDialog(Context context) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(false);
        try {
            loadingDialog.show();
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("--LoadingDialogUtil--show loadingDialog error!!", e);
        }
        // The dialog is returned even if show failed, so callers can still pass it to
        // dismissLoadingDialog.
        return loadingDialog;
    }

    public static void dismissLoadingDialog(LoadingDialog loadingDialog) {
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            LogUtil.logErrorWithThrowable("--LoadingDialogUtil--dismiss loadingDialog error!!", e);
        }
    }
}
