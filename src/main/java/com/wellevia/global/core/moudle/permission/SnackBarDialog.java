/*
 * Shows a bottom-anchored, non-cancelable dialog with an optional HTML message and action button,
 * and closes it after a set number of seconds. The setters only store values; show builds a new
 * Dialog from them, displays it and starts a Timer whose task calls dismissDialog. dismissDialog
 * uses the timer field as its once-only guard, so the timed close and a manual dismiss together
 * end the snackbar once and fire the dismiss callback once.
 */
package com.wellevia.global.core.moudle.permission;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.wellevia.global.base.commom.ResourceHelper;

import java.util.Timer;
import java.util.TimerTask;

public class SnackBarDialog {

    private final Context context;
    /**
     * Theme resolved by name once in the constructor and applied to every Dialog built.
     */
    private final int styleRes;

    private DialogBuilder dialogBuilder;
    
    /**
     * Replaced on each show call; this is the instance dismissDialog closes.
     */
    private Dialog dialog;
    /**
     * Non-null only from scheduleDismiss until the first dismissDialog; dismissDialog treats null
     * as already ended.
     */
    private Timer timer;
    private int duration = 0; // 显示时间，单位：秒
    private String message = ""; // 消息
    private String actionText = ""; // 操作按钮文本
    private View.OnClickListener actionListener; // 操作按钮点击事件
    private DismissCallback dismissCallback;

    public SnackBarDialog show() {
        // Constructing the helper creates and configures a fresh Dialog from the current fields,
        // so setters must be called before show.
        dialogBuilder = new DialogBuilder();
        if (!dialog.isShowing()) {
            dialog.show();
            scheduleDismiss();
        } else {
            dialog.dismiss();
        }

        return this; // 返回自己以支持链式调用
    }

    /**
     * Ends the snackbar once: the first call after show dismisses it and fires the callback; later
     * calls (the timer after dismiss(), or dismiss() after the timer) do nothing.
     */
    private void dismissDialog() {
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
        }
    }

    /**
     * Cancels any earlier timer so at most one close is pending; the delay is duration seconds,
     * e.g. 3 gives 3000 ms and 0 closes almost at once. The task runs on the Timer's own thread,
     * so dismissDialog and the dismiss callback run there too.
     */
    public void scheduleDismiss() {
        if (timer != null) {
            timer.cancel();
        }
        final Timer t = new Timer();
        timer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissDialog();
                // Cancels the captured timer t rather than the field, which by now is null or may
                // hold a newer timer.
                t.cancel();
            }
        }, duration * 1000L);
    }

    public SnackBarDialog dismiss() {
        dismissDialog();
        return this;
    }

    interface DismissCallback {
        void onDismiss();
    }

    public SnackBarDialog setCallback(DismissCallback callback) {
        this.dismissCallback = callback;
        return this;
    }

    public SnackBarDialog setMessageAndDuration(String message, int duration) {
        this.message = message;
        this.duration = duration;
        return this;
    }

    public SnackBarDialog setAction(String actionText, View.OnClickListener listener) {
        this.actionText = actionText;
        this.actionListener = listener;
        return this;
    }


    private class DialogBuilder {
        private DialogBuilder() {
            // Assigns the outer dialog field; the window is set to blur what lies behind it and
            // the layout is looked up by name.
            dialog = new Dialog(context, styleRes);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            dialog.setContentView(ResourceHelper.getLayoutId(context, "global_snack_bar"));

            Window window = dialog.getWindow();
            DisplayMetrics outMetrics = context.getResources().getDisplayMetrics();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // Width is 90% of the screen, e.g. 1080 px gives 972 px after truncation; height is
            // left as the attributes had it.
            lp.width = (int) (outMetrics.widthPixels * 0.9);
            window.setAttributes(lp);
            bindViews(dialog);
        }

        private void bindViews(Dialog dialog) {
            TextView messageView = dialog.findViewById(ResourceHelper.getViewId(context, "global_snack_bar_msg"));
            Button actionButton = dialog.findViewById(ResourceHelper.getViewId(context, "global_snack_bar_action"));

            // An empty message hides the text view; otherwise the text is parsed as HTML.
            if (message.isEmpty()) {
                messageView.setVisibility(View.GONE);
            } else {
                messageView.setText(Html.fromHtml(message));
            }

            if (!actionText.isEmpty()) {
                actionButton.setText(actionText);
                actionButton.setVisibility(View.VISIBLE);
            } else {
                actionButton.setVisibility(View.GONE);
            }

            // The listener is attached only when one was set, and clicking does not close the
            // snackbar by itself.
            if (actionListener != null) {
                actionButton.setOnClickListener(actionListener);
            }
        }
    }

    public SnackBarDialog(Context context) {
        this.context = context;

        // The style is looked up once here, by name, through ResourceHelper.
        this.styleRes = ResourceHelper.getStyleId(context, "Global_Snack_CustomDialog");
    }

}
